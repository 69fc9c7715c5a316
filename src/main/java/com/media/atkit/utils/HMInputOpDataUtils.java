package com.media.atkit.utils;

import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.constants.HMInputOpData;
import com.privilio.keyboard.sa.constants.KeyConstants;

/**
 * Builds the op lists sent for each joystick direction. The layout depends on KeyInfo.getType():
 * "kb-rock-letter" maps to W/A/S/D, "kb-rock-arrow" maps to the four arrow keys, and any other
 * type maps to a single stick entry. Every direction method builds a new HMInputOpData, so the
 * caller owns the result.
 */
public class HMInputOpDataUtils {
    /**
     * Scans values() from the start, which builds a new array on every call. It returns the first
     * constant whose getValue() equals value, or null if none does. The callers below always pass
     * the value of an existing constant, so they get a non-null result. If two constants share a
     * value, the one declared earlier comes back, not necessarily the one the caller named.
     */
    public static HMInputOpData.HMOneInputOPData_InputOP getInputOp(int value) {
        for (HMInputOpData.HMOneInputOPData_InputOP keyInfo : HMInputOpData.HMOneInputOPData_InputOP.values()) {
            if (keyInfo.getValue() == value) return keyInfo;
        }
        // Reached only for a value that no constant carries; callers in this class never get here.
        return null;
    }

    /**
     * Holds W or the up arrow and releases the other three keys of the same layout in the same
     * list. Moving here from any other direction therefore needs no separate release call. A null
     * info throws NullPointerException. So does a null getType(), because a switch on a null
     * String throws.
     */
    public static HMInputOpData directionUp(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        // A String switch matches with equals, so the type must match exactly, including case. An
        // empty or unknown type falls through to default.
        switch (info.getType()) {
            case "kb-rock-letter":
                // In every direction method, down entries come first and up entries follow. Each
                // of the four keys appears exactly once per list, so the receiver always gets a
                // complete state for the pad.
                HMInputOpData.HMOneInputOPData wData = new HMInputOpData.HMOneInputOPData();
                wData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                wData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(wData);

                // A, S and D are released whether or not they were held, so the list does not
                // depend on the previous direction.
                HMInputOpData.HMOneInputOPData aData = new HMInputOpData.HMOneInputOPData();
                aData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                aData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(aData);

                HMInputOpData.HMOneInputOPData sData = new HMInputOpData.HMOneInputOPData();
                sData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                sData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(sData);

                HMInputOpData.HMOneInputOPData dData = new HMInputOpData.HMOneInputOPData();
                dData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                dData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(dData);
                break;
            // Same pattern as the letter case, with the up arrow held and left, right and down
            // released.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData);
                break;
            default:
                // any other key type drives the virtual stick; direction bits: up 1, down 2, left 4, right 8
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                // Only inputOp and value are set on this entry. inputState keeps whatever a new
                // HMOneInputOPData starts with.
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Up alone is mask 1. The reset has to come before calStickValue, which takes no
                // argument and is called straight after it.
                KeyConstants.resetDirectionMap(1);
                // The value comes from KeyConstants, not from info. Any two non-rock types
                // therefore produce the same value for the same direction.
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Holds S or the down arrow and releases the other three keys. For the stick, the mask is 2.
     */
    public static HMInputOpData directionDown(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // In this and the later methods, the local names (upData, leftData and so on)
                // often don't match the key they carry. The inputOp line decides the key.
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(downData);
                break;
            // The down arrow is held; left, right and up are released.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Down alone is mask 2.
                KeyConstants.resetDirectionMap(2);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Holds A or the left arrow and releases the other three keys. For the stick, the mask is 4.
     */
    public static HMInputOpData directionLeft(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(downData);
                break;
            // The left arrow is held; up, right and down are released.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Left alone is mask 4.
                KeyConstants.resetDirectionMap(4);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Holds D or the right arrow and releases the other three keys. For the stick, the mask is 8.
     */
    public static HMInputOpData directionRight(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(downData);
                break;
            // The right arrow is held; left, up and down are released.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Right alone is mask 8.
                KeyConstants.resetDirectionMap(8);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * A diagonal holds two keys and releases two. Both down entries are in the same list, so the
     * receiver sees both keys held together rather than one after the other. Letter layout: A and
     * W down, S and D up.
     */
    public static HMInputOpData directionUpLeft(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(downData);
                break;
            // The left and up arrows are held; right and down are released.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Up plus left: 1 + 4 = 5.
                KeyConstants.resetDirectionMap(5);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Letter layout: D and W down, S and A up. Arrow layout: right and up down, left and down up.
     */
    public static HMInputOpData directionUpRight(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(downData);
                break;
            // Right goes down before up here, but in directionUpLeft the horizontal arrow also
            // comes first. Receivers get both downs in one list either way.
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Up plus right: 1 + 8 = 9.
                KeyConstants.resetDirectionMap(9);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Letter layout: S and A down, W and D up. Arrow layout: down and left down, right and up up.
     */
    public static HMInputOpData directionDownLeft(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(downData);
                break;
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Down plus left: 2 + 4 = 6.
                KeyConstants.resetDirectionMap(6);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Letter layout: S and D down, W and A up. Arrow layout: down and right down, left and up up.
     */
    public static HMInputOpData directionDownRight(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(downData);
                break;
            case "kb-rock-arrow":
                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Down plus right: 2 + 8 = 10.
                KeyConstants.resetDirectionMap(10);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Sends only up entries: all four keys of the chosen layout are released and none is held. For
     * the stick, the mask is 0. The order W, A, S, D (or up, left, right, down) matches the order
     * the other methods use for their up entries.
     */
    public static HMInputOpData directionDownCenter(KeyInfo info) {
        HMInputOpData opData = new HMInputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                HMInputOpData.HMOneInputOPData upData = new HMInputOpData.HMOneInputOPData();
                // This is the only letter case where W is released rather than held or listed
                // first as a down entry.
                upData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                upData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.opListArray.add(upData);

                HMInputOpData.HMOneInputOPData leftData = new HMInputOpData.HMOneInputOPData();
                leftData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.opListArray.add(leftData);

                HMInputOpData.HMOneInputOPData rightData = new HMInputOpData.HMOneInputOPData();
                rightData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.opListArray.add(rightData);

                HMInputOpData.HMOneInputOPData downData = new HMInputOpData.HMOneInputOPData();
                downData.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.opListArray.add(downData);
                break;
            // All four arrows are released. Even a key that was not held is sent up, so the result
            // is the same whatever direction came before.
            case "kb-rock-arrow":

                HMInputOpData.HMOneInputOPData upData1 = new HMInputOpData.HMOneInputOPData();
                upData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                upData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.opListArray.add(upData1);

                HMInputOpData.HMOneInputOPData leftData1 = new HMInputOpData.HMOneInputOPData();
                leftData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.opListArray.add(leftData1);

                HMInputOpData.HMOneInputOPData rightData1 = new HMInputOpData.HMOneInputOPData();
                rightData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.opListArray.add(rightData1);

                HMInputOpData.HMOneInputOPData downData1 = new HMInputOpData.HMOneInputOPData();
                downData1.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.inputOp = getInputOp(HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.opListArray.add(downData1);
                break;
            default:
                HMInputOpData.HMOneInputOPData xS = new HMInputOpData.HMOneInputOPData();
                xS.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons;
                // Mask 0 sets no direction bit, which leaves the stick with no direction.
                KeyConstants.resetDirectionMap(0);
                xS.value = KeyConstants.calStickValue();
                opData.opListArray.add(xS);
                break;
        }
        return opData;
    }
}
