/*
 * Declares, with no constants or default methods, every call a player implementation must supply:
 * lifecycle hooks named like Android's onStart through onDestroy, several play, pause, stop and
 * release variants, input and display settings, stream, latency and resolution queries, cloud file
 * operations, and many setters that register listener objects. A void method that takes a callback
 * can hand its result back only through that callback, while boolean and int returns answer at
 * once. The interface fixes no order of calls. GamePlayerHelper holds static counterparts for a
 * subset of these methods, each taking a GamePlayer and returning a fixed value.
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

public interface GamePlayer {

    /**
     * Takes an Android Bundle, the type used for saved instance state, and returns nothing, so
     * success or failure can reach the caller only through the SuccessFailCallback.
     */
    void restoreState(Bundle bundle, SuccessFailCallback successFailCallback);

    void queryData(String key, ResultListener resultListener);

    void setInputSettings(int type, InputSettings inputSettings);

    /**
     * Returns a boolean as well as taking a StartStopCallback, so a caller gets an immediate
     * answer and, separately, whatever the callback receives later; the interface does not tie the
     * two together.
     */
    boolean sendRequest(String request, ActionType actionType, StartStopCallback startStopCallback);

    void setStreamerCallback(boolean enable, StartStopListener startStopListener);

    /**
     * Takes the key action and key code as plain ints rather than an Android KeyEvent, so the
     * caller must unpack the event before calling.
     */
    boolean handleKeyEvent(int action, int keyCode, PingStrategy pingStrategy);

    void requestPermission(Activity activity, int requestCode);

    void setFlag(String name, boolean value);

    void setNetworkListener(StateResultListener stateResultListener);

    void setTouchPoint(int index, TouchPoint touchPoint);

    void setSwitchStreamTypeData(SwitchStreamTypeData switchStreamTypeData);

    void addListener(RenderListCallback renderListCallback);

    /**
     * destroy, close, finish, finishSession, stop, stopStream, release, release(String),
     * releaseNotStop and onDestroy are all separate abstract methods; nothing here relates or
     * orders them, so each implementation decides what each one ends.
     */
    void destroy();

    int getStatus();

    void stopStream();

    /**
     * isPaused, isReady, isStreaming, isConnected, isRunning and isCloudGameReady are independent
     * checks; the interface does not say that any of them implies another.
     */
    boolean isPaused();

    boolean isReady();

    boolean isStreaming();

    void reset();

    /**
     * Takes an index, a ResolutionInfo2 and an int mode and returns a boolean; nothing here links
     * what is applied to what getCurResolution, getResolutionInfo or getSetResolution later
     * report.
     */
    boolean applyResolution(int index, ResolutionInfo2 resolutionInfo2, int mode);

    void onNetworkChanged(int type, int state, NetworkChangeListener networkChangeListener);

    void setStatusListener(StatusListener statusListener);

    void setEventListener(BoolResultListener boolResultListener);

    void setServerAddress(String address);

    int getStorageState(StorageType storageType, Protocol protocol);

    void bindCloudOperation(CloudFile cloudFile, PeerListener peerListener);

    boolean sendMessage(String message, MessageType messageType, BoolResultCallback boolResultCallback);

    void resetConnection();

    void setOperationCallback(TripleResultListener tripleResultListener);

    boolean isTouchModeSupported(TouchMode2 touchMode2);

    void setTimestamp(long timestamp, String tag);

    void finishSession();

    void remoteCapture(RemoteCaptureParameters remoteCaptureParameters, ResultListener captureCallback);

    boolean isSupported(InputOpData inputOpData);

    void addCloudOperation(CloudFile cloudFile, PeerListener peerListener);

    /**
     * Carries an int code and seven positional Strings named only info1 to info7, so caller and
     * implementation must agree on what each position holds.
     */
    void reportStatus(int code, String info1, String info2, String info3, String info4, String info5, String info6, String info7);

    void refresh();

    void distributeControlPermit(List<ControlInfo2> list, QueryCallback queryCallback);

    void setInfoCallback(IntWrapper intWrapper, DualResultListener dualResultListener);

    void uploadFiles(StorageType storageType, List<CloudFile> list, CloudServiceResponseV2 cloudServiceResponseV2);

    /**
     * Picks from the given list with the help of two strings; the contract says nothing about an
     * empty list, and StubGamePlayer answers null for any input.
     */
    ResolutionInfo2 selectBestResolution(List<ResolutionInfo2> list, String first, String second);

    void reportError(int code, String message);

    void queryControlUsers(QueryCallback queryCallback);

    void stop();

    boolean isConnected();

    void setRotationMode(boolean enable);

    void setEnableOnKeyListener(boolean enable);

    void setVideoInfo(AcceptInfo acceptInfo);

    void clearState();

    void clearCache();

    void setQueryCallback(QueryCallback queryCallback);

    String getAppName();

    int getBitRate();

    MediaStats getClockDiffVideoLatencyInfo();

    VelteFenInfo getVelteFenInfo();

    String getVelteFenStatusCode();

    ResolutionInfo2 getCurResolution();

    int getCurrentInputMode();

    CpuArch2 getGameArchitectureType();

    /**
     * Typed ControlSession, as is its setter setHmcpPlayerListener; the two form a getter and
     * setter pair.
     */
    ControlSession getHmcpPlayerListener();

    String getInputUrl();

    NameHolder getIntroImageInfo();

    long getLastUserOperationTimestamp();

    SupportState getLivingCapabilityStatus();

    /**
     * Declares the concrete HashMap rather than Map, so every implementation must return a HashMap
     * or null, and callers may use HashMap methods on the result.
     */
    HashMap<String, String> getMetaInfos();

    float getMouseSensitivity();

    /**
     * Likewise declared as a concrete ArrayList of NetworkRequestLog entries.
     */
    ArrayList<NetworkRequestLog> getNetText();

    OperateType getOperateType();

    String getQRCodeData();

    MediaStats getReportDelayInfo();

    ResolutionInfo2 getResolutionInfo();

    List<ResolutionInfo2> getResolutionList();

    /**
     * Paired with setScreenHeight, as getScreenWidth is with setScreenWidth; whether a getter
     * reflects the last value set is left to the implementation.
     */
    int getScreenHeight();

    ScreenOrientation getScreenOrientation();

    int getScreenWidth();

    ResolutionInfo2 getSetResolution();

    Bitmap getShortcut();

    String getStreamUrl();

    String getStreamingDomain();

    /**
     * Has no return value despite its get prefix, so whatever it obtains cannot come back through
     * this call.
     */
    void getSwitchStreamTypeResult();

    List<TipsInfo> getTipsInfo();

    TouchMode2 getTouchMode();

    TransferHelper getTransferDelegate();

    int getVideoLatency();

    float getVirtualDeviceAlpha();

    boolean getVirtualKeyVibrate();

    /**
     * Takes a flag and returns a boolean; GamePlayerHelper's counterpart returns false for any
     * player and flag.
     */
    boolean applyVibrate(boolean enable);

    void setParam(String key, int value);

    void close();

    void requestWithHeaders(String first, String second, ResultListener resultListener);

    void loadCloudFile(CloudFile cloudFile, RenderViewCallback renderViewCallback);

    StreamSession createSession(boolean flag);

    void removeOperation(CloudFile cloudFile);

    void finish();

    void listFiles(StorageType storageType, ViewListCallback viewListCallback);

    void logEvent(String event, int code, String first, String second);

    int toggleInputMode(boolean enable);

    void resetState();

    /**
     * Takes a Bitmap and a float scale and returns an int.
     */
    int saveScreenshot(Bitmap bitmap, float scale);

    boolean isUrlAllowed(String url);

    void setQualityPreference(QualityPreference qualityPreference, StartStopCallbackV startStopCallbackV);

    void onDestroy();

    void onPause();

    /**
     * Takes an int mode, as restartGame does, unlike the other lifecycle hooks, which take no
     * arguments.
     */
    void onRestart(int mode);

    void onResume();

    void onStart();

    void onStop();

    void setLivingCallback(LivingCallback livingCallback);

    void pauseGame();

    /**
     * play(), play(Bundle), startPlay() and startPlay(boolean) are four distinct abstract methods;
     * none forwards to another here, so each implementation must supply all of them.
     */
    void play();

    void play(Bundle bundle);

    boolean isRunning();

    void onLatencyUpdate(long latency, TripleResultListener tripleResultListener);

    boolean isMuted();

    void release();

    void release(String reason);

    void releaseNotStop();

    void restartGame(int mode);

    void setOperateType(OperateType operateType);

    void setAttachContext(Context context);

    void setAudioMute(boolean mute);

    void setAudioRecordCallback(SessionCallback sessionCallback);

    void setButtonMapping(ButtonMapping buttonMapping);

    void setChangeStreamStatus(boolean status);

    void setCloudOperationListener(PeerListener peerListener);

    void setConfigInfo(String configInfo);

    void setCustomVideoView(PlayerControl playerControl);

    void setExtraData(IntentExtras intentExtras);

    void setHmFrameCallback(StringListener stringListener);

    void setHmStreamerIPCallback(JsonListener jsonListener);

    void setHmcpPlayerListener(ControlSession controlSession);

    void setKeyPressedVibrator(boolean enable);

    void setLoadingShow(boolean show);

    /**
     * GamePlayerHelper.setMouseSensitivity discards its value and
     * GamePlayerHelper.getMouseSensitivity returns 0.0f, so an implementation routing both through
     * the helper never echoes the value set.
     */
    void setMouseSensitivity(float sensitivity);

    void setOperationDelayCallback(OperationDelayListener operationDelayListener);

    void setPCMouseMode(boolean enable);

    void setPlayerState(int state);

    void setScreenHeight(int height);

    void setScreenOrientation(ScreenOrientation orientation);

    void setScreenWidth(int width);

    void setSeiListener(VideoListListener videoListListener);

    void setShowVirtualRawKey(boolean show);

    void setStreamTypeChangeListener(TaskListener taskListener);

    void setUIListener(ControlEvents controlEvents);

    void setUserInfo(UserInfo3 userInfo);

    void setVideoDelayCallback(VideoInfoListener videoInfoListener);

    void setVirtualStickAlpha(float alpha);

    void setWsMessageListener(BoolResultCallback boolResultCallback);

    void showVirtualKeyboard(boolean show);

    void showVirtualStick(boolean show);

    void startPlay();

    void startPlay(boolean force);

    void switchKeyboard(boolean enable);

    void setPairResultListener(PairResultListener pairResultListener);

    /**
     * Takes a list of CloudFile entries and a DownloadMode and returns nothing, so any outcome
     * reaches the caller only through the TransferListener.
     */
    void transferFiles(List<CloudFile> list, DownloadMode downloadMode, TransferListener transferListener);

    void onResumeStream();

    void addQueryCallback(QueryCallback queryCallback);

    boolean isKeyEnabled(int keyCode);

    void applyOperationConfig(OperationConfig operationConfig, QueryCallback queryCallback);

    boolean isCloudGameReady();

    void setBackKey(BackKey backKey);

    /**
     * Sends a raw byte array and returns a boolean, unlike sendMessage, which takes a String with
     * a MessageType and a callback.
     */
    boolean sendData(byte[] bytes);

    void setVideoListener(StatusRenderListener statusRenderListener);

    void resetNetworkStatusRec();

    void setVirtualDeviceAlpha(float alpha);

    /**
     * Takes a single CloudFile and has no callback or return value, so it gives the caller no
     * result at all.
     */
    void deleteFile(CloudFile cloudFile);
}
