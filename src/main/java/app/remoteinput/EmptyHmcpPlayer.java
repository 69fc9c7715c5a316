/*
 * Implements StreamPlayerExt as a player that plays nothing: most methods have empty bodies or
 * return null, false, 0 or -1. Five methods instead pass this player to static StreamControl
 * methods and return their results: prepareStart, hasSurface, sendData2, setAutoPlay and
 * writeData. The player keeps no fields of its own, so calls may come in any order and any number.
 * Callers must handle null results, for example from getRenderView, getStreamUrl and getSessionId.
 */
package app.remoteinput;

import app.callback.AuthResultListener;
import app.callback.JsonListener;
import app.callback.OperationDelayListener;
import app.callback.PlayerErrorListener;
import app.callback.RenderView;
import app.callback.StreamControl;
import app.callback.StreamPlayerExt;
import app.callback.StringListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.privilin.PrivilinDataChannel;

import tv.privilin.ijk.media.player.IMediaPlayer;

import app.cloud.AcceptInfo;
import app.cloud.SwitchStreamTypeData;
import app.cloud.ResolutionInfo2;
import app.cloud.MediaStats;
import app.cloud.IntegerHolder;
import app.cloud.ResultWithRecord;
import app.cloud.InputSettings;
import app.cloud.IntWrapper;

import app.cloud2.WsMessageSenderHolder;

import model.enums.SupportState;

/**
 * 空实现的播放器，各操作均不做处理
 */
public class EmptyHmcpPlayer implements StreamPlayerExt {
    /**
     * Nothing is started here: the call hands this player to StreamControl.release.
     */
    @Override
    public void prepareStart() {
        StreamControl.release(this);
    }

    @Override
    public void cancelPending() {

    }

    @Override
    public boolean canHandle(ResultWithRecord arg) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    /**
     * The answer comes from StreamControl.isReady for this player, not from any surface the player
     * holds.
     */
    @Override
    public boolean hasSurface() {
        return StreamControl.isReady(this);
    }

    @Override
    public void reportEvent(String logEvent, int progress, String errorMsg, String failedTime) {

    }

    @Override
    public void applyVideoInfo(IntegerHolder videoInfo) {

    }

    @Override
    public void begin() {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void setUrl(String streamUrl) {

    }

    @Override
    public void reconnect() {

    }

    /**
     * Returns null like the other object-returning methods of this player, so callers must check
     * the result before using it.
     */
    @Override
    public String getStreamProtocol() {
        return null;
    }

    @Override
    public RenderView getRenderView() {
        return null;
    }

    @Override
    public void dispose() {

    }

    /**
     * Sending is left to StreamControl.sendBytes. The array is passed on as given and its boolean
     * result is returned unchanged.
     */
    @Override
    public boolean sendData2(byte[] bytes) {
        return StreamControl.sendBytes(this, bytes);
    }

    @Override
    public void setConfig(InputSettings aHmInputConfig) {

    }

    @Override
    public void setSecret(String inputData) {

    }

    @Override
    public void init(Context context, AbsIjkVideoView videoView, WsMessageSenderHolder senderHolder) {

    }

    @Override
    public void setSpeed(int arg05) {

    }

    @Override
    public void seekTo(int arg3) {

    }

    @Override
    public void flush() {

    }

    @Override
    public void setLooping(boolean arg1) {

    }

    @Override
    public void setHmFrameCallback(StringListener aCl) {

    }

    @Override
    public void setHmStreamerIPCallback(JsonListener aCl) {

    }

    @Override
    public void setHeaders(Map<String, List<ResolutionInfo2>> arg1) {

    }

    @Override
    public void setOperationDelayCallback(OperationDelayListener arg1) {

    }

    @Override
    public Bitmap getShortcut() {
        return null;
    }

    @Override
    public IMediaPlayer buildReport(boolean arg2) {
        return null;
    }

    @Override
    public MediaStats getClockDiffVideoLatencyInfo() {
        return null;
    }

    /**
     * Both this 0 and the -1 from getStreamType are fixed values that are never read from a
     * stream.
     */
    @Override
    public int getState() {
        return 0;
    }

    @Override
    public String getStreamUrl() {
        return null;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    /**
     * isReady, isPlaying and isBuffering return false whatever calls came before.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() {

    }

    /**
     * The flag goes to StreamControl.setPaused together with this player, and that call's result
     * is returned.
     */
    @Override
    public boolean setAutoPlay(boolean arg1) {
        return StreamControl.setPaused(this, arg1);
    }

    @Override
    public void resume() {

    }

    @Override
    public int getStreamType() {
        return -1;
    }

    @Override
    public boolean getVideoLatency() {
        return false;
    }

    @Override
    public void setVideoInfo(IntegerHolder arg1) {

    }

    @Override
    public void setRender() {

    }

    /**
     * This method, the no-argument stopPlay, stop and close all have empty bodies.
     */
    @Override
    public void stopPlay(boolean arg1, boolean arg02) {
    }

    /**
     * createTask and findRoute return null for any input, while checkConfig, canHandle and accept
     * return false for any input.
     */
    @Override
    public SwitchStreamTypeData createTask(int archiveId, InputSettings data) {
        return null;
    }

    @Override
    public boolean checkConfig(InputSettings command) {
        return false;
    }

    @Override
    public void releaseNotStop() {

    }


    @Override
    public void pauseRender() {

    }

    @Override
    public void attach(IntWrapper arg1, AuthResultListener arg2) {

    }

    @Override
    public void setOptions(HashMap<String, String> arg1) {

    }

    @Override
    public ResolutionInfo2 findRoute(List<ResolutionInfo2> level, String appVersion, String tag) {
        return null;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void mute() {

    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFirstFrameArrival() {

    }

    @Override
    public SupportState transform(SupportState newConnectionInfo) {
        return null;
    }

    @Override
    public void setListener(PlayerErrorListener listener) {

    }

    @Override
    public void restoreState(Bundle b) {

    }

    @Override
    public String getStreamingDomain() {
        return null;
    }

    @Override
    public void stop() {
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void close() {

    }

    /**
     * Writes go through StreamControl.sendBytesWithListener with the caller's listener passed on,
     * and its int result is returned as is.
     */
    @Override
    public int writeData(byte[] data, PrivilinDataChannel.Listener listener) {
        return StreamControl.sendBytesWithListener(this, data, listener);
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public boolean accept(AcceptInfo info) {
        return false;
    }


}
