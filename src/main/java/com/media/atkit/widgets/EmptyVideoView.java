/*
 * Implements IPriviLioVideoView with no fields and no work of its own. Most calls return at once,
 * and queries answer with fixed values such as null, false or -1. The disconnect, touch, stick,
 * keyboard, sensitivity and scaling calls instead forward to the interface's default methods.
 * Because the empty setters store nothing, they never change what a later getter returns, and the
 * empty calls may come in any order or be repeated.
 */
package com.media.atkit.widgets;

import android.content.Context;
import android.os.Bundle;

import app.cloud.InputOpData;
import com.media.atkit.IPriviLioVideoView;
import com.media.atkit.beans.Control;
import com.media.atkit.beans.ControlInfo;
import com.media.atkit.beans.ResolutionInfo;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.atkit.enums.TouchMode;
import com.media.atkit.listeners.ActionLayerListener;
import com.media.atkit.listeners.PriviLioPlayerListener;
import com.media.atkit.listeners.IRenderViewBase;
import com.media.atkit.listeners.OnContronListener;

import java.util.List;

/**
 * Placeholder view: playback, remote-control and lifecycle calls do nothing. Input, touch,
 * keyboard and scaling calls go to the defaults of IPriviLioVideoView.
 */
public class EmptyVideoView implements IPriviLioVideoView {
    public EmptyVideoView() {
    }

    @Override
    public void setmListener(PriviLioPlayerListener mListener) {
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
    }

    @Override
    public void setVideoResolution(int width, int height) {
    }

    @Override
    public void setVideoFps(int videoFps) {
    }

    @Override
    public void startPlay() {
    }

    /**
     * Unlike the other session calls here, disconnect is not dropped but handed to the interface
     * default.
     */
    @Override
    public void onDisConnect() {
        IPriviLioVideoView.super.onDisConnect();
    }

    @Override
    public void setVideoStreamDimensions(int videoStreamDimensions) {
    }

    /**
     * Touch, stick, keyboard-switching and sensitivity calls go through IPriviLioVideoView.super,
     * so whatever the interface defaults do still happens for this view.
     */
    @Override
    public void touchMoveOffset(int offset, int moveMode) {
        IPriviLioVideoView.super.touchMoveOffset(offset, moveMode);
    }

    @Override
    public void showVirtualStick(boolean showStick) {
        IPriviLioVideoView.super.showVirtualStick(showStick);
    }

    @Override
    public void getPinCode(OnContronListener contronListener) {
    }

    @Override
    public void contronPlay(Control control, OnContronListener contronListener) {
    }

    @Override
    public void distributeControlPermit(List<ControlInfo> controlInfo, OnContronListener contronListener) {
    }

    @Override
    public void queryControlUsers(OnContronListener contronListener) {
    }

    @Override
    public void switchKeyboard(boolean keyboard) {
        IPriviLioVideoView.super.switchKeyboard(keyboard);
    }

    @Override
    public void setVirtualKeyboard(String keyboard) {
        IPriviLioVideoView.super.setVirtualKeyboard(keyboard);
    }

    @Override
    public void showVirtualKeyboard(boolean showKeyboard) {
        IPriviLioVideoView.super.showVirtualKeyboard(showKeyboard);
    }

    @Override
    public void showVirtualKeyboard(boolean showKeyboard, String keyboard) {
        IPriviLioVideoView.super.showVirtualKeyboard(showKeyboard, keyboard);
    }

    /**
     * Not forwarded like the other keyboard calls: hiding the keyboard does nothing here.
     */
    @Override
    public void hideKeyboard() {
    }

    @Override
    public void setTouchMode(int touchMode) {
        IPriviLioVideoView.super.setTouchMode(touchMode);
    }

    @Override
    public void setTouchMode(TouchMode touchMode) {
        IPriviLioVideoView.super.setTouchMode(touchMode);
    }

    /**
     * This class has no fields, so the touch mode returned depends only on the interface default,
     * not on anything stored by these setters.
     */
    @Override
    public TouchMode getTouchMode() {
        return IPriviLioVideoView.super.getTouchMode();
    }

    @Override
    public void externalInputBlocker(boolean blocker) {
        IPriviLioVideoView.super.externalInputBlocker(blocker);
    }

    @Override
    public void setAudioMute(boolean mute) {
    }

    @Override
    public void setMouseSensitivity(float mouseSensitivity) {
        IPriviLioVideoView.super.setMouseSensitivity(mouseSensitivity);
    }

    @Override
    public float getMouseSensitivity() {
        return IPriviLioVideoView.super.getMouseSensitivity();
    }

    /**
     * Always -1, whatever setFullKeyboardState was given, because that setter stores nothing;
     * callers get this value rather than a real state.
     */
    @Override
    public int getFullKeyboardState() {
        return -1;
    }

    @Override
    public void setFullKeyboardState(boolean state) {
    }

    @Override
    public void onSwitchResolution(int type) {
    }

    @Override
    public void calcWindowStreamScale(int windowWidth, int windowHeight) {
        IPriviLioVideoView.super.calcWindowStreamScale(windowWidth, windowHeight);
    }

    /**
     * Returns null, so callers reading latency from this view must check for null before use.
     */
    @Override
    public VideoDelayInfo getClockDiffVideoLatencyInfo() {
        return null;
    }

    @Override
    public void setBundle(Bundle bundle) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Both release overloads ignore their input, so repeated or out-of-order release and lifecycle
     * calls have no effect.
     */
    @Override
    public void release() {
    }

    @Override
    public void release(String clear) {
    }

    @Override
    public void play() {
    }

    @Override
    public void play(Bundle bundle) {
    }

    /**
     * The action layer comes from the interface default, not from any layer this class builds.
     */
    @Override
    public ActionLayerListener getActionLayer() {
        return IPriviLioVideoView.super.getActionLayer();
    }

    @Override
    public void setAttachContext(Context context) {
    }

    @Override
    public void setRender() {
    }

    @Override
    public void restartGame(int type) {
    }

    /**
     * No render view exists; callers get null.
     */
    @Override
    public IRenderViewBase getRenderView() {
        return null;
    }

    @Override
    public void pauseGame() {
    }

    /**
     * Always reports false, whatever type, info and openEconomy are passed.
     */
    @Override
    public boolean onSwitchResolution(int type, ResolutionInfo info, int openEconomy) {
        return false;
    }

    /**
     * The command is dropped and nothing is sent.
     */
    @Override
    public void cmdToCloud(InputOpData hmInputOpData) {
    }

    /**
     * recordProfile is ignored; this behaves like startPlay() with no argument.
     */
    @Override
    public void startPlay(boolean recordProfile) {
    }

    @Override
    public void onRestart(int reason) {
    }
}
