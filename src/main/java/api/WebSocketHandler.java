package api;

import config.HandshakeInfo;

/**
 * Callbacks of a WebSocketConnection, all on the main looper. onConnect, onHandshake and onOpen
 * come in that order once the server accepts the handshake. Close codes: 1 normal close, 2 connect
 * failure, 3 connection lost or another close code, 4 protocol violation, 5 internal error, 6
 * server refused the handshake, 7 a reconnect is scheduled.
 */
public interface WebSocketHandler {

    /**
     * Ping events of the connection's own keep-alive: a ping queued, the ping timeout count
     * reached, a pong received.
     */
    enum Event {
        SEND_PING_SUCCESS,
        SEND_PING_FAIL,
        RECEIVE_PANG_SUCCESS
    }

    void onConnect(WebSocket connection);

    void onHandshake(HandshakeInfo info);

    void onOpen();

    void onClose(int code, String reason);

    void onTextMessage(String payload);

    void onMessage(byte[] payload, boolean isBinary);

    void onPing();

    void onPing(byte[] payload);

    void onPong();

    void onPong(byte[] payload);

    void onEvent(Event event, String data);
}
