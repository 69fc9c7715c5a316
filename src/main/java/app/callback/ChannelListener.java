package app.callback;

import model.enums.Orientation;

/**
 * onChannelState receives the current Orientation; onChannelError passes two strings.
 */
public interface ChannelListener {
    void onChannelReady();

    void onChannelOpen(String mode, int toTop);

    void onChannelMessage(String message);

    void onChannelState(Orientation curOrientation);

    void onChannelClose();

    void onChannelError(String s, String t);
}
