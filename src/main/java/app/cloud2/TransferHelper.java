/*
 * Manages one WebSocket "transfer" channel. setWsUri builds the URI, connect hands this helper to
 * the WebSocketClient, and openSocket creates and connects the WebSocketConnection. On open it
 * sends a channel-ability message. Incoming text goes first to Minerix event handling, then to the
 * system and config handling in handleMessage, and otherwise to the video view. A close either
 * reconnects the socket directly, reports to the listener, or asks the video view to reconnect,
 * depending on the close code and closedByUser. Sends return -1 while the socket is down, the app
 * is in the background or the remote side reported a disconnect; byte sends and
 * sendTextAndKeepAlive also trigger a keep-alive ping once more than 5 seconds have passed since
 * the last one.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.content.Context;
import android.text.TextUtils;

import app.cloud2.WebSocketManager.ConnectionType;
import app.cloud.ChannelAbility;
import app.cloud.CloseInfo;
import app.cloud.ConnectionState;
import app.cloud.MsgChannelType;
import app.cloud.SysNotifyMessage;
import app.util.JsonUtil;
import app.util.SdkLog;
import config.ConnectionConfig;
import app.websocket.transport.WebSocketConnection;
import app.websocket.transport.WebSocketListener;
import model.enums.MessageType;

import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import com.privilin.hmcp.widgets.AbsIjkVideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferHelper {
    public static final String CLI_KEY = "cli";
    /**
     * Used as both the connect and the read timeout in openSocket.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int RECONNECT_LIMIT = 3;
    private static final String TAG = "j0";
    private WebSocketConnection socket;
    private Context context; // 上下文，仅用 WebSocket 连接
    private TransferListener listener;
    private AbsIjkVideoView videoView;
    /**
     * Set to true on every close and passed to the listener on the next open, so it can tell a
     * reconnect from a first connect.
     */
    private boolean reconnecting = false;
    private boolean background = false;
    /**
     * Set by stopDisconnect and cleared by connect and onOpen; while true, onClose does not call
     * listener.onClose.
     */
    private boolean closedByUser;
    private String clientId;
    // 远程是否断开连接
    private boolean remoteDisconnected;
    private String uri;
    private WebSocketClient webSocketManager;
    private long connectTime;
    /**
     * Zero until the first ping, so the first keepAliveCheck with a video view always pings.
     */
    private long lastKeepAlive;
    private WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen() {
            SdkLog.debug(TAG, " transfer onOpen ! ");
            // Time cost is measured from connectTime, stamped in openSocket just before
            // connecting.
            Minerix.recordEvent("12921",
                    clientId + "," + "timeCost:" + (System.currentTimeMillis() - connectTime));
            // 发送SDK属性
            ChannelAbility msgSdkAbility = new ChannelAbility();
            msgSdkAbility.setChannelType(1L);
            SdkLog.debug(TAG, "msgSdkAbility:" + msgSdkAbility);
            // Goes out before the listener is told, and is still dropped by sendTextMessage if
            // background or remoteDisconnected is set.
            sendTextMessage(JsonUtil.toJsonString(msgSdkAbility));
            if (listener != null) {
                listener.onConnectionChanged(reconnecting);
            }
            closedByUser = false;
        }

        @Override
        public void onClose(int code, String reason) {
            SdkLog.debug(TAG, " transfer onClose ! reason = " + reason + " code = " + code);

            Minerix.recordEvent("12922",
                    JsonUtil.toJsonString(new CloseInfo(code + "", reason)));

            // Set for every close code, before any branch.
            reconnecting = true;
            SdkLog.info(TAG, " == onClose current thread==" + Thread.currentThread().getName());

            // Code 3 reconnects the same socket and skips both listener and video-view handling.
            if (code == 3) {
                SdkLog.debug(TAG, "Ping-Debug transfer reconnecting !");
                if (socket != null) {
                    socket.reconnect();
                }
                return;
            }
            // Closes requested through stopDisconnect do not reach the listener.
            if (listener != null && !closedByUser) {
                listener.onClose();
            }
            // Code 1, or a missing video view, is only logged; any other code is passed to
            // videoView.reconnectTransfer.
            if (code == 1 || videoView == null) {
                SdkLog.debug(TAG, (code == 1 ?
                        "code=WebSocketConnectionHandler.CLOSE_NORMAL" : "absIjkVideoView is null"));
                Minerix.recordUrlEncodedError(" TransferHelper onClose() " + ((code == 1) ?
                        "code=WebSocketConnectionHandler.CLOSE_NORMAL" : " absIjkVideoView is null"));
            } else {
                setReconnect(code, reason);
            }
        }

        @Override
        public void onTextMessage(String payload) {
            SdkLog.debug(TAG, " transfer onMessage payload = " + payload);
            // Payloads consumed by tryHandleMinerix never reach handleMessage. Payloads neither
            // consumes are wrapped as a ConnectionState with mid 0.
            if (tryHandleMinerix(ModuleType.TRANSFER, payload)) {
            } else if (!handleMessage(payload)) {
                if (videoView != null) {
                    ConnectionState connectionStatus = new ConnectionState();
                    connectionStatus.mid = 0;
                    connectionStatus.payload = payload;
                    videoView.handleOtherMessage(connectionStatus);
                } else {
                    SdkLog.error(TAG, "absIjkVideoView is null");
                    Minerix.recordUrlEncodedError(" TransferHelper onMessage(String) absIjkVideoView is null");
                }

            }
        }

        @Override
        public void onMessage(byte[] payload, boolean isBinary) {
            // Decoded with the platform default charset for the log only; the listener gets the
            // raw bytes.
            SdkLog.debug(TAG, " transfer onMessage byte payload = " + new String(payload));
            if (listener != null) {
                listener.onBinaryMessage(payload);
            }
        }
    };

    public TransferHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the sent length or -1; the keep-alive check runs whether or not the send succeeded.
     */
    public int sendTextAndKeepAlive(String message) {
        int len = sendTextMessage(message);
        keepAliveCheck();
        return len;
    }

    /**
     * Example: lastKeepAlive 1000 and now 7000 give 6000 > 5000, so a ping is sent and 7000
     * stored; a call at 9000 gives 2000 and no ping. Only pings update the stamp, so ordinary
     * messages do not postpone it.
     */
    private void keepAliveCheck() {
        long now = System.currentTimeMillis();
        long timeDiff = now - lastKeepAlive;
        SdkLog.debug(TAG, "timeDiff:" + timeDiff);
        // 5s没发消息，发送心跳
        if (timeDiff > 5000 && videoView != null) {
            lastKeepAlive = System.currentTimeMillis();
            videoView.sendKeepAlivePing();
        }
    }

    public void setBackground(boolean background) {
        SdkLog.debug(TAG, " transfer Helper  setBackground  = " + background);
        this.background = background;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    private void setReconnect(int code, String reason) {
        if (videoView != null) {
            videoView.reconnectTransfer(code, reason);
        } else {
            SdkLog.error(TAG, " absIjkVideoView is null");
            Minerix.recordUrlEncodedError(" TransferHelper setReconnect() absIjkVideoView is null");
        }
    }

    /**
     * Null is ignored, so a view once set cannot be cleared through here.
     */
    public void setVideoView(AbsIjkVideoView view) {
        if (view != null) {
            videoView = view;
        }
    }

    public void setWebSocketManager(WebSocketClient webSocketManager) {
        this.webSocketManager = webSocketManager;
    }

    public void setWsUri(String wsUri) {
        // The fixed parameters start with "&", so they are added to whatever query wsUri already
        // carries.
        uri = wsUri + "&proto=1&act=1&cli=s_master-6.15-169d23b8";
        SdkLog.debug(TAG, " transfer Helper setWsUri " + uri);
    }

    /**
     * Only "connected" and "disconnected" are acted on; "connected" also switches the view to
     * MessageType.TRANSFER if it is not already.
     */
    private void changeMessageType(String status) {
        SdkLog.debug(TAG, "status:" + status);
        if (videoView != null) {
            if ("connected".equals(status)) {
                if (MessageType.TRANSFER != videoView.getMessageType()) {
                    videoView.setMessageType(MessageType.TRANSFER);
                }
                videoView.onTransferStatusChanged(status);
            } else if ("disconnected".equals(status)) {
                videoView.onTransferStatusChanged(status);
            }
        } else {
            SdkLog.debug(TAG, "absIjkVideoView is null");
            Minerix.recordUrlEncodedError(" TransferHelper changeMessageType2Transfer() absIjkVideoView is null");
        }
    }

    /**
     * Clears closedByUser so later closes reach the listener again; the socket itself is not
     * opened here.
     */
    public void connect() {
        SdkLog.debug(TAG, "connect");
        closedByUser = false;
        if (webSocketManager == null) {
            SdkLog.debug(TAG, "mWebSocketManager is null");
            Minerix.recordUrlEncodedError("mWebSocketManager is null");
        } else {
            webSocketManager.sendServerMessage(uri, this);
        }

    }

    /**
     * The socket is created once and reused, and its hash code becomes clientId for event records.
     * Connecting is skipped when the socket is already connected or uri is empty, and a
     * WebSocketException is only logged.
     */
    public void openSocket() {
        if (socket == null) {
            socket = new WebSocketConnection("transfer", context);
            clientId = socket.hashCode() + "";
            socket.setTag(Long.toString(System.currentTimeMillis()));
            socket.setReconnected(true);
        }
        if (!socket.isConnected() && !TextUtils.isEmpty(uri)) {
            SdkLog.debug(TAG, " transfer Helper connect uri = " + uri);
            try {
                ConnectionConfig config = new ConnectionConfig();
                config.setConnectTimeout(CONNECT_TIMEOUT);
                config.setReadTimeout(CONNECT_TIMEOUT);
                config.setReconnectLimit(RECONNECT_LIMIT);
                connectTime = System.currentTimeMillis();
                Minerix.recordEvent("12920");
                socket.connect(uri, socketListener, config);
            } catch (WebSocketException e) {
                SdkLog.debug(TAG, " transfer connect error = " + e.getMessage());
            }
        }
    }

    /**
     * Returns true when the payload is consumed. That covers type "ignore" and any JSON object
     * with a "minerix" key, even when its content fails to parse. The event is recorded as
     * "<module name>;<data>" only when event_id is non-empty.
     */
    private boolean tryHandleMinerix(ModuleType type, String payload) {
        // Any failure before the "minerix" check returns false, so handleMessage still sees the
        // payload.
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        JSONObject jsonObject;
        try {
            if (!JsonUtil.isJsonObject(payload)) {
                return false;
            }
            jsonObject = new JSONObject(payload);
            if ("ignore".equals(jsonObject.optString("type"))) {
                return true;
            }
            if (!jsonObject.has("minerix")) {
                return false;
            }
        } catch (JSONException e) {
            SdkLog.error(TAG, "error:" + e.getMessage());
            return false;
        } catch (Throwable throwable) {
            return false;
        }
        try {
            String minerixData = jsonObject.getString("minerix");
            if (TextUtils.isEmpty(minerixData)) {
                return true;
            }
            if (!JsonUtil.isJsonObject(payload)) {
                return true;
            }
            JSONObject minerixJson = new JSONObject(minerixData);
            // Missing keys default to empty; an empty event_id skips recording but still consumes
            // the payload.
            String eventId = minerixJson.optString("event_id", "");
            String eventData = minerixJson.optString("data", "");
            if (!TextUtils.isEmpty(eventId)) {
                Minerix.recordEvent(eventId, type.getName() + ";" + eventData);
            }
            return true;
        } catch (JSONException e) {
            SdkLog.error(TAG, "error:" + e.getMessage());
            return true;
        } catch (Throwable throwable) {
            return true;
        }
    }

    public void disconnect() {
        SdkLog.debug(TAG, "disconnect");
    }

    /**
     * Marks the close as user-requested before asking the manager to disconnect, so the resulting
     * onClose skips listener.onClose.
     */
    public void stopDisconnect() {
        SdkLog.debug(TAG, "disconnect");
        closedByUser = true;
        if (webSocketManager == null) {
            SdkLog.debug(TAG, "mWebSocketManager is null");
            Minerix.recordUrlEncodedError("mWebSocketManager is null");
        } else {
            webSocketManager.disconnectTransfer();
        }
    }

    /**
     * Checks run in order: empty message, then socket state, then background or remote disconnect;
     * each returns -1. On success it returns the String length, e.g. 3 for "abc".
     */
    public int sendTextMessage(String message) {
        SdkLog.debug(TAG, "mHasRemoteDisconnected:" + remoteDisconnected);
        if (TextUtils.isEmpty(message)) {
            SdkLog.debug(TAG, "send textMessage is null");
            return -1;
        }
        if (socket == null || !socket.isConnected()) {
            SdkLog.debug(TAG, "send textMessage failed by disconnected");
            return -1;
        }
        if (background || remoteDisconnected) {
            SdkLog.debug(TAG, "send textMessage isBackground");
            return -1;
        }
        SdkLog.debug(TAG, "send textMessage:" + message);
        socket.sendMessage(message);
        return message.length();
    }

    private boolean handleMessage(String payload) {
        // A plain substring test, so any text containing "ack", "type" and "mid" anywhere counts.
        boolean isCustomData = payload != null && payload.contains("ack") && payload.contains("type") && payload.contains("mid");
        // Runs before the early return, so a JSON payload with a non-empty "cli" switches to
        // connected even when this method then returns false.
        boolean cliConfigured = isCliConfigured(payload);
        if (cliConfigured) {
            changeMessageType("connected");
        }
        if (payload == null || (!isCustomData && !payload.contains("hm_sys_config"))) {
            return false;
        }
        // 系统连接状态
        if (payload.contains("hm_sys_config_notify")) {
            SysNotifyMessage sysNotifyMessage = JsonUtil.parseJsonAs(payload, SysNotifyMessage.class);
            if (sysNotifyMessage != null) {
                String notify = sysNotifyMessage.getNotify();
                // Other notify values leave the flag unchanged; while it is true, text and byte
                // sends return -1.
                if ("connected".equals(notify)) {
                    remoteDisconnected = false;
                } else if ("disconnected".equals(notify)) {
                    remoteDisconnected = true;
                }
            }
            if (videoView != null) {
                videoView.onChannelNotify(ConnectionType.TYPE_TRANSFER.name(), payload);
            } else {
                SdkLog.debug(TAG, "absIjkVideoView is null");
                Minerix.recordUrlEncodedError(" TransferHelper handleMsg() absIjkVideoView is null");
            }
        } else if (payload.contains("hm_sys_config_channelType_ability")) {
            ChannelAbility messageAbility = JsonUtil.parseJsonAs(payload, ChannelAbility.class);
            SdkLog.debug(TAG, "messageAbility:" + messageAbility);
            long channelType = messageAbility.getChannelType();
            // Example: channelType 3 gives 3 & 1 = 1, so the view switches to connected; 2 gives
            // 0, so only the reply below is sent.
            long type = channelType & 1;
            MsgChannelType msgChannelType = new MsgChannelType();
            msgChannelType.setChannelType(2);
            String configData = JsonUtil.toJsonString(msgChannelType);
            SdkLog.debug(TAG, "configChannelType:" + configData);
            sendTextMessage(configData);
            if (1 == type) {
                changeMessageType("connected");
            }
        } else if (isCustomData) {
            if (videoView != null) {
                ConnectionState webSocketMessage = JsonUtil.parseJsonAs(payload,
                        ConnectionState.class);
                videoView.handleOtherMessage(webSocketMessage);
            } else {
                SdkLog.debug(TAG, "absIjkVideoView is null");
                Minerix.recordUrlEncodedError(" TransferHelper handleMsg() absIjkVideoView is null");
            }
        }
        // True for every payload that passed the gate, even when no branch matched, so it is never
        // forwarded again by onTextMessage.
        return true;
    }

    /**
     * The view is told "disconnected" before the socket is aborted.
     */
    public void innerDisconnect() {
        SdkLog.debug(TAG, " transfer Helper inner Disconnect isReconnect = " + reconnecting);
        changeMessageType("disconnected");
        if (socket != null) {
            socket.abort();
        }
    }

    /**
     * reconnecting is overwritten only when it is already true or when the socket is connected.
     * Example: false, socket down and isReconnect true leaves it false.
     */
    public void innerDisconnectWithReconnect(boolean isReconnect) {
        SdkLog.debug(TAG, " transfer Helper inner Disconnect isReconnect = " + isReconnect);
        if (reconnecting) {
            reconnecting = isReconnect;
        }
        if (socket != null && socket.isConnected()) {

            reconnecting = isReconnect;

            socket.disconnect();
        }
    }

    /**
     * True only for a JSON object whose "cli" value is non-empty as text; optString turns a number
     * such as 5 into "5".
     */
    private boolean isCliConfigured(String payload) {
        if (TextUtils.isEmpty(payload) || !JsonUtil.isJsonObject(payload)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has(CLI_KEY) && !TextUtils.isEmpty(jsonObject.optString(CLI_KEY))) {
                SdkLog.debug(TAG, "cliConfigured is true cli:" + jsonObject.optString(CLI_KEY));
                return true;
            }
            return false;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public boolean isConnected() {
        if (socket == null) {
            return false;
        }
        return socket.isConnected();
    }

    /**
     * Returns the byte count or -1; the keep-alive check runs even when the bytes were dropped.
     */
    public int sendBytes(byte[] payload) {
        SdkLog.debug(TAG, "mHasRemoteDisconnected:" + remoteDisconnected);
        int length = -1;
        if (socket != null && socket.isConnected() && !background && !remoteDisconnected) {
            socket.sendMessage(payload, true);
            length = payload.length;
        }
        keepAliveCheck();
        return length;
    }

    public interface TransferListener {

        void onBinaryMessage(byte[] data);

        void onClose();

        void onConnectionChanged(boolean reconnecting);

        void onTextMessage(String text);

    }
}
