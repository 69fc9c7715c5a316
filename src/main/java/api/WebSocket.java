package api;

import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

import java.util.Map;

import config.ConnectionConfig;

/**
 * A client WebSocket connection, as WebSocketConnection implements it. Connecting is asynchronous:
 * the outcome reaches the WebSocketHandler.
 */
public interface WebSocket {

    void connect(String wsUri, WebSocketHandler handler) throws WebSocketException;

    void connect(String wsUri, WebSocketHandler handler, ConnectionConfig options) throws WebSocketException;

    void connect(String wsUri, String[] subProtocols, WebSocketHandler handler) throws WebSocketException;

    void connect(String wsUri, String[] subProtocols, WebSocketHandler handler, ConnectionConfig options,
                 Map<String, String> headers) throws WebSocketException;

    void disconnect();

    void disconnect(int code);

    void disconnect(int code, String reason);

    void abort();

    void abort(boolean joinReader);

    boolean isConnected();

    void sendMessage(String message);

    void sendMessage(byte[] data, boolean binary);

    void ping();

    void ping(byte[] data);

    void pong();

    void pong(byte[] data);
}
