package com.media.atkit.listeners;

import com.media.sdk.CursorData;
import com.media.sdk.KeyboardData;
import com.media.sdk.SdkObject;

import org.json.JSONObject;

/**
 * 槽位事件反馈
 */
public interface ActionLayerListener {
    void setSdkObject(SdkObject sdkObject);

    void onCursorPos(int x, int y);

    void onCursorData(CursorData data);

    void onFirstFrame();

    //设置和获取事件
    void setFullKeyboardState(boolean networkAvailable);

    //全键盘事件获取
    int getFullKeyboardState();

    //全键盘事件设置
    int setFullKeyboardState(int state);

    //鼠标方式事件获取
    int getMouseMode();

    //鼠标方式事件设置
    int setMouseMode(int type);

    //鼠标速率方式获取
    int getMouseMoveRatio();

    //鼠标速率方式设置
    int setMouseMoveRatio(int type);

    //虚拟键盘事件设置
    int setVirtualKeys(JSONObject nodes);

    //震动器事件设置
    int enableVibrate(int type);

    //震动反馈
    void vibrate(KeyboardData cmdData);

    /**
     * Overload that takes the two motor levels and the controller index directly instead of a
     * KeyboardData command.
     */
    void vibrate(int lowFrequencyRumble, int highFrequencyRumble, int controllerIndex);

    //游戏信息要求
    void onGameInfo(JSONObject data);
}
