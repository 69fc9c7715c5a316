/*
 * Maps joystick callbacks to cloud input. onRockerDirection picks one HMInputOpDataUtils builder
 * for each of the eight directions or the center. onRockerMove scales the stick offset to the
 * xinput axis range and emits paired X/Y events for the left or right stick. Both methods build at
 * most one InputOpData per call and forward it through the shared cmdListener given at
 * construction; nothing is buffered between calls.
 */
package com.media.atkit.listeners;

import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.callback.OnRockerOperationListener;
import app.cloud.InputOpData;
import com.privilio.keyboard.sa.model.Direction;
import com.media.atkit.utils.HMInputOpDataUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.Objects;

/**
 * Turns joystick callbacks into InputOpData and passes each result to cmdListener; a callback
 * that builds nothing sends nothing.
 */
public class OnRockerOperationListenerImp implements OnRockerOperationListener {
    /**
     * Receives every built InputOpData; the constructor does not check it, so a null listener only
     * fails once a callback actually builds data.
     */
    public final CmdToCloudListener cmdListener;

    public OnRockerOperationListenerImp(CmdToCloudListener cl) {
        this.cmdListener = cl;
    }

    @Override
    public void onRockerDirection(KeyInfo info, Direction direction) {
        LogUtils.d("onRockerDirection direction: " + direction);
        // Stays null for any Direction value without a case below, so such a callback sends
        // nothing.
        InputOpData data = null;
        switch (direction) {
            case DIRECTION_LEFT: {
                //左
                data = HMInputOpDataUtils.directionLeft(info);
                break;
            }
            case DIRECTION_UP: {
                //上
                data = HMInputOpDataUtils.directionUp(info);
                break;
            }
            case DIRECTION_RIGHT: {
                //右
                data = HMInputOpDataUtils.directionRight(info);
                break;
            }
            case DIRECTION_DOWN: {
                //下
                data = HMInputOpDataUtils.directionDown(info);
                break;
            }
            case DIRECTION_UP_LEFT: {
                //左上角
                data = HMInputOpDataUtils.directionUpLeft(info);
                break;
            }
            case DIRECTION_UP_RIGHT: {
                //右上角
                data = HMInputOpDataUtils.directionUpRight(info);
                break;
            }
            case DIRECTION_DOWN_LEFT: {
                //左下角
                data = HMInputOpDataUtils.directionDownLeft(info);
                break;
            }
            case DIRECTION_DOWN_RIGHT: {
                //右下角
                data = HMInputOpDataUtils.directionDownRight(info);
                break;
            }
            case DIRECTION_CENTER: {
                //中心点位置
                data = HMInputOpDataUtils.directionDownCenter(info);
                break;
            }
        }
        if (data != null) cmdListener.cmdToCloud(data);
    }

    @Override
    public void onRockerMove(KeyInfo info, float x, float y) {
        // 摇杆偏移量映射到 xinput 摇杆取值范围
        int mx = (int) (x * 32767.0F);
        // The float-to-int cast truncates toward zero: x = 0.5 gives 16383 (from 16383.5), and x =
        // -1.0 gives -32767.
        int my = (int) (y * 32767.0F);
        InputOpData opData = null;
        // Only the two stick types below build events; any other type, including null
        // (Objects.equals returns false), leaves opData null and nothing is sent.
        String type = info.getType();
        // Left stick: mx goes to the ThumbLx op and my to ThumbLy.
        if (Objects.equals(type, "xbox-rock-lt")) {
            opData = new InputOpData();
            InputOpData.InputEvent2 opDataA1 = new InputOpData.InputEvent2();
            opDataA1.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbLx;
            opDataA1.amount = mx;
            // X and Y are added to one InputOpData, so both axes reach the cloud in a single
            // cmdToCloud call.
            opData.events.add(opDataA1);
            InputOpData.InputEvent2 opDataA2 = new InputOpData.InputEvent2();
            opDataA2.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbLy;
            opDataA2.amount = my;
            opData.events.add(opDataA2);
        } else if (Objects.equals(type, "xbox-rock-rt")) {
            opData = new InputOpData();
            InputOpData.InputEvent2 opDataA1 = new InputOpData.InputEvent2();
            opDataA1.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbRx;
            opDataA1.amount = mx;
            opData.events.add(opDataA1);
            InputOpData.InputEvent2 opDataA2 = new InputOpData.InputEvent2();
            opDataA2.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputThumbRy;
            opDataA2.amount = my;
            opData.events.add(opDataA2);
        }
        if (opData != null) cmdListener.cmdToCloud(opData);
    }

}
