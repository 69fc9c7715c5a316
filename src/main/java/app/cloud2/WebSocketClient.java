package app.cloud2;

import app.callback.ActionListener;
import app.cloud.StreamConfig;

import websocket.ByteListener;
import websocket.CallbackListener;
import websocket.ConnectionType;
import websocket.StateListener;

/**
 * ConnectionType selects which server socket a call goes to. Callback, state and byte listeners
 * are registered under a name.
 */
public interface WebSocketClient {

    void reset();

    void registerCallback(String name, CallbackListener listener);

    void sendText(String text);

    boolean isConnected2(ConnectionType connectionType);

    void ping();

    void startPing();

    void sendInstanceData(ConnectionType type, ActionListener listener);

    void updateQuality(int width, int height, int quality);

    void registerStateListener(String name, StateListener listener);

    void sendWithFlag(ConnectionType type, String text, boolean flag);

    void sendServerMessage(String dataString, TransferHelper helper);

    void reconnect();

    void stopHeartbeat();

    void registerByteListener(String name, ByteListener listener);

    void sendInstanceCommand(ConnectionType type, ActionListener listener);

    void bindStateListener(String pData, StateListener listener);

    void sendBytes(ConnectionType connectionType, byte[] bytes);

    void bindByteListener(String name, ByteListener listener);

    void setHeartbeatInterval(long interval);

    void open();

    boolean isInstanceReady(ConnectionType connectionType);

    /**
     * WsMessageSender sends all its text through this method with TYPE_INSTANCE_WS_SERVER.
     */
    void sendMessage(ConnectionType connectionType, String text);

    void startHeartbeat();

    long getLastUserOperationTimestamp();

    /**
     * The stream configuration is supplied here rather than at construction.
     */
    void connect(StreamConfig streamConfig);

    void disconnect();

}
