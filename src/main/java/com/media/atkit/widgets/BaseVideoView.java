/*
 * A FrameLayout that hosts a cloud-game video view and forwards almost every call to the
 * hmcpVideoViewInterface delegate, which starts as emptyVideoView and is replaced on each
 * connectGame. play and contronPlay build a two-level bundle (domId at the top, the caller's
 * parameters and user info under options), hand it to the delegate, convert it to JSON and call
 * connectGame. connectGame checks SDK init and stop state, swaps in a new child view tagged
 * "BaseVideoView", publishes its render surface and action layer to AtKit, then queues
 * AtKit.startGame. Reconnects come back through onReconnect, which reruns connectGame with
 * renewDevice set. onDestroy queues a stop, then destroys the delegate on the main thread and
 * restores emptyVideoView.
 */
package com.media.atkit.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cloud.InputOpData;
import com.media.atkit.PriviLioESLogManage;
import com.media.atkit.PriviLioManager;
import com.media.atkit.AtKit;
import com.media.atkit.Constants;
import com.media.atkit.IPriviLioVideoView;
import com.media.atkit.beans.ControlInfo;
import com.media.atkit.beans.IntentExtraData;
import com.media.atkit.beans.ResolutionInfo;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.atkit.beans.VirtualOperateType;
import com.media.atkit.enums.StopGameStatus;
import com.media.atkit.enums.TouchMode;
import com.media.atkit.listeners.PriviLioPlayerListener;
import com.media.atkit.listeners.EnterQueueListener;
import com.media.atkit.listeners.IViewFactory;
import com.media.atkit.listeners.OnContronListener;
import com.media.atkit.listeners.OnReconnectListener;
import com.media.atkit.listeners.StopGameStatusListener;
import com.media.atkit.utils.BundleToJson;
import com.media.atkit.utils.ErrorInfo;
import com.media.atkit.utils.Log;
import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.utils.MainThreadExecutor;
import com.media.atkit.utils.StatusCallbackUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVideoView extends FrameLayout implements OnReconnectListener {
    public static final String PLAY_TIME = "playingtime";
    public static final String PAY_PROTO_DATA = "protoData";
    public static final String PIN_CODE = "pinCode";
    public static final String PLAY_TOKEN = "playToken";
    public static final String OPTIONS = "options";
    public static final String PROTO_DATA = "protoData";
    public static final String AUTO_PLAY_AUDIO = "autoPlayAudio";
    public static final String VERTICAL_BACKGROUND = "verticalBackground";
    public static final String VIEW_RESOLUTION_WIDTH = "viewResolutionWidth";
    public static final String VIEW_RESOLUTION_HEIGHT = "viewResolutionHeight";
    public static final String INSTANCE_ID = "instanceID";
    public static final String ORIENTATION = "orientation";
    public static final String DOM_ID = "domId";
    public static final String FLAG = "flag";
    public static final String EXTRA_ID = "extraId";
    public static final String NO_INPUT_TIMEOUT = "noInputTimeout";
    public static final String APP_NAME = "appName";
    public static final String APP_CHANNEL = "appChannel";
    public static final String APP_ID = "appId";
    public static final String PKG_NAME = "pkgName";
    public static final String C_TOKEN = "cToken";
    public static final String USER_TOKEN = "userToken";
    public static final String USER_ID = "userID";
    public static final String SIGN = "sign";
    public static final String RESOLUTION_ID = "resolutionId";
    public static final String IS_ARCHIVE = "isArchive";
    public static final String EXTRA_DATA = "extraData";
    public static final String STRING_EXTRA = "stringExtra";
    public static final String RICH_DATA = "richData";
    public static final String PRIORITY = "priority";
    public static final String USER_INFO = "userInfo";
    public static final String BUSINESS_GAME_ID = "businessGameId";
    public static final String START_APP_PARAMS = "StartAppParams";
    public static final String BAND_WIDTH_PERIOD = "bandWidthPeriod";
    public static final String FPS_PERIOD = "fpsPeriod";
    public static final String BAND_WIDTH_PEAK = "bandWidthPeak";
    public static final String IS_PORTRAIT = "isPortrait";
    public static final String STREAM_TYPE = "streamType";
    /**
     * Forwarding target for player calls; the constructors and onDestroy set it to emptyVideoView,
     * and connectGame replaces it with a view from the factory.
     */
    protected IPriviLioVideoView hmcpVideoViewInterface;
    /**
     * Used by the next play call only, where it is merged into options.extraData of the JSON and
     * then cleared.
     */
    public IntentExtraData extraData;
    /**
     * Copied into the next play or contronPlay bundle when that bundle has no userInfo entry, then
     * set to null so it is applied only once.
     */
    public UserInfo userInfo;
    public ViewFactoryImp viewFactory;
    public final EmptyVideoView emptyVideoView = new EmptyVideoView();
    public EnterQueueListener enterQueueListener;
    public PriviLioPlayerListener playerListener;

    /**
     * A context that implements PriviLioPlayerListener becomes the listener. The delegate starts as
     * emptyVideoView, so forwarding calls have a target before connectGame installs a real view.
     */
    public BaseVideoView(Context context) {
        super(context);
        if (context instanceof PriviLioPlayerListener) {
            playerListener = (PriviLioPlayerListener) context;
        }
        hmcpVideoViewInterface = emptyVideoView;
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof PriviLioPlayerListener) {
            playerListener = (PriviLioPlayerListener) context;
        }
        hmcpVideoViewInterface = emptyVideoView;
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof PriviLioPlayerListener) {
            playerListener = (PriviLioPlayerListener) context;
        }

        hmcpVideoViewInterface = emptyVideoView;
    }

    /**
     * Creates the factory on first use with a double-checked lock and reuses it for every later
     * connectGame.
     */
    private IViewFactory getViewFactory() {
        if (null == viewFactory) {
            synchronized (ViewFactoryImp.class) {
                if (null == viewFactory) {
                    viewFactory = new ViewFactoryImp();
                }
            }
        }
        return viewFactory;
    }

    public void cmdToCloud(InputOpData hmInputOpData) {
        // Reads the field once so the null check and the call use the same delegate.
        IBasePriviLioVideoView player = this.hmcpVideoViewInterface;
        if (player != null) {
            player.cmdToCloud(hmInputOpData);
        }
    }

    public void play(Bundle bundle) {
        // A second start while AtKit reports playing is refused with status 2111127 through the
        // status callback, not through onPlayerError.
        if (AtKit.isPlaying) {
            String callbackData = StatusCallbackUtil.getCallbackData(2111127, ErrorInfo.getErrorMessage(2111127));
            playerListener.privilioPlayerStatusCallback(callbackData);
            return;
        }
        // A null bundle does nothing and reports nothing.
        if (bundle != null) {
            String domId = bundle.getString(DOM_ID, "");
            Bundle optionsBundle = new Bundle();
            // domId is moved out of the caller's bundle to the top level; for example {domId:"d1",
            // playToken:"t"} becomes {domId:"d1", options:{playToken:"t"}}, and a missing domId
            // becomes "".
            bundle.remove(DOM_ID);
            optionsBundle.putString(DOM_ID, domId);

            // A userInfo entry already in the bundle wins; the stored userInfo is used only when
            // the caller gave none.
            if (!bundle.containsKey(USER_INFO) && userInfo != null) {
                Bundle user = new Bundle();
                user.putString(USER_ID, userInfo.userId);
                user.putString(USER_TOKEN, userInfo.userToken);
                user.putInt(FLAG, userInfo.flag);
                bundle.putBundle(USER_INFO, user);
                userInfo = null;
            }

            optionsBundle.putBundle(OPTIONS, bundle);

            hmcpVideoViewInterface.setBundle(optionsBundle);

            JSONObject jsonObject = BundleToJson.convertBundleToJson(optionsBundle);

            // extraData goes into the JSON only, under options.extraData, so the bundle already
            // given to setBundle does not contain it.
            if (extraData != null) {
                JSONObject extraDataJsonObject = extraData.getIntentExtraDataJson();
                try {
                    jsonObject.getJSONObject(OPTIONS).put(EXTRA_DATA, extraDataJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            connectGame(jsonObject, false);
            // Cleared after connectGame returns, even when connectGame refused to start because of
            // init or stop state.
            extraData = null;
        }
    }

    /**
     * Starts a session from a play token and pin code instead of a caller bundle. An empty token
     * reports 2111125 and an empty pin reports 2111126 through onPlayerError, and neither starts
     * anything.
     */
    public void contronPlay(String playToken, String pinCode) {
        if (AtKit.isPlaying) {
            String callbackData = StatusCallbackUtil.getCallbackData(2111127, ErrorInfo.getErrorMessage(2111127));
            playerListener.privilioPlayerStatusCallback(callbackData);
            return;
        }
        if (TextUtils.isEmpty(playToken)) {
            int errorCode = 2111125;
            String errorMsg = ErrorInfo.getErrorMessage(errorCode);
            playerListener.onPlayerError(errorCode, errorMsg);
            return;
        }
        if (TextUtils.isEmpty(pinCode)) {
            int errorCode = 2111126;
            String errorMsg = ErrorInfo.getErrorMessage(errorCode);
            playerListener.onPlayerError(errorCode, errorMsg);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PLAY_TOKEN, playToken);
        bundle.putString(PIN_CODE, pinCode);
        // Integer.MAX_VALUE is placed as the playing time for this kind of session.
        bundle.putInt(PLAY_TIME, Integer.MAX_VALUE);
        // The bundle was just created without domId, so this always yields "" and the top-level
        // domId is always empty here.
        String domId = bundle.getString(DOM_ID, "");
        Bundle optionsBundle = new Bundle();
        optionsBundle.putString(DOM_ID, domId);

        // Always true, because the new bundle never holds userInfo, so this path always reaches
        // connectGame; unlike play, no extraData is added.
        if (!bundle.containsKey(USER_INFO)) {
            if (userInfo != null) {
                Bundle user = new Bundle();
                user.putString(USER_ID, userInfo.userId);
                user.putString(USER_TOKEN, userInfo.userToken);
                user.putInt(FLAG, userInfo.flag);
                bundle.putBundle(USER_INFO, user);
                userInfo = null;
            }

            optionsBundle.putBundle(OPTIONS, bundle);

            hmcpVideoViewInterface.setBundle(optionsBundle);

            JSONObject jsonObject = BundleToJson.convertBundleToJson(optionsBundle);

            LogUtils.d("contronPlay params: " + jsonObject);

            connectGame(jsonObject, false);
        }
    }

    public void distributeControlPermit(List<ControlInfo> contronList, OnContronListener listener) {
        hmcpVideoViewInterface.distributeControlPermit(contronList, listener);
    }

    /**
     * 进入云机排队
     */
    public final void connectGame(JSONObject jsonObject, boolean isReconnect) {
        // Without SDK init the call reports 2111111 and returns before touching any view or AtKit
        // state.
        if (!PriviLioManager.getInstance().hasInit()) {
            if (null != playerListener) {
                int code = 2111111;
                String errorMessage = ErrorInfo.getErrorMessage(code);

                playerListener.onPlayerError(code, errorMessage);
                LogUtils.d("onPlayerError stop code: " + code + " msg: " + errorMessage);
            }

            LogUtils.e("play failed. no init");
            return;
        }

        // A stop still in progress from the last session blocks a new connect and reports 2111119.
        if (AtKit.stopGameStatus == StopGameStatus.StopGameIng) {
            LogUtils.e("play failed. last connect stopGameIng");

            if (null != playerListener) {
                int code = 2111119;
                String errorMessage = ErrorInfo.getErrorMessage(code);

                playerListener.onPlayerError(code, errorMessage);
                LogUtils.d("onPlayerError code: " + code + ". msg: " + errorMessage);
            }
            return;
        }

        // Only a top-level noInputTimeout key is checked and rewritten to 300; a value nested
        // under options is left as it is.
        if (jsonObject.has("noInputTimeout")) {
            try {
                jsonObject.put("noInputTimeout", 300);
            } catch (JSONException e) {
            }
        }

        // The previous player view, found by its tag, is removed and destroyed first so a
        // reconnect never leaves two players in the layout.
        View view = this.findViewWithTag("BaseVideoView");
        if (view != null) {
            this.removeView(view);
            ((IPriviLioVideoView) view).onDestroy();
        }
        // Fixed at 1, so getStreamType always returns "WEBRTC" on this path.
        int videoViewType = 1;
        String streamType = getStreamType(videoViewType);
        PriviLioManager.getInstance().setStreamType(streamType);
        PriviLioManager.getInstance().setVideoViewType(videoViewType);
        // Registers this view and the same JSON object with the manager; onReconnect later
        // receives that object back.
        PriviLioManager.getInstance().setOnReconnectListener(this, jsonObject);

        hmcpVideoViewInterface = getViewFactory().getHmcpVideoView(getContext(), streamType, false);

        // The delegate was just replaced, so the listener must be set again or callbacks from the
        // new view would have no receiver.
        hmcpVideoViewInterface.setmListener(playerListener);
        hmcpVideoViewInterface.setRender();

        // 设置一个初始黑底色
        setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
        );


        int count = getChildCount();
        View hmcpView = (View) hmcpVideoViewInterface;
        hmcpView.setTag("BaseVideoView");
        // 已有其他子视图时放在最底层
        if (count > 0) {
            addView(hmcpView, 0, layoutParams);
        } else {
            addView(hmcpView, layoutParams);
        }
        hmcpVideoViewInterface.setTouchMode(TouchMode.TOUCH_MODE_MOUSE);

        PriviLioManager.getInstance().interceptStop(false);

        // Queue flags are reset for the new attempt; cloudpcNeedRetryConnect is cleared only on a
        // fresh connect and kept when isReconnect is true.
        Constants.startLeaveQueue = false;
        Constants.isReconnect = false;
        if (!isReconnect) {
            Constants.cloudpcNeedRetryConnect = false;
        }
        PriviLioManager.getInstance().setQueueSuccess(false);

        // The surface and action layer must be handed to AtKit before startGame is queued below,
        // since that call runs after this method returns.
        SurfaceView s = this.hmcpVideoViewInterface.getRenderView().getView();

        setTouchMode(TouchMode.TOUCH_MODE_MOUSE);
        AtKit.setVideoView(s);
        AtKit.setActionLayer(hmcpVideoViewInterface.getActionLayer());

        // startGame runs through AtKit.post and its duration is logged; a negative result stops
        // the game with code 0.
        AtKit.post(() -> {
            long t = System.currentTimeMillis();
            int ret = AtKit.startGame(jsonObject);
            long t1 = System.currentTimeMillis();
            LogUtils.d("AtKit.startGame ret: " + ret);
            Log.sendPlayEsLog(jsonObject, ret, t1 - t);
            if (ret < 0) {
                AtKit.stopGame(0);
                LogUtils.d("startGame failed");
            } else {
                try {
                    JSONObject root = jsonObject.getJSONObject("options");
                    String pinCode = root.optString("pinCode");
                    String playToken = root.optString("playToken");
                    // A session started with both pinCode and playToken, as contronPlay does, is
                    // marked as a visitor and skips the rest of the branch.
                    if (!TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(playToken)) {
                        LogUtils.d("is playParty visitors. not call enterQueue");
                        Constants.isPlayPartyVisitors = true;
                        return;
                    }
                } catch (JSONException e) {
                }

                // Also reached when either value is empty or when options cannot be read, since
                // that JSONException is ignored.
                Constants.isPlayPartyVisitors = false;
            }
        });
    }

    /**
     * Maps 1 to "WEBRTC" and any other value to "RTMP".
     */
    public String getStreamType(int videoViewType) {
        if (videoViewType == 1) {
            return "WEBRTC";
        }
        return "RTMP";
    }

    @Override
    public void onReconnect(JSONObject jsonObject) {
        LogUtils.e("onReconnect reconnectData");
        try {
            jsonObject.put("renewDevice", true);
            connectGame(jsonObject, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryControlUsers(OnContronListener listener) {
        hmcpVideoViewInterface.queryControlUsers(listener);
    }

    public void getPinCode(OnContronListener listener) {
        hmcpVideoViewInterface.getPinCode(listener);
    }

    public void setTouchMode(TouchMode mode) {
        hmcpVideoViewInterface.setTouchMode(mode);
    }

    /**
     * 设置用户信息
     *
     * @param info 用户信息
     */
    public void setUserInfo(UserInfo info) {
        // A null argument throws IllegalArgumentException before any state changes. Otherwise the
        // info is kept for the next play, pushed to the current delegate and given to the log
        // manager.
        if (info == null) {
            throw new IllegalArgumentException("UserInfo is null");
        }

        userInfo = info;
        if (null != this.hmcpVideoViewInterface) {
            this.hmcpVideoViewInterface.setUserInfo(info);
        }
        PriviLioESLogManage.getInstance().setUserInfo(info);
    }

    public void externalInputBlocker(boolean externalInputBlocker) {
        if (hmcpVideoViewInterface == null) {
            return;
        }
        hmcpVideoViewInterface.externalInputBlocker(externalInputBlocker);
    }

    /**
     * 设置音频关闭
     *
     * @param isMute 音频开关
     */
    public void setAudioMute(boolean isMute) {

        if (null != this.hmcpVideoViewInterface) {
            this.hmcpVideoViewInterface.setAudioMute(isMute);
        }
    }

    public void setMouseSensitivity(float mouseSensitivity) {
        if (this.hmcpVideoViewInterface != null) {
            this.hmcpVideoViewInterface.setMouseSensitivity(mouseSensitivity);
        }

    }

    public void touchMoveOffset(int offsetX, int offsetY) {
        if (hmcpVideoViewInterface == null) {
            return;
        }

        hmcpVideoViewInterface.touchMoveOffset(offsetX, offsetY);
    }

    /**
     * Stored for the delegate that connectGame creates next and also set on the current delegate.
     */
    public void setHmcpPlayerListener(PriviLioPlayerListener listener) {
        this.playerListener = listener;

        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.setmListener(listener);
        }
    }

    public void setFullKeyboardState(boolean enable) {
        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.setFullKeyboardState(enable);
        }
    }

    public boolean getFullKeyboardState() {
        if (hmcpVideoViewInterface != null) {
            // The delegate reports an int; only 1 counts as enabled, and any other value or a null
            // delegate gives false.
            return hmcpVideoViewInterface.getFullKeyboardState() == 1;
        }
        return false;
    }

    public int jumpQueue(int flag) {
        LogUtils.d("jumpQueue: " + flag);
        int ret = -1;
        // Only flags 1 to 49 reach AtKit; for example 0 or 50 returns -1 without any call.
        if (flag > 0 && flag < 50) {
            JSONObject root = new JSONObject();
            try {
                root.put("flag", flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret = AtKit.jumpQueue(root);
        }

        return ret;
    }

    public void leaveQueue() {
        // Runs through AtKit.post. The flag is raised before leaving and is reset by the next
        // connectGame. After leaving, the game is stopped and status 2111122 is reported if a
        // listener is still set.
        AtKit.post(() -> {
            Constants.startLeaveQueue = true;
            LogUtils.d("leaveQueue start");
            long t = System.currentTimeMillis();
            int ret = AtKit.leaveQueue();
            long t1 = System.currentTimeMillis();
            LogUtils.d("leaveQueue end ret: " + ret + ". use time: " + (t1 - t));
            AtKit.stopGame(0);
            LogUtils.d("leaveQueue stopGame");

            if (playerListener != null) {
                String status = StatusCallbackUtil.getCallbackData(2111122, ErrorInfo.getErrorMessage(2111122));
                playerListener.privilioPlayerStatusCallback(status);
            }
        });
    }

    public TouchMode getTouchMode() {
        // Not null-checked, unlike most forwarders; it relies on the delegate never being null.
        return this.hmcpVideoViewInterface.getTouchMode();
    }

    public VideoDelayInfo getClockDiffVideoLatencyInfo() {
        return hmcpVideoViewInterface.getClockDiffVideoLatencyInfo();
    }

    public void setVideoStreamDimensions(int videoStreamDimensions) {
        if (this.hmcpVideoViewInterface != null) {
            this.hmcpVideoViewInterface.setVideoStreamDimensions(videoStreamDimensions);
        }
    }

    public void setVideoResolution(int videoResolutionWidth, int videoResolutionHeight) {
        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.setVideoResolution(videoResolutionWidth, videoResolutionHeight);
        }
    }

    public void onSwitchResolution(int resolutionId) {
        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.onSwitchResolution(resolutionId);
        }
    }

    public void setVideoFps(int videoFps) {
        // Values other than 30 or 60 are ignored silently.
        if (videoFps != 30 && videoFps != 60) {
            return;
        }

        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.setVideoFps(videoFps);
        }
    }

    public void setExtraData(IntentExtraData extraData) {
        this.extraData = extraData;
    }

    public void setOnEnterQueueListener(EnterQueueListener enterQueueListener) {
        this.enterQueueListener = enterQueueListener;
    }

    public void resumeGameProcess() {
        int ret = AtKit.resumeGameProcess();
        LogUtils.d("resumeGameProcess. result: " + ret);
        Log.resumeGameProcess(ret);
    }

    public void stopGame() {
        LogUtils.e("========stopGame=========");
        // Removes any listener registered through setStopGameListener before the stop is queued,
        // then disconnects the delegate at once without waiting for the queued stop.
        AtKit.setStopGameListener(null);
        AtKit.post(() -> AtKit.stopGame(0));
        HashMap<String, Object> loadInfo = new HashMap<>();
        loadInfo.put("event", "stopGame");
        PriviLioESLogManage.getInstance().send(loadInfo);

        IBasePriviLioVideoView hmcpVideoViewInterface = this.hmcpVideoViewInterface;
        if (hmcpVideoViewInterface != null) {
            hmcpVideoViewInterface.onDisConnect();
        }
    }
    public void setVirtualDeviceType(VirtualOperateType virtualOperateType) {
        // NONE hides both controls; choosing the keyboard or the stick shows that one without
        // hiding the other, and any other value does nothing.
        if (virtualOperateType == VirtualOperateType.NONE) {
            hmcpVideoViewInterface.showVirtualKeyboard(false);
            hmcpVideoViewInterface.showVirtualStick(false);
        } else if (virtualOperateType == VirtualOperateType.VIRTUAL_KEYBOARD) {
            hmcpVideoViewInterface.showVirtualKeyboard(true);
        } else if (virtualOperateType == VirtualOperateType.VIRTUAL_STICK_XBOX) {
            hmcpVideoViewInterface.showVirtualStick(true);
        }
    }

    public void setVirtualKeyboard(String config) {
        hmcpVideoViewInterface.setVirtualKeyboard(config);
    }

    public void setVirtualDeviceType(VirtualOperateType virtualOperateType, String keyboardKeyCodes) {
        if (virtualOperateType == VirtualOperateType.NONE) {
            hmcpVideoViewInterface.showVirtualKeyboard(false);
            hmcpVideoViewInterface.showVirtualStick(false);
        } else if (virtualOperateType == VirtualOperateType.VIRTUAL_KEYBOARD) {
            // Same as the single-argument version, except the keyboard is shown with the given key
            // codes.
            hmcpVideoViewInterface.showVirtualKeyboard(true, keyboardKeyCodes);
        } else if (virtualOperateType == VirtualOperateType.VIRTUAL_STICK_XBOX) {
            hmcpVideoViewInterface.showVirtualStick(true);
        }
    }

    public void setStopGameListener(StopGameStatusListener listener) {
        AtKit.setStopGameListener(listener);
    }

    public void onSwitchResolution(int resolutionId, ResolutionInfo resolutionInfo, int rotationAngle) {
        hmcpVideoViewInterface.onSwitchResolution(resolutionId, resolutionInfo, rotationAngle);
    }

    /**
     * 设置是否保存游戏存档
     *
     * @param isSaveArchive 是否保存
     * @param finishPkg     产品包名
     */
    public int whetherSaveArchive(boolean isSaveArchive, String finishPkg) {
        // Sends the flag and package name as JSON to AtKit and returns its result unchanged.
        JSONObject root = new JSONObject();
        try {
            root.put("isSaveArchive", isSaveArchive);
            root.put("productNumber", finishPkg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int ret = AtKit.whetherSaveArchive(root);
        LogUtils.d("whetherSaveArchive root: " + root + ". result: " + ret);
        return ret;
    }

    /**
     * 切换游戏存档
     *
     * @param finishPkg            产品包名
     * @param targetPkg            存档链接
     * @param finishPkgHasArchive  之前的存档是否已保存
     * @param unzipType            解压格式
     * @param switchGameArchiveUrl 存档ID, 为空时不传
     */
    public int switchGameArchive(String finishPkg, String targetPkg, boolean finishPkgHasArchive, int unzipType, String switchGameArchiveUrl) {

        JSONObject root = new JSONObject();
        try {
            root.put("productNumber", finishPkg);
            root.put("archiveUrl", targetPkg);
            root.put("isPreviousArchiveSaved", finishPkgHasArchive);
            root.put("decompressionFormat", unzipType);

            // archiveId is sent only when non-empty; the four-argument overload passes "", so that
            // key is left out.
            if (!TextUtils.isEmpty(switchGameArchiveUrl)) {
                root.put("archiveId", switchGameArchiveUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int ret = AtKit.switchGameArchive(root);
        LogUtils.d("switchGameArchive. root: " + root + ". result: " + ret);
        return ret;
    }

    /**
     * 切换游戏存档, 不指定存档ID
     *
     * @param finishPkg            产品包名
     * @param targetPkg            存档链接
     * @param finishPkgHasArchive  之前的存档是否已保存
     * @param unzipType            解压格式
     */
    public int switchGameArchive(String finishPkg, String targetPkg, boolean finishPkgHasArchive, int unzipType) {
        return switchGameArchive(finishPkg, targetPkg, finishPkgHasArchive, unzipType, "");
    }

    public void switchKeyboard(boolean isShow) {
        hmcpVideoViewInterface.switchKeyboard(isShow);
    }
    public void restartGame(int type) {
        hmcpVideoViewInterface.restartGame(type);
    }

    public void onRestart(int type) {
        hmcpVideoViewInterface.onRestart(type);
    }

    public void pauseGame(){
        hmcpVideoViewInterface.pauseGame();
    }

    public void onPause() {
        hmcpVideoViewInterface.onPause();
    }

    public void onResume() {
        hmcpVideoViewInterface.onResume();
    }

    public void onStart() {
        hmcpVideoViewInterface.onStart();
    }

    public void onStop() {
        hmcpVideoViewInterface.onStop();
    }

    public void onDestroy() {
        // Stops with code 1001 through AtKit.post. Only after that returns is the delegate
        // destroyed on the main thread, then replaced by emptyVideoView so later forwarding calls
        // still have a target. The listener is dropped so no further callbacks reach it.
        AtKit.post(new Runnable() {
            @Override
            public void run() {
                int ret = AtKit.stopGame(1001);
                LogUtils.i("BaseVideoView onDestroy onSuccess ret: " + ret);

                MainThreadExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hmcpVideoViewInterface.onDestroy();
                        hmcpVideoViewInterface = emptyVideoView;
                        playerListener = null;

                        HashMap<String, Object> loadInfo = new HashMap<>();
                        loadInfo.put("event", "onDestroy");
                        PriviLioESLogManage.getInstance().send(loadInfo);
                    }
                });

            }
        });
        // Logged when the stop is queued, before the posted work has run.
        LogUtils.e("BaseVideoView onDestroy");
    }

    public void setAttachContext(Context attachContext) {
        if(hmcpVideoViewInterface == null) {
            return;
        }
        hmcpVideoViewInterface.setAttachContext(attachContext);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
