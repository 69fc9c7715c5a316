/*
 * Holds the integer constants and key tables that translate input between Android's KeyEvent codes
 * and the SDK's own vocabulary: mouse events, key events, modifier flags, mouse buttons, log
 * levels, gamepad buttons and virtual keys. Everything is static or an enum, so there is no
 * instance state and no call order to respect. nativeKeyToUniKey turns an Android keycode into a
 * VirtualKey and falls back to EVK_UNKNOWN. uniKeyToNativeKey goes the other way and falls back to
 * -1. The two switches are kept separately and are not exact inverses, because several VirtualKeys
 * share one Android code, so a round trip can return a different constant.
 */
package com.media.sdk;

import android.view.KeyEvent;

public class Define {

    /**
     * Mouse event kinds. They are distinct tags to compare with ==, not a bit mask, since values
     * such as 1, 2 and 3 share bits. ENTER through MOVE_RELATIVE fill 0 to 9 with no gaps, even
     * though MOVE_RELATIVE (9) is listed beside MOVE. CLICK (255) and TCLICK (15) sit outside that
     * run.
     */
    public static final int SDK_MOUSE_ENTER = 0;
    public static final int SDK_MOUSE_LEAVE = 1;
    public static final int SDK_MOUSE_MOVE = 2;
    public static final int SDK_MOUSE_MOVE_RELATIVE = 9;
    public static final int SDK_MOUSE_UP = 3;
    public static final int SDK_MOUSE_DOWN = 4;
    public static final int SDK_MOUSE_TICK = 7;
    public static final int SDK_MOUSE_DCLICK = 5;
    public static final int SDK_MOUSE_WHEEL = 6;
    public static final int SDK_MOUSE_IDLE = 8;
    public static final int SDK_MOUSE_CLICK = 255;
    public static final int SDK_MOUSE_TCLICK = 15;

    /**
     * Key event kinds. DOWN, UP and CHAR take 0 to 2, and SDK_KEY_GAMEPAD is 128, which is bit 7.
     * None of the other three values sets bit 7, so a gamepad event stays distinguishable whether
     * it is compared directly or tested as a bit.
     */
    public static final int SDK_KEY_DOWN = 0;
    public static final int SDK_KEY_UP = 1;
    public static final int SDK_KEY_CHAR = 2;
    public static final int SDK_KEY_GAMEPAD = 128;

    /**
     * Modifier flags, each a different single bit, so several can be OR-ed into one mask and
     * tested with (mask & FLAG) != 0. For example, left Shift plus right Control gives 2 | 8 = 10.
     * The left-hand keys use bits 0, 1, 2 and 6, and the right-hand keys use bits 3, 4, 5 and 7.
     */
    public static final int SHIFT_KEY_PRESSED = 2;
    public static final int CONTROL_KEY_PRESSED = 1;
    public static final int ALT_KEY_PRESSED = 4;
    public static final int WIN_KEY_PRESSED = 64;
    public static final int RIGHT_SHIFT_KEY_PRESSED = 16;
    public static final int RIGHT_CONTROL_KEY_PRESSED = 8;
    public static final int RIGHT_ALT_KEY_PRESSED = 32;
    public static final int RIGHT_WIN_KEY_PRESSED = 128;
    /**
     * Lock states sit well above the key bits: NUM_LOCK_ON is 1 << 17 and CAPS_LOCK_ON is 1 << 16.
     * They therefore never overlap bits 0 to 7 used by the modifier flags and can share the same
     * mask.
     */
    public static final int NUM_LOCK_ON = 131072;
    public static final int CAPS_LOCK_ON = 65536;

    /**
     * Mouse button flags take one bit each: main is 1, SDK_PROP_MOUSE_BUTTON is 2 and middle is 4.
     * Buttons held together combine by OR, so main plus middle gives 5.
     */
    public static final int SDK_PROP_MOUSE_BUTTON = 2;
    public static final int SDK_MAIN_MOUSE_BUTTON = 1;
    public static final int SDK_MIDDLE_MOUSE_BUTTON = 4;

    /**
     * Log levels rise from 0 for verbose to 4 for none, so a numeric comparison orders them, and
     * NONE is above every other level.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_INFO = 1;
    public static final int LOG_LEVEL_WARNING = 2;
    public static final int LOG_LEVEL_ERROR = 3;
    public static final int LOG_LEVEL_NONE = 4;

    /**
     * Gamepad button bits. Each button from D-Pad Up to Y owns one bit, so pressed buttons OR into
     * one mask; for example, A with B gives 0x1000 | 0x2000 = 0x3000.
     */
    public enum GamePadKey {
        EVK_DPAD_UP(1 << 0),            /// < D-Pad Up
        EVK_DPAD_DOWN(1 << 1),          /// < D-Pad Down
        EVK_DPAD_LEFT(1 << 2),          /// < D-Pad Left
        EVK_DPAD_RIGHT(1 << 3),         /// < D-Pad Right
        EVK_DPAD_START(1 << 4),         /// < START
        EVK_DPAD_BACK(1 << 5),          /// < BACK
        EVK_DPAD_LEFT_THUMB(1 << 6),    /// < Left Thumb
        EVK_DPAD_RIGHT_THUMB(1 << 7),   /// < Right Thumb
        EVK_DPAD_LEFT_SHOULDER(1 << 8),  /// < Left Shoulder
        EVK_DPAD_RIGHT_SHOULDER(1 << 9), /// < Right Shoulder
        /**
         * The face buttons start at bit 12, and bits 10 and 11 belong to no button, so A is 0x1000
         * rather than the 0x400 the previous sequence would suggest.
         */
        EVK_DPAD_A(1 << 12),            /// < A
        EVK_DPAD_B(1 << 13),            /// < B
        EVK_DPAD_X(1 << 14),            /// < X
        EVK_DPAD_Y(1 << 15),            /// < Y
        /**
         * Unlike the others, this value covers eight bits, 8 to 15. Those are the same bits as the
         * two shoulders and A, B, X and Y, so a mask test (mask & 0xFF00) != 0 is also true when
         * any of those six buttons is set.
         */
        EVK_DPAD_VIBRATION(0xFF00);

        /**
         * The bit pattern for the button. The field is public and final, so reading it directly
         * and calling value() always give the same number.
         */
        public final int code;

        GamePadKey(int code) {
            this.code = code;
        }

        public int value() {
            return code;
        }
    }


    /**
     * Platform-neutral key identifiers used by the two translation methods below. The constants
     * carry no explicit codes, so each constant's ordinal() is its position: EVK_A is 0, EVK_Z is
     * 25 and EVK_0 is 26. Inserting or moving a constant shifts every ordinal after it.
     */
    public enum VirtualKey {
        EVK_A,
        EVK_B,
        EVK_C,
        EVK_D,
        EVK_E,
        EVK_F,
        EVK_G,
        EVK_H,
        EVK_I,
        EVK_J,
        EVK_K,
        EVK_L,
        EVK_M,
        EVK_N,
        EVK_O,
        EVK_P,
        EVK_Q,
        EVK_R,
        EVK_S,
        EVK_T,
        EVK_U,
        EVK_V,
        EVK_W,
        EVK_X,
        EVK_Y,
        EVK_Z,

        /**
         * Top-row digits, with ordinals 26 to 35. They are separate from EVK_NUMPAD0 to
         * EVK_NUMPAD9 further down, and the translation methods keep the two sets apart.
         */
        EVK_0,
        EVK_1,
        EVK_2,
        EVK_3,
        EVK_4,
        EVK_5,
        EVK_6,
        EVK_7,
        EVK_8,
        EVK_9,

        /**
         * Punctuation constants name characters, so a shifted character and its base key are
         * separate constants. Some shifted forms, such as EVK_QUESTION, EVK_UNDER_SCORE and
         * EVK_COLON, have no case in either translation method: they translate to -1, and no
         * Android code produces them.
         */
        EVK_GRAVE,

        EVK_ASCII_TILDE,
        EVK_EXCLAM,
        EVK_AT,
        EVK_NUMBER_SIGN,
        EVK_DOLLAR,
        EVK_PERCENT,
        EVK_ASCII_CIRCUM,
        EVK_AMPERSAND,
        EVK_ASTERISK,
        EVK_PARENT_LEFT,
        EVK_PARENT_RIGHT,
        EVK_MINUS,
        EVK_UNDER_SCORE,
        EVK_PLUS,
        EVK_EQUALS,
        EVK_BRACE_LEFT,
        EVK_BRACE_RIGHT,
        EVK_LBRACKET,
        EVK_RBRACKET,
        EVK_BAR,
        EVK_BACKSLASH,
        EVK_SEMICOLON,
        EVK_COLON,
        EVK_QUOTE,
        EVK_QUOTE_DBL,
        EVK_LESS,
        EVK_COMMA,
        EVK_GREATER,
        EVK_PERIOD,
        EVK_QUESTION,
        EVK_SLASH,

        /**
         * Numpad operators. The four arithmetic keys map to the KEYCODE_NUMPAD_ operator codes in
         * both directions, but EVK_DECIMAL has no case in either method.
         */
        EVK_DIVIDE,
        EVK_MULTIPLY,
        EVK_ADD,
        EVK_SUBTRACT,
        EVK_DECIMAL,

        EVK_F1,
        EVK_F2,
        EVK_F3,
        EVK_F4,
        EVK_F5,
        EVK_F6,
        EVK_F7,
        EVK_F8,
        EVK_F9,
        EVK_F10,
        EVK_F11,
        EVK_F12,

        EVK_ENTER,
        EVK_CANCEL,
        EVK_BACK,
        EVK_TAB,
        EVK_CLEAR,
        EVK_RETURN,
        //composite
        EVK_ALT,
        EVK_ALT_L,
        EVK_ALT_R,

        /**
         * In the ALT, SHIFT, CONTROL and META groups, the generic constant and the _L form both
         * translate to the left Android keycode. On the way back, left Shift and left Alt return
         * their _L form, while left Control and left Meta return the generic form.
         */
        EVK_SHIFT,
        EVK_SHIFT_L,
        EVK_SHIFT_R,

        EVK_CONTROL,
        EVK_CONTROL_L,
        EVK_CONTROL_R,

        /**
         * Neither translation method handles the WIN or MENU groups: uniKeyToNativeKey returns -1
         * for all six constants, and no Android keycode yields them.
         */
        EVK_WIN,
        EVK_WIN_L,
        EVK_WIN_R,

        EVK_MENU,
        EVK_MENU_L,
        EVK_MENU_R,

        EVK_PAUSE,
        EVK_CAPITAL,
        EVK_KANA,
        EVK_HANGUL,
        EVK_JUNJA,
        EVK_FINAL,
        EVK_HANJA,
        EVK_KANJI,
        EVK_ESCAPE,
        EVK_CONVERT,
        EVK_SPACE,
        /**
         * EVK_PRIOR and EVK_NEXT are separate from EVK_PAGE_UP and EVK_PAGE_DOWN. The page
         * constants map to KEYCODE_PAGE_UP and KEYCODE_PAGE_DOWN, EVK_NEXT maps to
         * KEYCODE_MEDIA_NEXT, and EVK_PRIOR has no mapping.
         */
        EVK_PRIOR,
        EVK_NEXT,
        EVK_END,
        EVK_HOME,
        /**
         * The four arrow constants pair with Android's D-pad codes in both directions.
         */
        EVK_LEFT,
        EVK_UP,
        EVK_RIGHT,
        EVK_DOWN,
        EVK_SELECT,
        EVK_PRINT,
        EVK_EXECUTE,
        EVK_SNAPSHOT,
        EVK_INSERT,
        EVK_DELETE,
        EVK_HELP,
        EVK_SLEEP,
        EVK_SEPARATOR,
        EVK_NUMPAD0,
        EVK_NUMPAD1,
        EVK_NUMPAD2,
        EVK_NUMPAD3,
        EVK_NUMPAD4,
        EVK_NUMPAD5,
        EVK_NUMPAD6,
        EVK_NUMPAD7,
        EVK_NUMPAD8,
        EVK_NUMPAD9,
        EVK_MUTE,
        EVK_SHORTCUT,
        EVK_OPTION,
        EVK_PAGE_DOWN,
        EVK_PAGE_UP,
        EVK_SCROLL_LOCK,
        EVK_NUM_LOCK,
        EVK_VOLUME_DOWN,
        EVK_VOLUME_UP,
        EVK_NUMPAD_ENTER,

        /**
         * EVK_COMMAND, EVK_APPS and the SUPER and HYPER groups have no translation case, so
         * uniKeyToNativeKey leaves them at -1 and nativeKeyToUniKey never returns them.
         */
        EVK_COMMAND,

        EVK_APPS,

        EVK_SUPER,
        EVK_SUPER_L,
        EVK_SUPER_R,

        EVK_HYPER,
        EVK_HYPER_L,
        EVK_HYPER_R,

        /**
         * KEYCODE_META_LEFT comes back as EVK_META, so EVK_META_L appears only when translating
         * toward Android.
         */
        EVK_META,
        EVK_META_L,
        EVK_META_R,

        /**
         * CTRL_ALT_DEL and LOCK_SCREEN have no case in either method, so they translate to -1.
         */
        CTRL_ALT_DEL,
        LOCK_SCREEN,

        EVK_FN,
        /**
         * The fallback result of nativeKeyToUniKey for any keycode it does not list. Passed back
         * to uniKeyToNativeKey, it gives -1.
         */
        EVK_UNKNOWN,
    }

    /**
     * Maps an Android KeyEvent keycode to a VirtualKey with a single switch. ekey starts as
     * EVK_UNKNOWN and a matching case overwrites it, so unlisted, negative or out-of-range codes
     * return EVK_UNKNOWN instead of throwing. For example, KEYCODE_A gives EVK_A, while
     * KEYCODE_APOSTROPHE and KEYCODE_FORWARD_DEL have no case and give EVK_UNKNOWN. The case
     * labels are KeyEvent constants, so a second case for the same keycode will not compile.
     */
    public static VirtualKey nativeKeyToUniKey(int code) {
        VirtualKey ekey = VirtualKey.EVK_UNKNOWN;

        switch (code) {

            case KeyEvent.KEYCODE_0:
                ekey = VirtualKey.EVK_0;
                break;
            case KeyEvent.KEYCODE_1:
                ekey = VirtualKey.EVK_1;
                break;
            case KeyEvent.KEYCODE_2:
                ekey = VirtualKey.EVK_2;
                break;
            case KeyEvent.KEYCODE_3:
                ekey = VirtualKey.EVK_3;
                break;
            case KeyEvent.KEYCODE_4:
                ekey = VirtualKey.EVK_4;
                break;
            case KeyEvent.KEYCODE_5:
                ekey = VirtualKey.EVK_5;
                break;
            case KeyEvent.KEYCODE_6:
                ekey = VirtualKey.EVK_6;
                break;
            case KeyEvent.KEYCODE_7:
                ekey = VirtualKey.EVK_7;
                break;
            case KeyEvent.KEYCODE_8:
                ekey = VirtualKey.EVK_8;
                break;
            case KeyEvent.KEYCODE_9:
                ekey = VirtualKey.EVK_9;
                break;

            case KeyEvent.KEYCODE_A:
                ekey = VirtualKey.EVK_A;
                break;
            case KeyEvent.KEYCODE_B:
                ekey = VirtualKey.EVK_B;
                break;
            case KeyEvent.KEYCODE_C:
                ekey = VirtualKey.EVK_C;
                break;
            case KeyEvent.KEYCODE_D:
                ekey = VirtualKey.EVK_D;
                break;
            case KeyEvent.KEYCODE_E:
                ekey = VirtualKey.EVK_E;
                break;
            case KeyEvent.KEYCODE_F:
                ekey = VirtualKey.EVK_F;
                break;
            case KeyEvent.KEYCODE_G:
                ekey = VirtualKey.EVK_G;
                break;
            case KeyEvent.KEYCODE_H:
                ekey = VirtualKey.EVK_H;
                break;
            case KeyEvent.KEYCODE_I:
                ekey = VirtualKey.EVK_I;
                break;
            case KeyEvent.KEYCODE_J:
                ekey = VirtualKey.EVK_J;
                break;
            case KeyEvent.KEYCODE_K:
                ekey = VirtualKey.EVK_K;
                break;
            case KeyEvent.KEYCODE_L:
                ekey = VirtualKey.EVK_L;
                break;
            case KeyEvent.KEYCODE_M:
                ekey = VirtualKey.EVK_M;
                break;
            case KeyEvent.KEYCODE_N:
                ekey = VirtualKey.EVK_N;
                break;
            case KeyEvent.KEYCODE_O:
                ekey = VirtualKey.EVK_O;
                break;
            case KeyEvent.KEYCODE_P:
                ekey = VirtualKey.EVK_P;
                break;
            case KeyEvent.KEYCODE_Q:
                ekey = VirtualKey.EVK_Q;
                break;
            case KeyEvent.KEYCODE_R:
                ekey = VirtualKey.EVK_R;
                break;
            case KeyEvent.KEYCODE_S:
                ekey = VirtualKey.EVK_S;
                break;
            case KeyEvent.KEYCODE_T:
                ekey = VirtualKey.EVK_T;
                break;
            case KeyEvent.KEYCODE_U:
                ekey = VirtualKey.EVK_U;
                break;
            case KeyEvent.KEYCODE_V:
                ekey = VirtualKey.EVK_V;
                break;
            case KeyEvent.KEYCODE_W:
                ekey = VirtualKey.EVK_W;
                break;
            case KeyEvent.KEYCODE_X:
                ekey = VirtualKey.EVK_X;
                break;
            case KeyEvent.KEYCODE_Y:
                ekey = VirtualKey.EVK_Y;
                break;
            case KeyEvent.KEYCODE_Z:
                ekey = VirtualKey.EVK_Z;
                break;

            // D-pad codes become the arrow keys, so KEYCODE_DPAD_UP gives EVK_UP.
            case KeyEvent.KEYCODE_DPAD_UP:
                ekey = VirtualKey.EVK_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ekey = VirtualKey.EVK_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                ekey = VirtualKey.EVK_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ekey = VirtualKey.EVK_RIGHT;
                break;

            case KeyEvent.KEYCODE_F1:
                ekey = VirtualKey.EVK_F1;
                break;
            case KeyEvent.KEYCODE_F2:
                ekey = VirtualKey.EVK_F2;
                break;
            case KeyEvent.KEYCODE_F3:
                ekey = VirtualKey.EVK_F3;
                break;
            case KeyEvent.KEYCODE_F4:
                ekey = VirtualKey.EVK_F4;
                break;
            case KeyEvent.KEYCODE_F5:
                ekey = VirtualKey.EVK_F5;
                break;
            case KeyEvent.KEYCODE_F6:
                ekey = VirtualKey.EVK_F6;
                break;
            case KeyEvent.KEYCODE_F7:
                ekey = VirtualKey.EVK_F7;
                break;
            case KeyEvent.KEYCODE_F8:
                ekey = VirtualKey.EVK_F8;
                break;
            case KeyEvent.KEYCODE_F9:
                ekey = VirtualKey.EVK_F9;
                break;
            case KeyEvent.KEYCODE_F10:
                ekey = VirtualKey.EVK_F10;
                break;
            case KeyEvent.KEYCODE_F11:
                ekey = VirtualKey.EVK_F11;
                break;
            case KeyEvent.KEYCODE_F12:
                ekey = VirtualKey.EVK_F12;
                break;


            // Numpad digits keep their own constants, so KEYCODE_NUMPAD_5 gives EVK_NUMPAD5 and
            // not EVK_5.
            case KeyEvent.KEYCODE_NUMPAD_0:
                ekey = VirtualKey.EVK_NUMPAD0;
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                ekey = VirtualKey.EVK_NUMPAD1;
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                ekey = VirtualKey.EVK_NUMPAD2;
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                ekey = VirtualKey.EVK_NUMPAD3;
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                ekey = VirtualKey.EVK_NUMPAD4;
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                ekey = VirtualKey.EVK_NUMPAD5;
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                ekey = VirtualKey.EVK_NUMPAD6;
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                ekey = VirtualKey.EVK_NUMPAD7;
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                ekey = VirtualKey.EVK_NUMPAD8;
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                ekey = VirtualKey.EVK_NUMPAD9;
                break;

            // KEYCODE_DEL, the code Android reports for backspace, maps to EVK_DELETE. EVK_BACK is
            // used only for KEYCODE_BACK further down.
            case KeyEvent.KEYCODE_DEL:
                ekey = VirtualKey.EVK_DELETE;
                break;

            case KeyEvent.KEYCODE_SHIFT_LEFT:
                ekey = VirtualKey.EVK_SHIFT_L;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                ekey = VirtualKey.EVK_SHIFT_R;
                break;

            case KeyEvent.KEYCODE_ALT_LEFT:
                ekey = VirtualKey.EVK_ALT_L;
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                ekey = VirtualKey.EVK_ALT_R;
                break;

            // Left Control becomes the generic EVK_CONTROL, not EVK_CONTROL_L, while right Control
            // keeps its side as EVK_CONTROL_R.
            case KeyEvent.KEYCODE_CTRL_LEFT:
                ekey = VirtualKey.EVK_CONTROL;
                break;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                ekey = VirtualKey.EVK_CONTROL_R;
                break;

            // Left Meta likewise becomes the generic EVK_META, and right Meta becomes EVK_META_R.
            case KeyEvent.KEYCODE_META_LEFT:
                ekey = VirtualKey.EVK_META;
                break;
            case KeyEvent.KEYCODE_META_RIGHT:
                ekey = VirtualKey.EVK_META_R;
                break;

            case KeyEvent.KEYCODE_COMMA:
                ekey = VirtualKey.EVK_COMMA;
                break;
            case KeyEvent.KEYCODE_PERIOD:
                ekey = VirtualKey.EVK_PERIOD;
                break;

            case KeyEvent.KEYCODE_GRAVE:
                ekey = VirtualKey.EVK_GRAVE;
                break;
            case KeyEvent.KEYCODE_AT:
                ekey = VirtualKey.EVK_AT;
                break;
            case KeyEvent.KEYCODE_MINUS:
                ekey = VirtualKey.EVK_MINUS;
                break;
            case KeyEvent.KEYCODE_PLUS:
                ekey = VirtualKey.EVK_PLUS;
                break;
            case KeyEvent.KEYCODE_EQUALS:
                ekey = VirtualKey.EVK_EQUALS;
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                ekey = VirtualKey.EVK_LBRACKET;
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                ekey = VirtualKey.EVK_RBRACKET;
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                ekey = VirtualKey.EVK_BACKSLASH;
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                ekey = VirtualKey.EVK_SEMICOLON;
                break;
            case KeyEvent.KEYCODE_SLASH:
                ekey = VirtualKey.EVK_SLASH;
                break;
            case KeyEvent.KEYCODE_MUTE:
                ekey = VirtualKey.EVK_MUTE;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                ekey = VirtualKey.EVK_PAGE_UP;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                ekey = VirtualKey.EVK_PAGE_DOWN;
                break;
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                ekey = VirtualKey.EVK_SCROLL_LOCK;
                break;
            case KeyEvent.KEYCODE_NUM_LOCK:
                ekey = VirtualKey.EVK_NUM_LOCK;
                break;
            case KeyEvent.KEYCODE_CAPS_LOCK:
                ekey = VirtualKey.EVK_CAPITAL;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ekey = VirtualKey.EVK_VOLUME_DOWN;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                ekey = VirtualKey.EVK_VOLUME_UP;
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                ekey = VirtualKey.EVK_END;
                break;
            case KeyEvent.KEYCODE_INSERT:
                ekey = VirtualKey.EVK_INSERT;
                break;
            case KeyEvent.KEYCODE_HELP:
                ekey = VirtualKey.EVK_HELP;
                break;
            case KeyEvent.KEYCODE_SLEEP:
                ekey = VirtualKey.EVK_SLEEP;
                break;
            case KeyEvent.KEYCODE_TAB:
                ekey = VirtualKey.EVK_TAB;
                break;
            case KeyEvent.KEYCODE_BACK:
                ekey = VirtualKey.EVK_BACK;
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                ekey = VirtualKey.EVK_ESCAPE;
                break;
            case KeyEvent.KEYCODE_KANA:
                ekey = VirtualKey.EVK_KANA;
                break;
            case KeyEvent.KEYCODE_CLEAR:
                ekey = VirtualKey.EVK_CLEAR;
                break;
            // Media and gamepad codes reuse keyboard-style constants: KEYCODE_MEDIA_PAUSE gives
            // EVK_PAUSE, KEYCODE_MEDIA_NEXT gives EVK_NEXT and the gamepad KEYCODE_BUTTON_SELECT
            // gives EVK_SELECT.
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                ekey = VirtualKey.EVK_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                ekey = VirtualKey.EVK_NEXT;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                ekey = VirtualKey.EVK_SELECT;
                break;

            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                ekey = VirtualKey.EVK_DIVIDE;
                break;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                ekey = VirtualKey.EVK_MULTIPLY;
                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                ekey = VirtualKey.EVK_SUBTRACT;
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                ekey = VirtualKey.EVK_ADD;
                break;
            // Numpad Enter gets EVK_NUMPAD_ENTER and main Enter gets EVK_ENTER, so the two keys
            // stay distinguishable after translation.
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                ekey = VirtualKey.EVK_NUMPAD_ENTER;
                break;
            case KeyEvent.KEYCODE_ENTER:
                ekey = VirtualKey.EVK_ENTER;
                break;
            case KeyEvent.KEYCODE_SPACE:
                ekey = VirtualKey.EVK_SPACE;
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                ekey = VirtualKey.EVK_HOME;
                break;

            default:
                break;
        }

        return ekey;
    }

    /**
     * The reverse of nativeKeyToUniKey: switches on the enum and returns the Android keycode, or
     * -1 when no case matches. -1 differs from KEYCODE_UNKNOWN, which is 0, so callers must check
     * for it before using the result as a keycode. Passing null throws NullPointerException,
     * because a Java switch on a null enum reference does. Example: EVK_F5 gives KEYCODE_F5, while
     * EVK_WIN gives -1.
     */
    public static int uniKeyToNativeKey(VirtualKey code) {
        // -1 is the not-found result. Each matching case overwrites it once and breaks, so a
        // mapped key never leaves it at -1.
        int native_key = -1;
        switch (code) {
            case EVK_0:
                native_key = KeyEvent.KEYCODE_0;
                break;
            case EVK_1:
                native_key = KeyEvent.KEYCODE_1;
                break;
            case EVK_2:
                native_key = KeyEvent.KEYCODE_2;
                break;
            case EVK_3:
                native_key = KeyEvent.KEYCODE_3;
                break;
            case EVK_4:
                native_key = KeyEvent.KEYCODE_4;
                break;
            case EVK_5:   ///< '5'
                native_key = KeyEvent.KEYCODE_5;
                break;
            case EVK_6:   ///< '6'
                native_key = KeyEvent.KEYCODE_6;
                break;
            case EVK_7:   ///< '7'
                native_key = KeyEvent.KEYCODE_7;
                break;
            case EVK_8:   ///< '8'
                native_key = KeyEvent.KEYCODE_8;
                break;
            case EVK_9:   ///< '9'
                native_key = KeyEvent.KEYCODE_9;
                break;

            case EVK_A:
                native_key = KeyEvent.KEYCODE_A;
                break;
            case EVK_B:
                native_key = KeyEvent.KEYCODE_B;
                break;
            case EVK_C:
                native_key = KeyEvent.KEYCODE_C;
                break;
            case EVK_D:
                native_key = KeyEvent.KEYCODE_D;
                break;
            case EVK_E:
                native_key = KeyEvent.KEYCODE_E;
                break;
            case EVK_F:  ///< 'F'
                native_key = KeyEvent.KEYCODE_F;
                break;
            case EVK_G:  ///< 'G'
                native_key = KeyEvent.KEYCODE_G;
                break;
            case EVK_H:  ///< 'H'
                native_key = KeyEvent.KEYCODE_H;
                break;
            case EVK_I:  ///< 'I'
                native_key = KeyEvent.KEYCODE_I;
                break;
            case EVK_J:  ///< 'J'
                native_key = KeyEvent.KEYCODE_J;
                break;
            case EVK_K:  ///< 'K'
                native_key = KeyEvent.KEYCODE_K;
                break;
            case EVK_L:  ///< 'L'
                native_key = KeyEvent.KEYCODE_L;
                break;
            case EVK_M:  ///< 'M'
                native_key = KeyEvent.KEYCODE_M;
                break;
            case EVK_N:  ///< 'N'
                native_key = KeyEvent.KEYCODE_N;
                break;
            case EVK_O:  ///< 'O'
                native_key = KeyEvent.KEYCODE_O;
                break;
            case EVK_P:  ///< 'P'
                native_key = KeyEvent.KEYCODE_P;
                break;
            case EVK_Q:  ///< 'Q'
                native_key = KeyEvent.KEYCODE_Q;
                break;
            case EVK_R:  ///< 'R'
                native_key = KeyEvent.KEYCODE_R;
                break;
            case EVK_S:  ///< 'S'
                native_key = KeyEvent.KEYCODE_S;
                break;
            case EVK_T:  ///< 'T'
                native_key = KeyEvent.KEYCODE_T;
                break;
            case EVK_U:  ///< 'U'
                native_key = KeyEvent.KEYCODE_U;
                break;
            case EVK_V:  ///< 'V'
                native_key = KeyEvent.KEYCODE_V;
                break;
            case EVK_W:  ///< 'W'
                native_key = KeyEvent.KEYCODE_W;
                break;
            case EVK_X:  ///< 'X'
                native_key = KeyEvent.KEYCODE_X;
                break;
            case EVK_Y:  ///< 'Y'
                native_key = KeyEvent.KEYCODE_Y;
                break;
            case EVK_Z:  ///< 'Z'
                native_key = KeyEvent.KEYCODE_Z;
                break;


            case EVK_F1:  ///< Function Key 'F1'
                native_key = KeyEvent.KEYCODE_F1;
                break;
            case EVK_F2:  ///< Function Key 'F2'
                native_key = KeyEvent.KEYCODE_F2;
                break;
            case EVK_F3:  ///< Function Key 'F3'
                native_key = KeyEvent.KEYCODE_F3;
                break;
            case EVK_F4:  ///< Function Key 'F4'
                native_key = KeyEvent.KEYCODE_F4;
                break;
            case EVK_F5:  ///< Function Key 'F5'
                native_key = KeyEvent.KEYCODE_F5;
                break;
            case EVK_F6:  ///< Function Key 'F6'
                native_key = KeyEvent.KEYCODE_F6;
                break;
            case EVK_F7:  ///< Function Key 'F7'
                native_key = KeyEvent.KEYCODE_F7;
                break;
            case EVK_F8:  ///< Function Key 'F8'
                native_key = KeyEvent.KEYCODE_F8;
                break;
            case EVK_F9:  ///< Function Key 'F9'
                native_key = KeyEvent.KEYCODE_F9;
                break;
            case EVK_F10: ///< Function Key 'F10'
                native_key = KeyEvent.KEYCODE_F10;
                break;
            case EVK_F11: ///< Function Key 'F11'
                native_key = KeyEvent.KEYCODE_F11;
                break;
            case EVK_F12: ///< Function Key 'F12'
                native_key = KeyEvent.KEYCODE_F12;
                break;

            case EVK_NUMPAD0:  ///< Numpad 0 key
                native_key = KeyEvent.KEYCODE_NUMPAD_0;
                break;
            case EVK_NUMPAD1:  ///< Numpad 1 key
                native_key = KeyEvent.KEYCODE_NUMPAD_1;
                break;
            case EVK_NUMPAD2:  ///< Numpad 2 key
                native_key = KeyEvent.KEYCODE_NUMPAD_2;
                break;
            case EVK_NUMPAD3:  ///< Numpad 3 key
                native_key = KeyEvent.KEYCODE_NUMPAD_3;
                break;
            case EVK_NUMPAD4:  ///< Numpad 4 key
                native_key = KeyEvent.KEYCODE_NUMPAD_4;
                break;
            case EVK_NUMPAD5:  ///< Numpad 5 key
                native_key = KeyEvent.KEYCODE_NUMPAD_5;
                break;
            case EVK_NUMPAD6:  ///< Numpad 6 key
                native_key = KeyEvent.KEYCODE_NUMPAD_6;
                break;
            case EVK_NUMPAD7:  ///< Numpad 7 key
                native_key = KeyEvent.KEYCODE_NUMPAD_7;
                break;
            case EVK_NUMPAD8:  ///< Numpad 8 key
                native_key = KeyEvent.KEYCODE_NUMPAD_8;
                break;
            case EVK_NUMPAD9:  ///< Numpad 9 key
                native_key = KeyEvent.KEYCODE_NUMPAD_9;
                break;


            case EVK_GRAVE:  ///< '`' Grave accent key (`)
                native_key = KeyEvent.KEYCODE_GRAVE;
                break;
            case EVK_AT:  ///< '@' @ key (@)

                native_key = KeyEvent.KEYCODE_AT;
                break;

            case EVK_MINUS:   ///< '-' Minus key (-)
                native_key = KeyEvent.KEYCODE_MINUS;
                break;
            case EVK_PLUS:  ///< '+' Plus key (+)
                native_key = KeyEvent.KEYCODE_PLUS;
                break;
            case EVK_EQUALS:  ///< '=' Equal key (=)
                native_key = KeyEvent.KEYCODE_EQUALS;
                break;

            case EVK_LBRACKET:   ///< '[' Left bracket key ([)
                native_key = KeyEvent.KEYCODE_LEFT_BRACKET;
                break;
            case EVK_RBRACKET:   ///< ']' Right bracket key (])
                native_key = KeyEvent.KEYCODE_RIGHT_BRACKET;
                break;

            case EVK_BACKSLASH:   ///< '\' Backslash key (\)
                native_key = KeyEvent.KEYCODE_BACKSLASH;
                break;
            case EVK_SEMICOLON:   ///< ';' Semicolon key (;)
                native_key = KeyEvent.KEYCODE_SEMICOLON;
                break;
            case EVK_COMMA:   ///< ',' Comma key (,)
                native_key = KeyEvent.KEYCODE_COMMA;
                break;
            case EVK_PERIOD:   ///< '.' Period key (.)
                native_key = KeyEvent.KEYCODE_PERIOD;
                break;
            case EVK_SLASH:   ///< '/' , '?' Slash key(/&?)
                native_key = KeyEvent.KEYCODE_SLASH;
                break;
            case EVK_DIVIDE:  ///< Numpad '/' key
                native_key = KeyEvent.KEYCODE_NUMPAD_DIVIDE;
                break;
            case EVK_MULTIPLY:   ///< Numpad '*' key
                native_key = KeyEvent.KEYCODE_NUMPAD_MULTIPLY;
                break;
            case EVK_ADD:   ///< Numpad '+' key
                native_key = KeyEvent.KEYCODE_NUMPAD_ADD;
                break;
            case EVK_SUBTRACT:   ///< Numpad '-' key
                native_key = KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
                break;

            case EVK_MUTE:   ///< Mute key
                native_key = KeyEvent.KEYCODE_MUTE;
                break;
            case EVK_PAGE_UP:   ///< Page Up key
                native_key = KeyEvent.KEYCODE_PAGE_UP;
                break;
            case EVK_PAGE_DOWN:   ///< Page Down key
                native_key = KeyEvent.KEYCODE_PAGE_DOWN;
                break;
            case EVK_SCROLL_LOCK:   ///< Scroll lock key
                native_key = KeyEvent.KEYCODE_SCROLL_LOCK;
                break;
            case EVK_NUM_LOCK:   ///< Num lock key
                native_key = KeyEvent.KEYCODE_NUM_LOCK;
                break;
            case EVK_CAPITAL:   ///< Caps lock key
                native_key = KeyEvent.KEYCODE_CAPS_LOCK;
                break;
            case EVK_VOLUME_UP:   ///< Volume up key
                native_key = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case EVK_VOLUME_DOWN:   ///< Volume down key
                native_key = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case EVK_HOME:   ///< Home key
                native_key = KeyEvent.KEYCODE_MOVE_HOME;
                break;
            case EVK_END:   ///< End (Move cursor to end of text) key
                native_key = KeyEvent.KEYCODE_MOVE_END;
                break;
            case EVK_INSERT:   ///< Insert key
                native_key = KeyEvent.KEYCODE_INSERT;
                break;
            case EVK_HELP:   ///< Help key
                native_key = KeyEvent.KEYCODE_HELP;
                break;
            case EVK_SLEEP:   ///< Device Sleep key
                native_key = KeyEvent.KEYCODE_SLEEP;
                break;

            // EVK_ENTER and EVK_RETURN fall through to the same KEYCODE_ENTER. Translating back
            // always gives EVK_ENTER, so EVK_RETURN does not survive a round trip.
            case EVK_ENTER:   ///< Enter key
            case EVK_RETURN:
                native_key = KeyEvent.KEYCODE_ENTER;
                break;
            case EVK_TAB:   ///< Tab key
                native_key = KeyEvent.KEYCODE_TAB;
                break;
            case EVK_BACK:   ///< Back key
                native_key = KeyEvent.KEYCODE_BACK;
                break;
            case EVK_SPACE:   ///< Space key
                native_key = KeyEvent.KEYCODE_SPACE;
                break;
            case EVK_DELETE:   ///< Delete key
                native_key = KeyEvent.KEYCODE_DEL;
                break;
            case EVK_ESCAPE:   ///< Esc key
                native_key = KeyEvent.KEYCODE_ESCAPE;
                break;
            case EVK_KANA:  ///< Changing the input mode while inputting in ideography
                native_key = KeyEvent.KEYCODE_KANA;
                break;
            case EVK_CLEAR:   ///< Clear key
                native_key = KeyEvent.KEYCODE_CLEAR;
                break;
            case EVK_PAUSE:   ///< Pause key
                native_key = KeyEvent.KEYCODE_MEDIA_PAUSE;
                break;
            case EVK_NEXT:
                native_key = KeyEvent.KEYCODE_MEDIA_NEXT;
                break;
            case EVK_SELECT:
                native_key = KeyEvent.KEYCODE_BUTTON_SELECT;
                break;
            case EVK_NUMPAD_ENTER:
                native_key = KeyEvent.KEYCODE_NUMPAD_ENTER;
                break;


            case EVK_UP:
                native_key = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case EVK_DOWN:
                native_key = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case EVK_LEFT:
                native_key = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case EVK_RIGHT:
                native_key = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;


            // The generic EVK_SHIFT is sent as left Shift, and KEYCODE_SHIFT_LEFT comes back as
            // EVK_SHIFT_L, so EVK_SHIFT turns into EVK_SHIFT_L on a round trip.
            case EVK_SHIFT:
            case EVK_SHIFT_L:
                native_key = KeyEvent.KEYCODE_SHIFT_LEFT;
                break;
            case EVK_SHIFT_R:
                native_key = KeyEvent.KEYCODE_SHIFT_RIGHT;
                break;

            // Same as Shift: EVK_ALT and EVK_ALT_L both give left Alt, which comes back as
            // EVK_ALT_L.
            case EVK_ALT:
            case EVK_ALT_L:
                native_key = KeyEvent.KEYCODE_ALT_LEFT;
                break;
            case EVK_ALT_R:
                native_key = KeyEvent.KEYCODE_ALT_RIGHT;
                break;

            // Both EVK_CONTROL and EVK_CONTROL_L give left Control, which comes back as
            // EVK_CONTROL. Here it is EVK_CONTROL_L that changes on a round trip.
            case EVK_CONTROL:
            case EVK_CONTROL_L:
                native_key = KeyEvent.KEYCODE_CTRL_LEFT;
                break;
            case EVK_CONTROL_R:
                native_key = KeyEvent.KEYCODE_CTRL_RIGHT;
                break;

            // As with Control, EVK_META and EVK_META_L both give left Meta, which comes back as
            // EVK_META, so EVK_META_L becomes EVK_META on a round trip.
            case EVK_META:
            case EVK_META_L:
                native_key = KeyEvent.KEYCODE_META_LEFT;
                break;
            case EVK_META_R:
                native_key = KeyEvent.KEYCODE_META_RIGHT;
                break;

            // Every other constant leaves native_key at -1. That includes EVK_UNKNOWN,
            // EVK_DECIMAL, EVK_QUESTION, CTRL_ALT_DEL and the WIN, MENU, SUPER and HYPER groups.
            default:
                break;


        }

        return native_key;
    }

}
