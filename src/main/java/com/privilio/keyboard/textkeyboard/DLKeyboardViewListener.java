/*
 * Declares the callback pair for a key code being pressed or released.
 */
package com.privilio.keyboard.textkeyboard;

public interface DLKeyboardViewListener {
    void onKeyUp(int keyCode);
    void onKeyDown(int keyCode);
}
