package com.media.atkit.listeners;

import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.callback.OnKeyEventListener;
import com.privilio.keyboard.sa.constants.HMInputOpData;
import com.media.atkit.utils.HMInputOpDataUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * Turns the virtual controller's button presses into HMInputOpData and passes each to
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
        HMInputOpData.HMOneInputOPData_InputOP inputOp = HMInputOpDataUtils.getInputOp(info.getCode());
        // A key whose code names no operation sends nothing.
        if (inputOp == null) {
            LogUtils.d("OnKeyEventListenerImp unknown key: " + info);
            return;
        }
        HMInputOpData.HMOneInputOPData opData = new HMInputOpData.HMOneInputOPData();
        opData.inputOp = inputOp;
        opData.inputState = down
                ? HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown
                : HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
        if (inputOp == HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpXinputButtons) {
            xinputButtons = down ? (xinputButtons | info.getValue()) : (xinputButtons & ~info.getValue());
            opData.value = xinputButtons;
        } else if (inputOp.isVirtualStick()) {
            opData.value = down ? info.getValue() : 0;
        }
        HMInputOpData data = new HMInputOpData();
        data.opListArray.add(opData);
        cmdListener.cmdToCloud(data);
    }
}
