package app.cloud2;

import app.callback.ActionListener;
import app.cloud.StreamConfig;

import app.cloud2.WebSocketManager.ConnectionHandler;
import app.cloud2.WebSocketManager.ConnectionType;
import app.cloud2.WebSocketManager.DataHandler;
import app.cloud2.WebSocketManager.InstanceHandler;

/**
 * ConnectionType selects which server socket a call goes to. Each connect method opens one socket
 * with its handler: registerCallback the access socket, bindStateListener upload,
 * registerStateListener download, registerByteListener the instance ws-server ("screen") and
 * bindByteListener the instance input socket.
 */
public interface WebSocketClient {

    void reset();

    void registerCallback(String name, ConnectionHandler listener);

    void sendText(String text);

    boolean isConnected2(ConnectionType connectionType);

    void ping();

    void startPing();

    void registerObserver(ConnectionType type, ActionListener listener);

    void updateQuality(int width, int height, int quality);

    void registerStateListener(String name, DataHandler listener);

    void sendWithFlag(ConnectionType type, String text, boolean flag);

    void sendServerMessage(String dataString, TransferHelper helper);

    void reconnect();

    void stopHeartbeat();

    void registerByteListener(String name, InstanceHandler listener);

    void unregisterObserver(ConnectionType type, ActionListener listener);

    void bindStateListener(String pData, DataHandler listener);

    void sendData(ConnectionType connectionType, byte[] bytes);

    void bindByteListener(String name, InstanceHandler listener);

    void setHeartbeatInterval(long interval);

    void disconnectTransfer();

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
