package com.media.atkit.listeners;

import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.callback.OnKeyEventListener;
import app.cloud.InputOpData;
import com.media.atkit.utils.HMInputOpDataUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * Turns the virtual controller's button presses into InputOpData and passes each to
 * cmdListener. A key's code names the operation. Xinput buttons keep one mask of every button held,
 * since each packet carries the whole button state; other xinput ops send the key's value while
 * down and 0 once up; keyboard and mouse keys send their down and up states.
 */
public class OnKeyEventListenerImp implements OnKeyEventListener {
    public final CmdToCloudListener cmdListener;
    public int xinputButtons = 0;

    public OnKeyEventListenerImp(CmdToCloudListener cl) {
        this.cmdListener = cl;
    }

    @Override
    public void onKeyDown(KeyInfo info) {
        send(info, true);
    }

    @Override
    public void onKeyUp(KeyInfo info) {
        send(info, false);
    }

    private void send(KeyInfo info, boolean down) {
        InputOpData.InputOp inputOp = HMInputOpDataUtils.getInputOp(info.getCode());
        // A key whose code names no operation sends nothing.
        if (inputOp == null) {
            LogUtils.d("OnKeyEventListenerImp unknown key: " + info);
            return;
        }
        InputOpData.InputEvent2 opData = new InputOpData.InputEvent2();
        opData.op = inputOp;
        opData.state = down
                ? InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown
                : InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
        if (inputOp == InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons) {
            xinputButtons = down ? (xinputButtons | info.getValue()) : (xinputButtons & ~info.getValue());
            opData.amount = xinputButtons;
        } else if (inputOp.isVirtualStick()) {
            opData.amount = down ? info.getValue() : 0;
        }
        InputOpData data = new InputOpData();
        data.events.add(opData);
        cmdListener.cmdToCloud(data);
    }
}
