package app.websocket.transport;

import api.WebSocket;
import api.WebSocketHandler;
import config.HandshakeInfo;

/**
 * A WebSocketHandler that does nothing, so users override only what they need, except that a
 * ping from the server is answered with a pong on the connection given to onConnect.
 */
public class WebSocketListener implements WebSocketHandler {
    private WebSocket connection;

    @Override
    public void onConnect(WebSocket connection) {
        this.connection = connection;
    }

    @Override
    public void onHandshake(HandshakeInfo info) {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose(int code, String reason) {
    }

    @Override
    public void onTextMessage(String payload) {
    }

    @Override
    public void onMessage(byte[] payload, boolean isBinary) {
    }

    @Override
    public void onPing() {
        if (connection != null) {
            connection.pong();
        }
    }

    @Override
    public void onPing(byte[] payload) {
        if (connection != null) {
            connection.pong(payload);
        }
    }

    @Override
    public void onPong() {
    }

    @Override
    public void onPong(byte[] payload) {
    }

    @Override
    public void onEvent(Event event, String data) {
    }
}
