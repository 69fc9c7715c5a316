/*
 * Translates Android key codes into InputOpData.InputOp values through one static lookup table,
 * and classifies input events as joystick/gamepad events or as primary mouse/stylus button events.
 * The table is filled once when the class initializes and is only read afterwards by
 * getRealInputOp, which returns null for any key code without an entry. isJoyStick and
 * isMouseLeftKeyEvent are independent checks on an event's source bits. The joystick check also
 * needs the device to report X and Y axis ranges, and the mouse check needs Android O or later.
 * The JOY_KEY_ constants are single-bit flags meant to be combined into one button mask.
 */
package com.media.atkit.utils;

import android.os.Build;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.InputOpData;

import java.util.HashMap;

/**
 * Static helpers that turn Android key codes into InputOpData operations and sort input events
 * into joystick or mouse-button events. The class holds no instance state.
 */
public class HmInputDeviceManager {

    /**
     * Each JOY_KEY_ value is one distinct bit, so buttons combine with OR and are tested with AND.
     * For example, UP together with A gives 0x0001 | 0x1000 = 0x1001. Bits 0x0400 and 0x0800 are
     * not assigned in this set.
     */
    public static final int JOY_KEY_UP = 0x0001;
    public static final int JOY_KEY_DOWN = 0x0002;
    public static final int JOY_KEY_LEFT = 0x0004;
    public static final int JOY_KEY_RIGHT = 0x0008;
    public static final int JOY_KEY_START = 0x0010;
    public static final int JOY_KEY_SELECT = 0x0020;
    public static final int JOY_KEY_LS = 0x0040;
    public static final int JOY_KEY_RS = 0x0080;
    public static final int JOY_KEY_L1 = 0x0100;
    public static final int JOY_KEY_R1 = 0x0200;
    public static final int JOY_KEY_A = 0x1000;
    public static final int JOY_KEY_B = 0x2000;
    public static final int JOY_KEY_X = 0x4000;
    public static final int JOY_KEY_Y = 0x8000;


    /**
     * Maps Android KeyEvent key codes to remote key operations. The final modifier fixes only the
     * reference, so the HashMap itself stays writable by any caller. Lookups are by boxed Integer
     * key, and an absent key code yields null rather than a default operation.
     */
    public final static HashMap<Integer, InputOpData.InputOp> keyCodeToInputOpMap;

    static {
        // All entries are written inside the static initializer, which the JVM runs once before
        // any other thread can use the class. Readers therefore see a complete table as long as
        // nothing writes to it later, since HashMap itself has no synchronization.
        keyCodeToInputOpMap = new HashMap<>();
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_ESCAPE, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkEscape);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F1, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF1);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F2, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF2);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F3, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF3);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F4, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF4);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F5, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF5);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F6, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF6);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F7, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF7);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F8, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF8);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F9, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF9);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F10, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF10);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F11, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF11);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F12, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF12);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_GRAVE, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem3);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_1, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey1);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_2, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey2);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_3, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey3);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_4, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey4);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_5, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey5);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_6, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey6);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_7, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey7);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_8, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey8);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_9, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey9);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_0, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey0);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_MINUS, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOEM_MINUS);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_EQUALS, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOEM_PLUS);
        // On Android, KEYCODE_DEL is the Backspace key, which is why it maps to the Back
        // operation, while KEYCODE_FORWARD_DEL is the key that deletes forward and maps to Delete.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_DEL, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkBack);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_FORWARD_DEL, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDelete);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_TAB, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkTab);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_Q, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyQ);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_W, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_E, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyE);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_R, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyR);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_T, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyT);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_Y, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyY);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_U, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyU);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_I, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyI);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_O, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyO);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_P, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyP);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem4);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem6);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_BACKSLASH, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem5);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_CAPS_LOCK, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkCapital);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_A, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_S, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_D, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_F, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyF);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_G, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyG);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_H, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyH);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_J, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyJ);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_K, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyK);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_L, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyL);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SEMICOLON, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem1);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_APOSTROPHE, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem7);
        // Only the main Enter key is mapped; the numeric keypad Enter key has no entry and so
        // produces null from getRealInputOp.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_ENTER, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkReturn);
        // The two Shift keys map to different operations: left Shift uses the generic Shift
        // operation, while right Shift uses the right-specific one. Both Control keys use
        // side-specific operations, and only left Alt has an entry.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkShift);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_Z, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyZ);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_X, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyX);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_C, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyC);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_V, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyV);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_B, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyB);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_N, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyN);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_M, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyM);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_COMMA, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemComma);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_PERIOD, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemPeriod);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SLASH, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem2);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRshift);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_CTRL_LEFT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLcontrol);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRcontrol);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_ALT_LEFT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLmenu);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SPACE, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkSpace);
        // The D-pad key codes map to the arrow key operations, so any device that reports D-pad
        // presses as key events drives the arrow keys through this table.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_DPAD_UP, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_DPAD_DOWN, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_DPAD_LEFT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight);
        // Numeric keypad digits map to their own Numpad operations, distinct from the top-row
        // digits entered above.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_1, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad1);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_2, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad2);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_3, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad3);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_4, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad4);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_5, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad5);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_6, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad6);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_7, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad7);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_8, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad8);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_9, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad9);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_0, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad0);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDIVIDE);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkMultiply);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkSubtract);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkAdd);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_NUMPAD_DOT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDecimal);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_PAGE_UP, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkPrior);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_PAGE_DOWN, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNext);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_MOVE_HOME, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkHome);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_MOVE_END, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkEnd);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_INSERT, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkInsert);
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkScrLk);
        // KEYCODE_BREAK is the Pause/Break key on Android and maps to the Pause operation.
        keyCodeToInputOpMap.put(KeyEvent.KEYCODE_BREAK, InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkPause);
    }


    /**
     * Looks the key code up in keyCodeToInputOpMap after boxing it. For example, KEYCODE_A yields
     * the KeyA operation, while an unmapped code such as KEYCODE_NUMPAD_ENTER yields null, so
     * callers must handle a null result.
     */
    public static InputOpData.InputOp getRealInputOp(int keyCode) {
        return keyCodeToInputOpMap.get(keyCode);
    }


    /**
     * Reports true only when the event's source includes the full joystick or gamepad source bits
     * and its device exposes both X and Y axis ranges; a null event returns false.
     */
    public static boolean isJoyStick(InputEvent event) {
        if (event == null)
            return false;

        int sources = event.getSource();
        // Each SOURCE_ constant carries a class bit plus its own bits, so the masked value is
        // compared with the whole constant rather than tested for nonzero. A keyboard-only source
        // fails both tests, while a gamepad button event whose source is SOURCE_GAMEPAD |
        // SOURCE_KEYBOARD passes the second.
        boolean sourceIsValid = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;// 是否为合法的输入源

        // getDevice returns null when no device matches the event's device id, and that case is
        // treated as not a joystick. A controller that reports no X or Y axis range also fails
        // here, even when its source bits pass.
        InputDevice inputDevice = event.getDevice();
        boolean isValid = inputDevice != null && inputDevice.getMotionRange(MotionEvent.AXIS_X) != null && inputDevice.getMotionRange(MotionEvent.AXIS_Y) != null;

        return sourceIsValid && isValid;
    }

    /**
     * Returns true for a mouse or stylus event whose action button is the primary one. On Android
     * versions below O, or for a null event, it returns false without reading the event.
     */
    public static boolean isMouseLeftKeyEvent(MotionEvent currentEvent){
        if (null==currentEvent || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return false;
        }
        int source = currentEvent.getSource();
        boolean sourceIsValid=(source & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE || (source & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS;
        // getActionButton reports only the button that changed in a press or release action and is
        // 0 for moves and other actions, so a drag with the primary button held returns false. A
        // primary-button press from a stylus source passes just as one from a mouse does.
        return sourceIsValid && currentEvent.getActionButton() == MotionEvent.BUTTON_PRIMARY;
    }
}
