package app.callback;

import com.media.atkit.enums.ScreenOrientation;

/**
 * onChannelState receives the current ScreenOrientation; onChannelError passes two strings.
 */
public interface ChannelListener {
    void onChannelReady();

    void onChannelOpen(String text);

    void onChannelMessage(String action, int keyCode);

    void onChannelState(ScreenOrientation curOrientation);

    void onChannelClose();

    void onChannelError(String s, String t);
}
