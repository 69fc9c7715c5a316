/*
 * Static tables of key definitions for an on-screen main keyboard and a numeric keypad, built once
 * when the class is first initialized and read by whatever draws or maps the keys. Each KeyDef
 * takes a row, a starting column, a label and a one-byte code. The six-argument form inserts two
 * extra ints before the label. Columns are numbered so that the key after a wider one starts past
 * the cells it takes. The FLAG constants are single bits except the last two, which combine bit
 * 0x400 with bit 1 or 2.
 */
package app.input;

import app.keymap.KeyDef;

import java.util.ArrayList;
import java.util.List;

public class KeyTable {
    /**
     * Four high bits, 0x1000 through 0x8000. The same four values appear as c codes 4096, 8192,
     * 16384 and 32768 in LayoutManager's built-in default layout JSON.
     */
    public static final int FLAG_4096 = 0x1000;
    public static final int FLAG_8192 = 0x2000;
    public static final int FLAG_16384 = 0x4000;
    public static final int FLAG_32768 = 0x8000;

    /**
     * Bits 1, 2, 4 and 8 are distinct, so any set of them can be OR-ed into one int and tested one
     * by one. They equal the four c codes of the default layout's DIRECTION entry.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;

    /**
     * 0x10 to 0x80 fill the next four bits and match the c codes 16, 32, 64 and 128 in the default
     * layout.
     */
    public static final int FLAG_16 = 0x10;
    public static final int FLAG_32 = 0x20;
    public static final int FLAG_64 = 0x40;
    public static final int FLAG_128 = 0x80;

    /**
     * 0x100 and 0x200 match the default layout's c codes 256 and 512.
     */
    public static final int FLAG_256 = 0x100;
    public static final int FLAG_512 = 0x200;

    /**
     * These two are not single bits: 0x401 is 0x400 | 0x1 and 0x402 is 0x400 | 0x2. A plain bit
     * test for 1 or 2 therefore also matches them.
     */
    public static final int FLAG_1025 = 0x401;
    public static final int FLAG_1026 = 0x402;



    /**
     * Filled only by the static block below, row by row. List order is the order of the add calls,
     * not a sorted order.
     */
    public static final List<KeyDef> mainKeys = new ArrayList<>();
    /**
     * Filled by the same static block before mainKeys, in the same add order.
     */
    public static final List<KeyDef> numpadKeys = new ArrayList<>();

    static {
        // Keypad rows 1 to 5 use columns 1 to 4, and this first row holds one key in each column.
        numpadKeys.add(new KeyDef(1, 1, "Num", 0x90));    // Num Lock
        numpadKeys.add(new KeyDef(1, 2, "/", 0x6F));   // Numpad Divide
        numpadKeys.add(new KeyDef(1, 3, "*", 0x6A));   // Numpad Multiply
        numpadKeys.add(new KeyDef(1, 4, "-", 0x6D));   // Numpad Subtract

        numpadKeys.add(new KeyDef(2, 1, "7", 0x67));  // Numpad 7
        numpadKeys.add(new KeyDef(2, 2, "8", 0x68));  // Numpad 8
        numpadKeys.add(new KeyDef(2, 3, "9", 0x69));  // Numpad 9
        // The + key passes 2,1, where two-column keys elsewhere pass 1,2. Row 3 below defines no
        // column 4, the cell directly under this key.
        numpadKeys.add(new KeyDef(2, 4, 2,1, "+", 0x6B));   // Numpad Add

        numpadKeys.add(new KeyDef(3, 1, "4", 0x64));  // Numpad 4
        numpadKeys.add(new KeyDef(3, 2, "5", 0x65));  // Numpad 5
        numpadKeys.add(new KeyDef(3, 3, "6", 0x66));  // Numpad 6

        numpadKeys.add(new KeyDef(4, 1, "1", 0x61));  // Numpad 1
        numpadKeys.add(new KeyDef(4, 2, "2", 0x62));  // Numpad 2
        numpadKeys.add(new KeyDef(4, 3, "3", 0x63));  // Numpad 3
        // Keypad Enter also passes 2,1 and uses code 0x0D, the same code as the main Enter key, so
        // the code alone does not tell the two apart. Row 5 defines no column 4.
        numpadKeys.add(new KeyDef(4, 4, 2,1,  "Enter", 0x0D));   // Numpad Enter

        // With 1,2 the 0 key takes columns 1 and 2, so the decimal key starts at column 3.
        numpadKeys.add(new KeyDef(5, 1, 1,2, "0", 0x60)); // Numpad 0
        numpadKeys.add(new KeyDef(5, 3, ".", 0x6E));  // Numpad Decimal



        // 第一行：Esc、功能键
        {
            // ESC takes columns 1 and 2, so F1 starts at 3 and F12 ends the row at column 14.
            mainKeys.add(new KeyDef(1, 1, 1,2,   "ESC", 0x1B));    // Esc
            mainKeys.add(new KeyDef(1, 3, "F1", 0x70));    // F1
            mainKeys.add(new KeyDef(1, 4, "F2", 0x71));    // F2
            mainKeys.add(new KeyDef(1, 5, "F3", 0x72));    // F3
            mainKeys.add(new KeyDef(1, 6, "F4", 0x73));    // F4
            mainKeys.add(new KeyDef(1, 7, "F5", 0x74));    // F5
            mainKeys.add(new KeyDef(1, 8, "F6", 0x75));    // F6
            mainKeys.add(new KeyDef(1, 9, "F7", 0x76));    // F7
            mainKeys.add(new KeyDef(1, 10, "F8", 0x77));   // F8
            mainKeys.add(new KeyDef(1, 11, "F9", 0x78));   // F9
            mainKeys.add(new KeyDef(1, 12, "F10", 0x79));  // F10
            mainKeys.add(new KeyDef(1, 13, "F11", 0x7A));  // F11
            mainKeys.add(new KeyDef(1, 14, "F12", 0x7B));  // F12

        }

        // 第二行：数字行
        {
            // Grave sits at column 1 and = at 13. Backspace then takes columns 14 and 15, so this
            // row reaches column 15.
            mainKeys.add(new KeyDef(2, 1, "`", 0xC0));   // Grave Accent
            mainKeys.add(new KeyDef(2, 2, "1", 0x31));   // Digit1
            mainKeys.add(new KeyDef(2, 3, "2", 0x32));   // Digit2
            mainKeys.add(new KeyDef(2, 4, "3", 0x33));   // Digit3
            mainKeys.add(new KeyDef(2, 5, "4", 0x34));   // Digit4
            mainKeys.add(new KeyDef(2, 6, "5", 0x35));   // Digit5
            mainKeys.add(new KeyDef(2, 7, "6", 0x36));   // Digit6
            mainKeys.add(new KeyDef(2, 8, "7", 0x37));   // Digit7
            mainKeys.add(new KeyDef(2, 9, "8", 0x38));   // Digit8
            mainKeys.add(new KeyDef(2, 10, "9", 0x39));  // Digit9
            mainKeys.add(new KeyDef(2, 11, "0", 0x30));  // Digit0
            mainKeys.add(new KeyDef(2, 12, "-", 0xBD)); // Minus
            mainKeys.add(new KeyDef(2, 13, "=", 0xBB)); // Equal
            mainKeys.add(new KeyDef(2, 14, 1,2,"BackSpace", 0x08));  // Back Space
        }

        // 第三排：Tab + QWERTY
        {
            // Tab is a single column, so Q starts at 2 and the backslash ends the row at column
            // 14.
            mainKeys.add(new KeyDef(3, 1, "Tab", 0x09));   // Tab
            mainKeys.add(new KeyDef(3, 2, "Q", 0x51));   // Q
            mainKeys.add(new KeyDef(3, 3, "W", 0x57));   // W
            mainKeys.add(new KeyDef(3, 4, "E", 0x45));   // E
            mainKeys.add(new KeyDef(3, 5, "R", 0x52));   // R
            mainKeys.add(new KeyDef(3, 6, "T", 0x54));   // T
            mainKeys.add(new KeyDef(3, 7, "Y", 0x59));   // Y
            mainKeys.add(new KeyDef(3, 8, "U", 0x55));   // U
            mainKeys.add(new KeyDef(3, 9, "I", 0x49));   // I
            mainKeys.add(new KeyDef(3, 10, "O", 0x4F));  // O
            mainKeys.add(new KeyDef(3, 11, "P", 0x50));  // P
            mainKeys.add(new KeyDef(3, 12, "[", 0xDB)); // [
            mainKeys.add(new KeyDef(3, 13, "]", 0xDD)); // ]
            mainKeys.add(new KeyDef(3, 14, "\\", 0xDC)); // Backslash

        }

        // 第四排：CapsLock + ASDF
        {
            // CapsLock's two columns push A to column 3. Enter starts at 14 with 1,2, so it takes
            // 14 and 15.
            mainKeys.add(new KeyDef(4, 1, 1,2,   "CapsLock", 0x14)); // Caps Lock ←占2列
            mainKeys.add(new KeyDef(4, 3, "A", 0x41));   // A
            mainKeys.add(new KeyDef(4, 4, "S", 0x53));   // S
            mainKeys.add(new KeyDef(4, 5, "D", 0x44));   // D
            mainKeys.add(new KeyDef(4, 6, "F", 0x46));   // F
            mainKeys.add(new KeyDef(4, 7, "G", 0x47));   // G
            mainKeys.add(new KeyDef(4, 8, "H", 0x48));   // H
            mainKeys.add(new KeyDef(4, 9, "J", 0x4A));   // J
            mainKeys.add(new KeyDef(4, 10, "K", 0x4B));  // K
            mainKeys.add(new KeyDef(4, 11, "L", 0x4C));  // L
            mainKeys.add(new KeyDef(4, 12, ";", 0xBA)); // Semicolon
            mainKeys.add(new KeyDef(4, 13, "'", 0xDE)); // Apostrophe
            mainKeys.add(new KeyDef(4, 14,1,2,  "Enter", 0x0D));   // Enter ←占2列

        }

        // 第五排：Shift + ZXCV
        {
            // Left Shift is a single column. Right Shift starts at 12 and spans 12 and 13, so the
            // up arrow at 14 sits in the same column as the down arrow at 14 in row 6.
            mainKeys.add(new KeyDef(5, 1,"Shift", 0xA0));    // Left Shift
            mainKeys.add(new KeyDef(5, 2, "Z", 0x5A));   // Z
            mainKeys.add(new KeyDef(5, 3, "X", 0x58));   // X
            mainKeys.add(new KeyDef(5, 4, "C", 0x43));   // C
            mainKeys.add(new KeyDef(5, 5, "V", 0x56));   // V
            mainKeys.add(new KeyDef(5, 6, "B", 0x42));   // B
            mainKeys.add(new KeyDef(5, 7, "N", 0x4E));   // N
            mainKeys.add(new KeyDef(5, 8, "M", 0x4D));   // M
            mainKeys.add(new KeyDef(5, 9, ",", 0xBC)); // Comma
            mainKeys.add(new KeyDef(5, 10, ".", 0xBE)); // Period
            mainKeys.add(new KeyDef(5, 11, "/", 0xBF)); // Slash
            mainKeys.add(new KeyDef(5, 12,1,2,   "Shift", 0xA1));    // Right Shift ←占2列

            // 方向键上（偏右）
            mainKeys.add(new KeyDef(5, 14, "\u2191", 0x26));      // Arrow Up

        }

        // 第六排：Ctrl、Alt、空格、方向键
        {
            // Ctrl and Alt have one entry each, unlike Shift, which has distinct codes for its two
            // sides.
            mainKeys.add(new KeyDef(6, 1, "Ctrl", 0x11));
            mainKeys.add(new KeyDef(6, 2, "Alt", 0x12));
            // Space starts at column 3 and spans 10 columns, 3 through 12, so the arrows follow at
            // 13, 14 and 15.
            mainKeys.add(new KeyDef(6, 3,1,10,  "Space", 0x20));     // ←占10列

            mainKeys.add(new KeyDef(6, 13, "\u2190", 0x25));      // Arrow Left
            mainKeys.add(new KeyDef(6, 14, "\u2193", 0x28));      // Arrow Down
            mainKeys.add(new KeyDef(6, 15, "\u2192", 0x27));      // Arrow Right

        }
    }
}
