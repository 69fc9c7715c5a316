/*
 * Manages one cloud session's WebSocket links: an access socket, an instance input socket, an
 * instance ws-server socket, upload and download sockets, and a TransferHelper that it opens,
 * closes and sends text through. Each connect method reuses or creates its WebSocketConnection,
 * stamps a fresh time tag and attaches a listener. The listener forwards text, binary data and
 * open and close events to the caller's handler, and for access and ws-server also to listeners
 * added through registerObserver. Per-socket disconnected flags are set by the abort methods and
 * cleared by the connect methods, and they decide whether close events and incoming data still
 * reach handlers. While the instance socket is open, PingTask posts ping messages on a Handler.
 * Pong replies give round trip and clock difference, are reported through Minerix and, when a
 * BackoffIntervals strategy exists, retune the ping interval.
 */
package app.cloud2;

import app.minerix.Minerix;

import app.callback.ActionListener;
import app.cloud.VelteFenInfo;
import app.cloud.ReportPingPong;
import app.cloud.StreamConfig;
import app.config2.GameConfig;
import app.config2.HmcpManager;
import config.ConnectionConfig;
import app.util.RequestPolicy;
import app.util.JsonUtil;
import app.util.SdkLog;
import api.WebSocketHandler;
import app.websocket.transport.WebSocketConnection;
import app.websocket.transport.WebSocketListener;
import model.enums.ErrorType;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.privilin.HmDataChannelDeviceSwitch;
import org.webrtc.privilin.HmDataChannelManager;
import org.webrtc.privilin.HmInput;

public class WebSocketManager extends BaseCloudSession implements WebSocketClient {
    public static final String TAG = WebSocketManager.class.getSimpleName();
    /**
     * Null unless GameConfig.pingStrategyEnabled was set at construction or sendText later
     * supplied a non-empty spec. While it is null, PingTask sends only timestamped "ping:"
     * messages, reposts itself after pingIntervalMs, and adjustPingByPongTime returns at once.
     */
    private BackoffIntervals pingStrategy;
    /**
     * Gap between pings in milliseconds when no strategy is set, and the starting value of
     * currentPingInterval.
     */
    public final static int defaultPingIntervalMs = 60000;
    /**
     * Fallback for pingDelayThreshold: a measured round trip above it (or at or above it, for
     * "pong:" replies) also records event 10033.
     */
    public final static int defaultPingDelay = 100;
    public final static int defaultTraceThreshold = 300;
    /**
     * Each socket field is created lazily by its connect method and set back to null by its abort
     * method, so a later connect builds a new WebSocketConnection.
     */
    private WebSocketConnection instanceSocket;
    private WebSocketConnection accessSocket;
    private WebSocketConnection uploadSocket;
    private WebSocketConnection wsServerSocket;
    private WebSocketConnection downloadSocket;
    private Map<ConnectionType, List<ActionListener>> listenersByType;
    private StreamConfig networkConfig;
    /**
     * Keyed by listener.toString(). The concurrent maps let registerObserver and
     * unregisterObserver run while a socket callback iterates them without a
     * ConcurrentModificationException.
     */
    private Map<String, ActionListener> accessListeners = new ConcurrentHashMap<>();
    private Map<String, ActionListener> wsServerListeners = new ConcurrentHashMap<>();
    private PingTask pingTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so that
     * thread must have one, and every PingTask run and repost happens on it.
     */
    private final Handler handler = new Handler();
    /**
     * Used as the ping delay when pingStrategy is null. It is set by connect and updateQuality,
     * each falling back to defaultPingIntervalMs for values of zero or below.
     */
    private int pingIntervalMs = defaultPingIntervalMs;
    /**
     * Used as the ping delay when pingStrategy is non-null. Only adjustPingByPongTime changes it,
     * so it stays 60000 until a pong produces a different interval.
     */
    private int currentPingInterval = defaultPingIntervalMs;
    private int pingDelayThreshold = defaultPingDelay;
    private int traceThreshold = defaultTraceThreshold;
    /**
     * Passed into the ConnectionConfig of the access and instance sockets. A later
     * connect(StreamConfig) replaces them only for sockets opened afterwards.
     */
    private int accessPingInterval = 10;
    private int accessPingTimeout = 3;
    private int instancePingInterval = 10;
    private int instancePingTimeoutCount = 3;
    private int recvBufferSize = 128 * 1024; // 128K 128 * 1024
    private int sendBufferSize = 128 * 1024; // 128K 128 * 1024
    /**
     * Set by reset() and cleared by registerByteListener. While true, onClose of the ws-server,
     * upload and download sockets does not call onDisconnected.
     */
    private boolean wsServerDisconnected;
    /**
     * Each of these flags is raised by the method that aborts its socket before the abort, and
     * lowered by the matching connect method. The access, instance, upload and download flags each
     * gate that socket's own callbacks.
     */
    private boolean accessDisconnected;
    private boolean instanceDisconnected;
    private boolean downloadDisconnected;
    private boolean uploadDisconnected;
    /**
     * Raised by the access onClose and by a SEND_PING_FAIL event, lowered only after a non-null
     * access handler receives onDisconnected; its current value is handed to onConnected.
     */
    private boolean accessClosing;
    private TransferHelper transferClient;
    private int pendingCount = 0;
    /**
     * Offset estimated from the last accepted "pong2:" reply outside WebRTC mode;
     * sendKeepAlivePing resets it to zero.
     */
    private long clockDiffTime = 0;
    /**
     * Replaced by a new tracker on each access or ws-server connect, so isInstanceReady reflects
     * only pings and pongs of the current connection.
     */
    private PingPongTracker accessHeartbeat;
    private PingPongTracker wsServerHeartbeat;
    @Deprecated
    private long lastUserOpTime;

    /**
     * Time stamped into the most recent "ping:" message. A "pong:" reply that carries any other
     * value is dropped, so only the reply to the latest ping is measured.
     */
    private long sendPingTime = -1;
    /**
     * Makes onClockDiff fire once per sync round: the first usable "pong2:" sets it, and
     * sendKeepAlivePing clears it to start a new round.
     */
    private boolean clockSynced = false;
    private VelteFenInfo pingListener;// counts sent pings and received pongs

    /**
     * Pingpong重试配置模版
     */
    public static final int defaultPingInterval = 10;
    /**
     * Fallback for both the access ping timeout value and the instance timeout count when the
     * StreamConfig value is zero or below.
     */
    public static final int defaultPingTimeout = 3;
    public static final int defaultMaxRetry = 5;

    /**
     * Socket buffer sizes in bytes (131072) used when the configured KB value is 128 or less.
     */
    public final static int defaultRecvBuffer = 128 * 1024;
    public final static int defaultSendBuffer = 128 * 1024;

    /**
     * Without GameConfig.pingStrategyEnabled, pingStrategy stays null until sendText is called
     * with a non-empty spec.
     */
    public WebSocketManager(Context context) {
        super(context);
        if (GameConfig.pingStrategyEnabled) {
            pingStrategy = new BackoffIntervals("20,10;10,20;0,60");
        }
    }

    @Override
    public void connect(StreamConfig host) {
        // A null host only replaces networkConfig. Every ping and buffer value keeps its current
        // setting rather than returning to the defaults.
        if (null == host) {
           this.networkConfig = new StreamConfig();
        } else {
           this.networkConfig = new StreamConfig(host);
            int ping_interval = host.getRotation();
            int ping_delay = host.getDelay();
            int ping_trace = host.getRetries();
            int ping_interval_access = host.getFps();
            int ping_timeout_access = host.getQuality();
            int ping_interval_instance = host.getLastError();
            int ping_timeout_times_count = host.getLastStatus();

            // For example, getBitrate() returning 256 gives a receive buffer of 262144 bytes,
            // while 128 or 0 gives the 131072-byte default. Only sockets opened after this call
            // use the new values.
            int recv_buffer = host.getBitrate();
            int send_buffer = host.getAudioBitrate();

            // Each value falls back to its default when the host reports zero or a negative
            // number; a positive value is taken as is.
            this.pingIntervalMs = ping_interval > 0 ? ping_interval : defaultPingIntervalMs;
            this.pingDelayThreshold = ping_delay > 0 ? ping_delay : defaultPingDelay;
            this.traceThreshold = ping_trace > 0 ? ping_trace : defaultTraceThreshold;
            this.accessPingInterval = ping_interval_access > 0 ? ping_interval_access : defaultPingInterval;
            this.accessPingTimeout = ping_timeout_access > 0 ? ping_timeout_access : defaultPingTimeout;
            this.instancePingInterval = ping_interval_instance > 0 ? ping_interval_instance : defaultPingInterval;
            this.instancePingTimeoutCount = ping_timeout_times_count > 0 ? ping_timeout_times_count : defaultPingTimeout;
            // buffer sizes are given in KB and only used above 128 KB
            this.recvBufferSize = recv_buffer > 128 ? recv_buffer * 1024 : defaultRecvBuffer;
            this.sendBufferSize = send_buffer > 128 ? send_buffer * 1024 : defaultSendBuffer;
        }
    }

    @Override
    public void disconnect() {
        // Aborts access, instance, ws-server, upload and download sockets in that order, then
        // closes the transfer helper. The overridden methods do the aborting whatever their names
        // suggest.
        SdkLog.info(TAG, "=== connectWsServer disconnect() ===");
        stopHeartbeat();
        reconnect();
        // reset() runs before startHeartbeat() and startPing(), so wsServerDisconnected is already
        // true when the upload and download sockets are aborted, and their onClose callbacks skip
        // onDisconnected.
        reset();
        startHeartbeat();
        startPing();
        // The TransferHelper reference is kept, so sendServerMessage or sendWithFlag can still
        // reach it afterwards.
        disconnectTransfer();
    }

    @Override
    public void reset() {
        SdkLog.info(TAG, "===disconnect2InstanceWsServer=== " + wsServerSocket);
        // Set before the abort so that the onClose of the ws server, upload and download sockets
        // skips onDisconnected. It stays true until registerByteListener runs again.
        wsServerDisconnected = true;
        // Nulling the field makes the next registerByteListener build a new connection instead of
        // reusing this one.
        if (wsServerSocket != null) {
            if (wsServerSocket.isConnected()) {
                wsServerSocket.abort();
                SdkLog.info(TAG, "=== connectWsServer mInstanceSocket  disconnect===");
            }
            wsServerSocket = null;
        }
    }

    @Override
    public void reconnect() {
        SdkLog.info(TAG, "===disconnect2Instance===");
        // Raising the flag before the abort keeps the instance onClose from reporting
        // onDisconnected. stopSendPing also ends the PingTask loop, which onClose would otherwise
        // stop later.
        instanceDisconnected = true;
        stopSendPing();
        if (instanceSocket != null) {
            if (instanceSocket.isConnected()) {
                instanceSocket.abort();
                SdkLog.info(TAG, "===mInstanceSocket  disconnect===");

            }
            instanceSocket = null;
        }
    }

    @Override
    public void stopHeartbeat() {
        SdkLog.info(TAG, "===disconnect2Access===");
        // Zeroes the VelteFenInfo ping and pong counts so that they start again from zero for the
        // next access connection.
        if (pingListener != null) {
            pingListener.setPingPongCounts(0, 0);
        }
        // The access onClose still calls onDisconnected after this, but its third argument becomes
        // false, because it is passed as !accessDisconnected.
        accessDisconnected = true;
        if (accessSocket != null) {
            if (accessSocket.isConnected()) {
                accessSocket.abort();
                SdkLog.info(TAG, "===mAccessSocket  disconnect===");
            }
            accessSocket = null;
        }
    }

    @Override
    public void startPing() {
        SdkLog.info(TAG, "===disconnect2Download===");
        // Once the flag is set, download text and binary messages are no longer forwarded, even if
        // the socket delivers them before it closes.
        downloadDisconnected = true;
        if (downloadSocket != null) {
            if (downloadSocket.isConnected()) {
                downloadSocket.abort();
                SdkLog.info(TAG, "===mDownloadSocket  disconnect===");
            }
            downloadSocket = null;
        }
    }

    @Override
    public void startHeartbeat() {
        SdkLog.info(TAG, "===disconnect2Upload===");
        // Once the flag is set, upload text and binary messages are no longer forwarded, even if
        // the socket delivers them before it closes.
        uploadDisconnected = true;
        if (uploadSocket != null) {
            if (uploadSocket.isConnected()) {
                uploadSocket.abort();
                SdkLog.info(TAG, "===mUploadSocket  disconnect===");
            }
            uploadSocket = null;
        }
    }

    @Override
    public void ping() {
        // Drops every access and ws-server listener added through registerObserver.
        if (!accessListeners.isEmpty()) {
            // Sockets and handlers passed to the connect methods are untouched; only the
            // registerObserver listeners stop receiving events.
            accessListeners.clear();
        }
        if (!wsServerListeners.isEmpty()) {
            wsServerListeners.clear();
        }
    }


    /**
     * 接入服务
     *
     * @param accessUrl
     * @param accessHandler
     */
    @Override
    public void registerCallback(String accessUrl, final ConnectionHandler accessHandler) {
        // Builds the access config, reuses or creates the access socket, resets heartbeat state,
        // clears accessDisconnected and connects. The handler gets text, open, close and pong
        // callbacks; observers get text and open/close codes.
        SdkLog.info(TAG, "========connect2Access========" + accessUrl);
        ConnectionConfig connectionConfig = new ConnectionConfig();
        connectionConfig.setPingInterval(accessPingInterval);
        connectionConfig.setPingTimeout(accessPingInterval);
        connectionConfig.setPingTimeoutCount(accessPingTimeout);
        applyConfig(connectionConfig);

        // An existing socket object is reused, and unlike the other connect methods there is no
        // early return when it is already connected.
        if (accessSocket == null) {
            accessSocket = new WebSocketConnection("access", context);
        }
        // The tag is the current time in milliseconds, so each connect attempt is labelled
        // distinctly in the event records that call buildTag().
        accessSocket.setTag(Long.toString(System.currentTimeMillis()));
        accessSocket.setReconnected(true);
        //
        // Start a new heartbeat tracker.
        //
        accessHeartbeat = new PingPongTracker();
        if (pingListener != null) {
            pingListener.setPingPongCounts(0, 0);
        }

        // Cleared before connecting so that a later close that was not started by stopHeartbeat
        // reports reconnect as true.
        accessDisconnected = false;
        try {
            accessSocket.connect(accessUrl, new WebSocketListener() {

                @Override
                public void onTextMessage(String text) {
                    SdkLog.info(TAG, "==onTextMessage  current thread==" + Thread.currentThread().getName());
                    // Minerix wrapper messages are consumed here and reach neither the handler nor
                    // the listeners.
                    if (handleMinerixMessage(ModuleType.ACCESS, text)) {
                        return;
                    }
                    if (accessHandler != null) {
                        accessHandler.onText(text);
                    }
                    // Observers are called after the handler, with the same raw text, tagged
                    // TYPE_ACCESS.
                    if (accessListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : accessListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            listener.onActionMessage(ConnectionType.TYPE_ACCESS, text);
                        }
                    }
                }

                @Override
                public void onOpen() {
                    SdkLog.debug(TAG, "Ping-Debug mAccessSocket onOpen  current thread=="
                            + Thread.currentThread().getName());
                    SdkLog.info(TAG, "==onOpen  current thread==" + Thread.currentThread().getName());
                    if (accessHandler != null) {
                        // Receives true only when a ping failure, or a close with no handler, has
                        // not yet been followed by an onDisconnected report, because accessClosing
                        // is never lowered here.
                        accessHandler.onConnected(accessClosing);
                    }
                    accessDisconnected = false;
                    if (accessListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : accessListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            // Observers get action code 1 for an open and code 2 for a close.
                            listener.onAction(ConnectionType.TYPE_ACCESS, 1);
                        }
                    }
                }

                @Override
                public void onClose(int statusCode, String error) {
                    SdkLog.info(TAG, "connectToAccessService=>onClose=code=>" + statusCode + "=reason=>" + error);
                    // Raised first so that it stays true when there is no handler to report to; it
                    // is lowered right after a handler has been told.
                    accessClosing = true;
                    SdkLog.info(TAG, " == onClose current thread==" + Thread.currentThread().getName());
                    // A close with status code 3 also records event 12303 with the reason text.
                    if (statusCode == 3) {
                        Minerix.recordEvent("12303", false + " " + error);
                    }
                    if (accessHandler != null) {
                        // The reconnect argument is true unless stopHeartbeat raised
                        // accessDisconnected before this close.
                        accessHandler.onDisconnected(statusCode, error, !accessDisconnected);
                        accessClosing = false;
                    }
                    if (accessListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : accessListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            listener.onAction(ConnectionType.TYPE_ACCESS, 2);
                        }
                    }
                }

                @Override
                public void onEvent(WebSocketHandler.Event event, String data) {
                    // Only three events are handled: a failed ping send, a successful ping send
                    // and a received pong; any other event is ignored.
                    if (event.equals(WebSocketHandler.Event.SEND_PING_FAIL)) {
                        SdkLog.debug(TAG, "Ping-Debug mAccessSocket onHeartBeat SEND_PING_FAIL !");
                        if (accessSocket != null) {
                            boolean isWebSocketValid = accessSocket.isConnected();
                            Minerix.recordEvent("13503",
                                    "tag:" + accessSocket.buildTag() + ";mAccessSocket connected:" + isWebSocketValid);

                            // Marks the link as closing, so the next onOpen passes true to
                            // onConnected.
                            accessClosing = true;
                        } else {
                            Minerix.recordEvent("13503", "mAccessSocket is null");
                        }
                    } else if (event.equals(WebSocketHandler.Event.SEND_PING_SUCCESS)) {
                        Minerix.recordEvent("14004",
                                "tag:" + (accessSocket != null ? accessSocket.buildTag() : "null") + ";" + "SEND_PING_SUCCESS");
                        if (pingListener != null) {
                            pingListener.incrementPingCount();
                        }
                        // Each sent ping and received pong is counted both in VelteFenInfo, when
                        // set, and in the tracker that isInstanceReady reads.
                        accessHeartbeat.onPingSent();
                    } else if (event.equals(WebSocketHandler.Event.RECEIVE_PANG_SUCCESS)) {
                        long recvPongDelay = -1;
                        String tag = "null";
                        if (accessSocket != null) {
                            recvPongDelay = accessSocket.getRecvPongDelay();
                            tag = accessSocket.buildTag();
                        }
                        Minerix.recordEvent("14004",
                                "tag:" + tag + ";" + "RECEIVE_PANG_SUCCESS" + " " + "use time : " + recvPongDelay);
                        if (pingListener != null) {
                            pingListener.incrementPongCount();
                        }
                        accessHeartbeat.onPongReceived();
                        if (accessHandler != null) {
                            // Only the access socket forwards pongs to SocketStateHandler.onPong.
                            accessHandler.onPong();
                        }
                    }
                }
            }, connectionConfig);
        } catch (Exception e) {
            // Any exception from connect is logged with the URL and recorded, and nothing is
            // thrown to the caller. accessDisconnected stays false.
            e.printStackTrace();
            Minerix.recordUrlEncodedError("WebSocketManager::connect2Access::" + Log.getStackTraceString(e));
            SdkLog.error(TAG, "connect2Access Exception" + e.getMessage() + ", accessUrl=" + accessUrl);
        }

    }


    /**
     *
     * @param uploadUrl
     * @param uploadHandler
     */
    @Override
    public void bindStateListener(String uploadUrl, final DataHandler uploadHandler) {
        SdkLog.info(TAG, "========connect2Upload========" + uploadUrl);
        // Cleared before the already-connected check, so a call on a live socket also re-enables
        // message delivery after startHeartbeat set the flag.
        uploadDisconnected = false;
        ConnectionConfig connectionConfig = new ConnectionConfig();
        applyConfig(connectionConfig);

        if (uploadSocket == null) {
            uploadSocket = new WebSocketConnection("upload", context);
        }
        uploadSocket.setTag(Long.toString(System.currentTimeMillis()));

        // When already connected the method returns without attaching the new listener, so
        // callbacks keep going to the handler passed earlier.
        if (uploadSocket.isConnected()) {
            return;
        }
        try {
            uploadSocket.connect(uploadUrl, new String[]{"privilin-cloud-protocol"}, new WebSocketListener() {
                @Override
                public void onTextMessage(String message) {
                    // Incoming data is dropped once startHeartbeat has raised uploadDisconnected.
                    if (uploadHandler != null && !uploadDisconnected) {
                        uploadHandler.onText(message);
                    }
                }

                @Override
                public void onMessage(byte[] data, boolean isBinary) {
                    if (uploadHandler != null && !uploadDisconnected) {
                        uploadHandler.onMessage(data, isBinary);
                    }
                }

                @Override
                public void onOpen() {
                    SdkLog.info(TAG, "connect2Upload=>onOpen");
                    if (uploadHandler != null) {
                        // Upload and download always report reconnected=false on open and
                        // reconnect=false on close.
                        uploadHandler.onConnected(false);
                    }
                }

                @Override
                public void onClose(int statusCode, String error) {
                    SdkLog.info(TAG, " connect2Upload onClose=code=>" + statusCode + "=reason=>" + error + " isInputStopByUserWsServer = " + wsServerDisconnected);
                    // Suppressed only while wsServerDisconnected is true, that is, after reset()
                    // and until registerByteListener runs again.
                    if (uploadHandler != null && !wsServerDisconnected) {
                        uploadHandler.onDisconnected(statusCode, error, false);
                    }
                }
            }, connectionConfig, null);

        } catch (WebSocketException e) {
            // Only WebSocketException is caught here; it is recorded and the socket stays in this
            // manager's field.
            e.printStackTrace();
            Minerix.recordUrlEncodedError("WebSocketManager::connect2Upload::" + Log.getStackTraceString(e));
        }
    }

    /**
     *
     * @param downloadUrl
     * @param handler
     */

    @Override
    public void registerStateListener(String downloadUrl, final DataHandler handler) {
        SdkLog.info(TAG, "========connect2Download========" + downloadUrl);
        // Cleared before the already-connected check, so a call on a live socket also re-enables
        // message delivery after startPing set the flag.
        downloadDisconnected = false;
        ConnectionConfig connectionConfig = new ConnectionConfig();
        applyConfig(connectionConfig);

        if (downloadSocket == null) {
            downloadSocket = new WebSocketConnection("download", context);
        }
        downloadSocket.setTag(Long.toString(System.currentTimeMillis()));

        // When already connected the method returns without attaching the new listener, so
        // callbacks keep going to the handler passed earlier.
        if (downloadSocket.isConnected()) {
            return;
        }
        try {
            downloadSocket.connect(downloadUrl, new String[]{"privilin-cloud-protocol"}, new WebSocketListener() {
                @Override
                public void onTextMessage(String message) {
                    // Incoming data is dropped once startPing has raised downloadDisconnected.
                    if (handler != null && !downloadDisconnected) {
                        handler.onText(message);
                    }
                }

                @Override
                public void onMessage(byte[] data, boolean isBinary) {
                    if (handler != null && !downloadDisconnected) {
                        handler.onMessage(data, isBinary);
                    }
                }

                @Override
                public void onOpen() {
                    SdkLog.info(TAG, "connect2Download=>onOpen");
                    if (handler != null) {
                        handler.onConnected(false);
                    }
                }

                @Override
                public void onClose(int statusCode, String error) {
                    SdkLog.info(TAG, " connect2Download onClose=code=>" + statusCode + "=reason=>" + error + " isInputStopByUserWsServer = " + wsServerDisconnected);
                    // Suppressed only while wsServerDisconnected is true, that is, after reset()
                    // and until registerByteListener runs again.
                    if (handler != null && !wsServerDisconnected) {
                        handler.onDisconnected(statusCode, error, false);
                    }
                }
            }, connectionConfig, null);

        } catch (WebSocketException e) {
            e.printStackTrace();
            Minerix.recordUrlEncodedError("WebSocketManager::connect2Download::" + Log.getStackTraceString(e));
        }
    }

    /**
     * 针对IJK instance请求websocket服务进行处理，连接成功后，回到onOpen函数进行回调
     * ws通ping pong业务
     * @param instanceWsServerUrl
     */
    @Override
    public void registerByteListener(String instanceWsServerUrl, final InstanceHandler instanceHandler) {
        SdkLog.info(TAG, "timeframe--========connect2InstanceWsServer========" + instanceWsServerUrl);

        // Cleared at the start, so from now on close events of the ws-server, upload and download
        // sockets reach their handlers again.
        wsServerDisconnected = false;
        ConnectionConfig connectionConfig = new ConnectionConfig();
        // The ws-server socket always uses the default ping values, not the instance values read
        // from StreamConfig, and it is the only socket given the configured buffer sizes.
        connectionConfig.setPingInterval(defaultPingInterval);
        connectionConfig.setPingTimeout(defaultPingInterval);
        connectionConfig.setPingTimeoutCount(defaultPingTimeout);
        connectionConfig.setRecvBufferSize(recvBufferSize);
        connectionConfig.setSendBufferSize(sendBufferSize);

        applyConfig(connectionConfig);

        // The socket is labelled "screen"; an existing object is reused.
        if (wsServerSocket == null) {
            wsServerSocket = new WebSocketConnection("screen", context);
        }
        wsServerSocket.setTag(Long.toString(System.currentTimeMillis()));
        wsServerSocket.setReconnected(true);

        // Returns before the heartbeat tracker is replaced, so an early return keeps the current
        // tracker and the listener from the earlier call.
        if (wsServerSocket.isConnected()) {
            android.util.Log.e(TAG,"connect2InstanceWsServer already connect：" +instanceWsServerUrl);
            return;
        }
        wsServerHeartbeat = new PingPongTracker();
        try {
            wsServerSocket.connect(instanceWsServerUrl, new String[]{"privilin-cloud-protocol"}, new WebSocketListener() {

                @Override
                public void onTextMessage(String text) {
                    SdkLog.info(TAG, " timeframe--connectWsServer connect2InstanceWsServer=>onMessage=" + text);
                    // Minerix wrapper messages are consumed here and reach neither the handler nor
                    // the ws-server observers.
                    if (handleMinerixMessage(ModuleType.SCREEN, text)) {
                        return;
                    }
                    if (instanceHandler != null) {
                        instanceHandler.onText(text);
                    }

                    if (wsServerListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : wsServerListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            listener.onActionMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, text);
                        }
                    }
                }

                @Override
                public void onOpen() {

                    SdkLog.info(TAG, "timeframe--connect2InstanceWsServer=>onOpen");
                    if (instanceHandler != null) {
                        instanceHandler.onConnected(false);
                    }
                    if (wsServerListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : wsServerListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            listener.onAction(ConnectionType.TYPE_INSTANCE_WS_SERVER, 1);
                        }
                    }
                }


                @Override
                public void onClose(int statusCode, String error) {
                    SdkLog.info(TAG, " timeframe--connectWsServer connect2InstanceWsServer=>onClose=code=>" + statusCode + "=reason=>" + error + " isInputStopByUserWsServer = " + wsServerDisconnected);
                    // Observers hear about every close, even while wsServerDisconnected suppresses
                    // the handler's onDisconnected.
                    if (instanceHandler != null && !wsServerDisconnected) {
                        instanceHandler.onDisconnected(statusCode, error, false);
                    }

                    if (wsServerListeners.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ActionListener> entry : wsServerListeners.entrySet()) {
                        ActionListener listener = entry.getValue();
                        if (null != listener) {
                            listener.onAction(ConnectionType.TYPE_INSTANCE_WS_SERVER, 2);
                        }
                    }
                }

                @Override
                public void onMessage(byte[] data, boolean isBinary) {

                    SdkLog.info(TAG, " timeframe--connectWsServer connect2InstanceWsServer=>onBinaryMessageSize=" + data.length);
                    // The default WebSocketListener handling runs first, then the handler gets the
                    // same bytes; observers are not told about binary messages.
                    super.onMessage(data, isBinary);
                    if (instanceHandler != null) {
                        instanceHandler.onMessage(data, isBinary);
                    }
                }

                @Override
                public void onPing() {
                    SdkLog.info(TAG,"ws-server onPing");
                }

                @Override
                public void onPong() {
                    SdkLog.info(TAG,"ws-server onPong");
                    // Only the payload-less onPong feeds the tracker; the payload variants and
                    // onPing only log.
                    wsServerHeartbeat.onPongReceived();
                }

                @Override
                public void onPing(byte[] payload) {
                    SdkLog.info(TAG,"ws-server onPing::payload");
                }

                @Override
                public void onPong(byte[] payload) {
                    SdkLog.info(TAG,"ws-server onPong::payload");
                }

                @Override
                public void onEvent(WebSocketHandler.Event event, String data) {
                    // Only SEND_PING_SUCCESS counts as a sent ping for this tracker; other events
                    // are ignored.
                    if (event == WebSocketHandler.Event.SEND_PING_SUCCESS) {
                        SdkLog.info(TAG,"ws-server send ping");
                        wsServerHeartbeat.onPingSent();
                    }
                }
            }, connectionConfig, null);

        } catch (WebSocketException e) {
            e.printStackTrace();
            Minerix.recordUrlEncodedError("timeframe--WebSocketManager::connect2InstanceWsServer::" + Log.getStackTraceString(e));
        }
    }

    /**
     * 针对IJK instance请求websocket服务进行处理，连接成功后，回到onOpen函数进行回调
     * ws通ping pong业务
     * @param instanceUrl
     */
    @Override
    public void bindByteListener(String instanceUrl, final InstanceHandler instanceHandler) {
        SdkLog.info(TAG, "timeframe--========connectToInstance========" + instanceUrl);
        SdkLog.info(TAG, "timeframe--========connectToInstance========"
                + "AutoPingInterval" + " = " + instancePingInterval + "; "
                + "AutoPingTimeout" + " = " + instancePingInterval + "; "
                + "AutoPingTimeoutCountMax" + " = " + instancePingTimeoutCount);

        // Cleared before connecting so that the instance onClose reports onDisconnected unless
        // reconnect() raises the flag again.
        instanceDisconnected = false;
        ConnectionConfig connectionConfig = new ConnectionConfig();
        //use same config
        connectionConfig.setPingInterval(instancePingInterval);
        connectionConfig.setPingTimeout(instancePingInterval);
        connectionConfig.setPingTimeoutCount(instancePingTimeoutCount);
        applyConfig(connectionConfig);

        if (instanceSocket == null) {
            instanceSocket = new WebSocketConnection("input", context);
        }
        instanceSocket.setTag(Long.toString(System.currentTimeMillis()));
        instanceSocket.setReconnected(true);

        // An already-connected socket keeps its old listener, and no new ping loop is started.
        if (instanceSocket.isConnected()) {
            return;
        }
        try {
            SdkLog.error(WebSocketConnection.TAG, "start connect2Instance, Url=" + instanceUrl);
            instanceSocket.connect(instanceUrl, new String[]{"privilin-cloud-protocol"}, new WebSocketListener() {
                @Override
                public void onTextMessage(String text) {
                    SdkLog.info(TAG, "timeframe--connectToInstance=>onTextMessage==>" + text);
                    // Text is split three ways: "pong2:" replies feed clock and delay handling,
                    // "pong:" replies give plain lag, and anything else goes to the Minerix check
                    // and then the handler.
                    if (!TextUtils.isEmpty(text)) {
                        // A "pong2:" reply needs a second colon-separated part made of at least
                        // four comma-separated fields. Fields 1, 2 and 4 must be decimal longs,
                        // since Long.valueOf is called with no catch.
                        if (text.startsWith("pong2:")) {
                            String[] result = text.split(":");
                            if (result == null || result.length <= 1) {
                                return;
                            }
                            // For example "pong2:1000,7000,500,1040" yields pingTime 1000,
                            // pongTime 7000, sendPingTime 500 and receivePongTime 1040. An empty
                            // third field leaves sendPingTime at -1.
                            result = result[1].split(",");
                            if (result == null || result.length <= 3) {
                                return;
                            }
                            long pingTime = Long.valueOf(result[0]);
                            long pongTime = Long.valueOf(result[1]);
                            long sendPingTime = -1;
                            if (!TextUtils.isEmpty(result[2])) {
                                sendPingTime = Long.valueOf(result[2]);
                            }
                            long receivePongTime = Long.valueOf(result[3]);

                            // Round trip equals receive time minus ping time, 1040 - 1000 = 40 in
                            // the example above.
                            long pingPongTime = receivePongTime - pingTime;
                            if (HmcpManager.getInstance().isWebRtc()) {

                                // In WebRTC mode no offset is computed: the first reply of a round
                                // reports onClockDiff(0), and every reply retunes the interval and
                                // reports onClockDelay(0, roundTrip).
                                if (!clockSynced) {
                                    SdkLog.debug("RTC:", "==clockDiffTime first time connectionHandler is null?" + (instanceHandler == null));
                                    clockSynced = true;

                                    if (instanceHandler != null) {
                                        instanceHandler.onClockDiff(0);
                                    } else {
                                        SdkLog.debug(TAG, "connectionHandler is null?" + (instanceHandler == null));
                                    }
                                }
                                //change ping interval
                                adjustPingByPongTime(pingPongTime);

                                // report clock delay
                                if (instanceHandler != null) {
                                    instanceHandler.onClockDelay(0, (int) pingPongTime);
                                }
                                // clockDiffTime is not updated in this branch, so this logs the
                                // value from an earlier non-WebRTC reply, or zero.
                                SdkLog.error(TAG, ">:clockDiffTime " + clockDiffTime);

                            } else {
                                // Outside WebRTC a reply counts only when its round trip is
                                // between 1 and 9999 ms and it carries a positive sendPingTime.
                                if (pingPongTime > 0 && pingPongTime < 10000 && sendPingTime > 0) {

                                    // Stored values are updated when this round trip beats the
                                    // stored delay, none is stored yet, the reply belongs to a
                                    // different ping, or RequestPolicy forces it.
                                    if (pingPongTime < RequestPolicy.getInstance().getPingPongDelay() ||
                                            RequestPolicy.getInstance().getPingPongDelay() == 0 ||
                                            RequestPolicy.getInstance().getLastTime() != sendPingTime ||
                                            RequestPolicy.getInstance().isForceUpdate()) {

                                        // With the example values, (1000 + 1040) / 2 = 1020 and
                                        // the offset is 7000 - 500 - 1020 = 5480. Long division
                                        // drops the half for an odd sum.
                                        clockDiffTime = (pongTime - sendPingTime - (pingTime + receivePongTime) / 2);
                                        RequestPolicy.getInstance().updateDelay(clockDiffTime, (int) pingPongTime, sendPingTime);
                                        //change ping interval
                                        adjustPingByPongTime(pingPongTime);

                                        SdkLog.error("IJKMEDIA:", ">:clockDiffTime " + clockDiffTime);
                                    }

                                    // onClockDiff is given RequestPolicy's stored difference,
                                    // which may come from an earlier reply if this one did not
                                    // replace it.
                                    if (!clockSynced) {
                                        clockSynced = true;
                                        if (instanceHandler != null) {
                                            instanceHandler.onClockDiff(RequestPolicy.getInstance().getDiffTime());
                                        }
                                    }

                                } else
                                    SdkLog.error(TAG, "clock diff error pingTime" + pingTime + " pongTime :" + receivePongTime);
                            }

                            //report
                            Minerix.recordEvent("10050", JsonUtil.toJsonString(new ReportPingPong(pingPongTime + "")));

                            // Strictly greater here, so a 100 ms round trip with the default
                            // threshold of 100 records only event 10050.
                            if (pingPongTime > pingDelayThreshold) {
                                Minerix.recordEvent("10033", pingPongTime + "");
                            }
                        } else if (text.startsWith("pong:")) {
                            // The receive time is taken before parsing, so the lag includes only
                            // the network trip and the callback delay.
                            long pongTime = System.currentTimeMillis();
                            String[] result = text.split(":");
                            if (result != null && result.length > 1) {
                                long sendPingTime = Long.valueOf(result[1]);
                                // A reply for an older ping is logged and dropped; for example, a
                                // pong carrying 9000 after PingTask has already stamped 10000.
                                if (sendPingTime != WebSocketManager.this.sendPingTime) {
                                    SdkLog.error(TAG, "sendPingTime = " + WebSocketManager.this.sendPingTime + " Pong contain sendPingTime : " + sendPingTime);
                                    return;
                                }

                                // For example, a ping stamped at 10000 whose pong arrives at 10150
                                // gives a lag of 150, which records 10050 and, being at or above
                                // 100, also 10033.
                                Long lagTime = pongTime - sendPingTime;
                                SdkLog.info(TAG, "connectToInstance=>onTextMessage==lagTime===>" + lagTime);


                                Minerix.recordEvent("10050", lagTime + "");
                                if (lagTime >= pingDelayThreshold) {
                                    Minerix.recordEvent("10033", lagTime + "");
                                }
                            }
                        } else {
                            // Minerix wrapper messages are consumed here and never reach the
                            // handler.
                            if (handleMinerixMessage(ModuleType.INPUT, text)) {
                                return;
                            }
                            if (instanceHandler != null) {
                                instanceHandler.onText(text);
                            }
                        }
                    }
                }

                @Override
                public void onOpen() {

                    SdkLog.info(TAG, "timeframe--connectToInstance=>onOpen");
                    // The ping loop runs only while the instance socket is open: onOpen starts it
                    // with a zero delay and onClose stops it.
                    startSendPing();
                    if (instanceHandler != null) {
                        instanceHandler.onConnected(false);
                    }
                }

                @Override
                public void onClose(int statusCode, String error) {
                    SdkLog.info(TAG, "timeframe--connectToInstance=>onClose=code=>" + statusCode + "=reason=>" + error);
                    // Stops the ping loop on every close, even when the handler's onDisconnected
                    // is suppressed.
                    stopSendPing();
                    if (instanceHandler != null && !instanceDisconnected) {
                        instanceHandler.onDisconnected(statusCode, error, false);
                    }
                }
            }, connectionConfig, null);

        } catch (Exception e) {
            e.printStackTrace();
            Minerix.recordUrlEncodedError("timeframe--WebSocketManager::connect2Instance::" + Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a new clock-sync round when a valid strategy exists. Clearing clockSynced and
     * clockDiffTime makes the next "pong2:" reply report onClockDiff again.
     */
    public void sendKeepAlivePing() {
        if (pingStrategy != null && pingStrategy.isValid()) {
            clockSynced = false;
            clockDiffTime = 0;

            // Goes over the "PrivilinInput" data channel device in WebRTC mode when data channels
            // are enabled, otherwise over the instance socket.
            if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
                HmInput input = (HmInput) HmDataChannelManager.getInstance().getHmDCDeviceByName("PrivilinInput");
                if (input != null) {
                    input.send("ping2:", false);
                } else {
                    SdkLog.info(TAG, "DataChannel Input==send failed");
                }
            } else {
                // keepAlive is false, so this ping does not move the last user operation
                // timestamp.
                sendWithFlag(ConnectionType.TYPE_INSTANCE, "ping2:", false);
            }
        }
    }

    /**
     * Posts a new PingTask with no delay, so the first ping goes out at once and PingTask then
     * reposts itself.
     */
    public void startSendPing() {
        SdkLog.info(TAG, "===startSendPing===");

        if (handler != null) {
            pingTask = new PingTask();
            handler.postDelayed(pingTask, 0);
        }

    }

    /**
     * Removing callbacks for the stored task stops the loop, because PingTask reposts itself as
     * the same object.
     */
    public void stopSendPing() {
        SdkLog.info(TAG, "===stopSendPing===");
        if (handler != null && pingTask != null) {
            handler.removeCallbacks(pingTask);
            pingTask = null;
        }
    }

    /**
     * The VelteFenInfo receives ping and pong counts from the access socket and is zeroed on each
     * access connect and on stopHeartbeat.
     */
    public void setPingListener(VelteFenInfo info) {
        this.pingListener = info;
    }

    /**
     * Stores the time of the last user operation; sendWithFlag calls it with the current time for
     * each instance message sent with keepAlive true.
     */
    @Override

    public void setHeartbeatInterval(long lastUserOpTime) {
        this.lastUserOpTime = lastUserOpTime;
    }

    /**
     * Returns zero until the first keep-alive instance message has been sent or
     * setHeartbeatInterval has been called.
     */
    @Override
    public long getLastUserOperationTimestamp() {
        return lastUserOpTime;
    }

    /**
     * Always passes keepAlive true, so every instance message sent this way updates the last user
     * operation time.
     */
    @Override
    public void sendMessage(ConnectionType type, String message) {
        sendWithFlag(type, message, true);
    }

    /**
     * Routes text to the socket of the given type. Each branch sends only when its socket exists
     * and is connected, otherwise it reports or logs. Only transfer and access failures go to
     * controlSession as ErrorType.OTHER; the rest only log.
     */
    @Override
    public void sendWithFlag(ConnectionType type, String message, boolean keepAlive) {
        if (type == ConnectionType.TYPE_TRANSFER) {
            if (transferClient != null && transferClient.isConnected()) {
                transferClient.sendTextMessage(message);
            } else if (controlSession != null) {
                controlSession.onHandle(ErrorType.OTHER, "mTransferHelper connection error");
            }
        }
        if (type == ConnectionType.TYPE_ACCESS) {
            if (accessSocket != null && accessSocket.isConnected()) {
                accessSocket.sendMessage(message);
            } else if (controlSession != null) {
                controlSession.onHandle(ErrorType.OTHER, "mAccessSocket connection error");
            }
        }

        if (type == ConnectionType.TYPE_INSTANCE) {
            if (instanceSocket != null && instanceSocket.isConnected()) {
                SdkLog.info(TAG, "sendTextMessage==send success:  " + message);
                // The timestamp is recorded only for connected instance sends with keepAlive true,
                // so pings, which pass false, do not count as user activity.
                if (keepAlive) {
                    setHeartbeatInterval(System.currentTimeMillis());
                }
                instanceSocket.sendMessage(message);
            } else {
                SdkLog.info(TAG, "mInstanceSocket==send failed");
            }
        }

        if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER) {
            if (wsServerSocket != null && wsServerSocket.isConnected()) {
                SdkLog.info(TAG, "ws server sendTextMessage==send success:  " + message);
                wsServerSocket.sendMessage(message);
            } else {
                SdkLog.info(TAG, "mInstanceSocketWsServer==send failed");
            }
        }

        if (type == ConnectionType.TYPE_UPLOAD) {
            if (uploadSocket != null && uploadSocket.isConnected()) {
                SdkLog.info(TAG, "upload sendTextMessage==send success:  " + message);
                uploadSocket.sendMessage(message);
            } else {
                SdkLog.info(TAG, "mUploadSocket==send failed");
            }
        }

        if (type == ConnectionType.TYPE_DOWNLOAD) {
            if (downloadSocket != null && downloadSocket.isConnected()) {
                SdkLog.info(TAG, "download sendTextMessage==send success:  " + message);
                downloadSocket.sendMessage(message);
            } else {
                SdkLog.info(TAG, "mDownloadSocket==send failed");
            }
        }
    }

    /**
     * Consumes JSON objects carrying a "minerix" key and records them as events; returning true
     * stops the caller from passing the text on. The expected shape is {"minerix": "<json with
     * event_id and data>"}. Once the key is found the message counts as handled, even if its value
     * is empty or fails to parse. Text that is not a JSON object, or lacks the key, returns false.
     */
    private boolean handleMinerixMessage(ModuleType module, String message) {
        // Returns false for empty text, text that is not a JSON object, or an object without the
        // "minerix" key, so the caller handles it as ordinary text.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        boolean handled = false;
        try {
            if (!JsonUtil.isJsonObject(message)) {
                return false;
            }
            JSONObject wrapper = new JSONObject(message);
            if (!wrapper.has("minerix")) {
                return false;
            }
            // From here on the message counts as consumed, whatever the payload holds.
            handled = true;

            // The "minerix" value is read as a string and parsed again as its own JSON object.
            String minerixJson = wrapper.getString("minerix");
            if (TextUtils.isEmpty(minerixJson)) {
                return true;
            }
            if (!JsonUtil.isJsonObject(message)) {
                return true;
            }

            JSONObject minerix = new JSONObject(minerixJson);
            String eventCode = minerix.optString("event_id", "");
            String info = minerix.optString("data", "");

            // An event is recorded only when event_id is non-empty; its data is prefixed with the
            // module name and a semicolon.
            if (!TextUtils.isEmpty(eventCode)) {
                Minerix.recordEvent(eventCode, module.getName() + ";" + info);
            }
            return true;
        } catch (JSONException e) {
            SdkLog.error(TAG, "error:" + e.getMessage());
            // A parse error after the key was found still returns true, so a broken minerix
            // payload is never forwarded as ordinary text.
            return handled;
        } catch (Throwable t) {
        }
        return handled;
    }

    /**
     * Sends binary only to the ws-server, upload and download sockets; access, instance and
     * transfer types are ignored without a log.
     */
    @Override
    public void sendData(ConnectionType type, byte[] message) {
        if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER) {
            if (wsServerSocket != null && wsServerSocket.isConnected()) {
                SdkLog.info(TAG, "sendBinaryMessage==send success:  " + message.length);
                wsServerSocket.sendMessage(message, true);
            } else {
                SdkLog.info(TAG, "mInstanceSocketWsServer==send failed");
            }
        }
        if (type == ConnectionType.TYPE_UPLOAD) {
            if (uploadSocket != null && uploadSocket.isConnected()) {
                uploadSocket.sendMessage(message, true);
            } else {
                SdkLog.info(TAG, "mUploadSocket==send failed");
            }
        }

        if (type == ConnectionType.TYPE_DOWNLOAD) {
            if (downloadSocket != null && downloadSocket.isConnected()) {
                downloadSocket.sendMessage(message, true);
            } else {
                SdkLog.info(TAG, "mDownloadSocket==send failed");
            }
        }
    }

    /**
     * Reports false for a socket that is null or has not been created; the transfer type asks the
     * TransferHelper.
     */
    @Override
    public boolean isConnected2(ConnectionType type) {
        boolean isReady = false;
        if (type == ConnectionType.TYPE_ACCESS) {
            if (accessSocket != null) {
                isReady = accessSocket.isConnected();
            }
        } else if (type == ConnectionType.TYPE_INSTANCE) {
            if (instanceSocket != null) {
                isReady = instanceSocket.isConnected();
            }
        } else if (type == ConnectionType.TYPE_UPLOAD) {
            if (uploadSocket != null) {
                isReady = uploadSocket.isConnected();
            }
        } else if (type == ConnectionType.TYPE_DOWNLOAD) {
            if (downloadSocket != null) {
                isReady = downloadSocket.isConnected();
            }
        } else if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER) {
            if (wsServerSocket != null) {
                isReady = wsServerSocket.isConnected();
            }
        } else if (type == ConnectionType.TYPE_TRANSFER) {
            if (transferClient != null) {
                isReady = transferClient.isConnected();
            }
        }
        return isReady;
    }

    /**
     * Only the ws-server and access types have heartbeat trackers; every other type returns false,
     * as does a type whose tracker has not been created yet.
     */
    @Override
    public boolean isInstanceReady(ConnectionType type) {
        if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER) {
            return wsServerHeartbeat != null && wsServerHeartbeat.isReady();
        }
        if (type == ConnectionType.TYPE_ACCESS) {
            return accessHeartbeat != null && accessHeartbeat.isReady();
        }
        return false;
    }

    /**
     * TransferHelper callback
     *
     * @param transferUrl
     * @param helper
     */
    @Override
    public void sendServerMessage(String transferUrl, TransferHelper helper) {
        SdkLog.debug(TAG, " Transfer connect2Transfer  url =" + transferUrl);
        // The URL is only logged; the helper opens its own socket. A null helper clears the stored
        // reference, and later transfer sends then report a connection error.
        this.transferClient = helper;
        if (transferClient != null) {
            transferClient.openSocket();
        }
    }

    /**
     * ws-client close
     */
    @Override
    public void disconnectTransfer() {
        // Closes through the helper but keeps the reference, so isConnected2 still asks it about
        // its state.
        if (transferClient != null) {
            transferClient.innerDisconnect();
        }
    }

    /**
     * Uses the same positive-or-default rule as connect. An already scheduled ping keeps its old
     * delay, and the new pingIntervalMs applies from the next repost.
     */
    @Override
    public void updateQuality(int pingIntervalMs, int pingDelayMs, int pingTraceMs) {
        SdkLog.info(TAG, "===setPingIntervalAndDelayTime===" + "interval==" + pingIntervalMs + "==delay==" + pingDelayMs + "==trace==" + pingTraceMs);

        this.pingIntervalMs = pingIntervalMs > 0 ? pingIntervalMs : defaultPingIntervalMs;
        pingDelayThreshold = pingDelayMs > 0 ? pingDelayMs : defaultPingDelay;
        traceThreshold = pingTraceMs > 0 ? pingTraceMs : defaultTraceThreshold;
    }


    /**
     * A null or empty spec keeps the current strategy. A new strategy does not reset
     * currentPingInterval; it changes only when the next pong is handled.
     */
    @Override
    public void sendText(String ping_strategy) {

        if (!TextUtils.isEmpty(ping_strategy)) {
            pingStrategy = new BackoffIntervals(ping_strategy);
        }
    }
    @Override
    public void registerObserver(ConnectionType type, ActionListener listener) {
        // Listeners are keyed by toString(), and unregisterObserver removes by the same key. A
        // second listener with an equal string is ignored. A null listener throws, and other types
        // are ignored.
        if (type == ConnectionType.TYPE_ACCESS && !accessListeners.containsKey(listener.toString())) {
            accessListeners.put(listener.toString(), listener);
        }
        if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER && !wsServerListeners.containsKey(listener.toString())) {
            wsServerListeners.put(listener.toString(), listener);
        }
    }

    /**
     * Removes by toString(), the key registerObserver used; unknown listeners and other types are
     * ignored.
     */
    @Override
    public void unregisterObserver(ConnectionType type, ActionListener listener) {
        if (type == ConnectionType.TYPE_ACCESS) {
            accessListeners.remove(listener.toString());
        }
        if (type == ConnectionType.TYPE_INSTANCE_WS_SERVER) {
            wsServerListeners.remove(listener.toString());
        }
    }

    private void applyConfig(ConnectionConfig connectionConfig) {
    }

    /**
     * 关键处理逻辑
     *
     */
    public class PingTask implements Runnable {

        /**
         * Sends one ping and reposts itself. With data channels enabled in WebRTC mode it always
         * sends a timestamped "ping:" over the data channel. Otherwise it sends "ping2:" on the
         * instance socket when a valid strategy exists, else a timestamped "ping:" there.
         */
        @Override
        public void run() {
            if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
                sendPingTime = System.currentTimeMillis();

                if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
                    HmInput input = (HmInput) HmDataChannelManager.getInstance().getHmDCDeviceByName("PrivilinInput");
                    if (input != null) {
                        input.send("ping:" + sendPingTime, false);
                    } else {
                        SdkLog.info(TAG, "DataChannel Input==send failed");
                    }
                }
            } else if (pingStrategy != null && pingStrategy.isValid()) {
                // The outer check already ruled out WebRTC data channels, so this branch sends on
                // the instance socket.
                if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
                    HmInput input = (HmInput) HmDataChannelManager.getInstance().getHmDCDeviceByName("PrivilinInput");
                    if (input != null) {
                        input.send("ping2:", false);
                    } else {
                        SdkLog.info(TAG, "DataChannel Input==send failed");
                    }
                } else {
                    sendWithFlag(ConnectionType.TYPE_INSTANCE, "ping2:", false);
                }
            } else {
                // The stamp is saved before sending, so a "pong:" reply can be matched against it.
                sendPingTime = System.currentTimeMillis();
                /*
                 * 根据是否是Webrtc模式使用DataChannel传输
                 */
                if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
                    HmInput input = (HmInput) HmDataChannelManager.getInstance().getHmDCDeviceByName("PrivilinInput");
                    if (input != null) {
                        input.send("ping:" + sendPingTime, false);
                    } else {
                        SdkLog.info(TAG, "DataChannel Input==send failed");
                    }
                } else {
                    sendWithFlag(ConnectionType.TYPE_INSTANCE, "ping:" + sendPingTime, false);
                }
            }
            if (handler != null) {
                // The delay depends only on whether pingStrategy is non-null, not on isValid();
                // for example a strategy that is set but invalid still uses currentPingInterval,
                // 60000 until a pong changes it.
                handler.postDelayed(this, pingStrategy != null ? currentPingInterval : pingIntervalMs);
            }

        }
    }

    /**
     * Asks the strategy for the interval that matches a round trip. When it differs from the
     * current one, the pending ping is cancelled and a new PingTask is posted after the new
     * interval.
     */
    private void adjustPingByPongTime(long pongTime) {
        if (pingStrategy == null)
            return;

        int nowPingInterval = pingStrategy.getIntervalMillis(pongTime);
        // For example, if the strategy maps a 40 ms round trip to 20000 while currentPingInterval
        // is 60000, the next ping comes 20000 ms from now rather than at the old time.
        if (nowPingInterval != currentPingInterval) {
            currentPingInterval = nowPingInterval;
            SdkLog.debug(TAG, "pingpongTime : " + pongTime + " changeSendPingIntervalByPingpongTime : " + currentPingInterval);
            if (handler != null) {
                // Removing the old task before creating a new one keeps a single ping loop
                // running; stopSendPing then cancels the new task through the replaced field.
                handler.removeCallbacks(pingTask);
                pingTask = new PingTask();
                handler.postDelayed(pingTask, currentPingInterval);
            }
        }
    }

    /**
     * Selects the channel for sends, state queries and observers. Observers are kept only for
     * TYPE_ACCESS and TYPE_INSTANCE_WS_SERVER.
     */
    public enum ConnectionType {
        TYPE_INSTANCE,
        TYPE_ACCESS,
        TYPE_INSTANCE_WS_SERVER,
        TYPE_UPLOAD,
        TYPE_DOWNLOAD,
        TYPE_TRANSFER
    }

    /**
     * The access socket passes accessClosing to onConnected and !accessDisconnected as reconnect;
     * the other sockets always pass false. Only the access socket calls onPong.
     */
    public interface SocketStateHandler {
        void onConnected(boolean reconnected);

        void onPong();

        void onDisconnected(int code, String reason, boolean reconnect);
    }

    /**
     * Used by the instance and ws-server sockets. onClockDiff and onClockDelay come only from
     * "pong2:" replies on the instance socket.
     */
    public interface InstanceHandler extends SocketStateHandler {
        void onText(String text);

        void onClockDiff(long diffTime);

        void onClockDelay(long diffTime, int delay);

        void onMessage(byte[] data, boolean isBinary);
    }

    /**
     * Used only by the access socket, which forwards each text message here before its observers.
     */
    public interface ConnectionHandler extends SocketStateHandler {
        void onText(String text);
    }

    /**
     * Used by the upload and download sockets. Its text and binary callbacks stop once the
     * socket's disconnected flag is raised.
     */
    public interface DataHandler extends SocketStateHandler {
        void onText(String text);

        void onMessage(byte[] data, boolean isBinary);
    }
}
