/*
 * Translates Android key codes to another numbering through a flat pair table, in both directions,
 * and classifies key events. mapKeyCode searches the even slots and returns the following value,
 * while mapKeyCodeReverse searches the odd slots and returns the preceding key code. Both answer 0
 * for anything absent. The remaining methods test whether an event comes from a keyboard source
 * and whether a code is a WASD, D-pad or digit key.
 */
package app.util;

import android.view.InputDevice;
import android.view.KeyEvent;

public class KeyCodeUtil {

    /**
     * keyCode的映射表，成对存放：Android keyCode, 映射后的值
     */
    public static final int keyCodeMap[] = {
            KeyEvent.KEYCODE_SHIFT_LEFT,    16,
            KeyEvent.KEYCODE_ESCAPE,        27,
            KeyEvent.KEYCODE_TAB,           9,
            KeyEvent.KEYCODE_BACK,          158,
            KeyEvent.KEYCODE_ENTER,         232,
            KeyEvent.KEYCODE_DPAD_CENTER,   232,
            KeyEvent.KEYCODE_CTRL_LEFT,     17,
            KeyEvent.KEYCODE_HOME,          36,
            KeyEvent.KEYCODE_DPAD_LEFT,     37,
            KeyEvent.KEYCODE_DPAD_UP,       38,
            KeyEvent.KEYCODE_DPAD_RIGHT,    39,
            KeyEvent.KEYCODE_DPAD_DOWN,     40,
            KeyEvent.KEYCODE_DEL,           8,
            KeyEvent.KEYCODE_CAPS_LOCK,     20,
            KeyEvent.KEYCODE_NUM_LOCK,      144,
            KeyEvent.KEYCODE_ALT_LEFT,      18,
            KeyEvent.KEYCODE_0,             48,
            KeyEvent.KEYCODE_1,             49,
            KeyEvent.KEYCODE_2,             50,
            KeyEvent.KEYCODE_3,             51,
            KeyEvent.KEYCODE_4,             52,
            KeyEvent.KEYCODE_5,             53,
            KeyEvent.KEYCODE_6,             54,
            KeyEvent.KEYCODE_7,             55,
            KeyEvent.KEYCODE_8,             56,
            KeyEvent.KEYCODE_9,             57,
            KeyEvent.KEYCODE_MENU,          16777301,
            KeyEvent.KEYCODE_A,             65,
            KeyEvent.KEYCODE_B,             66,
            KeyEvent.KEYCODE_C,             67,
            KeyEvent.KEYCODE_D,             68,
            KeyEvent.KEYCODE_E,             69,
            KeyEvent.KEYCODE_F,             70,
            KeyEvent.KEYCODE_G,             71,
            KeyEvent.KEYCODE_H,             72,
            KeyEvent.KEYCODE_I,             73,
            KeyEvent.KEYCODE_J,             74,
            KeyEvent.KEYCODE_K,             75,
            KeyEvent.KEYCODE_L,             76,
            KeyEvent.KEYCODE_M,             77,
            KeyEvent.KEYCODE_N,             78,
            KeyEvent.KEYCODE_O,             79,
            KeyEvent.KEYCODE_P,             80,
            KeyEvent.KEYCODE_Q,             81,
            KeyEvent.KEYCODE_R,             82,
            KeyEvent.KEYCODE_S,             83,
            KeyEvent.KEYCODE_T,             84,
            KeyEvent.KEYCODE_U,             85,
            KeyEvent.KEYCODE_V,             86,
            KeyEvent.KEYCODE_W,             87,
            KeyEvent.KEYCODE_X,             88,
            KeyEvent.KEYCODE_Y,             89,
            KeyEvent.KEYCODE_Z,             90,
            KeyEvent.KEYCODE_SPACE,         32,
            888,                            888,
            -2,                             -2,
            -1,                             -1,
    };

    /**
     * A linear scan that returns the first match, so each key code should appear at most once on
     * the left. Example: KEYCODE_A gives 65, while a code not in the table gives 0.
     */
    public static int mapKeyCode(int keyCode) {
        for (int i = 0; i < keyCodeMap.length; i += 2) {
            if (keyCode == keyCodeMap[i]) {
                return keyCodeMap[i+1];
            }
        }
        return 0;
    }

    /**
     * KEYCODE_ENTER and KEYCODE_DPAD_CENTER both map to 232, so the reverse lookup of 232 yields
     * KEYCODE_ENTER, the earlier pair. The 888, -2 and -1 pairs map to themselves in both
     * directions.
     */
    public static int mapKeyCodeReverse(int keyCode) {
        for (int i = 1; i < keyCodeMap.length; i += 2) {
            if (keyCode == keyCodeMap[i]) {
                return keyCodeMap[i-1];
            }
        }
        return 0;
    }

    public static final int FLAG_HIGH = 8;
    public static final int FLAG_MID = 13;
    public static final int FLAG_LOW = 2;

    /**
     * True only when the device behind the event reports every bit of SOURCE_KEYBOARD. A null
     * event or a device id with no known device gives false.
     */
    public static boolean isKeyboardEvent(KeyEvent keyEvent){
        if (keyEvent == null) {
            return false;
        }
        InputDevice device = InputDevice.getDevice(keyEvent.getDeviceId());
        return device != null && ((device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD);
    }

    /**
     * Checks raw Android key codes, not values from keyCodeMap. Only the four movement letter keys
     * match.
     */
    public static boolean isWasdKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_W:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches DPAD_CENTER as well as the four directions.
     */
    public static boolean isDpadKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * The event must be non-null, since a null passes the source check and is then dereferenced.
     * Digits count only when the event does not come from a keyboard source, so digits from a
     * physical keyboard return false while a digit event from another source returns true.
     */
    public static boolean isNumberKey(KeyEvent keyEvent){
        if (isKeyboardEvent(keyEvent)){
            return false;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                return true;
            default:
                return false;
        }
    }
}
