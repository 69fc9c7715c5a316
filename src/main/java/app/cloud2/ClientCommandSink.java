/*
 * Contract for sending named commands with a message type and a boolean-result callback, checking
 * whether a command is supported, and receiving play and connection state changes.
 */
package app.cloud2;

import app.callback.BoolResultCallback;
import app.cloud.ConnectionState;

import model.enums.MessageType;

public interface ClientCommandSink {
    void onStateChanged(boolean isPlaying, ConnectionState state);

    void sendCommand(String name, String extraData, String parameter, MessageType type, BoolResultCallback callback2);

    boolean isSupported(String pCmd);

    void reset();
}
