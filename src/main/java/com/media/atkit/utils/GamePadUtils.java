package com.media.atkit.utils;

import app.cloud.InputOpData;

/**
 * Builds the op list for one gamepad state: the xinput buttons, both sticks and both triggers,
 * taken from the pools. The caller releases the ops and the data when done.
 */
public class GamePadUtils {

    public static InputOpData sendGamePadData(HMInputOpDataPool dataPool, HMOneInputOPDataPool onePool, int buttonFlags,
                                                short lStickX, short lStickY, short rStickX, short rStickY,
                                                short leftTrigger, short rightTrigger) {
        InputOpData data = dataPool.get();
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons, buttonFlags);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbLx, lStickX);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbLy, lStickY);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbRx, rStickX);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbRy, rStickY);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputLeftTrigger, leftTrigger);
        add(data, onePool, InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputRightTrigger, rightTrigger);
        return data;
    }

    private static void add(InputOpData data, HMOneInputOPDataPool onePool, InputOpData.InputOp inputOp, int value) {
        InputOpData.InputEvent2 op = onePool.get();
        op.op = inputOp;
        op.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDefault;
        op.amount = value;
        data.events.add(op);
    }
}
