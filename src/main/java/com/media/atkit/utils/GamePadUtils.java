package com.media.atkit.utils;

import com.privilio.keyboard.sa.constants.HMInputOpData;

/**
 * Builds the op list for one gamepad state: the xinput buttons, both sticks and both triggers,
 * taken from the pools. The caller releases the ops and the data when done.
 */
public class GamePadUtils {

    public static HMInputOpData sendGamePadData(HMInputOpDataPool dataPool, HMOneInputOPDataPool onePool, int buttonFlags,
                                                short lStickX, short lStickY, short rStickX, short rStickY,
                                                short leftTrigger, short rightTrigger) {
        HMInputOpData data = dataPool.get();
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons, buttonFlags);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputThumbLx, lStickX);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputThumbLy, lStickY);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputThumbRx, rStickX);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputThumbRy, rStickY);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputLeftTrigger, leftTrigger);
        add(data, onePool, HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputRightTrigger, rightTrigger);
        return data;
    }

    private static void add(HMInputOpData data, HMOneInputOPDataPool onePool, HMInputOpData.HMOneInputOPData_InputOP inputOp, int value) {
        HMInputOpData.HMOneInputOPData op = onePool.get();
        op.inputOp = inputOp;
        op.inputState = HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDefault;
        op.value = value;
        data.opListArray.add(op);
    }
}
