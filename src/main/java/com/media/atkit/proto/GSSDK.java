/*
 * Defines numbered constants for input operations, touch position modes and cursor styles, grouped
 * inside holder classes with no fields or behaviour of their own. Each numbered enum stores a
 * fixed integer that getNumber returns. Only the top-level PositionMode can turn an integer back
 * into a constant, through forNumber.
 */
package com.media.atkit.proto;

public class GSSDK {
    public GSSDK() {
    }

    public static final class OneInputOPData {
        public OneInputOPData() {
        }

        /**
         * These constants carry no explicit number, so only their name or ordinal tells them
         * apart, and reordering them changes each ordinal.
         */
        public enum InputState {
            OP_STATE_DEFAULT,
            OP_STATE_DOWN,
            OP_STATE_UP,
            OP_VK_UNTOGGLED,
            OP_VK_TOGGLED
        }

        /**
         * Uses the same 0 and 1 numbering as the top-level PositionMode but has no forNumber, so
         * turning an int back into a mode needs the outer enum.
         */
        public enum PositionMode {
            ABSOLUTE_MODE(0),
            RELATIVE_MODE(1);

            public final int value;

            PositionMode(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return value;
            }
        }

        public enum InputOP {
            OP_TOUCH_POINT,
            OP_MOUSE_BUTTON_LEFT,
            OP_MOUSE_BUTTON_MIDDLE,
            OP_MOUSE_BUTTON_RIGHT,
            OP_MOUSE_MOV,
            OP_TOUCH_MOVE,
            OP_TOUCH_CANCEL
        }
    }

    public enum PositionMode {
        ABSOLUTE_MODE(0),
        RELATIVE_MODE(1);

        public final int value;

        PositionMode(int value) {
            this.value = value;
        }

        /**
         * Maps 0 and 1 to the two modes; any other number, such as 5 or -1, returns null, so
         * callers must check the result before using it.
         */
        public static PositionMode forNumber(int number) {
            switch (number) {
                case 0:
                    return ABSOLUTE_MODE;
                case 1:
                    return RELATIVE_MODE;
                default:
                    return null;
            }
        }

        public final int getNumber() {
            return value;
        }
    }

    public static final class GameCursor {

        /**
         * The constants are not declared in numeric order and there is no reverse lookup;
         * getNumber returns the value given at declaration, so CURSOR_NONE gives 2.
         */
        public enum CursorStyle {
            CURSOR_DEFAULT(0),
            CURSOR_CUSTOM(1),
            CURSOR_NONE(2),
            CURSOR_APPSTARTING(32650),
            CURSOR_ARROW(32512),
            CURSOR_CROSS(32515),
            CURSOR_HAND(32649),
            CURSOR_HELP(32651),
            CURSOR_IBEAM(32513),
            CURSOR_ICON(32641),
            CURSOR_NO(32648),
            CURSOR_SIZE(32640),
            CURSOR_SIZEALL(32646),
            CURSOR_SIZENESW(32643),
            CURSOR_SIZENS(32645),
            CURSOR_SIZENWSE(32642),
            CURSOR_SIZEWE(32644),
            CURSOR_UPARROW(32516),
            CURSOR_WAIT(32514);
            public final int value;

            private CursorStyle(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return value;
            }
        }

        public GameCursor() {
        }
    }
}
