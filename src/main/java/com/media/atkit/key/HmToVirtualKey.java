/*
 * Keeps one static HashMap from InputOpData.InputOp constants to integer codes. The static
 * initializer fills it once, when the class is initialized, and every method reads that shared
 * map. Looking up the code for a constant is a single hash get. The other lookups walk the whole
 * table and compare the argument with either each stored code or each constant's getValue().
 * Several constants share a code, so a reverse lookup of a shared code returns whichever matching
 * entry the HashMap iterates first. Methods returning int report no match with -1, and those
 * returning an object report it with null.
 */
package com.media.atkit.key;

import app.cloud.InputOpData;

import java.util.HashMap;
import java.util.Map;

/**
 * Translates between InputOpData input-op enum constants and integer key codes, in both
 * directions, using one static table.
 */
public class HmToVirtualKey {

    /**
     * Keys are enum constants, so each constant holds at most one code, while one code may belong
     * to several constants. The final modifier fixes only the reference; the contents remain an
     * ordinary mutable HashMap that every method below reads.
     */
    public static final HashMap<InputOpData.InputOp, Integer> mButtonInfoMap = new HashMap();

    static {
        // Letters A to Z take codes 0 to 25 in order, so KeyA maps to 0 and KeyZ to 25. The digit
        // keys then continue from 26.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA, 0);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyB, 1);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyC, 2);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD, 3);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyE, 4);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyF, 5);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyG, 6);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyH, 7);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyI, 8);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyJ, 9);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyK, 10);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyL, 11);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyM, 12);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyN, 13);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyO, 14);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyP, 15);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyQ, 16);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyR, 17);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS, 18);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyT, 19);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyU, 20);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyV, 21);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW, 22);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyX, 23);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyY, 24);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyZ, 25);
        // Digit keys 0 to 9 take codes 26 to 35 and VkOem3 takes 36. No entry uses 37 to 47, so
        // priviLioToHmcp(40) finds nothing and returns -1.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey0, 26);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey1, 27);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey2, 28);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey3, 29);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey4, 30);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey5, 31);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey6, 32);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey7, 33);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey8, 34);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKey9, 35);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem3, 36);
        // VkOemMinus and VkOEM_MINUS further down both store 48, so a reverse lookup of 48 may
        // return either constant.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemMinus, 48);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemPlus, 51);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem4, 54);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem6, 55);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem5, 57);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem1, 58);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem7, 60);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemComma, 63);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOemPeriod, 65);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOem2, 67);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDIVIDE, 68);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkBack, 87);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkMultiply, 69);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkAdd, 70);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkSubtract, 71);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDecimal, 72);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF1, 73);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF2, 74);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF3, 75);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF4, 76);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF5, 77);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF6, 78);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF7, 79);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF8, 80);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF9, 81);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF10, 82);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF11, 83);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkF12, 84);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkReturn, 85);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkTab, 88);
        // Menu and Lmenu share 92, as Control and Lcontrol share 97 and Shift and Lshift share 95.
        // A reverse lookup of those codes therefore cannot tell the plain key from the left-hand
        // one.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkMenu, 92);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLmenu, 92);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRmenu, 93);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkControl, 97);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLcontrol, 97);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRcontrol, 99);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkShift, 95);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLshift, 95);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRshift, 96);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkCapital, 107);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkEscape, 114);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkSpace, 116);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkEnd, 119);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkHome, 120);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft, 121);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight, 123);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp, 122);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown, 124);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkInsert, 129);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDelete, 130);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad0, 134);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad1, 135);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad2, 136);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad3, 137);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad4, 138);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad5, 139);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad6, 140);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad7, 141);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad8, 142);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpad9, 143);
        // NumpadReturn and Separator both store 153. The forward lookup keeps them apart, but a
        // reverse lookup of 153 returns one of them according to HashMap iteration order, not
        // according to the order of these put calls.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNumpadReturn, 153);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkNext, 147);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkPrior, 148);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkSeparator, 153);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLwin, 100);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRwin, 102);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkScrLk, 149);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOEM_MINUS, 48);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkOEM_PLUS, 50);
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkPause, 106);
        // No other entry uses 10000, so a reverse lookup of 10000 always yields this constant.
        mButtonInfoMap.put(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkPlaceholder, 10000);
    }

    /**
     * Converts a table code into the matching constant's getValue(). It scans every entry and
     * returns on the first stored code equal to the argument. For example, priviLioToHmcp(73)
     * reaches the VkF1 entry and returns VkF1.getValue(). Each call walks the table, so the cost
     * grows with the number of entries.
     */
    public static int priviLioToHmcp(int priviLioKeyCode) {
        for (Map.Entry<InputOpData.InputOp, Integer> entry : mButtonInfoMap.entrySet()) {
            InputOpData.InputOp key = entry.getKey();
            Integer value = entry.getValue();
            // The stored Integer is unboxed for this comparison, so codes are matched by numeric
            // value even above the small cached range, for example 130 for VkDelete.
            if (value == priviLioKeyCode) {
                return key.getValue();
            }
        }
        // -1 means no entry stores this code; 37 and 49 are examples of unused codes.
        return -1;
    }

    /**
     * Same scan as priviLioToHmcp, but it returns the constant itself rather than its getValue().
     */
    public static InputOpData.InputOp priviLioToHmcp2(int priviLioKeyCode) {
        for (Map.Entry<InputOpData.InputOp, Integer> entry : mButtonInfoMap.entrySet()) {
            InputOpData.InputOp key = entry.getKey();
            Integer value = entry.getValue();
            // This follows the same first-match rule as priviLioToHmcp. A duplicate code such as
            // 97 yields Control or Lcontrol depending on iteration order.
            if (value == priviLioKeyCode) {
                return key;
            }
        }
        // An unmatched code gives null rather than -1, so callers must check the result before
        // using the constant.
        return null;
    }

    /**
     * This is the opposite direction from priviLioToHmcp. The argument is matched against each
     * constant's getValue(), and the table code for that constant is returned.
     */
    public static Integer getPriviLioKeyCode(int key) {
        // The argument here is a getValue() number, not a table code, and it is compared with each
        // key's getValue(). An InputOp that never received a put call is not searched, so it
        // yields null even if its value matches.
        for (InputOpData.InputOp keyEnum : mButtonInfoMap.keySet()) {
            if (key == keyEnum.getValue()) {
                // This second lookup uses a key just read from the map's own key set, so it
                // returns that constant's stored code; getValue() 0-style ambiguity does not arise
                // because keys are unique.
                return mButtonInfoMap.get(keyEnum);
            }
        }
        // Unlike getButtonInfo(InputOp), a miss here returns a null Integer, and unboxing it into
        // an int would throw.
        return null;
    }

    /**
     * This is the only lookup that does not scan the table. For example, VkEscape gives 114 and
     * VkF12 gives 84.
     */
    public static int getButtonInfo(InputOpData.InputOp btnIndex) {
        Integer invoke = mButtonInfoMap.get(btnIndex);
        // HashMap.get returns null both for a constant with no entry and for a null argument, and
        // both cases become -1 here.
        if (invoke == null) return -1;
        return invoke;
    }

    /**
     * This overload matches the argument against each table constant's getValue() and returns that
     * constant. priviLioToHmcp2, by contrast, matches against the stored code, so passing a table
     * code here generally finds a different constant or none.
     */
    public static InputOpData.InputOp getButtonInfo(int btnIndex) {
        for (InputOpData.InputOp btn : mButtonInfoMap.keySet()) {
            if (btnIndex == btn.getValue()) {
                return btn;
            }
        }
        // Only constants present in the table can be returned, so any other getValue() number ends
        // here with null.
        return null;
    }
}
