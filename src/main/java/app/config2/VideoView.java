package app.config2;

import app.remoteinput.GamePlayer;

/**
 * The HMCP video view as the SDK hands it out: the GamePlayer calls plus hiding the soft keyboard.
 */
public interface VideoView extends GamePlayer {

    void hideKeyboard();
}
