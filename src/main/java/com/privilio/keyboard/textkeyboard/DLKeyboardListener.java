package com.privilio.keyboard.textkeyboard;

import com.privilio.keyboard.Keyboard;

/**
 * Callbacks of a single key: it reports itself and its code when pressed, and its code when
 * released.
 */
public interface DLKeyboardListener {
    void onKeyDown(Keyboard keyboard, int code);

    void onKeyUp(int code);
}
