/*
 * Translates a keyboard key value into the list of output key codes to emit. It uses two tables
 * that the constructor builds once, from literal numbers and from resource integers read through
 * DLKeyboardUtil.getDefault(). getKeyCodeList(int, boolean) sorts each key into one of four cases:
 * a few keys get a fixed pair of codes, a listed set gets no codes, symbol and capital keys get
 * their own code paired with the code stored for key_symbol_3004, and every other key gets one
 * looked-up code. The boolean decides whether the paired code comes first or last.
 * getSpecialKeyCode is a separate single-code lookup in the second table.
 */
package com.privilio.keyboard.textkeyboard;

import android.util.SparseIntArray;

import com.media.atkit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyMapping {
    /**
     * Maps an input key value to the output code that getKeyCode returns; every branch of
     * getKeyCodeList(int, boolean) that emits codes reads it.
     */
    private SparseIntArray keyCodeMap;
    /**
     * Maps a key value to the single code that getSpecialKeyCode returns; getKeyCodeList never
     * consults it.
     */
    private SparseIntArray specialKeyMap;

    /**
     * Both tables stay null until these two calls run. Every resource-keyed entry is resolved
     * through DLKeyboardUtil.getDefault() here, so that lookup must already work when a KeyMapping
     * is built.
     */
    public KeyMapping() {
        getKeyCodeList();
        initSpecialKeyMap();
    }

    /**
     * Builds the table read only by getSpecialKeyCode; its keys are resource values except the
     * literal -3.
     */
    private void initSpecialKeyMap() {
        specialKeyMap = new SparseIntArray();
        // key_line_feed maps to 88 here and also in keyCodeMap, so both lookups agree for it.
        specialKeyMap.put(getInteger(R.integer.key_line_feed), 88);
        specialKeyMap.put(getInteger(R.integer.key_input), 2);
        // The literal -3 is also listed in checkKey2, so getKeyCodeList returns an empty list for
        // it while getSpecialKeyCode returns 5.
        specialKeyMap.put(-3, 5);
        specialKeyMap.put(getInteger(R.integer.key_symbol), 6);
        specialKeyMap.put(getInteger(R.integer.key_win), 7);

        specialKeyMap.put(getInteger(R.integer.key_at), 8);
        specialKeyMap.put(getInteger(R.integer.key_point), 9);
        specialKeyMap.put(getInteger(R.integer.key_www_point), 10);
        specialKeyMap.put(getInteger(R.integer.key_point_com), 11);

        specialKeyMap.put(getInteger(R.integer.key_symbol_return), 12);
        specialKeyMap.put(getInteger(R.integer.key_symbol_language), 13);
        specialKeyMap.put(getInteger(R.integer.key_win_back), 14);
    }

    /**
     * Picks the keys that getKeyCodeList hands to getSpecialKeyCodes. It is tested before any
     * other branch, so a code listed here wins even if it also appears in checkKey2 or checkKey.
     */
    private boolean checkIsKey(int keyCode) {
        return keyCode == getInteger(R.integer.key_input)
                || keyCode == getInteger(R.integer.key_point_com)
                || keyCode == getInteger(R.integer.key_www_point)
                || keyCode == getInteger(R.integer.key_symbol_language)
                || keyCode == getInteger(R.integer.key_symbol_1018);
    }

    /**
     * Lists the codes for which getKeyCodeList emits nothing. It is tested before checkKey, so a
     * code present in both lists yields an empty list; -1008, -3 and 0 are matched as literals.
     */
    private boolean checkKey2(int keyCode) {
        return Arrays.asList(getInteger(R.integer.key_capital), -1008,
                getInteger(R.integer.key_symbol_return),
                getInteger(R.integer.key_win_back), -3,
                getInteger(R.integer.key_symbol),
                getInteger(R.integer.key_win),
                getInteger(R.integer.key_upturning),
                getInteger(R.integer.key_page_down),
                0
        ).contains(keyCode);
    }

    /**
     * Every resource-based key value passes through here, and checkKey, checkKey2 and checkIsKey
     * call it again on each test, rebuilding their lists every time.
     */
    private Integer getInteger(int key) {
        return DLKeyboardUtil.getDefault().getInteger(key);
    }

    /**
     * Returns the stored code, or the key_unknow resource value when the key is absent, so callers
     * always get an int; for example, 98 gives 1.
     */
    private int getKeyCode(int key) {
        if (keyCodeMap.indexOfKey(key) >= 0) {
            return keyCodeMap.valueAt(keyCodeMap.indexOfKey(key));
        } else {
            return getInteger(R.integer.key_unknow);
        }
    }

    // Builds the map from keyboard key values to output key codes
    private void getKeyCodeList(){
        // A fresh map replaces any earlier one, so the table holds exactly the entries put below.
        keyCodeMap = new SparseIntArray();
        // 97 through 122 map to 0 through 25 in order; getKeyCodeList reaches them for capitals by
        // adding 32, so 65 becomes 97 and yields 0.
        keyCodeMap.put(97, 0);
        keyCodeMap.put(98, 1);
        keyCodeMap.put(99, 2);
        keyCodeMap.put(100, 3);
        keyCodeMap.put(101, 4);
        keyCodeMap.put(102, 5);
        keyCodeMap.put(103, 6);
        keyCodeMap.put(104, 7);
        keyCodeMap.put(105, 8);
        keyCodeMap.put(106, 9);
        keyCodeMap.put(107, 10);
        keyCodeMap.put(108, 11);
        keyCodeMap.put(109, 12);
        keyCodeMap.put(110, 13);
        keyCodeMap.put(111, 14);
        keyCodeMap.put(112, 15);
        keyCodeMap.put(113, 16);
        keyCodeMap.put(114, 17);
        keyCodeMap.put(115, 18);
        keyCodeMap.put(116, 19);
        keyCodeMap.put(117, 20);
        keyCodeMap.put(118, 21);
        keyCodeMap.put(119, 22);
        keyCodeMap.put(120, 23);
        keyCodeMap.put(121, 24);
        keyCodeMap.put(122, 25);
        keyCodeMap.put(65, 65);
        keyCodeMap.put(66, 66);
        keyCodeMap.put(67, 67);
        keyCodeMap.put(68, 68);
        keyCodeMap.put(69, 69);
        keyCodeMap.put(70, 70);
        keyCodeMap.put(71, 71);
        keyCodeMap.put(72, 72);
        keyCodeMap.put(73, 73);
        keyCodeMap.put(74, 74);
        keyCodeMap.put(75, 75);
        keyCodeMap.put(76, 76);
        keyCodeMap.put(77, 77);
        keyCodeMap.put(78, 78);
        keyCodeMap.put(79, 79);
        keyCodeMap.put(80, 80);
        keyCodeMap.put(81, 81);
        keyCodeMap.put(82, 82);
        keyCodeMap.put(83, 83);
        keyCodeMap.put(84, 84);
        keyCodeMap.put(85, 85);
        keyCodeMap.put(86, 86);
        keyCodeMap.put(87, 87);
        keyCodeMap.put(88, 88);
        keyCodeMap.put(89, 89);
        keyCodeMap.put(90, 90);
        // 48 through 57 map to 26 through 35 in order, and 96 maps to 36 as well.
        keyCodeMap.put(48, 26);
        keyCodeMap.put(49, 27);
        keyCodeMap.put(50, 28);
        keyCodeMap.put(51, 29);
        keyCodeMap.put(52, 30);
        keyCodeMap.put(53, 31);
        keyCodeMap.put(54, 32);
        keyCodeMap.put(55, 33);
        keyCodeMap.put(56, 34);
        keyCodeMap.put(57, 35);
        keyCodeMap.put(96, 36);
        // From here on the keys are resource values. A put on a key that already exists replaces
        // it, so if a resource value equals an earlier key, the later line decides that key's
        // code. Several keys share one output code, for example key_symbol_1 and key_symbol_2 both
        // give 36.
        keyCodeMap.put(getInteger(R.integer.key_at), 28);
        keyCodeMap.put(getInteger(R.integer.key_symbol_29), 65);
        keyCodeMap.put(getInteger(R.integer.key_point), 65);
        keyCodeMap.put(getInteger(R.integer.key_symbol_1), 36);
        keyCodeMap.put(getInteger(R.integer.key_symbol_2), 36);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3), 27);
        keyCodeMap.put(getInteger(R.integer.key_symbol_4), 28);
        keyCodeMap.put(getInteger(R.integer.key_symbol_5), 29);
        keyCodeMap.put(getInteger(R.integer.key_symbol_6), 67);
        keyCodeMap.put(getInteger(R.integer.key_symbol_7), 31);
        keyCodeMap.put(getInteger(R.integer.key_symbol_9), 32);
        keyCodeMap.put(getInteger(R.integer.key_symbol_10), 33);
        keyCodeMap.put(getInteger(R.integer.key_symbol_11), 34);
        keyCodeMap.put(getInteger(R.integer.key_symbol_12), 35);
        keyCodeMap.put(getInteger(R.integer.key_symbol_13), 26);
        keyCodeMap.put(getInteger(R.integer.key_symbol_14), 48);
        keyCodeMap.put(getInteger(R.integer.key_symbol_15), 51);
        keyCodeMap.put(getInteger(R.integer.key_symbol_16), 48);
        keyCodeMap.put(getInteger(R.integer.key_symbol_17), 51);
        keyCodeMap.put(getInteger(R.integer.key_symbol_18), 54);
        keyCodeMap.put(getInteger(R.integer.key_symbol_19), 55);
        keyCodeMap.put(getInteger(R.integer.key_symbol_20), 54);
        keyCodeMap.put(getInteger(R.integer.key_symbol_21), 55);
        keyCodeMap.put(getInteger(R.integer.key_symbol_22), 57);
        keyCodeMap.put(getInteger(R.integer.key_symbol_23), 57);
        keyCodeMap.put(getInteger(R.integer.key_symbol_24), 58);
        keyCodeMap.put(getInteger(R.integer.key_symbol_25), 58);
        keyCodeMap.put(getInteger(R.integer.key_symbol_26), 60);
        keyCodeMap.put(getInteger(R.integer.key_symbol_27), 60);
        keyCodeMap.put(getInteger(R.integer.key_symbol_30), 63);
        keyCodeMap.put(getInteger(R.integer.key_symbol_31), 65);
        keyCodeMap.put(getInteger(R.integer.key_symbol_32), 67);
        keyCodeMap.put(getInteger(R.integer.key_symbol_28), 63);
        keyCodeMap.put(getInteger(R.integer.key_symbol_33), 30);
        keyCodeMap.put(32, 116);

        keyCodeMap.put(getInteger(R.integer.key_symbol_3001), 114);
        // The codes stored for key_symbol_3002 and key_symbol_3004 make up every pair that
        // getSpecialKeyCodes and getKeyCodeList build, so changing them changes all paired
        // results.
        keyCodeMap.put(getInteger(R.integer.key_symbol_3002), 97);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3003), 99);

        // This code, 95, is the one placed before or after symbol and capital keys in
        // getKeyCodeList; key_language is given the same 95 further down.
        keyCodeMap.put(getInteger(R.integer.key_symbol_3004), 95);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3005), 96);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3006), 92);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3007), 93);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3009), 100);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3010), 120);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3011), 119);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3012), 44);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3013), 145);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3014), 106);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3015), 129);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3016), 130);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3017), 148);
        keyCodeMap.put(getInteger(R.integer.key_symbol_3018), 147);

        keyCodeMap.put(getInteger(R.integer.key_symbol_F1), 73);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F2), 74);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F3), 75);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F4), 76);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F5), 77);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F6), 78);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F7), 79);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F8), 80);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F9), 81);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F10), 82);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F11), 83);
        keyCodeMap.put(getInteger(R.integer.key_symbol_F12), 84);
        keyCodeMap.put(getInteger(R.integer.key_line_feed), 88);
        keyCodeMap.put(getInteger(R.integer.key_symbol_tab), 88);
        keyCodeMap.put(getInteger(R.integer.key_delete), 87);
        keyCodeMap.put(getInteger(R.integer.key_confirm), 85);
        keyCodeMap.put(getInteger(R.integer.key_symbol_2034), 121);
        keyCodeMap.put(getInteger(R.integer.key_symbol_2035), 123);
        keyCodeMap.put(getInteger(R.integer.key_symbol_2036), 122);
        keyCodeMap.put(getInteger(R.integer.key_symbol_2037), 124);
        keyCodeMap.put(getInteger(R.integer.key_language), 95);
    }

    /**
     * Lists the symbol and capital keys that getKeyCodeList pairs with the key_symbol_3004 code.
     * It is reached only for codes that matched neither checkIsKey nor checkKey2, and it covers 65
     * through 90, so every capital is paired.
     */
    public boolean checkKey(int keyCode) {
        return Arrays.asList(getInteger(R.integer.key_symbol_2)
                ,getInteger(R.integer.key_symbol_3)
                ,getInteger(R.integer.key_symbol_4)
                ,getInteger(R.integer.key_at)
                ,getInteger(R.integer.key_symbol_5)
                ,getInteger(R.integer.key_symbol_7)
                ,getInteger(R.integer.key_symbol_9)
                ,getInteger(R.integer.key_symbol_10)
                ,getInteger(R.integer.key_symbol_11)
                ,getInteger(R.integer.key_symbol_12)
                ,getInteger(R.integer.key_symbol_13)
                ,getInteger(R.integer.key_symbol_16)
                ,getInteger(R.integer.key_symbol_17)
                ,getInteger(R.integer.key_symbol_20)
                ,getInteger(R.integer.key_symbol_21)
                ,getInteger(R.integer.key_symbol_23)
                ,getInteger(R.integer.key_symbol_25)
                ,getInteger(R.integer.key_symbol_27)
                ,getInteger(R.integer.key_symbol_30)
                ,getInteger(R.integer.key_symbol_31)
                ,getInteger(R.integer.key_symbol_6)
                ,getInteger(R.integer.key_symbol_33)
                , 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78
                , 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90
        ).contains(keyCode);
    }

    /**
     * True only for 65 through 90 inclusive; getKeyCodeList uses it to decide when to add 32
     * before the table lookup.
     */
    public boolean isCapital(int keyCode) {
        return Arrays.asList(65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78
                , 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90
        ).contains(keyCode);
    }

    /**
     * Returns the key_symbol_3002 and key_symbol_3004 codes, 3002 first when flag is true and 3004
     * first otherwise. Only key_symbol_1018, key_symbol_language and key_input match, so
     * key_point_com and key_www_point pass checkIsKey but get an empty list here unless their
     * value equals one of those three.
     */
    private List getSpecialKeyCodes(int keyCode, boolean flag) {
        List list = new ArrayList();
        if (keyCode == getInteger(R.integer.key_symbol_1018)
                || keyCode == getInteger(R.integer.key_symbol_language)
                || keyCode == getInteger(R.integer.key_input)) {
            if (flag) {
                list.add(getKeyCode(getInteger(R.integer.key_symbol_3002)));
                list.add(getKeyCode(getInteger(R.integer.key_symbol_3004)));
            } else {
                list.add(getKeyCode(getInteger(R.integer.key_symbol_3004)));
                list.add(getKeyCode(getInteger(R.integer.key_symbol_3002)));
            }
        }
        return list;
    }

    /**
     * Looks up a single code in specialKeyMap and falls back to the key_unknow resource value; for
     * example, -3 gives 5.
     */
    public int getSpecialKeyCode(int keyCode) {
        if (specialKeyMap.indexOfKey(keyCode) >= 0) {
            return specialKeyMap.valueAt(specialKeyMap.indexOfKey(keyCode));
        } else {
            return getInteger(R.integer.key_unknow);
        }
    }

    /**
     * The flag matters only for two-code results, where true puts the key_symbol_3004 code first.
     */
    public List<Integer> getKeyCodeList(int keyCode, boolean flag) {
        if (checkIsKey(keyCode)) {
            return getSpecialKeyCodes(keyCode, flag);
        } else {
            List<Integer> keys = new ArrayList();
            // A value listed in checkKey2, such as 0, returns the empty list before checkKey is
            // even tested.
            if (checkKey2(keyCode)) {
                return keys;
            } else if (checkKey(keyCode)) {
                // Worked case, with 66 in neither earlier list: flag true gives [95, 1], the
                // key_symbol_3004 code and then getKeyCode(98); flag false gives [1, 95].
                if (flag) {
                    keys.add(getKeyCode(getInteger(R.integer.key_symbol_3004)));
                    if (isCapital(keyCode)) {
                        // Shifts 65 through 90 onto 97 through 122, so a capital yields the same
                        // code as the entry 32 above it, 0 through 25.
                        keys.add(getKeyCode(keyCode + 32));
                    } else {
                        keys.add(getKeyCode(keyCode));
                    }
                } else {
                    if (isCapital(keyCode)) {
                        keys.add(getKeyCode(keyCode + 32));
                    } else {
                        keys.add(getKeyCode(keyCode));
                    }
                    // Same pair as the true branch in reverse order, with the key_symbol_3004 code
                    // last.
                    keys.add(getKeyCode(getInteger(R.integer.key_symbol_3004)));
                }
            } else {
                // Any other key yields exactly one element, the key_unknow value when it is absent
                // from keyCodeMap, so this branch never returns an empty list; 32 gives [116].
                keys.add(getKeyCode(keyCode));
            }
            return keys;
        }
    }
}
