/*
 * Implements the player API with no fields and no work: every method either has an empty body,
 * returns a fixed 0, 0L, false or null, or forwards to GamePlayerHelper with itself as the player.
 * Because nothing is stored, calls may come in any order and leave no trace, so a setter never
 * changes what a getter returns. No listener or callback passed to any method is ever invoked.
 * Each static method in GamePlayerHelper is reached from exactly one method here.
 */
package app.remoteinput;

import app.callback.BoolResultCallback;
import app.callback.BoolResultListener;
import app.callback.CloudServiceResponseV2;
import app.callback.ControlEvents;
import app.callback.ControlSession;
import app.callback.DualResultListener;
import app.callback.JsonListener;
import app.callback.LivingCallback;
import app.callback.NetworkChangeListener;
import app.callback.OperationDelayListener;
import app.callback.PairResultListener;
import app.callback.PeerListener;
import app.callback.PingStrategy;
import app.callback.QueryCallback;
import app.callback.RenderListCallback;
import app.callback.RenderViewCallback;
import app.callback.ResultListener;
import app.callback.SessionCallback;
import app.callback.StartStopCallback;
import app.callback.StartStopCallbackV;
import app.callback.StartStopListener;
import app.callback.StateResultListener;
import app.callback.StatusListener;
import app.callback.StatusRenderListener;
import app.callback.StringListener;
import app.callback.SuccessFailCallback;
import app.callback.TaskListener;
import app.callback.TransferListener;
import app.callback.TripleResultListener;
import app.callback.VideoInfoListener;
import app.callback.VideoListListener;
import app.callback.ViewListCallback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config2.VideoView;

import app.cloud.AcceptInfo;
import app.cloud.ButtonMapping;
import app.cloud.CloudFile;
import app.cloud.VelteFenInfo;
import app.cloud.ControlInfo2;
import app.cloud.CpuArch2;
import app.cloud.InputOpData;
import app.cloud.InputSettings;
import app.cloud.IntWrapper;
import app.cloud.IntentExtras;
import app.cloud.MediaStats;
import app.cloud.NameHolder;
import app.cloud.NetworkRequestLog;
import app.cloud.OperationConfig;
import app.cloud.RemoteCaptureParameters;
import app.cloud.ResolutionInfo2;
import app.cloud.SwitchStreamTypeData;
import app.cloud.TipsInfo;
import app.cloud.TouchPoint;
import app.cloud.UserInfo3;

import app.cloud2.TransferHelper;

import model.enums.ActionType;
import model.enums.DownloadMode;
import model.enums.MessageType;
import com.media.atkit.enums.ScreenOrientation;
import model.enums.Protocol;
import model.enums.QualityPreference;
import model.enums.StorageType;
import model.enums.SupportState;
import model.enums.TouchMode2;

import app.player.PlayerControl;
import control.OperateType;
import input.keys.BackKey;
import stream.StreamSession;

/**
 * Declares only VideoView; passing this to GamePlayerHelper, whose methods take a GamePlayer,
 * compiles only because VideoView is a GamePlayer, and hideKeyboard below shows VideoView adds at
 * least one method of its own.
 */
public class StubGamePlayer implements VideoView {
    /**
     * The SuccessFailCallback is dropped; like every callback in this class it is never called, so
     * code that waits for its answer gets none.
     */
    @Override public void restoreState(Bundle bundle, SuccessFailCallback successFailCallback) {}
    @Override public void queryData(String key, ResultListener resultListener) {}
    @Override public void setInputSettings(int type, InputSettings inputSettings) {}
    /**
     * Every boolean send-style call here, sendRequest, handleKeyEvent, sendMessage and sendData,
     * returns false, and the callbacks passed alongside are ignored.
     */
    @Override public boolean sendRequest(String request, ActionType actionType, StartStopCallback startStopCallback) { return false; }
    @Override public void setStreamerCallback(boolean enable, StartStopListener startStopListener) {}
    @Override public boolean handleKeyEvent(int action, int keyCode, PingStrategy pingStrategy) { return false; }
    @Override public void requestPermission(Activity activity, int requestCode) {}
    @Override public void setFlag(String name, boolean value) {}
    @Override public void setNetworkListener(StateResultListener stateResultListener) {}
    @Override public void setTouchPoint(int index, TouchPoint touchPoint) {}
    @Override public void setSwitchStreamTypeData(SwitchStreamTypeData switchStreamTypeData) {}
    @Override public void addListener(RenderListCallback renderListCallback) {}
    @Override public void destroy() {}
    /**
     * Returns 0 regardless of any setPlayerState call, since setPlayerState is empty.
     */
    @Override public int getStatus() { return 0; }
    @Override public void stopStream() {}
    @Override public boolean isPaused() { return false; }
    /**
     * False through GamePlayerHelper.isReady; isConnected, isStreaming, isRunning, isPaused and
     * isCloudGameReady are likewise false, so no readiness check here ever passes.
     */
    @Override public boolean isReady() { return GamePlayerHelper.isReady(this); }
    @Override public boolean isStreaming() { return false; }
    @Override public void reset() {}
    @Override public boolean applyResolution(int index, ResolutionInfo2 resolutionInfo2, int mode) { return false; }
    @Override public void onNetworkChanged(int type, int state, NetworkChangeListener networkChangeListener) {}
    @Override public void setStatusListener(StatusListener statusListener) {}
    @Override public void setEventListener(BoolResultListener boolResultListener) {}
    @Override public void setServerAddress(String address) {}
    /**
     * Returns 0 for every StorageType and Protocol pair.
     */
    @Override public int getStorageState(StorageType storageType, Protocol protocol) { return 0; }
    @Override public void bindCloudOperation(CloudFile cloudFile, PeerListener peerListener) {}
    @Override public boolean sendMessage(String message, MessageType messageType, BoolResultCallback boolResultCallback) { return false; }
    @Override public void resetConnection() {}
    @Override public void setOperationCallback(TripleResultListener tripleResultListener) {}
    /**
     * False for every touch mode, even TOUCH_MODE_NONE, which getTouchMode returns.
     */
    @Override public boolean isTouchModeSupported(TouchMode2 touchMode2) { return GamePlayerHelper.isTouchModeSupported(this, touchMode2); }
    @Override public void setTimestamp(long timestamp, String tag) {}
    @Override public void finishSession() {}
    /**
     * Forwards to a helper that ignores both arguments, so captureCallback never fires.
     */
    @Override public void remoteCapture(RemoteCaptureParameters remoteCaptureParameters, ResultListener captureCallback) { GamePlayerHelper.remoteCapture(this, remoteCaptureParameters, captureCallback); }
    @Override public boolean isSupported(InputOpData inputOpData) { return false; }
    @Override public void addCloudOperation(CloudFile cloudFile, PeerListener peerListener) {}
    /**
     * All eight arguments are ignored, so nothing is reported.
     */
    @Override public void reportStatus(int code, String info1, String info2, String info3, String info4, String info5, String info6, String info7) {}
    @Override public void refresh() {}
    @Override public void distributeControlPermit(List<ControlInfo2> list, QueryCallback queryCallback) {}
    @Override public void setInfoCallback(IntWrapper intWrapper, DualResultListener dualResultListener) {}
    /**
     * The list and response callback are ignored, whether the list is empty or not.
     */
    @Override public void uploadFiles(StorageType storageType, List<CloudFile> list, CloudServiceResponseV2 cloudServiceResponseV2) {}
    @Override
    public ResolutionInfo2 selectBestResolution(List<ResolutionInfo2> list, String first, String second) { return null; }
    @Override public void reportError(int code, String message) {}
    @Override public void queryControlUsers(QueryCallback queryCallback) {}
    @Override public void stop() {}
    @Override public boolean isConnected() { return false; }
    @Override public void setRotationMode(boolean enable) {}
    @Override
    public void setEnableOnKeyListener(boolean enable) { GamePlayerHelper.setEnableOnKeyListener(this, enable); }
    @Override public void setVideoInfo(AcceptInfo acceptInfo) {}
    @Override public void clearState() {}
    @Override public void clearCache() {}
    /**
     * Forwarded to the helper, which drops the callback; addQueryCallback below is empty, so
     * neither registration leads to any call.
     */
    @Override public void setQueryCallback(QueryCallback queryCallback) { GamePlayerHelper.setQueryCallback(this, queryCallback); }
    /**
     * This and the other object-returning getters below answer null rather than an empty value,
     * except getGameArchitectureType, getOperateType and getTouchMode, which return enum constants
     * from the helper.
     */
    @Override public String getAppName() { return null; }
    @Override public int getBitRate() { return 0; }
    @Override public MediaStats getClockDiffVideoLatencyInfo() { return null; }
    @Override public VelteFenInfo getVelteFenInfo() { return null; }
    @Override public String getVelteFenStatusCode() { return null; }
    @Override public ResolutionInfo2 getCurResolution() { return null; }
    @Override public int getCurrentInputMode() { return 0; }
    /**
     * ARM from the helper on every call.
     */
    @Override public CpuArch2 getGameArchitectureType() { return GamePlayerHelper.getGameArchitectureType(this); }
    @Override public ControlSession getHmcpPlayerListener() { return null; }
    @Override public String getInputUrl() { return null; }
    @Override public NameHolder getIntroImageInfo() { return null; }
    @Override public long getLastUserOperationTimestamp() { return 0L; }
    @Override public SupportState getLivingCapabilityStatus() { return null; }
    @Override public HashMap<String, String> getMetaInfos() { return null; }
    /**
     * 0.0f from the helper even after setMouseSensitivity, because the setter also discards its
     * value.
     */
    @Override public float getMouseSensitivity() { return GamePlayerHelper.getMouseSensitivity(this); }
    /**
     * Null, not an empty ArrayList, so iterating callers must check first.
     */
    @Override public ArrayList<NetworkRequestLog> getNetText() { return null; }
    @Override public OperateType getOperateType() { return GamePlayerHelper.getOperateType(this); }
    @Override public String getQRCodeData() { return null; }
    @Override public MediaStats getReportDelayInfo() { return null; }
    @Override public ResolutionInfo2 getResolutionInfo() { return null; }
    /**
     * Null rather than an empty list; code that loops over resolutions must guard against it.
     */
    @Override public List<ResolutionInfo2> getResolutionList() { return null; }
    /**
     * Height and width read 0 even after setScreenHeight or setScreenWidth, which are empty.
     */
    @Override public int getScreenHeight() { return 0; }
    @Override public ScreenOrientation getScreenOrientation() { return null; }
    @Override public int getScreenWidth() { return 0; }
    @Override public ResolutionInfo2 getSetResolution() { return null; }
    @Override public Bitmap getShortcut() { return null; }
    @Override public String getStreamUrl() { return null; }
    @Override public String getStreamingDomain() { return null; }
    /**
     * Empty and returning nothing, so it produces no result in any form.
     */
    @Override public void getSwitchStreamTypeResult() {}
    @Override public List<TipsInfo> getTipsInfo() { return null; }
    @Override public TouchMode2 getTouchMode() { return GamePlayerHelper.getTouchMode(this); }
    /**
     * Null, so there is no TransferHelper to use; transferFiles is also empty.
     */
    @Override public TransferHelper getTransferDelegate() { return null; }
    @Override public int getVideoLatency() { return 0; }
    /**
     * 0.0f however setVirtualDeviceAlpha was called, because both directions go through helpers
     * that ignore the value.
     */
    @Override public float getVirtualDeviceAlpha() { return GamePlayerHelper.getVirtualDeviceAlpha(this); }
    @Override public boolean getVirtualKeyVibrate() { return GamePlayerHelper.getVirtualKeyVibrate(this); }
    /**
     * False for both true and false inputs.
     */
    @Override public boolean applyVibrate(boolean enable) { return GamePlayerHelper.applyVibrate(this, enable); }
    @Override public void setParam(String key, int value) {}
    /**
     * hideKeyboard is not declared in GamePlayer, so this override comes from VideoView; it is
     * empty, just as showVirtualKeyboard's helper does nothing.
     */
    @Override public void hideKeyboard() {}
    @Override public void close() {}
    @Override public void requestWithHeaders(String first, String second, ResultListener resultListener) {}
    @Override public void loadCloudFile(CloudFile cloudFile, RenderViewCallback renderViewCallback) {}
    /**
     * Null for either flag, so no StreamSession is ever produced here.
     */
    @Override public StreamSession createSession(boolean flag) { return null; }
    @Override public void removeOperation(CloudFile cloudFile) {}
    @Override public void finish() {}
    @Override public void listFiles(StorageType storageType, ViewListCallback viewListCallback) {}
    @Override public void logEvent(String event, int code, String first, String second) {}
    /**
     * Returns 0 for either flag, and getCurrentInputMode stays 0 as well.
     */
    @Override public int toggleInputMode(boolean enable) { return 0; }
    @Override public void resetState() {}
    /**
     * Ignores the bitmap and scale and returns 0 without saving anything.
     */
    @Override public int saveScreenshot(Bitmap bitmap, float scale) { return 0; }
    /**
     * Rejects every URL, including null, since the argument is never read.
     */
    @Override public boolean isUrlAllowed(String url) { return false; }
    /**
     * The StartStopCallbackV is passed to a helper that drops it, so a quality change is never
     * acknowledged.
     */
    @Override public void setQualityPreference(QualityPreference qualityPreference, StartStopCallbackV startStopCallbackV) { GamePlayerHelper.setQualityPreference(this, qualityPreference, startStopCallbackV); }
    /**
     * The lifecycle hooks are empty; with no state, calling them in any order, or twice, changes
     * nothing.
     */
    @Override public void onDestroy() {}
    @Override public void onPause() {}
    @Override public void onRestart(int mode) {}
    @Override public void onResume() {}
    @Override public void onStart() {}
    @Override public void onStop() {}
    @Override public void setLivingCallback(LivingCallback livingCallback) {}
    @Override public void pauseGame() {}
    @Override public void play() {}
    /**
     * False even after play or startPlay, which are empty.
     */
    @Override public boolean isRunning() { return false; }
    @Override public void onLatencyUpdate(long latency, TripleResultListener tripleResultListener) {}
    /**
     * False even after setAudioMute(true), since setAudioMute is empty.
     */
    @Override public boolean isMuted() { return false; }
    @Override public void release() {}
    @Override public void releaseNotStop() {}
    @Override public void restartGame(int mode) {}
    /**
     * Discarded by the helper; getOperateType keeps returning OperateType.NONE.
     */
    @Override public void setOperateType(OperateType operateType) { GamePlayerHelper.setOperateType(this, operateType); }
    @Override public void setAttachContext(Context context) {}
    @Override public void setAudioMute(boolean mute) {}
    @Override public void setAudioRecordCallback(SessionCallback sessionCallback) {}
    @Override public void setButtonMapping(ButtonMapping buttonMapping) {}
    @Override public void setChangeStreamStatus(boolean status) {}
    @Override public void setCloudOperationListener(PeerListener peerListener) {}
    @Override public void setConfigInfo(String configInfo) {}
    @Override public void setCustomVideoView(PlayerControl playerControl) {}
    @Override public void setExtraData(IntentExtras intentExtras) {}
    @Override public void setHmFrameCallback(StringListener stringListener) {}
    @Override public void setHmStreamerIPCallback(JsonListener jsonListener) {}
    @Override public void setHmcpPlayerListener(ControlSession controlSession) {}
    @Override public void setKeyPressedVibrator(boolean enable) { GamePlayerHelper.setKeyPressedVibrator(this, enable); }
    @Override public void setLoadingShow(boolean show) {}
    /**
     * The sensitivity is lost here, which is why getMouseSensitivity stays 0.0f.
     */
    @Override public void setMouseSensitivity(float sensitivity) { GamePlayerHelper.setMouseSensitivity(this, sensitivity); }
    @Override public void setOperationDelayCallback(OperationDelayListener operationDelayListener) {}
    @Override public void setPCMouseMode(boolean enable) { GamePlayerHelper.setPCMouseMode(this, enable); }
    /**
     * Empty, so getStatus keeps returning 0.
     */
    @Override public void setPlayerState(int state) {}
    @Override public void setScreenHeight(int height) {}
    @Override public void setScreenOrientation(ScreenOrientation orientation) {}
    @Override public void setScreenWidth(int width) {}
    @Override public void setSeiListener(VideoListListener videoListListener) {}
    @Override public void setShowVirtualRawKey(boolean show) { GamePlayerHelper.setShowVirtualRawKey(this, show); }
    @Override public void setStreamTypeChangeListener(TaskListener taskListener) {}
    @Override public void setUIListener(ControlEvents controlEvents) {}
    @Override public void setUserInfo(UserInfo3 userInfo) {}
    @Override public void setVideoDelayCallback(VideoInfoListener videoInfoListener) {}
    @Override public void setVirtualStickAlpha(float alpha) { GamePlayerHelper.setVirtualStickAlpha(this, alpha); }
    @Override public void setWsMessageListener(BoolResultCallback boolResultCallback) {}
    /**
     * Both virtual-control toggles forward to helpers that do nothing, so nothing is shown or
     * hidden.
     */
    @Override public void showVirtualKeyboard(boolean show) { GamePlayerHelper.showVirtualKeyboard(this, show); }
    @Override public void showVirtualStick(boolean show) { GamePlayerHelper.showVirtualStick(this, show); }
    @Override public void startPlay() {}
    @Override public void switchKeyboard(boolean enable) { GamePlayerHelper.switchKeyboard(this, enable); }
    @Override public void setPairResultListener(PairResultListener pairResultListener) {}
    @Override public void transferFiles(List<CloudFile> list, DownloadMode downloadMode, TransferListener transferListener) {}
    @Override public void onResumeStream() {}
    @Override public void addQueryCallback(QueryCallback queryCallback) {}
    /**
     * No key code is reported as enabled.
     */
    @Override public boolean isKeyEnabled(int keyCode) { return false; }
    @Override public void applyOperationConfig(OperationConfig operationConfig, QueryCallback queryCallback) {}
    @Override public boolean isCloudGameReady() { return false; }
    @Override public void setBackKey(BackKey backKey) {}
    /**
     * Drops the bytes, null or not, and returns false.
     */
    @Override public boolean sendData(byte[] bytes) { return false; }
    @Override public void setVideoListener(StatusRenderListener statusRenderListener) {}
    @Override public void resetNetworkStatusRec() {}
    /**
     * The helper discards alpha, so getVirtualDeviceAlpha still returns 0.0f.
     */
    @Override public void setVirtualDeviceAlpha(float alpha) { GamePlayerHelper.setVirtualDeviceAlpha(this, alpha); }
    @Override public void deleteFile(CloudFile cloudFile) {}
    /**
     * The Bundle, String and boolean overloads of play, release and startPlay are empty like their
     * no-argument forms; neither form of each forwards to the other.
     */
    @Override public void play(Bundle bundle) {}
    @Override public void release(String reason) {}
    @Override public void startPlay(boolean force) {}
}
