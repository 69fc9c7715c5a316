/*
 * Keeps one WebSocket signaling connection for RTC and reports its lifecycle and incoming text to
 * a WebSocketSignalClient event listener. A dedicated HandlerThread carries the posted callbacks
 * and the delayed reconnect task. disconnect quits that thread, and connect starts a new one when
 * needed. A close with code 2 schedules reconnectTask, which tears the socket down and reconnects
 * until retryCount reaches the policy limit; other close codes go straight to the listener. A lock
 * on the instance keeps sendMessage and teardown from using the socket at the same time.
 */
package app.veltefen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

import app.util.SdkLog;

import config.ConnectionConfig;

import app.websocket.transport.WebSocketConnection;
import app.websocket.transport.WebSocketListener;

import org.webrtc.privilin.WebSocketSignalClient;

public class RtcSignalClient implements WebSocketSignalClient {
    public static final String TAG = "RtcWebSocketClient";
    /**
     * Close code treated as a failed connect and retried; any other close code is reported as a
     * disconnect.
     */
    public final static int CONNECT_FAILED_CODE = 2;
    public static final int DEFAULT_RETRY_LIMIT = 5;

    public WebSocketConnection signalSocket;
    /**
     * Replaced whenever a new handler thread is started; volatile so other threads see the new
     * instance.
     */
    public volatile Handler handler;
    private HandlerThread handlerThread;
    public String hostUri;
    public Context context;

    public final ReconnectPolicy reconnectPolicy;

    /**
     * Counts reconnectTask runs; reset to 0 when the socket opens or when the retry limit is
     * reached.
     */
    public int retryCount;
    public boolean userDisconnected = false;

    public WebSocketSignalClient.IWebSocketConnectionEvent connectionEvent;

    public RtcSignalClient(Context context, String host, ReconnectPolicy policy, WebSocketSignalClient.IWebSocketConnectionEvent connectionEvent) {

        this.context = context;
        // The two fixed parameters are joined with '&' onto host exactly as given.
        this.hostUri = host + "&proto=6&act=1";
        this.reconnectPolicy = policy;
        retryCount = 0;
        this.connectionEvent = connectionEvent;

        SdkLog.debug(TAG, "rtcmessage create mHostUri:" + hostUri);
        // Started here so handler exists before the first connect or disconnect; innerDisconnect
        // calls handler directly.
        startHandlerThread();
    }

    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handlerThread = thread;
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void connect() {
        if (TextUtils.isEmpty(hostUri)) {
            return;
        }

        // The handler thread is quit by disconnect, so a later connect starts a fresh one.
        if (handlerThread == null) {
            startHandlerThread();
        }

        if (signalSocket == null) {
            signalSocket = new WebSocketConnection("rtcmessage", context);
        }

        // An already open socket is not reconnected; only the connected event is posted to the
        // handler thread.
        if (signalSocket.isConnected()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionEvent != null) {
                        connectionEvent.onWebSocketConnected();
                    }
                }
            });
            userDisconnected = false;
            return;
        }


        ConnectionConfig config = new ConnectionConfig();
        config.setRetryCount(2);
        config.setRetryInterval(2);
        config.setRetryLimit(DEFAULT_RETRY_LIMIT);
        configureSocket(config);

        try {
            // A WebSocketException is only logged; the method still clears userDisconnected and
            // sends the connecting status.
            signalSocket.connect(hostUri, socketListener,config);
        } catch (WebSocketException excep) {
            SdkLog.debug(TAG, " rtcmessage connect error = " + excep.getMessage());
            excep.printStackTrace();
        }

        userDisconnected = false;

        SdkLog.debug(TAG, "rtcmessage connect to " + hostUri);

        connectionEvent.onWebSocketConnectStatus("RTC Signal WebSocket connecting");
    }

    @Override
    public void disconnect() {
        SdkLog.debug(TAG, "rtcmessage disconnect " + hostUri);
        // innerDisconnect runs first because it removes the pending reconnect through the handler.
        // quitSafely then lets messages that are already due finish and drops later delayed ones.
        // The handler reference is kept, and the next connect replaces it along with a new thread.
        innerDisconnect();
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void innerConnect() {
        SdkLog.debug(TAG, "rtcmessage innerConnect");
        connect();
    }

    public final void innerDisconnect() {
        SdkLog.debug(TAG, "rtcmessage innerDisconnect");
        // Cancels a scheduled retry so it cannot reopen the socket after teardown.
        handler.removeCallbacks(reconnectTask);

        userDisconnected = true;
        // Uses the same lock as sendMessage, so a send never sees the socket nulled midway.
        synchronized (this) {
            if (signalSocket != null) {
                SdkLog.debug(TAG, "rtcmessage cutOff");
                signalSocket.abort(false);
                SdkLog.debug(TAG, "rtcmessage cutOff end");
                signalSocket = null;
            }
        }

        if (null != connectionEvent) {
            // When a listener is set, teardown is reported with code 0, including when
            // reconnectTask triggers it.
            connectionEvent.onWebSocketDisconnected(0);
        }
    }

    @Override
    public void sendMessage(String message) {
        synchronized (this) {
            // Messages are dropped without notice while no socket is open.
            if (signalSocket == null || !signalSocket.isConnected()) return;
            SdkLog.debug(TAG, "rtcmessage sendMessage " + message);
            signalSocket.sendMessage(message);
        }
    }

    /**
     * Runs on the handler thread: full teardown, a fresh connect, then the retry count goes up and
     * a reconnecting status is sent.
     */
    public Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            innerDisconnect();
            innerConnect();
            retryCount++;
            connectionEvent.onWebSocketConnectStatus("RTC Signal WebSocket reconnecting");
        }
    };

    public WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen() {
            // A successful open cancels any pending retry and restarts the count.
            if (retryCount > 0) {
                handler.removeCallbacks(reconnectTask);
                retryCount = 0;
            }
            SdkLog.info(TAG, "onOpen:" + retryCount);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionEvent != null) {
                        connectionEvent.onWebSocketConnected();
                    }
                }
            });


        }

        @Override
        public void onClose(int error, String s) {
            if (error == CONNECT_FAILED_CODE) {
                // With the default policy (limit 2, delay 1500 ms), a first failure at count 0
                // schedules a retry. That run makes the count 1, and the next failure schedules
                // another. After the second run the count is 2, so the third failure reports a
                // connect error and resets the count. At most two retries follow the first failed
                // connect.
                if (retryCount >= reconnectPolicy.connectRetryLimit) {
                    handler.removeCallbacks(reconnectTask);

                    if (connectionEvent != null) {
                        connectionEvent.onWebSocketConnectStatus(
                                "RTC Signal WebSocket connect error");
                    }


                    retryCount = 0;

                    return;
                }
                handler.postDelayed(reconnectTask, reconnectPolicy.connectRetryDelayMs);
            } else {
                // Called directly on the listener's thread, not posted to the handler.
                if (null != connectionEvent) {
                    connectionEvent.onWebSocketDisconnected(error);
                }
            }
        }

        @Override
        public void onTextMessage(final String message) {
            SdkLog.debug(TAG, "rtcmessage onMessage " + message);

            // Each message is posted to the handler thread, so the listener receives messages
            // there in arrival order.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionEvent != null) {
                        connectionEvent.onWebSocketRecvMessage(message);
                    }
                }
            });

        }
    };

    public final void configureSocket(ConnectionConfig config) {
    }

    /**
     * 重连策略
     */
    public static class ReconnectPolicy {
        /**
         * Only connectRetryLimit and connectRetryDelayMs are read in this class.
         */
        public int connectRetryLimit = 2;
        public int connectRetryDelayMs = 1500;
        public int sendRetryLimit = 2;
        public int sendRetryDelayMs = 1000;
        public int heartbeatIntervalMs = 1500;
    }
}
