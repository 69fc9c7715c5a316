/*
 * Turns WebSocketManager action callbacks into a plain open and close listener, whatever the
 * connection type. Action 1 means the connection opened and any other value means it closed, and
 * text messages are ignored.
 */
package app.message;

import app.callback.ActionListener;
import app.cloud2.WebSocketManager;

public class ConnectionStateHandler implements ActionListener {

    public ConnectionListener listener;
    public ConnectionStateHandler(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(WebSocketManager.ConnectionType type, int action) {
        if (listener != null){
            if (action == 1){
                listener.onOpen();
            }else{//else -> disconnected
                listener.onClose();
            }
        }
    }

    @Override
    public void onActionMessage(WebSocketManager.ConnectionType type, String name) {

    }

    /**
     * After release, the null check in onAction turns every later event into a no-op.
     */
    public void release(){
        listener = null;
    }

    public interface ConnectionListener{
        void onOpen();
        void onClose();
    }
}
