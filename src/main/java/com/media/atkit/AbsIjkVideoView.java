/*
 * Turns Android touch, mouse, key, gamepad and on-screen controller input into AtKit sends for a
 * streamed session, and turns PriviLioManager session events into status strings or control
 * callbacks. The constructor wires TouchUtil, the cursor view off TV, the GameController overlay
 * and the manager listener. Attaching creates a ControllerHandler and detaching destroys it. Key,
 * dialog and controller input is packed into pooled InputOpData objects and routed through
 * cmdToCloud: keys become keyboard sends, and gamepad fields collect in xinputData before one
 * gamepad send. Touch mapping uses the frame size from onResolutionChanged and the view size
 * measured after the first frame, and isTv skips the touch, cursor and game-info paths.
 */
package com.media.atkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privilio.gamepad.NvConnection;
import com.privilio.gamepad.input.ControllerHandler;
import com.privilio.keyboard.ATVirInputKBDialog;
import com.privilio.keyboard.sa.GameController;
import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.callback.IGamepadTouchDelegate;
import com.privilio.keyboard.sa.constants.AppVirtualOperateType;
import app.cloud.InputOpData;
import com.privilio.keyboard.sa.model.ControllerInfo;
import com.privilio.keyboard.sa.utils.AssetHelper;
import com.privilio.keyboard.textkeyboard.DLKeyboardViewListener;
import com.media.atkit.beans.Control;
import com.media.atkit.beans.ControlInfo;
import com.media.atkit.beans.GameInfo;
import com.media.atkit.beans.OpXinputData;
import com.media.atkit.beans.ResolutionChanged;
import com.media.atkit.beans.ResolutionInfo;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.atkit.beans.VirtualOperateType;
import com.media.atkit.beans.X86TouchConfig;
import com.media.atkit.business.ResourceManager;
import com.media.atkit.enums.ScreenOrientation;
import com.media.atkit.enums.TouchMode;
import com.media.atkit.key.HmToVirtualKey;
import com.media.atkit.listeners.ActionLayerListener;
import com.media.atkit.listeners.PriviLioManagerListener;
import com.media.atkit.listeners.PriviLioPlayerListener;
import com.media.atkit.listeners.IRenderViewBase;
import com.media.atkit.listeners.IStreamModel;
import com.media.atkit.listeners.OnContronListener;
import com.media.atkit.listeners.OnKeyEventListenerImp;
import com.media.atkit.listeners.OnRockerOperationListenerImp;
import com.media.atkit.proto.GSSDK;
import com.media.atkit.rtc.widgets.IRenderView;
import com.media.atkit.utils.ActivityUtils;
import com.media.atkit.utils.ControlInfoUtils;
import com.media.atkit.utils.CursorUtils;
import com.media.atkit.utils.ErrorInfo;
import com.media.atkit.utils.Fps30WhiteUtils;
import com.media.atkit.utils.GamePadUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.media.atkit.utils.HMInputOpDataPool;
import com.media.atkit.utils.HMOneInputOPDataPool;
import com.media.atkit.utils.HmInputDeviceManager;
import com.media.atkit.utils.Log;
import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.utils.MainThreadExecutor;
import com.media.atkit.utils.StatusCallbackUtil;
import com.media.atkit.utils.TouchUtil;
import com.media.atkit.utils.VibrateUtils;
import com.media.sdk.CursorData;
import com.media.sdk.KeyboardData;
import com.media.sdk.SdkObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the stream's input layer. Off TV it holds the touch and mouse handling via TouchUtil; on
 * every device it holds the on-screen controller and the full keyboard dialog. Input is translated
 * and sent through AtKit, and PriviLioManager events are forwarded to mListener.
 */
public class AbsIjkVideoView extends FrameLayout implements IPriviLioVideoView, ActionLayerListener, NvConnection {

    public static final String TAG = AbsIjkVideoView.class.getSimpleName();
    public TouchUtil mTouchUtil;
    protected String mUid;
    public ControllerHandler controllerHandler;
    public GameController gameController;
    protected SdkObject m_sdk_obj;
    /**
     * Holds the config last accepted by the two-argument showVirtualKeyboard. The one-argument
     * version reuses it and does nothing while it is empty. setVirtualKeyboard does not write it,
     * so a layout set only that way cannot be toggled back on through
     * showVirtualKeyboard(boolean).
     */
    public String keyboardConfig = "";
    /**
     * Replaced by a new dialog on each showFullKeyboardDialog call that gets past its is-showing
     * and Activity checks. It is dismissed in onDetachedFromWindow so it does not stay on screen
     * after the view leaves its window.
     */
    public ATVirInputKBDialog fullKeyboardDialog;
    protected UserInfo mUserInfo;
    protected int mPriority = 0;
    protected int mAppId = 0;
    protected String mAppName = null;
    protected String mStreamType = null;
    protected String mAppChannel = null;
    protected ScreenOrientation mOrientation = null;
    protected ScreenOrientation mOrientationOrigin = null;
    protected Context mAttachContext;
    /**
     * Receives every status string built by StatusCallbackUtil. The captured-pointer callback, the
     * play callback and the empty-config branch of showVirtualKeyboard call it without a null
     * check, so it must be set before any of those can run.
     */
    public PriviLioPlayerListener mListener;
    /**
     * Set false by onStart and true by onStop; nothing in this class reads it.
     */
    protected boolean isBackground;
    protected long mHPlayTime;
    protected IStreamModel streamModel;
    public IRenderViewBase mRenderView;
    public VirtualOperateType mDefaultOperateType;
    public ImageView mCursorImageView;
    /**
     * Drawable resource id taken from the play bundle. A value above zero is applied to the parent
     * view by setBackground; -1, zero or any negative value gives this view an opaque black
     * background instead.
     */
    protected int verticalBackground = -1;
    /**
     * Epoch milliseconds of the first global-layout callback after the first frame, with zero
     * meaning not yet recorded. It opens the 1200 ms window during which layout passes keep
     * refreshing the touch scale.
     */
    public long firstFrameTime = 0;
    /**
     * Reusable containers and single events for key, dialog and controller input. Callers take one
     * of each, attach the event, pass the container to cmdToCloud and release both right after, so
     * neither object may be kept past that call.
     */
    public final HMInputOpDataPool inputOpDataPool = new HMInputOpDataPool();
    public final HMOneInputOPDataPool oneInputOpDataPool = new HMOneInputOPDataPool();
    protected OnContronListener mOnContronListener;
    /**
     * Raw list of ControlInfo entries. distributeControlPermit replaces it, and so does a
     * powerQuery reply with code 0. It is deep-copied before reaching mOnContronListener, so the
     * listener cannot change the list kept here.
     */
    public ArrayList controlList = null;
    /**
     * Keeps gamepad button, stick and trigger values across cmdToCloud calls. A call that changes
     * one field still sends the others with the values left by earlier calls, so the remote side
     * gets a full pad state each time.
     */
    public final OpXinputData xinputData = new OpXinputData();
    protected boolean isAudioMute = false;
    public GameInfo gameInfo;
    /**
     * Stays null until the manager reports delay info, so getClockDiffVideoLatencyInfo can return
     * null.
     */
    public VideoDelayInfo videoDelayInfo = null;
    /**
     * When true, onKeyDown, onKeyUp and onGenericMotionEvent hand events straight to the
     * superclass, so nothing from those paths is sent. Touch events and the on-screen controller
     * overlay do not check it.
     */
    public boolean inputBlocked;

    /**
     * Read once from Constants.IS_TV at construction, so it cannot change over the view's
     * lifetime.
     */
    public final boolean isTv;

    public AbsIjkVideoView(Context context) {
        this(context, null);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // TouchUtil must exist before addVirtualDevice runs, because the gamepad touch delegate
        // forwards overlay touches to it, and the manager listener below also uses it.
        mTouchUtil = new TouchUtil();
        // Any change of pointer capture, gained or lost, reports status 103 with empty data; the
        // hasCapture value itself is not passed on.
        mTouchUtil.setOnCapturedPointerListener(hasCapture -> {
            String status = StatusCallbackUtil.getCallbackData(103, "");
            mListener.privilioPlayerStatusCallback(status);
        });

        controlList = new ArrayList();

        isTv = Constants.IS_TV;

        inputBlocked = false;

        // Off TV, TouchUtil gets this view and a 40 by 40 pixel cursor ImageView is added. addView
        // without params makes FrameLayout supply its default FrameLayout.LayoutParams, which is
        // why the cast below succeeds.
        if (!isTv) {
            mTouchUtil.setView(this);
            if (mCursorImageView == null) {
                mCursorImageView = new ImageView(context);
                addView(mCursorImageView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCursorImageView.getLayoutParams();
                layoutParams.height = 40;
                layoutParams.width = 40;
                mCursorImageView.setLayoutParams(layoutParams);
                mCursorImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        gameInfo = null;

        // Runs after the cursor view is added, so the controller overlay is drawn above it.
        // mDefaultOperateType is still null at this point, so the overlay starts hidden.
        addVirtualDevice();

        // Registers with the PriviLioManager singleton a listener bound to this view. Status calls
        // are skipped while mListener is null, except in the play callback.
        PriviLioManager.getInstance().setListener(new PriviLioManagerListener() {
            @Override
            public void onConnected() {
                if (mListener != null) {
                    String status = StatusCallbackUtil.getCallbackData(2, "");
                    mListener.privilioPlayerStatusCallback(status);
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onDisconnect() {
                if (mListener != null) {
                    String status = StatusCallbackUtil.getCallbackData(3, "");
                    LogUtils.e("PlayerStatus callback: " + status);
                    mListener.privilioPlayerStatusCallback(status);
                }
            }

            @Override
            public void onPlayError(int err, String msg) {
                // A recoverable play error is passed on as a status with err as code and msg as
                // data. onPlayErrorStop goes to onPlayerError instead, so listeners can tell the
                // two apart.
                LogUtils.d("onPlayError"+" code: "+err+" msg: "+msg);
                Log.onPlayError("playError",err,msg);
                if(mListener!=null) {
                    String status = StatusCallbackUtil.getCallbackData(err, msg);
                    mListener.privilioPlayerStatusCallback(status);
                }
            }

            @Override
            public void onPlayErrorStop(int err, String msg) {
                LogUtils.d("onPlayErrorStop"+" stop code: "+err+" msg: "+msg);
                Log.onPlayError("playErrorStop",err,msg);
                if(mListener!=null){
                    mListener.onPlayerError(err,msg);
                }
            }

            @Override
            public void gameStartClose() {
                if (mListener != null) {
                    String status = StatusCallbackUtil.getCallbackData(2111129, ErrorInfo.getErrorMessage(2111129));
                    mListener.privilioPlayerStatusCallback(status);
                }
            }

            @Override
            public void gameReady() {
                if (mListener != null) {
                    String status = StatusCallbackUtil.getCallbackData(2111128, ErrorInfo.getErrorMessage(2111128));
                    mListener.privilioPlayerStatusCallback(status);
                }
            }

            @Override
            public void onResolutionChanged(ResolutionChanged resolutionChanged) {
                // Gives TouchUtil the stream frame size reported by the manager, as floats. TV
                // builds ignore it because they have no touch mapping.
                if(!isTv){
                    int width = resolutionChanged.getWidth();
                    int height = resolutionChanged.getHeight();
                    if (mTouchUtil != null) {
                        mTouchUtil.setFrameSize(width*1f, height*1f);
                    }
                }
            }

            @Override
            public void onVideoDelayInfo(VideoDelayInfo videoDelayInfo) {
                AbsIjkVideoView.this.videoDelayInfo = videoDelayInfo;
            }

            @Override
            public void powerChange(int state) {
                // The control listener gets a deep copy of controlList as it stands now, before
                // the query below refreshes it. A state of 0 is reported as true.
                if (mOnContronListener != null) {
                    List<ControlInfo> infos = ControlInfoUtils.deepCopy(controlList);
                    mOnContronListener.controlDistribute(state == 0, infos);
                }
                // Setting the flag before the query marks the next powerQuery reply as a refresh
                // only, so that reply updates controlList without also firing controlQuery.
                Constants.POWER_CHANGE_QUERY = true;
                LogUtils.e("powerChange - controlPowerQuery");
                AtKit.controlPowerQuery(new JSONObject());
            }

            @Override
            public void powerQuery(int code, JSONArray controlArray) {
                // The whole reply, including clearing POWER_CHANGE_QUERY, is skipped while no
                // control listener is stored, so the flag stays set and the next reply is handled
                // as a refresh as well.
                if (mOnContronListener != null) {
                    ArrayList<ControlInfo> infoArrayList = new ArrayList<>();
                    // A non-zero code leaves controlList unchanged. controlQuery is then called
                    // with false and a copy of the old list.
                    if (code == 0) {
                        int len = controlArray.length();
                        for (int i = 0; i < len; ++i) {
                            // With code 0, controlArray must be non-null and hold JSON objects,
                            // because each entry is converted back to text and parsed into a
                            // ControlInfo.
                            ControlInfo info = GsonUtils.fromJson(controlArray.optJSONObject(i).toString(), ControlInfo.class);
                            infoArrayList.add(info);
                        }
                        controlList.clear();
                        controlList.addAll(infoArrayList);
                    }
                    // While POWER_CHANGE_QUERY is set, a reply only refreshes controlList and
                    // clears the flag; controlQuery is not called.
                    if (Constants.POWER_CHANGE_QUERY) {
                        LogUtils.d("power change query");
                        Constants.POWER_CHANGE_QUERY = false;
                        return;
                    }
                    List<ControlInfo> infos = ControlInfoUtils.deepCopy(controlList);
                    mOnContronListener.controlQuery(code == 0, infos,"failed");
                }
            }

            @Override
            public void pinCodeResult(int code, String openId, String pin, int validityRemaining) {
                if (mOnContronListener != null) {
                    if (code == 0) {
                        mOnContronListener.pinCodeResult(true, openId, pin, "success..");
                    } else {
                        mOnContronListener.pinCodeResult(false, openId, pin, "failed..");
                    }
                }
            }

            @Override
            public void play(String traceId) {
                // When a play token exists, a live push is started to a fixed RTMP address ending
                // in that token, at 1920x1080 with bitrate 2000 and max bitrate 4000. Status 104
                // carrying the traceId is sent whether or not the push started.
                String token = PriviLioManager.getInstance().getPlayToken();
                if (!TextUtils.isEmpty(token)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("roomId", "");
                        object.put("pushStreamAddress", "rtmp://push.live.example/live/" + token);
                        JSONObject param = new JSONObject();
                        int width = 1920;
                        int height = 1080;
                        param.put("width", width);
                        param.put("height", height);
                        param.put("bitrate", 2000);
                        param.put("maxBitrate", 4000);
                        object.put("args", param);
                        int ret = AtKit.startLiving(object);
                        LogUtils.e("startLivingRoot: " + object + ". result: " + ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String status = StatusCallbackUtil.getCallbackData(104, traceId);
                mListener.privilioPlayerStatusCallback(status);
            }

            @Override
            public void onCursorInfo(CursorData data) {
                onCursorData(data);
            }

            @Override
            public void onQueueInfo(int avgTime, int ranking, int waitingPeople, int waitingTotalNum) {
                // Queue figures are sent as one JSON object string under status 13, for example
                // {"avg_time":30,"ranking":2,"waitingPeople":5,"waitingTotalNum":9}.
                if (mListener != null) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("avg_time",avgTime);
                        object.put("ranking",ranking);
                        object.put("waitingPeople",waitingPeople);
                        object.put("waitingTotalNum",waitingTotalNum);
                        String status = StatusCallbackUtil.getCallbackData(13, object.toString());
                        mListener.privilioPlayerStatusCallback(status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A positive verticalBackground is set on the parent view. If there is no parent, the parent
     * is not a View, or setting the resource throws, the exception is logged and this view falls
     * back to opaque black.
     */
    public void setBackground() {
        if (verticalBackground > 0) {
            try {
                ((View) getParent()).setBackgroundResource(verticalBackground);
                LogUtils.d(TAG,"setVerticalBackground setBackgroundResource:" + verticalBackground);
            } catch (Exception e) {
                LogUtils.d(TAG,"setVerticalBackground exception:" + e);
                setBackgroundColor(Color.parseColor("#FF000000"));
                e.printStackTrace();
            }
        } else {
            setBackgroundColor(Color.parseColor("#FF000000"));
        }
    }

    /**
     * Creates the on-screen controller overlay at most once per view, because a later call stops
     * at the first check. Touches that land on the overlay are forwarded to TouchUtil and reported
     * as consumed.
     */
    public void addVirtualDevice() {
        if (gameController != null) {
            LogUtils.i(TAG, "virtualDevice is exist");
            return;
        }
        gameController = new GameController(getContext());
        gameController.setGamePadTouchDelegate(new IGamepadTouchDelegate() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mTouchUtil.touchEvent(motionEvent);
                return true;
            }
        });
        // Added without params so FrameLayout supplies defaults. These are then widened to match
        // the parent so the overlay covers the whole view.
        addView(gameController);
        FrameLayout.LayoutParams gameControllerParams = (LayoutParams) gameController.getLayoutParams();
        gameControllerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        gameControllerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        gameController.setLayoutParams(gameControllerParams);
        // With no default operate type, the overlay stays hidden until showVirtualKeyboard,
        // setVirtualKeyboard or showVirtualStick makes it visible.
        if (mDefaultOperateType != null) {
            switch (mDefaultOperateType) {
                case VIRTUAL_KEYBOARD:
                    showVirtualKeyboard(true);
                    break;
                case VIRTUAL_STICK_XBOX:
                    showVirtualStick(true);
                    break;
                case NONE:
                    gameController.setControllerType(AppVirtualOperateType.NONE);
                    gameController.removeAllView();
                    break;
            }
        } else {
            gameController.setVisibility(GONE);
        }
        gameController.setKeyEventListener(new OnKeyEventListenerImp(this));
        gameController.setOnRockerListener(new OnRockerOperationListenerImp(this));
    }

    public void setRenderView(IRenderView renderView) {
        mRenderView = renderView;
    }

    @Override
    public void setSdkObject(SdkObject object) {
        m_sdk_obj = object;
    }

    @Override
    public void setBundle(Bundle bundle) {

    }

    /**
     * A new ControllerHandler is created on every attach. Between a detach and the next attach the
     * field is null, so controller buttons and joystick motion skip it and fall through to the key
     * mapping or the superclass.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        controllerHandler = new ControllerHandler(getContext(), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the dialog from staying on screen after the view that feeds its
        // keys has gone.
        if (fullKeyboardDialog != null && fullKeyboardDialog.isShowing()) {
            fullKeyboardDialog.dismiss();
        }

        if (controllerHandler != null) {
            controllerHandler.destroy();
        }
        controllerHandler = null;

        // Clearing the attach context makes getCurActOrNull fall back to ActivityUtils until
        // setAttachContext is called again.
        mAttachContext = null;
        mTouchUtil.release();
    }

    /**
     * A null argument keeps the earlier context. An Activity is also registered with
     * ActivityUtils, which getCurActOrNull uses as its fallback.
     */
    @Override
    public void setAttachContext(Context activity) {
        if (activity != null) {
            mAttachContext = activity;
        }
        if (activity instanceof Activity) {
            ActivityUtils.getInstance().setAttachContext((Activity) activity);
        }
    }

    /**
     * Prefers the attached Activity. Otherwise it asks ActivityUtils for the current Activity, and
     * a failure there is logged and yields null, which callers must handle.
     */
    private Activity getCurActOrNull() {
        Activity activity = null;
        if (mAttachContext instanceof Activity) {
            activity = (Activity) mAttachContext;
        } else {
            try {
                activity = ActivityUtils.getInstance().getCurrentActivity();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        return activity;
    }

    public void setOrientationInit(ScreenOrientation orientation) {
        mOrientation = orientation;
        mOrientationOrigin = orientation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Off TV, every touch goes to TouchUtil and is reported as consumed. On TV the default
        // view handling applies.
        if (!isTv) {
            mTouchUtil.touchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public ScreenOrientation getScreenOrientation() {
        return mOrientation;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // A null userInfo is a hard error, and the exception message names the context.
        if (userInfo == null) {
            throw new RuntimeException(getContext().toString() + " must set userInfo");
        }
        mUid = userInfo.userId;
        mUserInfo = userInfo;
    }

    @Override
    public void setmListener(PriviLioPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void vibrate(KeyboardData kbdData) {
        VibrateUtils.vibrate(kbdData);
    }

    @Override
    public void vibrate(int lowFrequencyRumble, int highFrequencyRumble, int controllerIndex) {
        VibrateUtils.vibrate(lowFrequencyRumble, highFrequencyRumble, controllerIndex);
    }

    @Override
    public int enableVibrate(int enable) {
        // Returns 0 whatever AtKit does with the request.
        AtKit.enableVibrate(enable);
        return 0;
    }

    @Override
    public void onSwitchResolution(int screenFps) {
        setVideoStreamDimensions(screenFps);
    }

    @Override
    public boolean onSwitchResolution(int code, ResolutionInfo resolutionInfo, int resId) {
        // resolutionInfo.id must be a decimal string, because parseInt throws
        // NumberFormatException otherwise. Values outside 1 to 4 are only logged by
        // setVideoStreamDimensions, and the method returns false in every case.
        String id = resolutionInfo.id;
        setVideoStreamDimensions(Integer.parseInt(id));
        return false;
    }

    @Override
    public void play(Bundle bundle) {
        // Proceeds only while mAppName is empty and the SDK reports initialised, so once a bundle
        // with an appName is accepted, later calls do nothing. A null bundle, or one without
        // appName, leaves mAppName empty so a later call can try again.
        if (TextUtils.isEmpty(mAppName)) {
            if (!checkSdkNotInit()) {
                if (bundle != null) {
                    long playtime = -1;
                    // playingtime may be stored as an int or a long. Bundle.getInt returns the
                    // default -1 when the key is missing or holds a long, and getLong is then
                    // tried; an int stored as -1 also takes that branch, where getLong yields 0.
                    playtime = bundle.getInt("playingtime", -1);
                    if (playtime != -1) {
                        mHPlayTime = (int) playtime;
                        LogUtils.d(TAG, "play time date type int");
                    } else {
                        LogUtils.d(TAG, "play time date type long");
                        mHPlayTime = bundle.getLong("playingtime");
                    }
                    mPriority = bundle.getInt("priority");
                    mAppId = bundle.getInt("appId");
                    mAppName = bundle.getString("appName");
                    mStreamType = bundle.getString("streamType");
                    mAppChannel = bundle.getString("appChannel");
                    verticalBackground = bundle.getInt("verticalBackground", -1);
                    setBackground();
                    play();
                }
            }
        }
    }

    /**
     * Empty here; play(Bundle) calls it after storing the bundle values and setting the
     * background.
     */
    @Override
    public void play() {
    }

    @Override
    public void startPlay() {
    }

    @Override
    public void startPlay(boolean status) {
    }

    @Override
    public void release() {
    }

    @Override
    public void release(String reason) {
    }

    @Override
    public void contronPlay(Control control, OnContronListener listener) {
    }

    @Override
    public void pauseGame() {
    }

    @Override
    public void hideKeyboard() {
    }

    public boolean isPlaying() {
        // Reads AtKit's static isPlaying flag, so the result is shared by all views.
        return AtKit.isPlaying;
    }

    /**
     * Returns true when the manager has not been initialised, after reporting status 2111111 with
     * a localized message if mListener is set; returns false otherwise.
     */
    public boolean checkSdkNotInit() {
        if (!PriviLioManager.getInstance().hasInit()) {
            if (mListener != null) {
                String status = StatusCallbackUtil.getCallbackData(2111111, ResourceManager.getString(R.string.Error_000003));
                mListener.privilioPlayerStatusCallback(status);
            }

            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onStart() {
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onStart");
        isBackground = false;
    }

    /**
     * Turns stream audio back on unless it was muted through setAudioMute. Nothing is sent when
     * AtKit is not playing; that case is only logged.
     */
    @Override
    public void onResume() {
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onResume");
        if (!isAudioMute) {
            if (isPlaying()) {
                int ret = AtKit.enableAudio(true);
                LogUtils.e("turnOnSound ret = " + ret);
            } else {
                LogUtils.e("turnOnSound fail no playing");
            }
        }
    }

    /**
     * Audio is turned off whatever the mute flag says. onResume and restartGame later restore it
     * only when isAudioMute is false.
     */
    @Override
    public void onPause() {
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onPause");
        if (isPlaying()) {
            int ret = AtKit.enableAudio(false);
            LogUtils.e("turnOffSound ret = " + ret);
        } else {
            LogUtils.e("turnOffSound fail no playing");
        }
    }

    @Override
    public void onStop() {
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onStop");
        isBackground = true;
    }

    @Override
    public void onRestart(int restartCount) {
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onRestart");
    }

    /**
     * Stops the live push started by the play callback, using an empty roomId, then drops the
     * control listener and destroys the stream model. streamModel must have been set before this
     * is called.
     */
    @Override
    public void onDestroy() {
        LogUtils.i("AbsIjkVideoView onDestroy");
        LogUtils.i("AbsIjkVideoView recordLifeCycleEvent: " + "onDestroy");
        try {
            JSONObject object = new JSONObject();
            object.put("roomId", "");
            int ret = AtKit.stopLiving(object);
            LogUtils.e("stopLiving: " + object + ". result: " + ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mOnContronListener = null;
        streamModel.onDestroy();
    }

    @Override
    public void onDisConnect() {
        if (mListener != null) {
            String status = StatusCallbackUtil.getCallbackData(3, "");
            LogUtils.e("onDisConnect callback: " + status);
            mListener.privilioPlayerStatusCallback(status);
        }
    }

    @Override
    public void setRender() {
        streamModel.setRender();
    }

    @Override
    public void onFirstFrame() {
        // The work is posted to the main thread because it adds view listeners and requests focus.
        MainThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isTv) {
                    // Layout passes after the first frame keep giving TouchUtil the render view's
                    // measured size. The first callback records firstFrameTime, and a later
                    // callback more than 1200 ms after it removes the listener without updating.
                    // Example: callbacks at 0 ms and 500 ms update, and one at 1500 ms removes it.
                    mRenderView.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            long curtTime = System.currentTimeMillis();
                            if (firstFrameTime == 0) {
                                firstFrameTime = System.currentTimeMillis();
                            } else {
                                if (curtTime - firstFrameTime > 1200) {
                                    mRenderView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    return;
                                }
                            }
                            int winHeight = mRenderView.getView().getMeasuredHeight();
                            int winWidth = mRenderView.getView().getMeasuredWidth();

                            calcWindowStreamScale(winWidth, winHeight);
                            float[] resolution = mTouchUtil.getResolution();
                            float width = resolution[0];
                            float height = resolution[1];
                            // A zero frame width or height skips the init point. With a 1920x1080
                            // frame the initial pointer goes to (960, 540).
                            if(width==0f || height==0f){
                                return;
                            }
                            mTouchUtil.setInitPoint(new Point((int)(width/2),(int)(height/2)));
                        }
                    });
                    // Logs the mouse coordinate read on AtKit's thread; nothing else depends on
                    // it.
                    AtKit.post(() -> {
                        LogUtils.e("mouseCoordinateRet: "+AtKit.getMouseCoordinate());
                    });
                }

                if (mListener != null) {
                    String status = StatusCallbackUtil.getCallbackData(102, "");
                    mListener.privilioPlayerStatusCallback(status);
                }
                // Focus lets hardware key and generic motion events reach this view's onKeyDown,
                // onKeyUp and onGenericMotionEvent.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                Constants.cloudpcNeedRetryConnect = false;
                HashMap<String,Object> params = new HashMap<>();
                params.put("event","firstFrame");
                PriviLioESLogManage.getInstance().send(params);
            }
        });
    }


    @Override
    public void calcWindowStreamScale(int winWidth, int winHeight) {
        // Zero sizes, which the render view reports before it is measured, are ignored so
        // TouchUtil keeps its earlier view size.
        if (winWidth != 0 && winHeight != 0) {
            mTouchUtil.setWebRTCViewSize(winWidth, winHeight);
        }
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    /**
     * The flag is stored even when nothing is playing, so onResume and restartGame can apply it
     * once playback runs.
     */
    @Override
    public void setAudioMute(boolean isMute) {
        isAudioMute = isMute;
        LogUtils.d("setAudioMute isMute: "+isAudioMute);
        if (isMute) {
            if (isPlaying()) {
                int ret = AtKit.enableAudio(false);
                LogUtils.e("turnOffSound ret = " + ret);
            } else {
                LogUtils.e("turnOffSound fail no playing");
            }
        } else {
            if (isPlaying()) {
                int ret = AtKit.enableAudio(true);
                LogUtils.e("turnOnSound ret = " + ret);
            } else {
                LogUtils.e("turnOnSound fail no playing");
            }
        }
    }

    @Override
    public void setTouchMode(TouchMode status) {
        mTouchUtil.setMouseMode(status);
    }

    @Override
    public void setTouchMode(int mode) {
        // Maps 0 to none, 1 to mouse, 2 to screen and 3 to screen-slide. Any other value is
        // ignored and leaves the current mode unchanged.
        switch (mode) {
            case 0:
                mTouchUtil.setMouseMode(TouchMode.TOUCH_MODE_NONE);
                break;
            case 1:
                mTouchUtil.setMouseMode(TouchMode.TOUCH_MODE_MOUSE);
                break;
            case 2:
                mTouchUtil.setMouseMode(TouchMode.TOUCH_MODE_SCREEN);
                break;
            case 3:
                mTouchUtil.setMouseMode(TouchMode.TOUCH_MODE_SCREEN_SLIDE);
                break;
            default:
                break;
        }
    }

    @Override
    public TouchMode getTouchMode() {
        return mTouchUtil.getMouseMode();
    }

    @Override
    public float getMouseSensitivity() {
        // Returns 0 when TouchUtil is missing.
        if(mTouchUtil!=null){
            return mTouchUtil.getSensitivity();
        }else{
            return 0f;
        }
    }

    @Override
    public void setMouseSensitivity(float sensitivity) {
        // A non-zero slowdown rate from the game info scales the requested sensitivity down.
        // Example: sensitivity 2.0 with rate 0.25 becomes 2.0 * 0.75 = 1.5, and a rate of 1 gives
        // 0. Without game info the value is used as given.
        if (gameInfo != null) {
            float slowdownRate = gameInfo.getSlowdownRate();
            if (slowdownRate != 0f) {
                float newSensitivity = sensitivity * (1.0f - slowdownRate);
                mTouchUtil.setSensitivity(newSensitivity);
                LogUtils.d("newSensitivity: " + newSensitivity);
            } else {
                mTouchUtil.setSensitivity(sensitivity);
            }
        } else {
            mTouchUtil.setSensitivity(sensitivity);
        }
    }

    @Override
    public int setMouseMoveRatio(int target) {
        return 0;
    }

    @Override
    public int getMouseMoveRatio() {
        return 0;
    }

    @Override
    public int setMouseMode(int mode) {
        return 0;
    }

    @Override
    public int getMouseMode() {
        return 0;
    }

    @Override
    public void distributeControlPermit(List<ControlInfo> users, OnContronListener listener) {
        // Each control call replaces mOnContronListener, so PriviLioManager callbacks reach only the
        // most recent caller's listener.
        mOnContronListener = listener;

        // Runs while controlList still holds the previous entries, before they are replaced by
        // users below. Calling it after the clear would leave it only the new list to work from.
        ControlInfoUtils.updateDeviceIDsByPlayerToken(controlList, users);

        controlList.clear();
        controlList.addAll(users);

        // The send is posted to AtKit's thread with users wrapped as {"players":[...]}. The list
        // is serialized only when the task runs, so changes a caller makes to users in between are
        // included.
        AtKit.post(() -> {
            String json = GsonUtils.toJson(Collections.singletonMap("players", users));
            try {
                JSONObject controlInfos = new JSONObject(json);
                int result = AtKit.controlPowerDistribute(controlInfos);
                LogUtils.d("AtKit.controlPowerDistribute controlInfos: "+controlInfos+". result: "+result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The answer arrives later through powerQuery in the manager listener, which calls
     * controlQuery on the listener stored here unless POWER_CHANGE_QUERY is set.
     */
    @Override
    public void queryControlUsers(OnContronListener listener) {
        mOnContronListener = listener;

        AtKit.post(() -> {
            JSONObject object = new JSONObject();
            LogUtils.d("AtKit.controlPowerQuery result: " + AtKit.controlPowerQuery(object));
        });
    }

    /**
     * The answer arrives later through pinCodeResult, which reports success only for code 0.
     */
    @Override
    public void getPinCode(OnContronListener listener) {
        mOnContronListener = listener;

        AtKit.post(() -> {
            LogUtils.d("AtKit.getPinCode ret: " + AtKit.getPinCode());
        });
    }

    /**
     * Only re-enables audio, using the same mute check as onResume.
     */
    @Override
    public void restartGame(int streamId) {
        if (!isAudioMute) {
            if (isPlaying()) {
                int ret = AtKit.enableAudio(true);
                LogUtils.e("turnOnSound ret = " + ret);
            } else {
                LogUtils.e("turnOnSound fail no playing");
            }
        }
    }

    @Override
    public void externalInputBlocker(boolean isBlocker) {
        LogUtils.d("externalInputBlocker: "+isBlocker);
        inputBlocked = isBlocker;
    }

    /**
     * Handles the events in order. Keyboard ops each become one sendKeyboardData2 call;
     * virtual-stick ops only update xinputData, and after the loop one gamepad packet is sent if
     * any appeared. Nothing is sent for null or empty input, or while m_sdk_obj is unset, though
     * keys and mouse go through AtKit.
     */
    @Override
    public void cmdToCloud(InputOpData inputOpData) {
        if (inputOpData == null || inputOpData.events == null || inputOpData.events.isEmpty()) {
            return;
        }
        int deviceID = inputOpData.deviceID;

        ArrayList<InputOpData.InputEvent2> opList = inputOpData.events;
        if (m_sdk_obj == null) {
            return;
        }

        boolean hasVirtualStickOp = false;

        if (opList != null && !opList.isEmpty()) {
            for (InputOpData.InputEvent2 onOp : opList) {
                if (onOp == null) {
                    continue;
                }
                InputOpData.InputOp strInputOP = onOp.op;
                // A null event is skipped, but each non-null event must carry a non-null op,
                // because it is read without a check.
                boolean isMouse = strInputOP.isMouse();

                boolean isVirtualStick = strInputOP.isVirtualStick();
                if (!isMouse) {
                    if (isVirtualStick) {
                        switch (strInputOP) {
                            case HMOneInputOPData_InputOP_OpXinputButtons:
                                xinputData.setButtons(onOp.amount);
                                break;

                            case HMOneInputOPData_InputOP_OpXinputThumbLx:
                                xinputData.setThumbLx(onOp.amount);
                                break;
                            case HMOneInputOPData_InputOP_OpXinputThumbLy:
                                xinputData.setThumbLy(onOp.amount);
                                break;

                            case HMOneInputOPData_InputOP_OpXinputThumbRx:
                                xinputData.setThumbRx(onOp.amount);
                                break;
                            case HMOneInputOPData_InputOP_OpXinputThumbRy:
                                xinputData.setThumbRy(onOp.amount);
                                break;

                            case HMOneInputOPData_InputOP_OpXinputLeftTrigger:
                                xinputData.setLeftTrigger(onOp.amount);
                                break;
                            case HMOneInputOPData_InputOP_OpXinputRightTrigger:
                                xinputData.setRightTrigger(onOp.amount);
                                break;
                            default:

                                break;
                        }
                        // Any virtual-stick op, including one the switch does not list, marks the
                        // gamepad packet for sending.
                        hasVirtualStickOp = true;
                        continue;
                    }

                    int sdkCode = HmToVirtualKey.getButtonInfo(strInputOP);
                    // A down state sends 0 as the second argument, and any other state sends 1.
                    if (onOp.state == InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown) {
                        AtKit.sendKeyboardData2(sdkCode, 0 ,0);
                        continue;
                    }

                    AtKit.sendKeyboardData2(sdkCode, 1 ,0);
                    if(strInputOP == InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkEscape){
                        LogUtils.d("click ESC. mouseCoordinateRet: " + AtKit.getMouseCoordinate());
                    }
                    continue;
                }

                // Only the first mouse operation of the list is sent; the loop ends after it.
                if (strInputOP == InputOpData.InputOp.HMOneInputOPData_InputOP_OpMouseButtonLeft) {
                    if (onOp.state == InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown) {
                        AtKit.sendMouseData2(1, 4, 0, 0, 0);
                        break;
                    }
                    AtKit.sendMouseData2(1, 3, 0, 0, 0);
                    break;
                }
                if (strInputOP == InputOpData.InputOp.HMOneInputOPData_InputOP_OpMouseButtonRight) {
                    if (onOp.state == InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown) {
                        AtKit.sendMouseData2(2, 4, 0, 0, 0);
                        break;
                    }
                    AtKit.sendMouseData2(2, 3, 0, 0, 0);
                    break;
                }

                if (strInputOP == InputOpData.InputOp.HMOneInputOPData_InputOP_OpMouseButtonMiddle) {
                    if (onOp.state == InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown) {
                        AtKit.sendMouseData2(4, 4, 0, 0, 0);
                        break;
                    }
                    AtKit.sendMouseData2(4, 3, 0, 0, 0);
                    break;
                }
                if (strInputOP == InputOpData.InputOp.HMOneInputOPData_InputOP_OpMouseWheel) {
                    // The wheel amount is scaled by 100 and masked to its low 16 bits. Example:
                    // amount 3 gives 300, and amount -1 gives -100, which is sent as 65436
                    // (0xFF9C).
                    int wheelValue = onOp.amount * 100;
                    AtKit.sendMouseData2((wheelValue & 0x0000ffff), 6, 0, 0, 0);
                }
                break;
            }

            // Stick and trigger values are read back from xinputData and sent through m_sdk_obj
            // for the deviceID of this input. The result is logged together with the full
            // xinputData.
            if (hasVirtualStickOp) {
                final int sLx = xinputData.getLeftThumb();
                final int sLY = xinputData.getRightThumb();
                final int lT = xinputData.getRightTrigger();
                final int rT = xinputData.getLeftTrigger();

                int buttons = xinputData.getButtons();
                int ret = m_sdk_obj.sendGamePadData(buttons, rT, lT, sLx, sLY, deviceID);

                Log.sendGamePadLog(deviceID,xinputData,ret);
            }
        }
    }

    @Override
    public int setVirtualKeys(JSONObject keysObject) {
        return 0;
    }

    @Override
    public void sendControllerInput(short deviceId, short type, int buttonFlags, short lStickX, short lStickY, short rStickX, short rStickY, short leftTrigger, short rightTrigger) {
        // GamePadUtils fills pooled objects from the raw controller values. After cmdToCloud the
        // events go back to their pool before the container, so none of them may be used after
        // this call.
        InputOpData inputOpData = GamePadUtils.sendGamePadData(inputOpDataPool, oneInputOpDataPool, buttonFlags, lStickX, lStickY, rStickX, rStickY, leftTrigger, rightTrigger);
        inputOpData.deviceID = deviceId;
        cmdToCloud(inputOpData);
        for (InputOpData.InputEvent2 opData : inputOpData.events) {
            oneInputOpDataPool.release(opData);
        }
        inputOpDataPool.release(inputOpData);
    }

    /**
     * Coordinates are clamped into the frame size from TouchUtil. Example: with width 1920, x =
     * 2000 becomes 1919 and x = -5 becomes 0. Sends are posted to AtKit's thread, and nothing is
     * sent while m_sdk_obj is unset.
     */
    public void sendMouse(int wheel, int keyState, int x, int y, int deltaX, int deltaY, GSSDK.OneInputOPData.PositionMode mode, GSSDK.OneInputOPData.InputOP inputOP, GSSDK.OneInputOPData.InputState state) {
        if (m_sdk_obj != null) {
            float[] resolution = mTouchUtil.getResolution();
            float width = resolution[0];
            float height = resolution[1];

            int clampedX = (int) Math.max(0f, Math.min(x, width - 1f));
            int clampedY = (int) Math.max(0f, Math.min(y, height - 1f));

            switch (inputOP) {
                case OP_MOUSE_MOV:
                    AtKit.post(() -> {
                        if (mode == GSSDK.OneInputOPData.PositionMode.RELATIVE_MODE) {
                            if (deltaX != 0 || deltaY != 0) {
                                AtKit.sendMouseData2(0, 9, deltaX, deltaY, 0);
                            }
                        } else {
                            // An absolute move that clamps to (0, 0) is not sent, and a relative
                            // move with both deltas zero is skipped too.
                            if (clampedX != 0 || clampedY != 0) {
                                AtKit.sendMouseData2(0, 2, clampedX, clampedY, 0);
                            }
                        }
                    });
                    break;
                case OP_MOUSE_BUTTON_LEFT:
                    AtKit.post(() -> {
                        // The left button goes through sendLMouseClick inside the posted task.
                        // Other ops, including right and middle, are ignored by this overload.
                        sendLMouseClick(state == GSSDK.OneInputOPData.InputState.OP_STATE_DOWN);
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the overload above, coordinates are neither clamped nor filtered for zero. Left and
     * right clicks carry x and y, and states other than down and up send nothing.
     */
    public void sendMouse(int deltaX, int deltaY, int x, int y, GSSDK.OneInputOPData.PositionMode mode, GSSDK.OneInputOPData.InputOP inputOP, GSSDK.OneInputOPData.InputState state) {
        if (m_sdk_obj != null) {
            switch (inputOP) {
                case OP_MOUSE_MOV:
                    AtKit.post(() -> {
                        if (mode == GSSDK.OneInputOPData.PositionMode.RELATIVE_MODE) {
                            AtKit.sendMouseData2(0, 9, deltaX, deltaY, 0);
                        } else {
                            AtKit.sendMouseData2(0, 2, x, y, 0);
                        }
                    });
                    break;
                case OP_MOUSE_BUTTON_LEFT:
                    AtKit.post(() -> {
                        if (state == GSSDK.OneInputOPData.InputState.OP_STATE_DOWN) {
                            AtKit.sendMouseData2(1, 4, x, y, 0);
                        } else if (state == GSSDK.OneInputOPData.InputState.OP_STATE_UP) {
                            AtKit.sendMouseData2(1, 3, x, y, 0);
                        }
                    });
                    break;
                case OP_MOUSE_BUTTON_RIGHT:
                    AtKit.post(() -> {
                        if (state == GSSDK.OneInputOPData.InputState.OP_STATE_DOWN) {
                            AtKit.sendMouseData2(2, 4, x, y, 0);
                        } else if (state == GSSDK.OneInputOPData.InputState.OP_STATE_UP) {
                            AtKit.sendMouseData2(2, 3, x, y, 0);
                        }
                    });
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Posts a button change with no position. Buttons 1, 2 and 4 stand for left, right and middle,
     * as in cmdToCloud; down sends action 4 and up sends action 3. Other ops send nothing.
     */
    public void sendMouseEvent(boolean isDown, GSSDK.OneInputOPData.InputOP inputOP) {
        if (m_sdk_obj != null) {
            AtKit.post(() -> {
                switch (inputOP) {
                    case OP_MOUSE_BUTTON_LEFT:
                        if (isDown) {
                            AtKit.sendMouseData2(1, 4, 0, 0, 0);
                        } else {
                            AtKit.sendMouseData2(1, 3, 0, 0, 0);
                        }
                        break;
                    case OP_MOUSE_BUTTON_RIGHT:
                        if (isDown) {
                            AtKit.sendMouseData2(2, 4, 0, 0, 0);
                        } else {
                            AtKit.sendMouseData2(2, 3, 0, 0, 0);
                        }
                        break;
                    case OP_MOUSE_BUTTON_MIDDLE:
                        if (isDown) {
                            AtKit.sendMouseData2(4, 4, 0, 0, 0);
                        } else {
                            AtKit.sendMouseData2(4, 3, 0, 0, 0);
                        }
                        break;
                }
            });
        }
    }

    /**
     * Sends on the caller's thread without posting. The nine-argument sendMouse calls it from
     * inside its own posted task.
     */
    public void sendLMouseClick(boolean isDown) {
        if (m_sdk_obj != null) {
            if (isDown) {
                AtKit.sendMouseData2(1, 4, 0, 0, 0);
            } else {
                AtKit.sendMouseData2(1, 3, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inputBlocked) {
            return super.onKeyDown(keyCode, event);
        }
        // Keys flagged FLAG_VIRTUAL_HARD_KEY skip the mapping here and go straight to the
        // superclass.
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) == 0) {
            if (handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Returns true only when the event is consumed here; otherwise it still goes to the superclass.
    private boolean handleKeyDown(int keyCode, KeyEvent event) {
        int eventSource = event.getSource();

        // A BACK key that comes from a mouse is consumed without being sent, so it reaches neither
        // the stream nor the superclass.
        if ((eventSource == InputDevice.SOURCE_MOUSE ||
                eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            LogUtils.d(TAG, "sendMouseButtonDown MouseButtonPacket.BUTTON_RIGHT");
            return true;
        }

        if (ControllerHandler.isGameControllerDevice(event.getDevice())) {
            if (controllerHandler != null && controllerHandler.handleButtonDown(event)) {
                // When the controller handler takes the button, the event is consumed here. The
                // key mapping below is skipped.
                return true;
            }
        }

        // Keys without a mapping are not sent. A mapped key is sent as a single pooled down event,
        // and both pooled objects are released right after.
        InputOpData.InputOp onInputOP = HmInputDeviceManager.getRealInputOp(keyCode);
        if (onInputOP != null) {
            InputOpData inputOpData = inputOpDataPool.get();
            InputOpData.InputEvent2 oneInputOPData = oneInputOpDataPool.get();
            oneInputOPData.op = onInputOP;
            oneInputOPData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
            inputOpData.events.add(oneInputOPData);
            cmdToCloud(inputOpData);
            inputOpDataPool.release(inputOpData);
            oneInputOpDataPool.release(oneInputOPData);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (inputBlocked) {
            return super.onKeyUp(keyCode, event);
        }

        // Same virtual-hard-key rule as onKeyDown.
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) == 0) {
            if (handleKeyUp(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    // Returns true only when the event is consumed here; otherwise it still goes to the superclass.
    private boolean handleKeyUp(int keyCode, KeyEvent event) {
        int eventSource = event.getSource();
        // A BACK key from a mouse is swallowed on release as well, so its press and release are
        // both kept from the superclass.
        if (eventSource == InputDevice.SOURCE_MOUSE || eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) {
            // Handled the same way as in handleKeyDown.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                LogUtils.i("sendMouseButtonUp MouseButtonPacket.BUTTON_RIGHT");
                return true;
            }
        }

        if (ControllerHandler.isGameControllerDevice(event.getDevice())) {
            // When the controller handler takes the button release, the method returns false
            // without mapping the key, so onKeyUp then passes the event to the superclass, unlike
            // the press path.
            if (controllerHandler != null && controllerHandler.handleButtonUp(event)) {
                return false;
            }
        }

        InputOpData.InputOp onInputOP;
        onInputOP = HmInputDeviceManager.getRealInputOp(keyCode);
        if (onInputOP != null) {
            InputOpData inputOpData = inputOpDataPool.get();
            InputOpData.InputEvent2 oneInputOPData = oneInputOpDataPool.get();
            oneInputOPData.op = onInputOP;
            // Same pooled send as handleKeyDown, with an up state.
            oneInputOPData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
            inputOpData.events.add(oneInputOPData);
            cmdToCloud(inputOpData);
            inputOpDataPool.release(inputOpData);
            oneInputOpDataPool.release(oneInputOPData);
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (inputBlocked) {
            return super.onGenericMotionEvent(event);
        }
        // Off TV, mouse handling comes first; then events from joystick-class sources go to the
        // controller handler; anything left goes to the superclass.
        if (!isTv) {
            if (handleMotionEvent(event)) {
                return true;
            }
        }

        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            if (controllerHandler != null && controllerHandler.handleMotionEvent(event)) {
                return true;
            }
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Hover moves are given to TouchUtil and consumed. Other events are offered to
     * sendMouseButtonEvent and are consumed only when it returns true.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            if (mTouchUtil != null) {
                mTouchUtil.sendMouseMove(event);
                return true;
            }
        }
        if (mTouchUtil != null && mTouchUtil.sendMouseButtonEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public void switchKeyboard(boolean status) {
        // true opens the full keyboard dialog if it is not already showing; false dismisses it if
        // visible.
        if (status) {
            showFullKeyboardDialog();
        } else {
            if (fullKeyboardDialog != null && fullKeyboardDialog.isShowing()) {
                fullKeyboardDialog.dismiss();
            }
        }
    }

    @Override
    public ActionLayerListener getActionLayer() {
        return this;
    }

    @Override
    public VideoDelayInfo getClockDiffVideoLatencyInfo() {
        return videoDelayInfo;
    }

    @Override
    public void touchMoveOffset(int applyOffsetX, int applyOffsetY) {
        // Ignored on TV and while TouchUtil is missing.
        if (mTouchUtil != null && !isTv) {
            mTouchUtil.touchMoveOffset(applyOffsetX, applyOffsetY);
        }
    }

    /**
     * Converts a stream cursor position to local coordinates by dividing by the TouchUtil scale.
     * If either offset is positive, both are then subtracted. Example: scale 2, x = 800 and
     * offsetX 40 give 400 - 40 = 360.
     */
    @Override
    public void onCursorPos(int x, int y) {
        float scale = mTouchUtil.getScale();
        float mouseX = x / scale;
        float mouseY = y / scale;

        float offsetX = mTouchUtil.getOffsetX();
        float offsetY = mTouchUtil.getOffsetY();
        if (offsetX > 0 || offsetY > 0) {
            mouseX -= offsetX;
            mouseY -= offsetY;
        }

        mTouchUtil.updateLocalPos(mouseX, mouseY);
    }

    @Override
    public void onCursorData(CursorData data) {
        if (isTv) {
            return;
        }

        boolean show = data.hide;
        int type = data.type;
        // data.hide true selects type 9, which hides the local cursor in setMouseType. false
        // selects 1, which shows it.
        int mouseType = show ? 9 : 1;
        Bitmap mouseBmp = CursorUtils.parseCursorBitmap(data);
        if (mouseBmp != null) {
            mTouchUtil.setCursorBitmap(mouseBmp);
        }
        setMouseType(mouseType);

        // Cursor type 2, for a game whose VKeyboard setting is "Y", opens the full keyboard after
        // 1000 ms, sends a left press then, and releases it 200 ms later. For other types the
        // cursor visibility follows data.hide directly.
        if (type == 2) {
            if (gameInfo != null && m_sdk_obj != null && Objects.equals(gameInfo.getVKeyboard(), "Y") && gameInfo != null) {
                MainThreadExecutor.runOnMainThreadDelayed(() -> {
                    showFullKeyboardDialog();
                    AtKit.sendMouseData2(1, 4, 0, 0, 0);
                    MainThreadExecutor.runOnMainThreadDelayed(() -> {
                        AtKit.sendMouseData2(1, 3, 0, 0, 0);
                    }, 200);
                }, 1000);
            }
        } else {
            mTouchUtil.setIsShowMouse(!show);
        }

        // Game settings are then applied in order, so a later one wins. CursorHiddle "Y" hides
        // type 0 cursors that are not hidden, and a non-zero MouseModule goes to setMouseType.
        // LocalCursor "Y" then shows the cursor for module 1 and hides it for any other module.
        // Example: hide false, type 0, module 0 and LocalCursor "Y" end hidden.
        if (gameInfo != null) {
            String cursorHiddle = gameInfo.getCursorHiddle();
            if (!TextUtils.isEmpty(cursorHiddle) && cursorHiddle.equals("Y")) {
                if (type == 0 && !show) {
                    setMouseType(9);
                }
            }

            int module = gameInfo.getMouseModule();
            if (module != 0) {
                setMouseType(module);
            }

            String localCursor = gameInfo.getLocalCursor();
            if (!TextUtils.isEmpty(localCursor) && localCursor.equals("Y")) {
                if (module == 1) {
                    setMouseType(1);
                } else {
                    setMouseType(9);
                }
            }
        }

        int orginX = data.x;
        int orginY = data.y;

        // The raw stream coordinates update the TouchUtil cursor offset after the visibility
        // decisions.
        mTouchUtil.updateCursorOffset(orginX, orginY);
    }

    /**
     * Only 9 (hide) and 1 (show) act; any other value, such as a mouse module of 3, changes
     * nothing.
     */
    private void setMouseType(int mouseType) {
        if (mouseType == 9) {
            mTouchUtil.setIsShowMouse(false);
        } else if (mouseType == 1) {
            mTouchUtil.setIsShowMouse(true);
        }
    }

    public ImageView getCursorImageView() {
        return mCursorImageView;
    }

    @Override
    public IRenderViewBase getRenderView() {
        return mRenderView;
    }

    @Override
    public void onGameInfo(JSONObject jsonObject) {
        if (isTv) {
            return;
        }

        LogUtils.d("apiGameInfo: "+jsonObject);

        // The TouchUtil config is read first and written back at the end in every case. It takes
        // the click delay and move offset from the game info when one was parsed.
        X86TouchConfig config = mTouchUtil.getConfig();

        GameInfo gameInfo = null;

        if (jsonObject != null) {
            Log.onGameInfo(jsonObject);
            JSONObject datasJsonObject = jsonObject.optJSONObject("data");
            if(datasJsonObject!=null){
                gameInfo = GsonUtils.fromJson(datasJsonObject.toString(), GameInfo.class);
            }
        }

        // A null jsonObject or a missing "data" object sets gameInfo to null. That drops earlier
        // game settings, including the slowdown rate used by setMouseSensitivity and the cursor
        // rules in onCursorData.
        this.gameInfo = gameInfo;

        if (gameInfo != null) {
            config.mouseSlideTouchTime = gameInfo.getMouseClickDelay();
            config.mouseSlideOffset = gameInfo.getMouseMoveOffset();
        }
        mTouchUtil.setConfig(config);
    }

    @Override
    public void setVideoResolution(int width, int height) {
        int result = AtKit.setVideoResolution(width, height);
        LogUtils.i("setVideoResolution width: " + width + ". height: " + height + ". result: " + result);
    }

    @Override
    public void setVideoStreamDimensions(int videoStreamId) {
        // Only ids 1 to 4, inclusive, are sent; any other id is logged and ignored.
        if (videoStreamId >= 1 && videoStreamId <= 4) {
            int result = AtKit.setVideoStreamDimensions(videoStreamId);
            LogUtils.i("setVideoStreamDimensions: " + videoStreamId + ". result: " + result);
        } else {
            LogUtils.i("setVideoStreamDimensions无效. videoStreamId: " + videoStreamId);
        }
    }

    @Override
    public void setVideoFps(int fps) {
        int result;
        boolean isHuawei = false;
        // Only 30 and 60 are accepted; other values are not sent and are logged with result
        // -10001. For an accepted value, a device match in Fps30WhiteUtils forces 30 fps, even
        // when 60 was asked for.
        if (fps != 30 && fps != 60) {
            result = -10001;
        } else {
            String androidVersion = Build.VERSION.RELEASE;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            if (model != null) {
                // All whitespace is removed from the model before matching. Example: release "13",
                // brand "Acme" and model "X 20 Pro" are checked as "andr13" and "Acme.X20Pro".
                model = model.trim().replaceAll("\\s*", "");
            } else {
                model = "";
            }
            String deviceBrand = brand + '.' + model;
            isHuawei = Fps30WhiteUtils.isDeviceMatched("andr" + androidVersion, deviceBrand);
            if (isHuawei) {
                result = AtKit.setVideoFps(30);
            } else {
                result = AtKit.setVideoFps(fps);
            }
        }
        LogUtils.i("setVideoFps: " + fps + ". result: " + result + ". whiteMatched: " + isHuawei);

        // The requested fps, the result and whether the device matched are sent to the event log,
        // both as a JSON string and as the object.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "videoFps");
        JSONObject extra = new JSONObject();
        try {
            extra.put("fps", fps);
            extra.put("result", result);
            extra.put("whiteMatched", isHuawei);
        } catch (JSONException e) {
        }
        params.put("extra", extra.toString());
        params.put("extra1", extra);

        PriviLioESLogManage.getInstance().send(params);
    }

    @Override
    public void setVirtualKeyboard(String config) {
        // mDefaultOperateType becomes VIRTUAL_KEYBOARD even when parsing fails. An empty parse
        // leaves the overlay as it was and reports nothing, and the config is not kept in
        // keyboardConfig.
        mDefaultOperateType = VirtualOperateType.VIRTUAL_KEYBOARD;
        if (gameController != null) {
            ControllerInfo info = new ControllerInfo();
            List<KeyInfo> list = gameController.parseJsonCfg(config);
            if (!list.isEmpty()) {
                info.setKeyboard(list);
                info.setType(2);
                gameController.setControllerType(AppVirtualOperateType.APP_KEYBOARD);
                gameController.setControllerData(info);
                gameController.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void showVirtualKeyboard(boolean status, String config) {
        // The config is parsed before anything changes. An empty result resets the default type to
        // NONE, reports 2111112 and returns without touching the overlay's visibility. A
        // successful parse keeps the config so showVirtualKeyboard(boolean) can show it again.
        mDefaultOperateType = status ? VirtualOperateType.VIRTUAL_KEYBOARD : VirtualOperateType.NONE;
        if (gameController != null) {
            if (status) {
                ControllerInfo info = new ControllerInfo();
                List<KeyInfo> list = gameController.parseJsonCfg(config);
                if (list.isEmpty()) {
                    mDefaultOperateType = VirtualOperateType.NONE;
                    String status1 = StatusCallbackUtil.getCallbackData(2111112, ResourceManager.getString(R.string.Error_000006));
                    mListener.privilioPlayerStatusCallback(status1);
                    return;
                }
                info.setKeyboard(list);
                info.setType(2);
                gameController.setControllerType(AppVirtualOperateType.APP_KEYBOARD);
                gameController.setControllerData(info);
                keyboardConfig = config;
            } else {
                // Hiding clears the controller type and its key views, so showing again has to
                // rebuild them from a config.
                gameController.setControllerType(AppVirtualOperateType.NONE);
                gameController.removeAllView();
            }
            gameController.setVisibility(status ? VISIBLE : GONE);
        }
    }

    @Override
    public void showVirtualKeyboard(boolean status) {
        // Without a stored config, a call with either value does nothing, including hiding a
        // visible overlay.
        if (TextUtils.isEmpty(keyboardConfig)) return;
        showVirtualKeyboard(status, keyboardConfig);
    }

    @Override
    public int setFullKeyboardState(int state) {
        // Only state 1 shows the dialog; any other value dismisses it if visible. The given state
        // is returned unchanged, not the resulting dialog state.
        if (state == 1) {
            showFullKeyboardDialog();
        } else {
            if (fullKeyboardDialog != null && fullKeyboardDialog.isShowing()) {
                fullKeyboardDialog.dismiss();
            }
        }
        return state;
    }

    @Override
    public void setFullKeyboardState(boolean status) {
        LogUtils.i("setFullKeyboardState status: " + status);
        if (status) {
            showFullKeyboardDialog();
        } else {
            if (fullKeyboardDialog != null && fullKeyboardDialog.isShowing()) {
                fullKeyboardDialog.dismiss();
            }
        }
    }

    @Override
    public void showVirtualStick(boolean status) {
        mDefaultOperateType = status ? VirtualOperateType.VIRTUAL_STICK_XBOX : VirtualOperateType.NONE;

        if (gameController != null) {
            if (status) {
                // The stick layout is loaded from the "hand.json" asset each time it is shown and
                // set as type 1, while keyboard layouts use type 2.
                String defaultKeyboardData = AssetHelper.loadTextFromAssets(getContext(), "hand.json");
                ControllerInfo info = new ControllerInfo();
                info.setKeyboard(gameController.parseJsonCfg(defaultKeyboardData));
                info.setType(1);
                gameController.setControllerType(AppVirtualOperateType.APP_STICK_XBOX);
                gameController.setControllerData(info);
            } else {
                gameController.removeAllView();
                gameController.setControllerType(AppVirtualOperateType.NONE);
            }
            gameController.setVisibility(status ? VISIBLE : GONE);
        }
    }

    public final void showFullKeyboardDialog() {
        // Does nothing while a dialog is showing, or when no live Activity is found. Otherwise it
        // builds a new dialog, and a failure while building or showing it is logged and swallowed,
        // which can leave fullKeyboardDialog set to a dialog that is not showing.
        if (getFullKeyboardState() == 1) {
            return;
        }
        Activity activity = getCurActOrNull();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtils.e("Activity is not valid for showing dialog");
            return;
        }
        try {
            fullKeyboardDialog = new ATVirInputKBDialog(activity);
            fullKeyboardDialog.setDLKeyboardListener(new DLKeyboardViewListener() {
                @Override
                public void onKeyUp(int keyCode) {
                    // Key codes that priviLioToHmcp2 does not map are dropped.
                    InputOpData.InputOp inputOP = null;

                    // A mapped release is sent through cmdToCloud as one pooled up event, and both
                    // pooled objects are released right after.
                    inputOP = HmToVirtualKey.priviLioToHmcp2(keyCode);

                    if (inputOP != null) {
                        InputOpData inputOpData = inputOpDataPool.get();
                        InputOpData.InputEvent2 oneInputOPData = oneInputOpDataPool.get();
                        oneInputOPData.op = inputOP;
                        oneInputOPData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                        inputOpData.events.add(oneInputOPData);
                        cmdToCloud(inputOpData);
                        inputOpDataPool.release(inputOpData);
                        oneInputOpDataPool.release(oneInputOPData);
                    }
                }

                @Override
                public void onKeyDown(int keyCode) {
                    // Same as onKeyUp above, with a down state; codes without a mapping are
                    // dropped here too.
                    InputOpData.InputOp inputOP = null;
                    inputOP = HmToVirtualKey.priviLioToHmcp2(keyCode);
                    if (inputOP != null) {
                        InputOpData inputOpData = inputOpDataPool.get();
                        InputOpData.InputEvent2 oneInputOPData = oneInputOpDataPool.get();
                        oneInputOPData.op = inputOP;
                        oneInputOPData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                        inputOpData.events.add(oneInputOPData);
                        cmdToCloud(inputOpData);
                        inputOpDataPool.release(inputOpData);
                        oneInputOpDataPool.release(oneInputOPData);
                    }
                }
            });
            fullKeyboardDialog.show();
        } catch (Exception e) {
            LogUtils.e("Failed to show full keyboard dialog: " + e.getMessage());
        }
    }

    @Override
    public int getFullKeyboardState() {
        // Returns 1 while the dialog is showing and -1 otherwise; it never returns 0.
        if (fullKeyboardDialog != null && fullKeyboardDialog.isShowing()) {
            return 1;
        } else {
            return -1;
        }
    }

}
