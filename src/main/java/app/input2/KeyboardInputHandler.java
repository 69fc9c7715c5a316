/*
 * Forwards key presses and releases through the event dispatcher, except back, home and menu,
 * which return false untouched.
 */
package app.input2;

import android.view.KeyEvent;

import app.util.KeyCodeUtil;

public class KeyboardInputHandler extends BaseInputHandler {

    public final String tag4 = KeyboardInputHandler.class.getSimpleName();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // inputEnabled stays false while DEL is held and returns to true on its key up.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // This is set before the back-key check, though DEL is not one of those keys.
            inputEnabled = false;
        }
        if (isBackKey(keyCode)) {
            return false;
        }
        // A non-zero mapped code is sent as keyDown. Unmapped keys are sent by their KeyEvent
        // name, with "1" marking a press.
        int mappedKey = KeyCodeUtil.mapKeyCode(keyCode);
        if (mappedKey != 0) {
            gamePadConfig.sendKeyCode("keyDown", mappedKey);
        } else {
            gamePadConfig.sendKeyName("1", KeyEvent.keyCodeToString(keyEvent.getKeyCode()));
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            inputEnabled = true;
        }

        if (isBackKey(keyCode)) {
            return false;
        }

        // Mirrors onKeyDown, using keyUp and "0" to mark a release; both methods return false even
        // after sending.
        int mappedKey = KeyCodeUtil.mapKeyCode(keyCode);
        if (mappedKey != 0) {
            gamePadConfig.sendKeyCode("keyUp", mappedKey);
        } else {
            gamePadConfig.sendKeyName("0", KeyEvent.keyCodeToString(keyEvent.getKeyCode()));
        }
        return false;
    }

}
