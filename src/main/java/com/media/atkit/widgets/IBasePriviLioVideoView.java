/*
 * Declares what a video view must offer its callers: listener and user setup, stream size and
 * frame rate, play and restart, remote-control permissions, and keyboard, touch and mouse input.
 * It also covers resolution switching, lifecycle callbacks and release. It extends
 * CmdToCloudListener, so any implementation can also be passed where that listener is expected.
 * The remote-control calls return void and take an OnContronListener, so their results reach
 * callers through that listener rather than through a return value.
 */
package com.media.atkit.widgets;

import android.content.Context;
import android.os.Bundle;

import app.cloud.InputOpData;
import com.media.atkit.beans.Control;
import com.media.atkit.beans.ControlInfo;
import com.media.atkit.beans.ResolutionInfo;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.atkit.enums.TouchMode;
import com.media.atkit.listeners.ActionLayerListener;
import com.media.atkit.listeners.PriviLioPlayerListener;
import com.media.atkit.listeners.CmdToCloudListener;
import com.media.atkit.listeners.IRenderViewBase;
import com.media.atkit.listeners.OnContronListener;

import java.util.List;

public interface IBasePriviLioVideoView extends CmdToCloudListener {
    void setmListener(PriviLioPlayerListener mListener);

    void setUserInfo(UserInfo userInfo);

    void setVideoResolution(int width, int height);

    void setVideoFps(int videoFps);

    void startPlay();

    void onDisConnect();

    void getPinCode(OnContronListener contronListener);

    void contronPlay(Control control, OnContronListener contronListener);

    void distributeControlPermit(List<ControlInfo> controlInfo, OnContronListener contronListener);

    void queryControlUsers(OnContronListener contronListener);

    void switchKeyboard(boolean keyboard);

    void setVirtualKeyboard(String keyboard);

    void showVirtualKeyboard(boolean showKeyboard);

    void showVirtualKeyboard(boolean showKeyboard, String keyboard);

    void setAudioMute(boolean mute);

    /**
     * Touch mode can be set from a raw int or from the TouchMode enum, but the getter returns only
     * the enum form.
     */
    void setTouchMode(int touchMode);

    void setTouchMode(TouchMode touchMode);

    TouchMode getTouchMode();

    void setMouseSensitivity(float mouseSensitivity);

    float getMouseSensitivity();

    int getFullKeyboardState();

    void setFullKeyboardState(boolean state);

    void onSwitchResolution(int type);

    /**
     * Unlike the one-argument overload, this form takes resolution details and an openEconomy int
     * and returns a boolean to the caller.
     */
    boolean onSwitchResolution(int type, ResolutionInfo info, int openEconomy);

    void calcWindowStreamScale(int windowWidth, int windowHeight);

    VideoDelayInfo getClockDiffVideoLatencyInfo();

    void setBundle(Bundle bundle);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();

    void release();

    void release(String clear);

    void play();

    void play(Bundle bundle);

    ActionLayerListener getActionLayer();

    void setAttachContext(Context context);

    void setRender();

    void restartGame(int type);

    IRenderViewBase getRenderView();

    void pauseGame();

    void externalInputBlocker(boolean blocker);

    /**
     * Redeclared unchanged from CmdToCloudListener, which keeps the command-sending entry point
     * listed with the view's other methods.
     */
    @Override
    void cmdToCloud(InputOpData hmInputOpData);

    void startPlay(boolean recordProfile);

    void onRestart(int reason);

    void setVideoStreamDimensions(int videoStreamDimensions);
}
