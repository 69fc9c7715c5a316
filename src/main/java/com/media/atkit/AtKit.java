/*
 * Wraps a native cloud-gaming library, loaded in a static block, behind static methods that mostly
 * turn JSONObject arguments into strings and return the native int result unchanged. init must run
 * first: it stores the callback, initialises MediaSdk, creates the AtKitObject that MediaSdk calls
 * back into, and then calls the native Init; free clears these again. App input goes either
 * straight to the native Send methods or through kitObject, whose send overrides loop back into
 * the forward methods. onSceneChange takes scene events, keeps the shared isPlaying flag, attaches
 * kitObject to the view and action layer when a game starts and tears rendering down when it
 * stops, passing other scenes to the callback. Incoming frames are drawn into surfaceTexture
 * through a lazily built SurfaceEglRenderer when a texture is set.
 */
package com.media.atkit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import app.cloud.InputOpData;
import com.media.atkit.enums.StopGameStatus;
import com.media.atkit.key.HmToVirtualKey;
import com.media.atkit.listeners.ActionLayerListener;
import com.media.atkit.listeners.StopGameStatusListener;
import com.media.atkit.utils.Log;
import com.blankj.utilcode.util.LogUtils;
import com.media.sdk.CursorData;
import com.media.sdk.KeyboardData;
import com.media.sdk.MediaObject;
import com.media.sdk.MediaSdk;
import com.media.sdk.MouseData;
import com.media.sdk.SdkObject;
import com.media.sdk.SurfaceEglRenderer;
import com.media.sdk.VideoFrame;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.NetworkUtils.NetworkType;

public class AtKit {
    /**
     * Non-null means init has already run; init returns 0 at once while it is set, and free clears
     * it so init can run again.
     */
    public static IAtKitCallback callback;
    /**
     * When set, onRemoteVideoFrame draws frames into this texture itself instead of handing them
     * to SdkObject.
     */
    public static SurfaceTexture surfaceTexture;
    /**
     * Kept so the view can be attached to kitObject later, when the sdk_start_game scene arrives.
     */
    public static SurfaceView surfaceView;
    public static ActionLayerListener actionLayerListener;
    public static StopGameStatusListener stopGameStatusListener;
    /**
     * Created by init and cleared by free; most input and audio wrappers return -1 while it is
     * null.
     */
    public static AtKitObject kitObject;
    /**
     * Built on the first frame that arrives while a texture is set, and released and nulled on
     * sdk_stop_game so the next session builds a new one.
     */
    public static SurfaceEglRenderer eglRenderer;
    /**
     * Set true by the play and reconnect scenes, by onConnect and by the first video frame; set
     * false by stop, sdk_stop_game and onConnect.
     */
    public static boolean isPlaying;

    static {
        // Runs when the class is first loaded, so every native method below can resolve; if the
        // library is absent, loading AtKit throws UnsatisfiedLinkError.
        System.loadLibrary("geelevel_sdk");
    }

    private native static int Init(Context context, String info);
    private native static String GetPlayerToken();
    private native static String GetPlayToken();
    private native static int NotifyNetworkChange(int networkType);
    private native static void Free();
    private native static int CaptureGameImage(String info);
    private native static int ControlPowerDistribute(String info);
    private native static int ControlPowerQuery(String info);
    private native static int CmdToCloud(String info);
    private native static int GetPinCode();
    private native static int JumpQueue(String info);
    private native static int LeaveQueue();
    private native static int WhetherSaveArchive(String info);
    private native static int SwitchGameArchive(String info);
    private native static int GameArchived();
    private native static int StartGame(String info);
    private native static int StopGame(int code);
    private native static int GetUserGameInfo(String info);
    private native static int ResumeGameProcess();
    private native static int EnableAudio(int enableAudio);
    private native static int SetFullKeyboardState(int state);
    private native static int GetFullKeyboardState();
    private native static int SetMouseMode(int mode);
    private native static int GetMouseMode();
    private native static int SetMouseMoveRatio(int ratio);
    private native static int GetMouseMoveRatio();
    private native static int GetMouseCoordinate();
    private native static int SendKeyboardData(int state, int value, int modifier, int timeStamp);
    private native static int SendMouseData(int button, int x, int y, int delta, int action,  int timeStamp);
    private native static int SendGamePadData(int button, int leftTrigger, int rightTrigger,
                                              int thumbLx, int thumbLy,
                                              int thumbRx);
    private native static int SetVideoResolution(int width, int height);
    private native static int SetVideoFps(int fps);
    private native static int SetVideoBitrate(int kbitsPerSec);
    private native static int SetVideoStreamDimensions(int width);
    private native static String GetVersion();
    private native static int SetVirtualKeys(String keyConfig);
    /**
     * Notifies the native layer of a network type change
     *
     * @param networkType ordinal of the current network type
     */
    public static int notifyNetworkChange(int networkType) {
        // Also called from AtKitObject with a network type ordinal, and from startGame before each
        // start.
        return NotifyNetworkChange(networkType);
    }

    /**
     * Send gamepad data
     *
     * @param button       key
     * @param leftTrigger  left trigger button
     * @param rightTrigger right trigger button
     * @param thumbLx      X-axis direction of the left gamepad
     * @param thumbLy      The Y-axis direction of the left handle
     * @param thumbRx      The X-axis direction of the right handle
     */
    public static int forwardGamePadData(int button, int leftTrigger, int rightTrigger,
                                         int thumbLx, int thumbLy,
                                         int thumbRx) {
        // Calls native directly, bypassing kitObject; AtKitObject.sendGamePadData delegates here,
        // so both routes end in the same native call.
        return SendGamePadData(button, leftTrigger, rightTrigger, thumbLx, thumbLy, thumbRx);
    }

    /**
     * @param state     0, press; 1, release
     * @param value     key value
     * @param modifier  key modifier
     * @param timeStamp key time stamp
     * @see #sendKeyboardData2
     */
    public static int forwardKeyboardData(int state, int value, int modifier, int timeStamp) {
        // AtKitObject.sendKeyboardData delegates here, so sendKeyboardData2 reaches this native
        // call with the accumulated modifier mask.
        return SendKeyboardData(state, value, modifier, timeStamp);
    }

    /**
     * Send the game screenshot capture instruction.
     */
    public static int captureGameImage(JSONObject json) {
        // The JSON is sent as its string form; a null json throws NullPointerException here.
        return CaptureGameImage(json.toString());
    }

    public static int cmdToCloud(JSONObject json) {
        return CmdToCloud(json.toString());
    }

    public static int controlPowerDistribute(JSONObject json) {
        return ControlPowerDistribute(json.toString());
    }

    public static int controlPowerQuery(JSONObject json) {
        return ControlPowerQuery(json.toString());
    }

    /**
     * Send mouse data to the cloud
     *
     * @param x      x coordinate
     * @param y      y coordinate
     * @param status mouse button state (0: default; 1: down; 2: up; 3: scroll wheel)
     * @param button Mouse button clicked (0: no click; 1: left button click; 2: right button click; 3: middle button click; 4: scroll wheel scroll;
     *               Returns 1 on success and 0 on failure.
     */
    public static int forwardMouseData(int x, int y, int status, int button, int delta, int timestamp) {
        // Arguments are passed by position, so whatever AtKitObject.sendMouseData puts in each of
        // its six slots reaches the same slot of the native SendMouseData.
        return SendMouseData(x, y, status, button, delta, timestamp);
    }

    /**
     * To enable or disable the audio of the current application, you need to change the audio input and output device index to be 0,
     * Force the microphone to be turned off when the local application uses the microphone. When
     * 0: disable audio
     * 1: turn on sound
     */
    public static int enableAudio(boolean enable) {
        // Returns -1 before init, because the audio device index must be set on kitObject first.
        if (kitObject == null) {
            return -1;
        }
        kitObject.setAudioDeviceIndex(0, 1, false);
        return EnableAudio(enable ? 1 : 0);
    }

    /**
     * Enable the viberator API
     *
     * @param value 1: disable 2: unmute
     */
    public static int enableVibrate(int value) {
        // Vibration is handled entirely by the action layer; without a listener -1 is returned.
        if (actionLayerListener == null) {
            return -1;
        }
        return actionLayerListener.enableVibrate(value);
    }

    /**
     * Release resources
     */
    public static void free() {
        // Only callback, surfaceTexture and kitObject are cleared; surfaceView, the listeners,
        // eglRenderer and modifierState keep their values.
        callback = null;
        surfaceTexture = null;
        kitObject = null;
        Free();
        // MediaSdk stops calling kitObject before it is freed.
        MediaSdk.setCallback(null);
        MediaSdk.free();
    }

    public static int gameArchived() {
        return GameArchived();
    }

    /**
     * 获取全局键盘的状态
     *
     * @return 全局键盘状态，未设置监听时返回-1
     */
    public static int getFullKeyboardState() {
        // The native call is always made, but its return value is dropped; the result comes from
        // the listener, or -1 when none is set.
        GetFullKeyboardState();
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.getFullKeyboardState();
    }

    public static int getMouseCoordinate() {
        return GetMouseCoordinate();
    }

    /**
     * Get mouse mode
     *
     * @return //1 Mouse interactive mode 2 Mouse relative mode
     */
    public static int getMouseMode() {
        // As with the keyboard state, native is queried but the listener supplies the mode.
        GetMouseMode();
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.getMouseMode();
    }

    /**
     * Get mouse move ratio
     */
    public static int getMouseMoveRatio() {
        // Native is queried, but only the listener's value is returned.
        GetMouseMoveRatio();
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.getMouseMoveRatio();
    }

    public static int getPinCode() {
        return GetPinCode();
    }

    /**
     * Gets a snapshot of the master device token in QR code scanning game
     */
    public static String getPlayToken() {
        return GetPlayToken();
    }

    /**
     * Getting the snapshot of the master key in QR code scanning mode
     */
    public static String getPlayerToken() {
        return GetPlayerToken();
    }

    /**
     * Requests the user's game info.
     */
    public static int getUserGameInfo(JSONObject json) {
        return GetUserGameInfo(json.toString());
    }

    public static String getVersion() {
        return GetVersion();
    }

    /**
     * Init SDK
     */
    public static int init(Context ctx, JSONObject info, IAtKitCallback atKitCallback) {
        // A second init while already initialised is reported as success without touching
        // anything.
        if (callback != null) {
            // multiple init
            return 0;
        }
        callback = atKitCallback;
        HashMap<String, String> paramsMap = new HashMap<>();
        // The native library's version string is the only parameter MediaSdk receives.
        paramsMap.put("version", getVersion());
        int ret = MediaSdk.init(ctx, paramsMap);
        // On MediaSdk failure the callback is cleared again, so a later init can retry instead of
        // hitting the early return.
        if (ret != 0) {
            callback = null;
            return ret;
        }
        // kitObject is created only after MediaSdk succeeds and is registered as its callback
        // before native Init, so native start-up events can already reach it.
        kitObject = new AtKitObject();
        kitObject.create(ctx);
        MediaSdk.setCallback(kitObject);
        // If native Init fails, kitObject and callback stay set, so a repeated init returns 0
        // without retrying.
        return Init(ctx, info.toString());
    }

    /**
     * Client queuing
     */
    public static int jumpQueue(JSONObject info) {
        return JumpQueue(info.toString());
    }

    /**
     * Queue API to jump out
     */
    public static int leaveQueue() {
        return LeaveQueue();
    }

    /**
     * Every branch ends in the catch or falls through to return 0, so callers always get 0; bad
     * JSON, a missing key or a null callback is printed and swallowed.
     */
    public static int onSceneChange(String scene, String extra) {
        try {
            switch (scene) {
                case "play" -> {
                    isPlaying = true;
                    callback.onSceneChange(scene, extra);
                }
                // extra must be JSON holding int fields large, small and uid; without a listener
                // the scene is dropped.
                case "gamePadVibrate" -> {
                    if (actionLayerListener == null) {
                        return 0;
                    }
                    JSONObject json = new JSONObject(extra);
                    actionLayerListener.vibrate(json.getInt("large"), json.getInt("small"), json.getInt("uid"));
                }
                // Both scenes hand only the nested data object to the listener and are not passed
                // to the callback.
                case "gameInfo", "gameKeyMouse" -> {
                    JSONObject obj = new JSONObject(extra);
                    if (actionLayerListener != null) {
                        actionLayerListener.onGameInfo(obj.getJSONObject("data"));
                    }
                }
                case "cursorPos" -> {
                    if (actionLayerListener == null) {
                        return 0;
                    }
                    LogUtils.i("cursorPos extra: " + extra);
                    JSONObject json = new JSONObject(extra);
                    actionLayerListener.onCursorPos(json.getInt("x"), json.getInt("y"));
                }
                // Stops kitObject with the reason from extra and destroys it, which re-arms
                // first-frame detection; the renderer is released so the next session builds a new
                // one, and the action layer loses its SdkObject.
                case "sdk_stop_game" -> {
                    isPlaying = false;
                    JSONObject json = new JSONObject(extra);
                    if (kitObject != null) {
                        kitObject.stop(json.getInt("reason"));
                        kitObject.destroy();
                    }
                    if (eglRenderer != null) {
                        eglRenderer.release();
                        eglRenderer = null;
                    }
                    if (actionLayerListener != null) {
                        actionLayerListener.setSdkObject(null);
                    }
                }
                case "reconnect" -> {
                    isPlaying = true;
                    callback.onSceneChange(scene, extra);
                }
                case "stop" -> {
                    isPlaying = false;
                    callback.onSceneChange(scene, extra);
                }
                // Credentials go into MediaSdk's static fields here; view and listener wiring is
                // posted to the main looper, so it runs after this method returns.
                case "sdk_start_game" -> {
                    JSONObject json = new JSONObject(extra);
                    MediaSdk.id = json.getString("id");
                    MediaSdk.pwd = json.getString("pwd");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (surfaceView != null) {
                            kitObject.setFullScreenView(surfaceView);
                        }
                        if (actionLayerListener != null) {
                            actionLayerListener.setSdkObject(kitObject);
                        }
                    });
                }
                // The session user is set from the id and playToken fields of extra.
                case "sdk_queue_ok" -> {
                    JSONObject json = new JSONObject(extra);
                    kitObject.setUser(json.getString("id"), json.getString("playToken"));
                }
                // Scenes not handled above, including unknown ones, go straight to the callback.
                default -> callback.onSceneChange(scene, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Requires init to have run; postTask is the variant that does nothing when kitObject is null.
     */
    public static void post(Runnable runnable) {
        kitObject.post(runnable);
    }

    /**
     * Posts the task to the SDK object if it exists
     */
    public static void postTask(Runnable runnable) {
        if (kitObject == null) {
            return;
        }
        kitObject.post(runnable);
    }

    /**
     * recovery game
     */
    public static int resumeGameProcess() {
        return ResumeGameProcess();
    }

    public static int sendGamePadData(int button, int leftThumbX, int leftThumbY,
                                      int rightThumbX, int rightThumbY,
                                      int deviceId) {
        // Goes through kitObject, whose override forwards the six values by position to
        // forwardGamePadData.
        if (kitObject == null) {
            return -1;
        }
        return kitObject.sendGamePadData(button, leftThumbX, leftThumbY, rightThumbX, rightThumbY, deviceId);
    }

    /**
     * 发送键盘数据
     *
     * @param state     0，按下；1抬起；2持续按下
     * @param value     键码
     * @param modifier  默认为0
     * @param timeStamp 键盘键值数据，默认为0
     * @deprecated 使用 {@link #sendKeyboardData2(int, int, int)}代替
     */
    @Deprecated
    public static int sendKeyboardData(int state, int value, int modifier, int timeStamp) {
        if (kitObject == null) {
            return -1;
        }
        return kitObject.sendKeyboardData(state, value, modifier, timeStamp);
    }

    /**
     * 发送键盘数据
     *
     * @param keyCode   键码
     * @param state     0，按下；1抬起；2持续按下
     * @param timeStamp 键值数据，默认为0
     */
    public static void sendKeyboardData2(int keyCode, int state, int timeStamp) {
        if (kitObject == null) {
            return;
        }
        // Maps the key code to an InputOp; when no mapping exists, hmModifier stays 0 and
        // modifierState is left unchanged.
        InputOpData.InputOp hmCode = HmToVirtualKey.priviLioToHmcp2(keyCode);
        int hmModifier = 0;
        if (hmCode != null) {
            switch (hmCode) {
                // Each modifier key owns one bit. Example: pressing Shift (0b0000_0010) and then
                // Rcontrol (0b0000_1000) gives modifierState 0b0000_1010. Releasing Shift then
                // leaves 0b0000_1000. Codes 97, 95 and 92 map back to either of two twins, so both
                // twins own the bit.
                case HMOneInputOPData_InputOP_OpKeyVkControl:
                case HMOneInputOPData_InputOP_OpKeyVkLcontrol:
                    hmModifier = 0b0000_0001;
                    break;
                case HMOneInputOPData_InputOP_OpKeyVkRcontrol:
                    hmModifier = 0b0000_1000;
                    break;
                case HMOneInputOPData_InputOP_OpKeyVkShift:
                case HMOneInputOPData_InputOP_OpKeyVkLshift:
                    hmModifier = 0b0000_0010;
                    break;
                case HMOneInputOPData_InputOP_OpKeyVkRshift:
                    hmModifier = 0b0001_0000;
                    break;
                case HMOneInputOPData_InputOP_OpKeyVkMenu:
                case HMOneInputOPData_InputOP_OpKeyVkLmenu:
                    hmModifier = 0b0000_0100;
                    break;
                case HMOneInputOPData_InputOP_OpKeyVkRmenu:
                    hmModifier = 0b0010_0000;
                    break;
                default:
                    break;
            }
        }
        // Only press (0) sets and release (1) clears the key's bit; held (2) leaves the mask
        // alone. Every key is sent with the whole mask, so after pressing Lshift (0b0000_0010) a
        // following A press carries modifier 0b0000_0010.
        if (state == 0) {
            modifierState |= hmModifier;
        } else if (state == 1) {
            modifierState &= ~hmModifier;
        }
        kitObject.sendKeyboardData(state, keyCode, modifierState, timeStamp);
    }

    /**
     * Shared across calls and never reset here, not even by free; a press without a matching
     * release keeps its bit set for later keys.
     */
    public static int modifierState = 0;

    /**
     * 发送鼠标数据，发送数据前一定要设置要控制的鼠标设备id
     *
     * @param action 鼠标事件
     *               0;移动鼠标;
     *               2;鼠标左键按下（鼠标设备默认是左键按下）
     *               3;鼠标左键抬起（鼠标设备默认是左键抬起）
     *               4;鼠标右键按下（鼠标设备默认是左键抬起）
     *               5;鼠标右键抬起（鼠标设备默认是左键抬起）
     *               6;鼠标中键按下（鼠标设备默认是左键抬起）
     *               7;鼠标中键抬起（鼠标设备默认是左键抬起）
     *               11可以是鼠标轮滚动事件，这个时候第5个值是值得正负
     * @param value0 绝对位置的x坐标
     * @param value1 绝对位置的y坐标
     * @param value2 action类型的value
     * @param timeStamp 时间戳
     */
    public static int sendMouseData(int action, int value0, int value1, int value2, int timeStamp) {
        if (kitObject == null) {
            return -1;
        }
        // The six-argument call receives action, value0, 0, value1, value2 and timeStamp in that
        // order.
        return kitObject.sendMouseData(action, value0, 0, value1, value2, timeStamp);
    }

    /**
     * 发送鼠标数据，发送数据前一定要设置要控制的鼠标设备id
     *
     * @param value    0，按下；1抬起；2持续按下
     * @param vk       HMOneInputOPData_InputOP键码
     * @param x        鼠标x坐标绝对值
     * @param y        鼠标y坐标
     * @param timeStamp 时间戳
     */
    public static int sendMouseData2(int value, int vk, int x, int y, int timeStamp) {
        if (kitObject == null) {
            return -1;
        }
        // The six-argument call receives vk, value, 0, x, y and timeStamp in that order.
        return kitObject.sendMouseData(vk, value, 0, x, y, timeStamp);
    }

    /**
     * 设置actionLayer监听
     *
     * @param actionLayerListener
     */
    public static void setActionLayer(ActionLayerListener actionLayerListener) {
        // The listener gets the current kitObject, which is null before init; sdk_start_game and
        // sdk_stop_game update it later.
        AtKit.actionLayerListener = actionLayerListener;
        if (actionLayerListener != null) {
            actionLayerListener.setSdkObject(kitObject);
        }
    }

    /**
     * 设置AtKitObject声音播放禁止状态
     *
     * @param mute true禁止，false播放
     * @return result
     */
    public static int setAudioMute(boolean mute) {
        if (kitObject == null) {
            return -1;
        }
        return kitObject.setSpeakerMute(mute);
    }

    /**
     * 设置全局键盘的状态
     *
     * @param status 全局键盘状态
     * @return 未设置监听时返回-1
     */
    public static int setFullKeyboardState(int status) {
        // Native is always informed; the return value comes from the listener, or -1 without one.
        SetFullKeyboardState(status);
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.setFullKeyboardState(status);
    }

    /**
     * Set mouse mode
     *
     * @param mode //1 Mouse interactive mode 2 Mouse relative mode
     */
    public static int setMouseMode(int mode) {
        // The mode reaches native even when no listener is set, although -1 is returned then.
        SetMouseMode(mode);
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.setMouseMode(mode);
    }

    /**
     * Set the mouse move ratio
     */
    public static int setMouseMoveRatio(int ratio) {
        // Same pattern: native first, listener result returned.
        SetMouseMoveRatio(ratio);
        if(actionLayerListener == null){
            return -1;
        }
        return actionLayerListener.setMouseMoveRatio(ratio);
    }

    /**
     * Set the video bit rate. The int value indicates the number of bit rates per second
     *
     * @param kbitsPerSec kb/s
     */
    public static int setVideoBitrate(int kbitsPerSec) {
        // Passes the value straight to native; no range check happens here.
        return SetVideoBitrate(kbitsPerSec);
    }

    /**
     * Set video fps
     */
    public static int setVideoFps(int fps) {
        return SetVideoFps(fps);
    }
    /**
     * Set the video resolution, width and height, such as 1920 and 1080
     */
    public static int setVideoResolution(int width, int height) {
        // Width and height go to native unchecked.
        return SetVideoResolution(width ,height);
    }

    /**
     * Set video stream dimensions
     */
    public static int setVideoStreamDimensions(int dimensions) {
        return SetVideoStreamDimensions(dimensions);
    }

    /**
     * Sets the view the video is rendered into
     */
    public static void setVideoView(SurfaceView view) {
        // Stored even before init so that sdk_start_game can attach it once kitObject exists.
        surfaceView = view;
        if (kitObject != null) {
            kitObject.setFullScreenView(view);
        }
    }

    /**
     * Sets the virtual key configuration
     */
    public static int setVirtualKeys(JSONObject json) {
        // The key configuration always reaches native; the listener's result is returned.
        SetVirtualKeys(json.toString());
        if (actionLayerListener == null) {
            return -1;
        }
        return actionLayerListener.setVirtualKeys(json);
    }

    /**
     * Start game
     */
    public static int startGame(JSONObject info) {
        LogUtils.d("-----------------  AtKit startGame start  ---------------------");
        LogUtils.json(info);
        LogUtils.d("-----------------   AtKit startGame end  ---------------------");
        // System info and the current network type, as the ordinal of NetworkUtils.NetworkType,
        // are sent before the native start so it sees them.
        MediaSdk.setSystemInfo();
        NotifyNetworkChange(NetworkUtils.getNetworkType().ordinal());
        return StartGame(info.toString());
    }

    /**
     * start live stream API
     */
    public static int startLiving(JSONObject obj) {
        if (kitObject == null) {
            return -1;
        }
        // Wrapped by sendTypedMessage into a msg_id 2 envelope with type startLive.
        return kitObject.sendTypedMessage("startLive", obj);
    }

    /**
     * Client stop the game
     */
    public static int stopGame(int type) {
        // A stop already in progress makes a second call return 0 without calling native.
        LogUtils.e("stopGame start. code: " + type + ". stopGameStatus: " + stopGameStatus);
        Log.stopGameStart(type, stopGameStatus);
        if (stopGameStatus == StopGameStatus.StopGameIng) {
            return 0;
        }
        // The listener sees StopGameIng before the blocking native call and StopGameEnding after
        // it; StopGameEnding does not block later stops.
        stopGameStatus = StopGameStatus.StopGameIng;
        if (stopGameStatusListener != null) {
            stopGameStatusListener.onStopGameStatusChange(stopGameStatus);
        }
        // Measures how long the native StopGame call blocks, for the logs.
        long time = System.currentTimeMillis();
        LogUtils.e("StopGame code: " + type);
        int result = StopGame(type);
        long deltaTime = System.currentTimeMillis() - time;
        LogUtils.e("stopGame ending. code: " + type + ". stopGame result: " + result + ". use time: " + deltaTime + " ms");
        Log.stopGameEnd(type, deltaTime, result);
        stopGameStatus = StopGameStatus.StopGameEnding;
        if (stopGameStatusListener != null) {
            stopGameStatusListener.onStopGameStatusChange(stopGameStatus);
        }
        return result;
    }

    /**
     * stop living stream API
     */
    public static int stopLiving(JSONObject obj) {
        if (kitObject == null) {
            return -1;
        }
        // Same envelope as startLiving, with type stopLive.
        return kitObject.sendTypedMessage("stopLive", obj);
    }

    public static int switchGameArchive(JSONObject info) {
        return SwitchGameArchive(info.toString());
    }

    public static int whetherSaveArchive(JSONObject info) {
        return WhetherSaveArchive(info.toString());
    }

    @Deprecated
    public static int sendMouseData(int value, int value0, int value1, int value2, int action, int timeStamp) {
        if (kitObject == null) {
            return -1;
        }
        return kitObject.sendMouseData(value, value0, value1, value2, action, timeStamp);
    }

    @Deprecated
    public static void sendKeyboardData(int state, int value, int timeStamp) {
        // Deferred onto kitObject's post with modifier 0; kitObject is checked again inside
        // because it may be cleared before the task runs.
        post(() -> {
            if (kitObject == null) {
                return;
            }
            kitObject.sendKeyboardData(state, value, 0, timeStamp);
        });
    }

    public static void setStopGameListener(StopGameStatusListener listener) {
        AtKit.stopGameStatusListener = listener;
    }

    public static void setVideoTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    /**
     * Moves from StopGameDefault to StopGameIng and then StopGameEnding only inside stopGame.
     */
    public static StopGameStatus stopGameStatus = StopGameStatus.StopGameDefault;

    /**
     * MediaSdk callback object for the session: it tracks connection and first frame, forwards
     * cursor data, renders frames, and routes its send methods back to AtKit's native forwarders.
     */
    public static class AtKitObject extends SdkObject {

        /**
         * Reset by destroy and by connection states 9 and 10, so the first-frame handling runs
         * again for each session.
         */
        public boolean firstFrameReceived = false;
        /**
         * Last rotated frame size passed to surfaceTexture, so the buffer is resized only when it
         * changes.
         */
        public int frameWidth = 0;
        public int frameHeight = 0;

        @Override
        public void destroy() {
            // Cleared before the parent teardown so the next session triggers onFirstFrame again.
            firstFrameReceived = false;
            super.destroy();
        }

        @Override
        public int onConnect(String id, int confId, int reason, int description) {
            super.onConnect(id, confId, reason, description);
            LogUtils.i("AtKit onConnect user: " + id + ". state: " + confId + ". reason: " + reason + ". conn_type: " + description + ". isPlaying: " + isPlaying);
            // State -2 clears isPlaying; 9 and 10 set it and re-arm first-frame detection; any
            // other state is only logged.
            switch (confId) {
                case -2:
                    isPlaying = false;
                    break;
                case 9:
                case 10:
                    isPlaying = true;
                    firstFrameReceived = false;
                    break;
            }
            return 0;
        }

        @Override
        public int onCursorData(String user, CursorData cursorData) {
            // Cursor data goes both to the action layer and to the callback as a cursorInfo scene
            // holding Gson JSON.
            if (actionLayerListener != null) {
                actionLayerListener.onCursorData(cursorData);
            }
            String cursorJson = GsonUtils.toJson(cursorData);
            callback.onSceneChange("cursorInfo", cursorJson);
            return 0;
        }

        @Override
        public int onCursorId(String id, CursorData cursorData) {
            if (actionLayerListener != null) {
                actionLayerListener.onCursorData(cursorData);
            }
            String cursorJson = GsonUtils.toJson(cursorData);
            callback.onSceneChange("cursorInfo", cursorJson);
            return 0;
        }

        /**
         * Incoming keyboard and mouse data is accepted and ignored.
         */
        @Override
        public int onKeyboardData(String user, KeyboardData keyboardData, int timestamp) {
            return 0;
        }

        @Override
        public int onMouseData(String user, MouseData mouseData, int timestamp) {
            return 0;
        }

        @Override
        public int onJsonData(String user, String json) {
            MediaSdk.log(0, "onJsonData, data=" + json);
            return 0;
        }

        @Override
        public int onNetworkConnected(NetworkType networkType) {
            if (kitObject == null) {
                return 0;
            }
            // The ordinal is sent from kitObject's posted task, not the calling thread.
            kitObject.post(() -> notifyNetworkChange(networkType.ordinal()));
            return 0;
        }

        @Override
        public int onNetworkDisconnected() {
            if (kitObject == null) {
                return 0;
            }
            // Disconnection is reported to native as the fixed value 7.
            kitObject.post(() -> notifyNetworkChange(7));
            return 0;
        }

        @Override
        public int onRemoteVideoFrame(String user, int index, VideoFrame videoFrame) {
            // Runs once per session: marks playing and posts onFirstFrame to the listener.
            if (!firstFrameReceived) {
                LogUtils.d("AtKitObject#onRemoteVideoFrame user: " + user + ". index: " + index);
                firstFrameReceived = true;
                isPlaying = true;
                kitObject.post(() -> {
                    if (actionLayerListener != null) {
                        actionLayerListener.onFirstFrame();
                    }
                });
            }
            if (surfaceTexture != null) {
                // A size change, e.g. from 1280x720 to 720x1280 after rotation, resizes the
                // texture buffer before drawing.
                if (frameWidth != videoFrame.getRotatedWidth() || frameHeight != videoFrame.getRotatedHeight()) {
                    frameWidth = videoFrame.getRotatedWidth();
                    frameHeight = videoFrame.getRotatedHeight();
                    surfaceTexture.setDefaultBufferSize(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
                }
                // The frame that creates the renderer is not drawn; init and EGL surface creation
                // are posted to the main thread, and later frames go to onFrame.
                if (eglRenderer == null) {
                    eglRenderer = new SurfaceEglRenderer("0");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        eglRenderer.init(MediaSdk.getEglBaseContext());
                        eglRenderer.createEglSurface(surfaceTexture);
                    });
                } else {
                    eglRenderer.onFrame(videoFrame);
                }
                return 0;
            }
            // With no texture set, frames go to SdkObject's own handling.
            return super.onRemoteVideoFrame(user, index, videoFrame);
        }

        @Override
        public int sendGamePadData(int button, int leftTrigger, int rightTrigger, int thumbLx, int thumbLy, int thumbRx) {
            return AtKit.forwardGamePadData(button, leftTrigger, rightTrigger, thumbLx, thumbLy, thumbRx);
        }

        @Override
        public int sendKeyboardData(int state, int value, int modifier, int timeStamps) {
            return AtKit.forwardKeyboardData(state, value, modifier, timeStamps);
        }

        @Override
        public int sendMouseData(int button, int x, int y, int delta, int action, int timeStamp) {
            return AtKit.forwardMouseData(button,x,y,delta,action,timeStamp);
        }

        /**
         * Builds {"msg_id":2,"type":type,"data":data}, leaving data out when null, and returns -1
         * if building the JSON fails.
         */
        public final int sendTypedMessage(String type, JSONObject data) {
            try {
                JSONObject info = new JSONObject();
                info.put("msg_id", 2);
                info.put("type", type);
                if (data != null) {
                    info.put("data", data);
                }
                return sendJsonData(info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

}
