/*
 * Callback reporting a connection type's new state, STATE_PLAYING 1 or STATE_PAUSED 2, or a text
 * message.
 */
package app.callback;

import app.cloud2.WebSocketManager;

public interface ActionListener {
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    void onAction(WebSocketManager.ConnectionType type, int newState);

    void onActionMessage(WebSocketManager.ConnectionType type, String message);
}
