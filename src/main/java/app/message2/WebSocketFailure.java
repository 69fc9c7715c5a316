/*
 * Frame wrapping an Autobahn WebSocketException so that a connection failure travels through the
 * same Frame path as other results.
 */
package app.message2;

import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

public class WebSocketFailure extends Frame {
    public WebSocketException exception;

    public WebSocketFailure(WebSocketException webSocketException) {
        this.exception = webSocketException;
    }
}
