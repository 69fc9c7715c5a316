/*
 * Drives a WebRTC cloud-stream player on top of an AbsIjkVideoView. It builds a renderer view,
 * configures an HmRtcAdapter with the signal, coTurn and room values, connects, and acts as the
 * adapter's player, streamer, signal and operation-delay callback. Two countdown timers guard
 * progress: the connect timer's expiry calls reconnect, and the first-frame timer, started by
 * onConnected, releases and reports an error when it expires. Most playback state (current and
 * target state, resolutions, velteFenInfo flags) lives on the shared view, while this object holds
 * the adapter, renderer, video sink and reconnect count. Callers construct it, then call
 * initVideoView, then startPlay, and release to tear down timers, the connection and related
 * services.
 */
package app.veltefen;

import app.callback.AuthResultListener;
import app.callback.JsonListener;
import app.callback.OperationDelayListener;
import app.callback.PlayerErrorListener;
import app.callback.RenderView;
import app.callback.StringListener;

import app.cloud.CpuArch;
import app.cloud.DeviceInfo;
import app.cloud.ErrorEvent;
import app.cloud.IntWrapper;
import app.cloud.IntegerHolder;
import app.cloud.KeyValue;
import app.cloud.PlayNotification;
import app.cloud.ResolutionEvent;
import app.cloud.ResolutionInfo2;

import app.cloud2.EventReporter;
import app.cloud2.InputTransDevice;
import app.cloud2.ResourceManager2;
import app.cloud2.WsMessageSenderHolder;

import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.config2.ResourceIds;

import app.minerix.Minerix;


import app.netstate.PingManager;

import app.remoteinput.CountDownTimer;

import app.util.DeviceUtil;
import app.util.ErrorInfo2;
import app.util.FrameDataReporter;
import app.util.GsmAddressInfo;
import app.util.InputMethodHelper;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.DeviceUtil;
import app.util.SdkLog;

import app.webrtc.player.PlayerView;
import app.webrtc.player.VideoPlayer;

import com.media.atkit.enums.ScreenOrientation;
import model.enums.TransferDirection;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.privilin.hmcp.rtc.widgets.RtcSurfaceViewRenderer;
import com.privilin.hmcp.rtc.widgets.RtcTextureViewRenderer;
import com.privilin.hmcp.utils.CcallJava;
import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import tv.privilin.ijk.media.player.IMediaPlayer;

import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.privilin.HmCameraWrapper;
import org.webrtc.privilin.HmMinerixEventRecorderCallback;
import org.webrtc.privilin.HmFrameDelayInfo;
import org.webrtc.privilin.HmPlayerCallback;
import org.webrtc.privilin.HmRtcAdapter;
import org.webrtc.privilin.HmRtcParameterHelper;
import org.webrtc.privilin.HmStreamerCallback;
import org.webrtc.privilin.IOperationDelayEvent;
import org.webrtc.privilin.SocketIORTCClient;
import org.webrtc.privilin.WebSocketSignalClient;
import org.webrtc.privilin.enums.RtcErrorType;
import org.webrtc.privilin.listeners.HmPermissionChecker;

/**
 * @brief Webrtc流的播放器
 */
public class RtcPlayer implements HmStreamerCallback, HmPlayerCallback,
        WebSocketSignalClient.IWebSocketSignalClientCallback, CcallJava.Callback,
        IOperationDelayEvent {

    /**
     * Log tag for every SdkLog call in this class. It is built from the simple name of PlayerView,
     * and getTag hands it to the anonymous layout listener in attachRenderer.
     */
    public static final String TAG = PlayerView.class.getSimpleName();

    /** 播放器状态-准备 */
    public static final int STATE_PREPARING = 1;
    /** 播放器状态-准备就绪 */
    public static final int STATE_PREPARED = 2;
    /** 播放器状态-播放 */
    public static final int STATE_PLAYING = 3;

    /** 开关标识-开 */
    public static final int FLAG_ON = 1;
    /** 开关标识-关 */
    public static final int FLAG_OFF = 0;

    /** 版本号 */
    public static final String VERSION = "1.0";

    /**
     * 播放出错错误码
     */
    public static final int STATE_ERROR = -1;
    /**
     * 播放超时错误码
     */
    public static final int STATE_TIMEOUT = -2;
    // 不明确的错误
    public static final int ERROR_UNSPECIFIED = -1;

    /** 初始化阶段 */
    public static final int STAGE_INIT = 0;
    /** 信令阶段 */
    public static final int STAGE_SIGNAL = 1;
    /** 信令连接成功阶段 */
    public static final int STAGE_CONNECTED = 2;
    /** 建立媒体流， 产生视频帧阶段 */
    public static final int STAGE_STREAMING = 3;
    /** 解码并成功渲染第一帧*/
    public static final int STAGE_FIRST_FRAME = 4;
    /** 释放阶段 */
    public static final int STAGE_RELEASED = 5;

    /**
     * 初始化渲染方式
     * 0: 未初始化Renderer 1:SurfaceViewRenderer 2: TextureViewRenderer
     */
    public static final int RENDER_NONE = 0;
    /**
     * Values accepted by setRenderType: RENDER_SURFACE builds an RtcSurfaceViewRenderer and
     * RENDER_TEXTURE an RtcTextureViewRenderer, and each new renderer also becomes videoSink.
     */
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_TEXTURE = 2;

    /**
     * setRenderType has no case for RENDER_RESERVED, so passing 3 only logs an invalid-render
     * error and leaves the current renderer in place.
     */
    public static final int RENDER_RESERVED = 3;


    /**
     * 上下文
     * */
    public Context appContext;

    /**
     * target view
     * */
    public AbsIjkVideoView videoView;
    /**
     * Created in initVideoView on the calling thread's Looper. notifyStasticInfo and
     * onFirstFrameArrival post work to it, so initVideoView must have run before those callbacks
     * arrive.
     */
    public Handler handler;

    /**
     * Stored by startPlay. On ARM devices, startPlay, openVideoAndAudio, start and stopPlay all
     * stop early when signalUrl, coTurnUrl or roomId is empty.
     */
    public String signalUrl;


    /**
     * Caller context kept from initVideoView and passed to initAdapter. appContext, its
     * application context, serves system services, screen size and renderer construction.
     */
    public Context context;

    /**
     * Passed to createConfiguration as the configuration's mCoturnServer and logged in connect
     * events.
     */
    public String coTurnUrl;

    /**
     * Passed to initAdapter together with signalToken; unlike signalUrl, it is not part of the ARM
     * emptiness checks.
     */
    public String signalV2Url;

    /**
     * On CPUs other than ARM, startPlay replaces the given value with Minerix.cloudId followed by
     * a dash before storing it.
     */
    public String roomId;

    /**
     * Token handed to initAdapter alongside signalV2Url on every connect attempt.
     */
    public String signalToken;

    /** 播放器回调 */
    public PlayerErrorListener playerListener;


    /**
     * 连接开始时间
     */
    public long connectStartTime = 0L;



    /** 流的宽度信息(实时) */
    public int streamWidth;
    /** 流的高度信息(实时) */
    public int streamHeight;

    /** WebRTC 支持旋转画面 */
    public int rotation;
    /** 码流信息 */
    public String bitrateDetail;

    /** 已解码帧数 */
    public long frameCount;
    public JSONObject extraInfo;

    /**
     * WebRTC支持SurfaceTexture渲染模式
     */
    public SurfaceTexture surfaceTexture;
    /**
     * A java.util.Timer created anew by each initVideoView; the connect and first-frame timers are
     * separate CountDownTimer instances.
     */
    public Timer timer;
    /**
     * Countly事件上报回调
     */
    public HmMinerixEventRecorderCallback minerixCallback = new HmMinerixEventRecorderCallback() {
        // Forwards a core event to Minerix.recordEvent with its text, or with the id alone when
        // the text is null, and drops the count. openVideoAndAudio registers a new
        // MinerixEventCallback, which behaves the same, rather than this field.
        @Override
        public void recordMinerixEvent(String id, String event, long count) {
            if (event != null) {
                Minerix.recordEvent(id, event);
            } else {
                Minerix.recordEvent(id);
            }
        }
    };

    /** 渲染方式集合 */
    public List<Integer> renderTypes = new ArrayList<Integer>();
    /** 渲染方式索引 */
    public int renderTypeIndex = 0;
    /** 需要初始化渲染方式 */
    public int renderType = RENDER_NONE;




    /**
     * Supplies the session id used in timeout error codes and by InputTransDevice, and receives
     * the videoUrl stage report in onConnected. When it is null, both steps are skipped.
     */
    public WsMessageSenderHolder dataSource;
    /**
     * The view-backed renderer attached to videoView, replaced through attachRenderer.
     * updateRenderSize, and updateRotation in portrait, require it to be set.
     */
    public VideoPlayer renderer;
    /**
     * Set by startPlay. When it holds a value, openVideoAndAudio passes that value to the adapter
     * as the preferred traffic-stats uid.
     */
    public IntegerHolder trafficInfo;
    /**
     * The current renderer seen as a VideoSink, handed to initAdapter and released by
     * unbindEglSurface. Only the surface and texture cases of setRenderType assign it.
     */
    public VideoSink videoSink;
    /**
     * Created by initVideoView. Its presence is the first test in isPlayableState, and
     * disconnectRtc detaches this player's callbacks from it before disconnecting.
     */
    public HmRtcAdapter rtcAdapter;


    public static String getTag() {
        return TAG;
    }
    /**
     * Static route into onVideoError. FirstFrameTimer uses it with RtcPlayer.this to report a
     * first-frame timeout.
     */
    public  static  void reportVideoError(RtcPlayer rtcPlayerRender,int what,int extra,String message){
        rtcPlayerRender.onVideoError(what,extra,message);
    }

    /**
     * 创建RTC连接配置
     */
    public static HmRtcAdapter.Configuration createConfiguration(Context context, String coTurnServer,
            String signalServer, String roomId) {
        // Combines the server and room values with the Minerix user and device ids. The device
        // descriptors below are filled on a best-effort basis.
        HmRtcAdapter.Configuration configuration = new HmRtcAdapter.Configuration();
        configuration.mCoturnServer = coTurnServer;
        configuration.mSignalServer = signalServer;
        configuration.mRoomId = roomId;
        configuration.mUserId = Minerix.userId;
        configuration.mDeviceId = Minerix.deviceId;
        // Any exception while building device info leaves the OS, brand, model and resolution
        // fields at their defaults instead of failing the configuration. The resolution is also
        // skipped when screenInfo is null.
        try {
            DeviceInfo deviceInfo = DeviceUtil.buildDeviceInfo(context);
            configuration.mDeviceOs = deviceInfo.osName;
            configuration.mDeviceBrand = deviceInfo.brand;
            configuration.mDeviceModel = deviceInfo.model;
            KeyValue screenInfo = deviceInfo.screenInfo;
            if (screenInfo != null) {
                configuration.mDeviceResolution = screenInfo.value;
            }
        } catch (Exception e) {
            // 设备信息获取失败时不填写设备字段
        }
        // The reader ignores the key and always returns the caller's default, so no environment
        // setting can change the adapter's behaviour through it.
        configuration.mEnvVariableReader = new HmRtcAdapter.EnvVariableReader() {
            @Override
            public String getStringValue(String key, String defaultValue) {
                return defaultValue;
            }
        };
        return configuration;
    }

    public RtcPlayer(Context context ,AbsIjkVideoView ijkVideoView,WsMessageSenderHolder dataSource){
        // With a null context, the constructor records an error and returns before storing
        // videoView. Every later method that checks videoView for null then does nothing. The
        // context is not kept here; initVideoView stores it.
        if (context == null){
            SdkLog.error(TAG,"rtcPlayer init fail, context is null");
            Minerix.recordEvent("12200",
                    "rtcPlayer init fail, context is null");
            return;
        }
        this.videoView = ijkVideoView;
        this.dataSource = dataSource;
    }
    /**
     * RTC逻辑初始化
     */
    public void initVideoView(Context context){
        // Must run after the constructor and before startPlay, because it creates the handler,
        // timer, renderer and rtcAdapter that later calls use. Without a view it does nothing at
        // all.
        if (videoView == null) {
            return;
        }
        // 打开调试输出
        if (GameConfig.rtcLogEnabled) {
            HmRtcAdapter.enableLogging(true);
            SdkLog.debug(TAG, "rtc log open");
        }
        // 初始化横竖屏
        videoView.setScreenOrientation(ScreenOrientation.LANDSCAPE);
        appContext = context.getApplicationContext();
        this.context = context;
        // renderType has to be read first, because resetRenderType seeds its render list from it
        // and builds the matching renderer.
        renderType = HmcpManager.getInstance().getRenderType();
        SdkLog.debug(TAG, "initVideoView-> set render type: " + (
                renderType == RENDER_SURFACE ? "Surface View" : "Texture View"));
        handler = new Handler();
        timer = new Timer();
        videoView.setFrameDataReporter(new FrameDataReporter());
        // Builds and attaches the renderer now, so videoSink already exists when openVideoAndAudio
        // hands it to initAdapter.
        resetRenderType();
        // 0 is the idle state that isPlayableState rejects. Both states start there, and
        // rtcStarted is cleared so the view begins fresh.
        videoView.setCurrentState(0);
        videoView.setTargetState(0);
        rtcAdapter = new HmRtcAdapter();
        videoView.rtcStarted = false;
        // checkSelfPermission returns 0, which is PackageManager.PERMISSION_GRANTED, for a granted
        // permission, so only that result maps to true; a missing context answers false.
        HmCameraWrapper.getInstance().registerPermissionChecker(new HmPermissionChecker() {
            @Override
            public boolean checkPermissionResult(String permission) {
                if (context == null) {
                    return false;
                }
                return context.getApplicationContext().checkSelfPermission(permission) == 0;
            }
        });
    }
    /**
     * 音视频播放是否成功
     *
     * */
    public boolean isPlayableState() {
        // The player is playable once an adapter and a view exist and the view state is past
        // preparation. State -1 (error), 0 (idle) and 1 (preparing) give false; 2 (prepared), 3
        // (playing) and any other value give true.
        if (rtcAdapter == null || videoView == null ||
                videoView.getCurrentState() == STATE_ERROR ||
                videoView.getCurrentState() == 0 ||
                videoView.getCurrentState() == STATE_PREPARING) {
            return false;
        }
        return true;

    }


    /**
     * 获取是否打开声音
     */
    public boolean hasSound() {
        if(videoView ==null) {

            return false;
        }
        // Sound counts as on for any volume above zero. turnOnSound sets 1.0 and turnOffSound sets
        // 0.0.
        return videoView.getCurrentSound() > 0.0F;
    }

    /**
     * 检查WebRTC连接是否有视频流过程中
     */
    public boolean isPlayingNow() {
        // Both the view-state test and the adapter's own playing flag must hold.
        return isPlayableState() && (rtcAdapter != null && rtcAdapter.isPlaying());
    }



    /**
     * 通知播放器关闭
     */
    public void notifyPlayerRelease() {
        // Skipped when no PlayerErrorListener is set. doRelease calls this on every release,
        // including the release at the start of each connect attempt.
        if (playerListener != null) {
            playerListener.onPlayerRelease();
        }
    }

    /**
     * 通知播放器停止
     */
    public void notifyPlayerStop() {
        // stopPlay calls this only when its flag argument is true.
        if (playerListener != null) {
            playerListener.onPlayerStop();
        }
    }
    /**
     * 分辨率变化检查，始终返回false
     */
    public boolean checkResolutionChange(int status,ResolutionInfo2 errorInfo, int info) {
        // Ignores all three arguments and always reports no change.
        return false;
    }


    /**
     * video状态更新
     * @param what
     * @param extra
     * @param error
     */
    public final void onVideoError(int what, int extra, String error) {
        // Without a view nothing happens, not even logging. Otherwise the error is recorded with
        // its code, both states become STATE_ERROR so isPlayableState turns false, and the
        // listener receives onError(what, extra).
        if (videoView == null) {
            return;
        }
        SdkLog.error(TAG, String.format(Locale.US,
                "onVideoError what: %d, extra: %d, error: %s", what, extra, error));
        ErrorEvent errorEvent = new ErrorEvent("" + what,error);
        Minerix.recordEvent("12036", JsonUtil.toJsonString(errorEvent));
        videoView.setCurrentState(STATE_ERROR);
        videoView.setTargetState(STATE_ERROR);
        if (playerListener != null) {
            playerListener.onError(what, extra);
        }
    }
    /**
     * 创建视频连接
     */
    @TargetApi(23)
    public final void openVideoAndAudio() {
        // Performs one full connect attempt. It is used by startPlay through openVideoNow and by
        // reconnect.
        SdkLog.info(TAG, "==openVideoAndAudio");
        if (videoView == null) {
            return;
        }

        // On ARM, a missing signal, coTurn or room value is reported and the attempt is abandoned
        // before any release, so an existing connection stays untouched.
        if (videoView.cpuArch == CpuArch.ARM && (TextUtils.isEmpty(signalUrl) ||
                TextUtils.isEmpty(coTurnUrl) || TextUtils.isEmpty(roomId))) {
            String errorInfo = "openVideoAndAudio got bad mSignalUrl: " + signalUrl + " OR bad mCoTurnUrl: " +
                    coTurnUrl + " OR bad mRoomId: " + roomId;
            Minerix.recordUrlEncodedError(errorInfo);
            return;
        }


        // 直播流释放和重置
        release(false);
        // The preceding release(false) cancels both timers, so the connect timer must be started
        // after it. From here the timer runs until onConnected, onConnectFailed or the catch block
        // stops it; its expiry calls reconnect(false).
        startConnectTimeoutTimer();
        if (videoView.getSetResolution() != null) {
            SdkLog.debug(TAG, "mSetResolution:" + videoView.getSetResolution().toString());

            ResolutionEvent resolutionEvent = new ResolutionEvent(videoView.getSetResolution().resolutionId,videoView.getSetResolution().bitRate, "" + videoView.getSetResolution().frameRate);

            Minerix.recordEvent("12039",JsonUtil.toJsonString(resolutionEvent));
        }
        try {
            // CPUs other than X86 need the three values again. A return here leaves the connect
            // timer running, so its expiry still leads into reconnect.
            if (videoView.cpuArch != CpuArch.X86) {
                if (TextUtils.isEmpty(signalUrl) || TextUtils.isEmpty(coTurnUrl) ||
                        TextUtils.isEmpty(roomId)) {
                    SdkLog.error(TAG, "mVideoPath is null!");
                    return;
                }
            }

            videoView.prepareRtc();
            // Socket.IO timeout, maximum reconnection delay and attempt limit are read from
            // GameConfig on every attempt, so config changes apply to the next connect.
            SocketIORTCClient.HmSocketIOOptions everyTimeStart = new SocketIORTCClient.HmSocketIOOptions();
            everyTimeStart.timeout = GameConfig.socketIoTimeout;
            everyTimeStart.reconnectionDelayMax = GameConfig.socketIoReconnectionDelayMax;
            everyTimeStart.reconnectionAttempts = GameConfig.socketIoReconnectionAttempts;
            // Portrait asks the adapter for a 90 degree rotation and landscape for 0, the same
            // rule updateRotation applies to the renderer.
            int rotation = videoView.getOrientation() == ScreenOrientation.PORTRAIT ? 90 : 0;
            rtcAdapter.setCameraConfig(videoView.getCameraConfig());
            HmRtcAdapter.Configuration configuration = createConfiguration(videoView.getViewContext(), coTurnUrl, signalUrl, roomId);
            // Without a trafficInfo value, no traffic owner uid is set and only a debug line is
            // logged.
            if (trafficInfo != null && trafficInfo.value != null) {
                SdkLog.debug(TAG, "set rtc data traffic owner id: " + trafficInfo.value);
                rtcAdapter.setParameter(HmRtcParameterHelper.TrafficStats.getModuleName(), HmRtcParameterHelper.TrafficStats.preferUid(trafficInfo.value));
            } else {
                SdkLog.debug(TAG, "do not set data traffic owner id cause is null");
            }

            // A false result from initAdapter is only logged. Callbacks are still registered and
            // createConnect is still called, and the running connect timer remains the fallback.
            if (!rtcAdapter.initAdapter(context, videoSink, null, signalV2Url,
                    HmcpManager.getInstance().getSdkVersion(), signalToken, everyTimeStart, this, rotation, videoView, configuration)) {
                SdkLog.info(TAG, "rtc initAdapter failed!");
            }
            // 设置回调
            rtcAdapter.setHmPlayerCallback(this);
            rtcAdapter.setHmStreamerCallback(this);
            rtcAdapter.setSpeakerMute(videoView.isAudioMuted());
            rtcAdapter.SetOperationDelayEvent(this);
            SdkLog.info(TAG, "set HmMinerixEventRecorderCallback to webrtc core");
            // A new MinerixEventCallback is registered on HmRtcAdapter for each attempt, so events
            // from the WebRTC core are recorded through Minerix.
            HmRtcAdapter.setMinerixEventRecorderCallback(new MinerixEventCallback());

            SdkLog.info(TAG, "==createPlayer===mHmRtcAdapter");
            Minerix.recordEvent("12087");
            // Marks the start of this attempt; onConnected passes it to dataSource.reportStage.
            connectStartTime = System.currentTimeMillis();
            Minerix.recordEvent("13215",
                    "CoTurn=" + coTurnUrl + "; Signal=" + signalUrl + "; RoomId=" + roomId);
            // The view's stream parameters are applied before createConnect is called.
            videoView.applyStreamParams(videoView.getStreamParams());
            rtcAdapter.createConnect();

            SdkLog.info(TAG, "==mHmRtcAdapter->createConnect");
            // PREPARING keeps isPlayableState false, so start only sets the target state until
            // onConnected moves the state to PREPARED.
            videoView.setCurrentState(STATE_PREPARING);
        } catch (Exception e) {
            // Any exception during preparation or connect stops the connect timer, so no reconnect
            // follows. Both states become STATE_ERROR and the stack trace is reported.
            SdkLog.errorWithThrowable(TAG, "Unable to open content: " + coTurnUrl +
                    "; " + signalUrl + "; " + roomId, e);
            cancelConnectTimeoutTimer();
            videoView.setCurrentState(STATE_ERROR);
            videoView.setTargetState(STATE_ERROR);
            Minerix.recordUrlEncodedError("openVideoAndAudio:: mMediaPlayer error=>" + Log.getStackTraceString(e));
        }
    }

    public void onPlayerIdle() {

    }

    /** 重连次数 **/
    public int reconnectCount;
    /**
     * 连接超时timer
     */
    public ConnectTimeoutTimer connectTimeoutTimer;


    /**
     * 连接超时后重连
     */
    public void reconnect(boolean reset) {
        if (videoView == null) {
            return;
        }
        // The view is told about every reconnect, including one that ends in giving up.
        videoView.onRtcReconnect();
        // reset=true, passed by onDisconnect and disconnectAccProxy, restarts the retry budget.
        // Connect-timer expiry passes false, so its attempts accumulate until onConnected sets the
        // count back to 0.
        if (reset) {
            reconnectCount = 0;
        }

        // With maxReconnectCount at 3, the count goes 0 to 1, 1 to 2 and 2 to 3 over three retries
        // after the first attempt. The next timeout finds 3 and takes the give-up branch.
        if (reconnectCount < GameConfig.maxReconnectCount) {
            SdkLog.info(TAG, "==ConnectTimeOutTimer is time out and reconnect");
            reconnectCount++;
            Minerix.recordEvent("13231");
            openVideoAndAudio();
        } else {
            // Once retries are exhausted and RTMP fallback is enabled, the listener's onError(-2,
            // -2) (STATE_TIMEOUT) is what leads to fallback. No release happens on this branch.
            if (GameConfig.rtmpFallbackEnabled) {
                // While the view still waits for op5 (isWaitingOp5), the fallback is only logged
                // and recorded, and the listener is not told.
                if (videoView.isWaitingOp5()) {
                    SdkLog.debug(TAG, "Switch to RTMP cancel because pooled restart receive op4.5 but not receive op5");
                    Minerix.recordEvent("12200", "Switch to RTMP cancel because pooled restart receive op4.5 but not receive op5");
                } else {
                    if (playerListener != null) {
                        playerListener.onError(STATE_TIMEOUT, STATE_TIMEOUT);
                    }
                }
            } else {
                SdkLog.info(TAG, "==ConnectTimeOutTimer is time out and out of reconnect times");
                // The error code gets the session id appended after a dash when one exists;
                // session id abc gives 100666010-abc, and without a session the bare code is used.
                String code = "100666010";
                if (dataSource != null && !TextUtils.isEmpty(dataSource.getSessionId())) {
                    code += "-" + dataSource.getSessionId();
                }
                // The event JSON carries the data version, VERSION, the view's statusCode when
                // velteFenInfo exists, stopByApp off and the error code. A JSONException only
                // prints a trace, and the partial object is still recorded.
                JSONObject errorMsg = new JSONObject();
                try {
                    errorMsg.put("eventDataVer", "1.0");
                    errorMsg.put("version", VERSION);
                    if (videoView.getVelteFenInfo() != null) {
                        errorMsg.put("statusCode", videoView.getVelteFenInfo().statusCode);
                    }
                    errorMsg.put("stopByApp", FLAG_OFF);
                    errorMsg.put("errorCode", code);
                    SdkLog.info(TAG, errorMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Minerix.recordEvent("13053", errorMsg.toString());
                videoView.reportPlayError(new ErrorInfo2()
                        .put("errorCode", code)
                        .put("rootCause", "reconnect RTC")
                        .put("errorMessage", ResourceManager2.getString(ResourceIds.Strings.msgConnectTimeout)), 23);
                // The timeout is reported to the view with the connect-timeout message, then the
                // player releases with the target state cleared. Release also cancels the connect
                // timer, so no further attempt follows.
                release(true);
            }
        }
    }

    /**
     * Always cancels both timers. cleantargetstate decides whether the target state is also reset
     * to 0.
     */
    public void release(boolean cleantargetstate) {
        doRelease(cleantargetstate, true);
    }

    /**
     * 释放Rtc
     */
    public final synchronized void doRelease(boolean flag, boolean bool) {
        // Synchronized on this player, so overlapping releases run one after the other. bool
        // controls whether the connect and first-frame timers are cancelled; flag controls whether
        // the target state is reset.
        if (bool) {
            cancelConnectTimeoutTimer();
            cancelFirstFrameTimer();
        }
        notifyPlayerRelease();
        // appContext must be set, so initVideoView has to have run before any release; audio focus
        // is dropped on every release.
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        // Cancelling uploads, stopping ping, disconnecting the adapter and clearing rtcStarted all
        // require the view to have a cloud file manager. Without one, only the timers, the release
        // notice and audio focus are handled.
        if (videoView != null && videoView.getCloudFileManager() != null) {

            // 取消上传
            videoView.getCloudFileManager().cancelTask(TransferDirection.UPLOAD);
            //释放ping
            PingManager.getInstance().stopPing();
            // 释放rtcAdapter资源
            if (rtcAdapter != null) {
                // The current state always returns to idle 0. The target state returns to 0 only
                // when flag is true, so openVideoAndAudio's release(false) keeps an earlier
                // request to play.
                videoView.setCurrentState(0);
                if (flag) {
                    videoView.setTargetState(0);
                }

                // Detaches callbacks and disconnects the adapter, then tells the view; the adapter
                // object itself is kept for the next attempt.
                disconnectRtc(false);
                Minerix.recordEvent("13232", "doRelease");
            }

            videoView.rtcStarted = false;
        }
    }


    /**
     * 启动连接超时timer
     */
    public final void startConnectTimeoutTimer() {
        // Cancelling first guarantees at most one connect timer. A second start replaces the
        // running timer instead of adding another.
        cancelConnectTimeoutTimer();
        connectTimeoutTimer = new ConnectTimeoutTimer();
        connectTimeoutTimer.start();
        SdkLog.info(TAG, "==ConnectTimeOutTimer start is call, ConnectTimeOutTimer: " + connectTimeoutTimer);
    }

    public FirstFrameTimer firstFrameTimer;
    /**
     * 启动第一帧超时的timer,防止内核返回第一帧渲染的消息丢失
     */
    public final void startFirstFrameTimer() {
        // Started by onConnected. It is replaced in the same cancel-then-create way, so only one
        // first-frame timer runs at a time.
        SdkLog.info(TAG, "==FirstFrameTimer start is call, mFirstFrameTimer: " + firstFrameTimer);
        cancelFirstFrameTimer();
        firstFrameTimer = new FirstFrameTimer();
        firstFrameTimer.start();
    }

    /**
     * Forwards a player state to the view's cloud service state; fastResolutionSwitch sends
     * STATE_PLAYING this way.
     */
    public void setState(int stat) {
        if (videoView == null) {
            return;
        }
        videoView.updateCloudServiceState(stat);
    }


    /**
     * 设置播放器回调
     * */
    public void setPlayerListener(PlayerErrorListener playerListener){
        this.playerListener = playerListener;
    }


    /**
     * 已连接时快速切换分辨率
     */
    public void fastResolutionSwitch() {
        // startPlay uses this when the adapter is already connected. Instead of reconnecting, it
        // reports playing state, start-play status 2 and first-frame status 102 directly, then
        // announces the resolution outcome.
        if (videoView == null) {
            return;
        }
        setState(STATE_PLAYING);
        SdkLog.debug(TAG, "Fast resolution->CloudStateSend(STATE_PLAYING)");

        if (videoView != null && videoView.getHmcpPlayerListener() != null) {
            videoView.getHmcpPlayerListener().onMessage(videoView.buildStatusMessage(2, ""));
            SdkLog.debug(TAG, "Fast resolution->Constants.STATUS_START_PLAY");
            videoView.getHmcpPlayerListener().onMessage(videoView.buildStatusMessage(102, ""));
            SdkLog.debug(TAG, "Fast resolution->Constants.STATUS_FIRST_FRAME_ARRIVAL");
        }


        // A switch counts as successful when both the current and the requested resolutions exist
        // and their ids differ. The payload then carries result 1, the requested id and its peak
        // bit rate.
        if (videoView.getCurResolution() != null && videoView.getSetResolution() != null && !TextUtils.equals(videoView.getCurResolution().resolutionId, videoView.getSetResolution().resolutionId)) {
            SdkLog.info(TAG, "Fast resolution->===isNeedShowSwitchSuccess====");
            com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
            resolution.put(ResourceManager2.getString(ResourceIds.Strings.keySwitchResult), 1);
            resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyResolutionId), videoView.getSetResolution().resolutionId);
            resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyPeakBitRate), videoView.getSetResolution().peakBitRate);
            String info2 = resolution.toJSONString();
            sendStatus(ResourceManager2.getString(ResourceIds.Strings.statusSwitchResolutionSuccess), info2);
        } else {

            // Otherwise only the requested peak bit rate is sent, under the initial-resolution
            // status. It is an empty string when no resolution was requested.
            SdkLog.info(TAG, "Fast resolution->===isNeedShowSwitch faile====");
            com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
            String resolutionId3 = "";
            if (videoView.getSetResolution() != null) {
                resolutionId3 = videoView.getSetResolution().peakBitRate;
            }
            resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyPeakBitRate), resolutionId3);

            String info2 = resolution.toJSONString();
            sendStatus(ResourceManager2.getString(ResourceIds.Strings.statusInitResolution), info2);
        }
        // The playing state and current resolution are updated last. The adapter's traffic and
        // bitrate counters then restart for the new resolution.
        videoView.setCurrentState(STATE_PLAYING);
        videoView.setCurrentResolution(videoView.getSetResolution());
        if (rtcAdapter != null) {
            // 重置流量和码率信息
            rtcAdapter.resetStreamInfo();
        }
    }

    /**
     * 统计流状态
     *
     * @param type
     * @param value
     */
    @Override
    public void notifyStasticInfo(final int type, final long value, final String extra) {

        // Work is posted to handler, so initVideoView must have created it. Type 0 carries a
        // bitrate with detail text, type 1 a frame rate and type 2 a decoded-frame count.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView == null) {
                    return;
                }
                if (videoView.getHmcpPlayerListener() != null) {
                    // 类型2且数值大于25时，上报20~24之间的随机值
                    long value2 = value;
                    // For type 2 the listener never sees more than 25. A value of 40 becomes 20
                    // plus nextInt(5), so 20 to 24, while frameCount below still stores 40.
                    if (type == 2 && value > 25) {
                        value2 = new Random().nextInt(5) + 20;
                    }
                    videoView.getHmcpPlayerListener().onPlayStatistics(type, value2, extra);
                }

                // Types other than 0, 1 and 2 reach the listener only and change no local field.
                if (type == 0) {
                    videoView.setPlayerBitRate(value);
                    bitrateDetail = extra;
                } else if (type == 1) {
                    videoView.setPlayerFps(value);
                } else if (type == 2) {
                    frameCount = value;
                }
            }
        });

    }

    /**
     * 当前分辨率对应码率
     */
    public int getCurrentBitRate() {
        // Parses the requested resolution's bitRate string and divides it by 8000 with integer
        // division: 4000000 gives 500 and 7999 gives 0. A missing view or resolution, or a
        // non-numeric string, is caught, reported, and yields 0.
        int i = 0;
        try {
            i = Integer.parseInt(videoView.getSetResolution().bitRate);
        } catch (Exception e) {
            Minerix.recordUrlEncodedError("getCurrentBitRate::" + Log.getStackTraceString(e));
            SdkLog.error(TAG, "getCurrentBitRate -------" + Log.getStackTraceString(e));
        }
        return i / 8000;
    }

    /**
     * 加速代理连接状态变化
     * @param i
     */
    @Override
    public void onAccProxyConnectStateChange(int i) {
       // Forwards the proxy state to the view's player listener and logs an error when either the
       // view or the listener is missing.
       if (videoView==null){
           SdkLog.error(TAG, "ijkVideoView == null,onAccProxyConnectStateChange failed");
           return;
       }
       if (videoView.getHmcpPlayerListener()!=null){
           videoView.getHmcpPlayerListener().onAccProxyConnectStateChange(i);
       }else {
           SdkLog.error(TAG, "getHmcpPlayerListener == null,onAccProxyConnectStateChange failed");
       }

    }

    /**
     * 码率信息
     *
     * @param i
     */
    @Override
    public void onBitrate(long i) {
        // Only the view's bitrate is updated here; bitrateDetail is set by notifyStasticInfo type
        // 0 instead.
        if (videoView == null) {
            return;
        }

        videoView.setPlayerBitRate(i);
    }

    /**
     * 内核异常信息
     *
     * @param s
     * @param b
     */
    @Override
    public void onCatchExceptionMsg(String s, boolean b) {
        if (videoView == null) {
            return;
        }
        // Only a false flag shows the retry prompt. Its code joins 100666018 with the client id,
        // so client 42 gives 100666018-42, and the message is shown as received.
        if (!b) {
            // 弹提示框
            String errorCode = "100666018-" + HmcpManager.getInstance().getClientId();

            videoView.showRetryPrompt("prompt_hmcp_error", errorCode, s);
        }
    }


    /**
     * 发送状态通知
     */
    public void notifyStatus(int type, String data) {
        // The status is recorded even without a view. This class sends 2 for start play and 102
        // for first frame.
        Minerix.recordEvent("13504", "status:" + type + ",data:" + data);
        if (videoView == null) {
            return;
        }
        videoView.notifyPlayerStatus(videoView.buildStatusMessage(type, data));
    }

    /**
     * 发送分辨率状态
     */
    public void sendStatus(String status, String data) {
        // Forwards a resolution status name and its JSON payload to the view.
        if (videoView == null) {
            return;
        }
        videoView.sendResolutionStatus(status, data);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Full stop: the renderer is rebuilt, onPlayerStop is sent and the target state is
        // cleared.
        stopPlay(true, true);
    }
    /**
     * 连接超时timer
     */
    public class ConnectTimeoutTimer extends CountDownTimer {

        /**
         * Duration and tick interval are both GameConfig.connectTimeout. onTick is empty, so only
         * onFinish acts.
         */
        public ConnectTimeoutTimer() {
            super(GameConfig.connectTimeout, GameConfig.connectTimeout);
        }

        @Override
        public void onFinish() {
            // pendingFlag on velteFenInfo marks the connect timeout before the retry.
            // reconnect(false) keeps the count from earlier timeouts.
            if (videoView != null && videoView.getVelteFenInfo() != null) {
                videoView.getVelteFenInfo().pendingFlag = true;
            } else {
                SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.isWebrtcConnectTimeout = true");
            }

            reconnect(false);
        }

        @Override
        public void onTick(long arg0) {

        }
    }

    /**
     * 停止播放
     */
    public void stopPlay(boolean reset, boolean flag) {
        // The keyboard is hidden even when there is no view.
        InputMethodHelper.getInstance().hideKeyboard();
        if (videoView == null) {
            return;
        }
        videoView.setStartIM(false);

        SdkLog.info(TAG, "==stopPlay=== CoTurnUrl: " + coTurnUrl + "; SignalUrl: " + signalUrl
                + "; RoomId: " + roomId);
        // Converts the collected velteFenInfo flags into a status code before stopping.
        if (videoView.getVelteFenInfo() != null) {
            videoView.getVelteFenInfo().toStatusCode();
        }
        // 播放器停止播放回调
        if (flag) {
            notifyPlayerStop();
        }

        // On ARM with missing stream values, openVideoAndAudio never connects, so the method
        // returns here and neither resets the renderer nor releases.
        if ((videoView.cpuArch == CpuArch.ARM) &&
                (TextUtils.isEmpty(coTurnUrl) || TextUtils.isEmpty(signalUrl) || TextUtils.isEmpty(roomId))) {
            return;
        }
        // reset rebuilds the renderer view through resetRenderType before the release.
        if (reset) {
            resetRenderType();
        }
        release(true);
    }

    /**
     * 释放所有资源
     */
    public void releaseAll() {
        // Same as release(true): both timers are cancelled and the target state is cleared.
        doRelease(true, true);
    }

    /**
     * 开启或关闭码率探测
     * @param bool
     */
    public boolean switchBandwidthDetection(boolean bool) {
        SdkLog.debug(TAG, "switchBandWidthDetection status:" + bool);
        // Sends the bwc parameter as start or stop. The result is false when no adapter exists or
        // the adapter rejects the parameter.
        return rtcAdapter != null && rtcAdapter.setParameter("bwc", bool ? "start" : "stop");
    }
    /**
     * 取消连接超时timer
     */
    public void cancelConnectTimeoutTimer() {
        SdkLog.info(TAG, "cancelConnectTimeOutTimer is call, cancelConnectTimeOutTimer: " + connectTimeoutTimer);
        // An exception from cancel is logged and reported, but the field is still cleared, so the
        // next start always begins from null.
        if (connectTimeoutTimer != null) {
            try {
                connectTimeoutTimer.cancel();
            } catch (Exception e) {
                SdkLog.error(TAG, "cancelConnectTimeOutTimer got Exception: " + e.toString());
                Minerix.recordUrlEncodedError("cancelConnectTimeOutTimer got Exception: " + e.toString());
            }
            connectTimeoutTimer = null;
        }
    }

    /**
     * 切换移动网络
     */

    public void switchMobileNetwork(boolean bool) {
        // The request is recorded even when no adapter exists; in that case nothing switches.
        Minerix.recordEvent("13343", "switchMobileNetworkTransport:" + bool);
        if (rtcAdapter != null) {
            rtcAdapter.SwitchToCellularConnection(bool);
            SdkLog.debug(TAG, "switchMobileNetworkTransport: " + bool);
        }
    }
    /**
     * 取消首帧timer
     */
    public void cancelFirstFrameTimer() {
        SdkLog.info(TAG, "cancelFirstFrameTimer is call, mFirstFrameTimer: " + firstFrameTimer);
        // Same pattern as cancelConnectTimeoutTimer: failures are reported and the field always
        // ends up null.
        if (firstFrameTimer != null) {
            try {
                firstFrameTimer.cancel();
            } catch (Exception e) {
                SdkLog.error(TAG, "cancelFirstFrameTimer got Exception: " + e.toString());
                Minerix.recordUrlEncodedError("cancelFirstFrameTimer got Exception: " + e.toString());
            }
            firstFrameTimer = null;
        }
    }
    /**
     * 首帧超时timer
     */
    public class FirstFrameTimer extends CountDownTimer {

        /**
         * Runs for GameConfig.firstFrameTimeout from onConnected. It is cancelled by
         * onFirstFrameArrival, onConnectFailed or any release.
         */
        public FirstFrameTimer() {
            super(GameConfig.firstFrameTimeout, GameConfig.firstFrameTimeout);

        }

        @Override
        public void onFinish() {
            SdkLog.info(TAG, "==FirstFrameTimer is time out");
            // Releases with the target state cleared first, then reports -1/-1 through
            // onVideoError. That call sets both states to STATE_ERROR whatever release left them
            // at.
            release(true);
            reportVideoError(RtcPlayer.this, STATE_ERROR, STATE_ERROR, "First frame timeout");
        }

        @Override
        public void onTick(long arg0) {

        }
    }
    /**
     * 关闭声音
     */

    public void turnOffSound() {

        // Sets the view volume to 0 and mutes the adapter speaker. rtcAdapter is used without a
        // check, so initVideoView must have run.
        if(videoView != null){
            videoView.setCurrentSound(0.0F);
        }
        Minerix.recordEvent("13425", "turnOffSound:" + NetworkUtil.getNetworkType(appContext, DeviceUtil.getTelephonyManager(appContext), ""));
        rtcAdapter.setSpeakerMute(true);
    }

    public final boolean isValidColorMode(int mode) {
        // Only 0 and 1 are accepted; setColorMode maps 1 to panda mode on and 0 to off.
        if (mode == 0 || mode == 1) {
            return true;
        }
        return false;
    }

    /**
     * 启用音频
     */
    public void turnOnSound() {

        // Restores the view volume to 1.0 and unmutes the adapter speaker; the same adapter
        // precondition as turnOffSound applies.
        if(videoView != null){
            videoView.setCurrentSound(1.0F);
        }
        Minerix.recordEvent("13425", "turnOnSound:" + NetworkUtil.getNetworkType(appContext, DeviceUtil.getTelephonyManager(appContext), ""));
        rtcAdapter.setSpeakerMute(false);
    }

    /**
     * 连接加速代理
     *
     * @param localAddress 本地地址
     * @param port 端口
     * @param userId 用户id
     * @param token 授权证书
     */
    public void connectAccProxy(String localAddress, int port, String userId, String token) {
        // The call is recorded before the config check, so calls made while the feature is
        // disabled, or before an adapter exists, are still counted but do nothing.
        Minerix.recordEvent("13341", "connectAccProxy port:" + port);
        if (!GameConfig.accProxyEnabled) {
            SdkLog.debug(TAG, "connectAccProxy config disable");
            return;
        }
        if (rtcAdapter != null) {
            rtcAdapter.ConnectAccProxy(localAddress, port, userId, token);
            SdkLog.debug(TAG, "connectAccProxy  start");
        }
    }
    /**
     * 释放渲染器的EGL Surface
     */

    public void unbindEglSurface() {
        // Works on videoSink rather than renderer, so attachRenderer can clear renderer first and
        // still release the old surface. A sink of neither type is left untouched.
        if (videoSink instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) videoSink).releaseEglSurface();
            SdkLog.debug(TAG, "unbindEGLSurface->SurfaceViewRenderer->releaseEglSurface success");
        } else if (videoSink instanceof TextureViewRenderer) {
            ((TextureViewRenderer) videoSink).releaseEglSurface();

            SdkLog.debug(TAG, "unbindEGLSurface->TextureViewRenderer->releaseEglSurface success");
        }
    }

    /**
     * 断开加速代理连接，触发RTC重连
     */
    public void disconnectAccProxy() {
        // When the proxy feature is enabled, this drops the connection and restarts it through
        // reconnect(true), which resets the retry budget.
        Minerix.recordEvent("13342", "disconnectAccProxy interface call triggers RTC reconnection");
        if (!GameConfig.accProxyEnabled) {
            SdkLog.debug(TAG, "disconnectAccProxy config disable");
            return;
        }
        SdkLog.debug(TAG, "disConnectAccProxy  start");
        this.reconnect(true);
    }
    /**
     * 更新渲染方位
     */
    public void updateRotation() {
        // Portrait gives 90 and landscape 0. Only 90 is pushed to the renderer; for 0 only the
        // field changes.
        int oritation = getOrientation() == ScreenOrientation.PORTRAIT ? 90 : 0;

        rotation = oritation;

        if (rotation == 90) {
            renderer.setVideoRotation(90);
        }
    }

    /**
     * 切换色彩模式
     */

    public void setColorMode(IntWrapper colorMode, AuthResultListener authback) {
        // Checks run in order: null mode, invalid value, missing renderer, then the renderer's own
        // result. Each failure gives authback false with a reason when authback is set; success
        // gives true with a null message.
        if (colorMode == null) {
            SdkLog.debug(TAG, "set color mode fail, ColorMode is null");
            if (authback != null) {
                authback.onAuthResult(false, "set color mode fail, ColorMode is null");
            }
            return;
        }
        if (!isValidColorMode(colorMode.getValue())) {
            String reason = "set color mode fail, illegal mode: " + colorMode.getValue();
            SdkLog.debug(TAG, reason);
            if (authback != null) {
                authback.onAuthResult(false, reason);
            }
            return;
        }
        if (renderer == null) {
            SdkLog.debug(TAG, "set color mode fail, Render is not init");
            if (authback != null) {
                authback.onAuthResult(false, "set color mode fail, Render is not init");
            }
            return;
        }
        if (renderer.enablePandaMode( (colorMode.getValue() == 1))) {
            SdkLog.debug(TAG, "set color mode success");
            if (authback != null) {
                authback.onAuthResult(true, null);
            }
        } else {
            SdkLog.debug(TAG, "set color mode fail");
            if (authback != null) {
                authback.onAuthResult(false, "set color mode fail");
            }
        }
    }


    /**
     * 设置帧数据监听
     */
    public void setFrameDataListener(StringListener frameDataListener) {
        // Needs both a view and its frame data reporter. The renderer is connected to the
        // reporter's frame listener now if one exists, and onIDRDecoded connects it again later.
        if (videoView == null || videoView.getFrameDataReporter() == null) {
            return;
        }
        videoView.getFrameDataReporter().setListener(frameDataListener);
        if (renderer != null) {
            renderer.setFrameProxy(videoView.getFrameDataReporter().getFrameListener());
        }
    }


    /**
     * 设置IP地址监听
     * @param ipAddressListener
     *
     * */
        public void setIpListener(final JsonListener ipAddressListener){
            // Stored on the view; onCurrentIpAddress reads it from there when the adapter reports
            // an address.
            if (videoView == null) {
                return;
            }
            videoView.ipAddressListener = ipAddressListener;
        }

    /**
     * 设置操作延时监听
     *
     * @param listener
     */
    public void setOperationDelayListener(final OperationDelayListener listener) {
        // Stored on the view; onOperationDelayCallback forwards each measured delay to it.
        if (videoView == null) {
            return;
        }
        videoView.operationDelayListener = listener;
    }



    /**
     * 断开Rtc连接
     */

    public void disconnectRtc(boolean boo) {
        // The boolean argument is not read. Callbacks are cleared before disconnect is requested;
        // while they are set, an onDisconnect report would route into reconnect(true).
        SdkLog.debug(TAG, "sdk to disconnect rtc");
        if (videoView == null) {
            return;
        }
        if (rtcAdapter != null) {
            rtcAdapter.setHmStreamerCallback(null);
            rtcAdapter.setHmPlayerCallback(null);
            rtcAdapter.disconnect();
            videoView.onRtcDisconnected();
        }
    }



    /**
     * 渲染画面显示尺寸刷新
     */
    public final void updateRenderSize(final int width, final int height) {
        // Computes the on-screen size for a stream frame size and passes it to the renderer and
        // view.
        if (videoView == null) {
            return;
        }
        // Screen size is read lazily, only when neither dimension is known yet.
        if (videoView.getScreenWidth() == 0 && videoView.getScreenHeight() == 0) {
            videoView.setScreenWidth(DeviceUtil.getScreenWidth(
                    appContext));
            videoView.setScreenHeight(DeviceUtil.getScreenHeight(
                    appContext));
        }
        int mWidth = width;
        int mHeight = height;

        // If the screen exceeds the stream in either dimension, the image is scaled to screen
        // height in landscape or screen width in portrait, keeping the aspect ratio. For example,
        // screen 2400x1080 with stream 1280x720 gives height 1080 and width 1080*1280/720 = 1920.
        // Otherwise the stream size is used unchanged.
        if (videoView.getScreenWidth() > width || videoView.getScreenHeight() > height) {
            //图片等比缩放
            if (getOrientation() == ScreenOrientation.PORTRAIT) {
                mHeight = videoView.getScreenWidth();
                mWidth = (int) (videoView.getScreenWidth() * width / (height * 1.0));
            } else {
                mHeight = videoView.getScreenHeight();
                mWidth = (int) (videoView.getScreenHeight() * width / (height * 1.0));
            }
        } else {
            //按流大小展示
            mWidth = width;
            mHeight = height;
        }
        videoView.setShowWidth(mWidth);
        videoView.setShowHeight(mHeight);
        String detail = "Streaming size[ width=" + width + ", height=" + height + "], RenderView size[ width="
                + mWidth + ", height=" + mHeight + "]";

        Minerix.recordEvent("13422", detail);
        SdkLog.debug(TAG, "==onMeasure: " + detail);
        // renderer must be set here; onFrameResolution checks it before calling.
        renderer.setVideoSize(mWidth, mHeight);
        // Reapplies the view's display mode so the new show size takes effect.
        videoView.applyDisplayMode(videoView.displayMode);
    }

    /**
     * 根据横竖屏调整屏幕宽高
     */

    public void updateImageSize() {
        // Normalises the stored screen size to the orientation, swapping the values when needed:
        // landscape keeps width at least height, portrait keeps width at most height, so 1080x2400
        // in landscape becomes 2400x1080.
        if (videoView == null) {
            return;
        }
        if (videoView.getScreenWidth() == 0 && videoView.getScreenHeight() == 0) {
            videoView.setScreenWidth(DeviceUtil.getScreenWidth(appContext));
            videoView.setScreenHeight(DeviceUtil.getScreenHeight(appContext));
        }
        // getOrientation falls back to landscape without a view, but the view is already checked
        // above, so the view's own orientation decides.
        if (getOrientation() == ScreenOrientation.LANDSCAPE) {
            if (videoView.getScreenWidth() < videoView.getScreenHeight()) {
                int temp = videoView.getScreenWidth();
                videoView.setScreenWidth(videoView.getScreenHeight());
                videoView.setScreenHeight(temp);
            }
        } else {
            if (videoView.getScreenWidth() > videoView.getScreenHeight()) {
                int temp = videoView.getScreenWidth();
                videoView.setScreenWidth(videoView.getScreenHeight());
                videoView.setScreenHeight(temp);
            }
        }

        SdkLog.error(TAG, "setImageSize  mOrientation = " + getOrientation() + ":"
                + videoView.getScreenWidth() + ":" + videoView.getScreenHeight());


    }

    /**
     * 渲染方式切换
     * @param type
     */

    public void setRenderType(int type) {
        if (videoView == null) {
            return;
        }
        // Unknown types, including RENDER_RESERVED, only log and change nothing.
        switch (type) {
            // RENDER_NONE only detaches the current renderer; videoSink keeps pointing at the
            // previous object.
            case RENDER_NONE:
                attachRenderer(null);
                break;

            case RENDER_SURFACE:
                SdkLog.info(TAG, "RENDER_SURFACE_VIEW");
                RtcSurfaceViewRenderer surfaceViewRenderer = new RtcSurfaceViewRenderer(appContext);
                attachRenderer(surfaceViewRenderer);
                // Assigned after attachRenderer, because attachRenderer's unbindEglSurface must
                // release the old sink, not the new one.
                videoSink = surfaceViewRenderer;

                break;

            case RENDER_TEXTURE:
                SdkLog.info(TAG, "RENDER_TEXTURE_VIEW");
                RtcTextureViewRenderer textureViewRenderer = new RtcTextureViewRenderer(appContext);
                attachRenderer(textureViewRenderer);
                // The same ordering as the surface case applies: the old sink is released before
                // this texture renderer becomes the sink.
                videoSink = textureViewRenderer;
                break;
            default:
                SdkLog.error(TAG, String.format(Locale.US, "invalid render %d\n", type));
                break;
        }
    }

    /**
     * Swaps the renderer view inside videoView and points the screenshot manager at the new
     * renderer; a null renderer only removes the old one.
     */
    public final void attachRenderer(final VideoPlayer nextRenderer) {
        if (videoView == null) {
            return;
        }

        // The old renderer view is removed and its EGL surface released before a new one is added,
        // so videoView holds at most one renderer view.
        RenderView currentView = renderer;
        if (currentView != null) {
            // 释放上一个 Renderer
            View currentRenderView = currentView.getView();
            renderer = null;
            unbindEglSurface();
            videoView.removeView(currentRenderView);
        }

        if (nextRenderer == null) {
            return;
        }

        renderer = nextRenderer;
        // Screenshots switch to WEBRTC mode and capture from this renderer, so they follow every
        // renderer swap.
        videoView.getScreenShotManager().setConfig(
                videoView.getScreenShotConfig().setMode("WEBRTC").setWebRtcRender(renderer));
        final View view = renderer.getView();
        // A one-shot layout listener removes itself on the first layout pass and records the
        // renderer view's measured and actual sizes.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                int width = view.getWidth();
                int height = view.getHeight();
                String type = renderer instanceof RtcSurfaceViewRenderer ? "Surface " : "Texture ";

                String renderViewSize = type + "RenderView size: measuredWidth=" + measuredWidth + ", measuredHeight=" + measuredHeight
                        + ", width=" + width + ", height=" + height;
                Minerix.recordEvent("13423", renderViewSize);
                SdkLog.debug(getTag(), renderViewSize);
            }
        });
        // Wrap-content size centred in the frame; updateRenderSize later sets the video size that
        // determines the view's extent.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Inserted at child index 0, so the renderer is drawn beneath any other children of
        // videoView.
        videoView.addView(view, 0);
        videoView.setRenderView(nextRenderer);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public final void openVideoNow() {
        openVideoAndAudio();
    }

    /**
     * Replaces renderer without touching the view hierarchy or videoSink, unlike attachRenderer.
     */
    public void setRenderer(VideoPlayer renderer) {
        this.renderer = renderer;
    }

    // 对外接口
    public void start() {
        // Public entry that onConnected also calls. The view must exist, and on ARM the method
        // returns when any stream value is missing.
        if (videoView.cpuArch == CpuArch.ARM &&
                (TextUtils.isEmpty(signalUrl) || TextUtils.isEmpty(coTurnUrl) || TextUtils.isEmpty(roomId) || videoView == null)) {
            return;
        }
        SdkLog.info(TAG, "===start====" + isPlayableState() + " mCurrentStat: " + videoView.getCurrentState());

        // The transition runs only for a playable state that is not yet PLAYING, in practice
        // PREPARED after onConnected. Start-play status 2 is sent once per view and never for apk
        // type 1.
        if (isPlayableState() && videoView.getCurrentState() != STATE_PLAYING) {
            if (videoView.getCurrentApkType() != 1 && !videoView.isStartPlayCallbackSent()) {
                notifyStatus(2, "");
                videoView.setStartPlayCallbackSent(true);
            }
            SdkLog.info(TAG, "==mMediaPlayer===start====");

            // Uses the same resolution-outcome rule as fastResolutionSwitch: differing current and
            // requested ids mean success; otherwise the initial-resolution status is sent.
            if (videoView.getCurResolution() != null && videoView.getSetResolution() != null && !TextUtils.equals(videoView.getCurResolution().resolutionId, videoView.getSetResolution().resolutionId)) {

                SdkLog.info(TAG, "===isNeedShowSwitchSuccess====");
                com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
                resolution.put(ResourceManager2.getString(ResourceIds.Strings.keySwitchResult), 1);
                resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyResolutionId), videoView.getSetResolution().resolutionId);
                resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyPeakBitRate), videoView.getSetResolution().peakBitRate);
                String info2 = resolution.toJSONString();
                sendStatus(ResourceManager2.getString(ResourceIds.Strings.statusSwitchResolutionSuccess), info2);
            } else {

                com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
                String resolutionId3 = "";
                if(videoView.getSetResolution() != null){
                    resolutionId3 = videoView.getSetResolution().peakBitRate;
                }
                resolution.put(ResourceManager2.getString(ResourceIds.Strings.keyPeakBitRate), resolutionId3);

                String info2 = resolution.toJSONString();
                sendStatus(ResourceManager2.getString(ResourceIds.Strings.statusInitResolution), info2);
            }

            videoView.setCurrentState(STATE_PLAYING);
            videoView.setCurrentResolution(videoView.getSetResolution());
        }
        // The target state always becomes PLAYING, recording the intent to play even before the
        // connection is ready; onConnected calls start again to finish the transition.
        videoView.setTargetState(STATE_PLAYING);
    }
    /**
     * 开始播放
     */
    public void startPlay(String signalUrl, String coTurnUrl,
                             String signalV2Url,String roomId, String signalToken,IntegerHolder trafficInfo) {
        // trafficInfo is stored before validation, so even a rejected call replaces it.
        this.trafficInfo = trafficInfo;

        SdkLog.info(TAG, "=OperationStream=signalUrl===>" + signalUrl + "===signalV2Url==>" + signalV2Url +
                "===coTurnUrl==>" + coTurnUrl + "===roomId==>" + roomId);
        // On ARM, missing values ask the view to retry the start request and return early. On
        // other CPUs, the given roomId is replaced by Minerix.cloudId followed by a dash.
        if (videoView.cpuArch == CpuArch.ARM) {
            if (TextUtils.isEmpty(signalUrl) || TextUtils.isEmpty(coTurnUrl) || TextUtils.isEmpty(roomId)) {
                String errorInfo = "startPlay got bad signalUrl: " + signalUrl + " OR bad coTurnUrl: " +
                        coTurnUrl + " OR bad roomId: " + roomId;
                Minerix.recordUrlEncodedError(errorInfo);
                if (videoView != null) {
                    videoView.retryStartPlay();
                }
                Minerix.recordUrlEncodedError("retry 211 request");
                return;
            }

        } else {
            roomId = Minerix.cloudId + "-";
        }
        this.signalUrl = signalUrl;
        this.coTurnUrl = coTurnUrl;
        this.signalV2Url = signalV2Url;
        this.roomId = roomId;
        this.signalToken = signalToken;
        videoView.rtcStarted = false;
        // A connected adapter is reused through fastResolutionSwitch; otherwise a full connect
        // attempt starts.
        if (rtcAdapter != null && rtcAdapter.isConnected()) {
            SdkLog.debug(TAG, "RTC is connected");
            fastResolutionSwitch();
        } else {
            SdkLog.debug(TAG, "RTC is connected");
            this.openVideoNow();
        }

        // The start time feeds the timing summary that onFirstFrameArrival logs after setting the
        // first-frame time.
        GsmAddressInfo.startTime = System.currentTimeMillis();
        // Before connection the state is PREPARING, so this call only sets the target state. After
        // a fast switch the state is already PLAYING.
        start();

        if (videoView == null) {
            return;
        }
        videoView.setTargetState(STATE_PLAYING);

    }


    /**
     * Defaults to landscape without a view; the rotation and scaling code follows this value.
     */
    public ScreenOrientation getOrientation() {
        if (videoView == null) {
            return ScreenOrientation.LANDSCAPE;
        }
       return videoView.getScreenOrientation();
    }

    @Override
    public WebSocketSignalClient onCreateWebSocketClient(Context context, String signalServer, WebSocketSignalClient.IWebSocketConnectionEvent connectionEvent) {
        // The adapter asks for its signal socket here. Each call builds a fresh RtcSignalClient
        // with a default reconnect policy for the given server.
        RtcSignalClient.ReconnectPolicy reconnectPolicy = new RtcSignalClient.ReconnectPolicy();
        RtcSignalClient socketSignalClient = new RtcSignalClient(context, signalServer, reconnectPolicy, connectionEvent);
        SdkLog.info(TAG, "onCreateWebSocketClient + signalV2Server:" + signalServer);
        return socketSignalClient;
    }

    public IMediaPlayer getMediaPlayer(boolean b) {
        return null;
    }

    /**
     * 遍历分辨率列表，取peakBitRate数值最小者
     * @param serverResolutionInfos
     */

    public String getMaxResolutionId(List<ResolutionInfo2> serverResolutionInfos) {
        // Returns the smallest peakBitRate string; for 3000, 1500 and 2000 it returns 1500. A null
        // list yields null and an empty list the empty string. Values after the first are compared
        // with Integer.parseInt, which throws on a non-numeric value.
        if (serverResolutionInfos == null) {
            return null;
        }
        String peakBitRate = "";
        for (int i = 0; i < serverResolutionInfos.size(); i++) {
            ResolutionInfo2 serverResInfo = serverResolutionInfos.get(i);
            if (peakBitRate.isEmpty()) {
                peakBitRate = serverResInfo.peakBitRate;
            } else {
                if (Integer.parseInt(peakBitRate) > Integer.parseInt(serverResInfo.peakBitRate)) {
                    peakBitRate = serverResInfo.peakBitRate;
                }
            }
        }
        return peakBitRate;
    }

    /**
     * 获取当前渲染器
     */
    public VideoPlayer getRenderer() {
        return renderer;
    }

    @Override
    public void reportFrameDelayInfo(final String info) {
    }

    /**
     * 匹配分辨率
     * @param serverResolutionInfos
     * @param peakBitRate
     * @param resolutionId
     */
    public ResolutionInfo2 findResolution(List<ResolutionInfo2> serverResolutionInfos, String peakBitRate, String resolutionId) {
        // Scans in list order and skips null entries. When peakBitRate and resolutionId are both
        // empty, the first entry with defaultChoice 1 is chosen and its id made current on the
        // view. Otherwise the first entry whose peak bit rate or id equals the given one is
        // returned, with peak bit rate tested first, and no match gives null.
        if (serverResolutionInfos == null || videoView == null) {
            return null;
        }
        for (int i = 0; i < serverResolutionInfos.size(); i++) {
            ResolutionInfo2 serverResInfo = serverResolutionInfos.get(i);
            if (serverResInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(peakBitRate) && TextUtils.isEmpty(resolutionId) && TextUtils.equals(serverResInfo.defaultChoice, "1")) {
                //切换默认的分辨率
                videoView.setCurrentResolutionId(serverResInfo.resolutionId);
                return serverResInfo;
            } else {
                if (peakBitRate != null && peakBitRate.equals(serverResInfo.peakBitRate)) {
                    return serverResInfo;
                }
                if (resolutionId != null && resolutionId.equals(serverResInfo.resolutionId)) {
                    return serverResInfo;
                }
            }
        }
        return null;
    }


    /**
     * Only a texture renderer can provide a bitmap; any other renderer, or none, yields null.
     */
    public Bitmap getBitmap2() {
        if (renderer instanceof RtcTextureViewRenderer) {
            Bitmap bitmap = ((RtcTextureViewRenderer) renderer).getBitmap();
            return bitmap;
        } else {
            return null;
        }
    }

    public String getVersion() {
        return "";
    }

    /**
     * 获取字符串资源
     * @param resId
     */
    public String getResourceString(int resId) {

        return ResourceManager2.getString(resId);

    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public HmRtcAdapter getRtcAdapter() {
        return rtcAdapter;
    }

    /**
     * After clearing, the list holds exactly the current renderType, so renderTypeIndex must be 0
     * for get to succeed. The frame proxy is detached from the old renderer before setRenderType
     * replaces it.
     */
    public final void resetRenderType() {
        renderTypes.clear();
        if (renderTypes.isEmpty()) {
                renderTypes.add(renderType);
        }
        renderType = renderTypes.get(renderTypeIndex);
        if (renderer != null) {
            renderer.setFrameProxy(null);
        }
        setRenderType(renderType);
    }

    @Override
    public void onOperationDelayCallback(long delay_ms) {
        // Forwards the measured delay to the listener stored on the view; the debug line is logged
        // even without a view.
        if(videoView != null){
            if(videoView.operationDelayListener != null){
                videoView.operationDelayListener.onOperationDelayCallback(delay_ms);
            }
        }
        SdkLog.debug(TAG,"onOperationDelayCallback, delay:" + delay_ms + "ms");
        }




    /**
     * RTC连接成功回调
     */
    @Override
    public void onConnected(){
        // Moves the attempt from the connect phase to the first-frame phase: velteFenInfo.finished
        // is set, the connect timer is cancelled and the first-frame timer started, then the state
        // becomes PREPARED.
        SdkLog.info(TAG, "==mHmRtcAdapter->onConnected");
        if(videoView==null){
            return;
        }
        if (videoView.getVelteFenInfo() != null){
            videoView.getVelteFenInfo().finished = true;
        }else {
            SdkLog.debug(TAG,"velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().isWebrtcConnectSuccess = true");
        }


        // 取消连接超时，开始首帧超时计时
        cancelConnectTimeoutTimer();
        startFirstFrameTimer();

        videoView.setCurrentState(STATE_PREPARED);

        // With a data source, the videoUrl stage is reported as success with this attempt's start
        // time. An input transmission device is created when it is enabled for the session, and a
        // null device is only logged.
        if(dataSource != null){
            dataSource.reportStage("videoUrl", "success", "", connectStartTime);
            if (InputTransDevice.getInstance().loadEnable(dataSource.getSessionId())
                    && InputTransDevice.getInstance().createDevice(getRtcAdapter(), videoView) == null) {
                SdkLog.error(TAG, "HmTransDevice device is null");
            }
        }
        // Resetting the count gives each successful connection a full reconnect budget. start then
        // completes the PLAYING transition that startPlay requested.
        reconnectCount = 0;
        start();
    }


    /**
     * HmRtcAdapter内部错误回调监听
     */
    @Override
    public void onError(RtcErrorType rtcErrorType, String errorString, Object obj) {
        // Adapter-internal errors are only logged; state, timers and listeners stay unchanged.
        SdkLog.error(TAG, "onError rtcErrorType:" + rtcErrorType
                + ",errorString:" + errorString + ",obj:" + obj);
    }


    /**连接失败回调***/
    @Override
    public void onConnectFailed(String errorString) {
        // Both timers stop first, even without a view, so a failure does not also trigger a
        // reconnect. retryFlag is set, the current state becomes STATE_ERROR while the target
        // state is kept, and the listener receives onError(0, 0).
        cancelConnectTimeoutTimer();
        cancelFirstFrameTimer();
        if(videoView == null){
            return;
        }
        if (videoView.getVelteFenInfo() != null) {
            videoView.getVelteFenInfo().retryFlag = true;
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().isWebrtcConnectFailed = true");
        }

        videoView.setCurrentState(STATE_ERROR);
        if (playerListener != null) {
            playerListener.onError(0, 0);
        }
    }
    /**连接断开回调***/
    @Override
    public void onDisconnect(String errorString) {
        // rtcAdapter must exist here. Every disconnect reported while callbacks are attached stops
        // input-device ping and starts a fresh reconnect cycle with a reset count.
        SdkLog.debug(TAG, "RTC onDisconnect: " + errorString);
        SdkLog.debug(TAG, "Rtc connect is " + rtcAdapter.isConnected());
        InputTransDevice.getInstance().stopPing();
        reconnect(true);
    }

    @Override
    public void onCreateAnswer() {
    }


    /**
     * 当前拉流的IP地址回调
     * @param addressInfo
     */

    @Override
    public void onCurrentIpAddress(JSONObject addressInfo) {
        // The view must exist here; the address JSON is passed on only when an IP listener was set
        // through setIpListener.
        JsonListener ipAddressListener = videoView.ipAddressListener;
        if (ipAddressListener != null) {
            ipAddressListener.onJson(addressInfo);
        }

    }

    /**
     * 首帧到达
     */

    @Override
    public void onFirstFrameArrival() {
       // Reached both from the adapter and through onIDRRendered. Cancelling a timer that is
       // already null does nothing, so a repeat call only repeats the notifications.
       SdkLog.debug(TAG,"==ijkVideoView onFirstFrameArrival");
        if (videoView==null){
            return;
        }
        cancelFirstFrameTimer();
        if (playerListener != null) {
            playerListener.onFirstFrameArrival();
        }
        // Only a surface sink receives the view's last-frame callback; texture sinks are left as
        // they are.
        if(videoSink instanceof RtcSurfaceViewRenderer){
            ((RtcSurfaceViewRenderer)videoSink).setLastFrameCallBack(videoView.lastFrameCallback);
        }

        GsmAddressInfo.firstFrameTime = System.currentTimeMillis();
        SdkLog.info(TAG, GsmAddressInfo.getTimingInfo());
        // Apk type 1 stops after the listener notice and timing log. It skips the codec report,
        // the first-frame event, the velteFenInfo update and status 102.
        if (videoView.getCurrentApkType() == 1) {
            return;
        }
        // Codec and implementation names are logged and recorded only when the adapter has delay
        // info.
        HmFrameDelayInfo delayInfo = rtcAdapter.getFrameDelayInfo();
        if (delayInfo != null) {
            String codec = delayInfo.getCodecName();
            String codecImp = delayInfo.getCodecImplementationName();
            SdkLog.error(TAG, "OperationStream==timeframe---onFirstFrameRender, codes: "
                    + codec + "; codecImp: " + codecImp);
            Minerix.recordEvent("12045",
                    "codec:" + codec + "; codecImp:" + codecImp);
        }

        EventReporter.reportFirstFrame(appContext, videoView.getHmcpPlayerListener());
        if (videoView.getVelteFenInfo() != null) {
            videoView.getVelteFenInfo().markInvalid();
            videoView.getVelteFenInfo().toStatusCode();
        }
        // 首帧渲染完成，发送状态
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Status 102 is posted to the handler rather than sent inline from the adapter
                // callback.
                notifyStatus(102, "");
            }
        });

    }
    /**
     * 接收到 IDR 帧回调
     */


    @Override
    public void onIDRArrived(long l) {
        SdkLog.info(TAG, "==mHmRtcAdapter->onIDRArrived");

    }
    /**
     * 解码 IDR 帧回调
     */

    @Override
    public void onIDRDecoded(long l) {
        SdkLog.info(TAG, "==mHmRtcAdapter->onIDRDecoded");
        // Once a key frame is decoded, the renderer is connected to the frame data reporter, so
        // frame data reaches any listener set through setFrameDataListener.
        if (renderer != null && videoView != null && videoView.getFrameDataReporter() != null) {
            // 注入获取帧信息
            renderer.setFrameProxy(videoView.getFrameDataReporter().getFrameListener());
        }
    }
    /**
     * IDR 帧准备渲染回调
     */

    @Override
    public void onIDRReadyToRender(long l) {
        SdkLog.info(TAG, "==mHmRtcAdapter->onIDRReadyToRender");
    }
    /**
     * 渲染 IDR 帧回调
     */

    @Override
    public void onIDRRendered(long l) {
        // Rendering a key frame is treated as first-frame arrival, which cancels the first-frame
        // timer.
        SdkLog.info(TAG, "==mHmRtcAdapter->onIDRRend");
        // 首帧渲染完成

        onFirstFrameArrival();
    }
    /**
     * 接收到新数据回调
     */

    @Override
    public void onMessage(byte[] bytes) {
       SdkLog.debug(TAG,"onMessage");
       // The view must exist; the raw bytes are handed to it without parsing.
       videoView.handleMessage(bytes);
    }
    /**
     * 帧延时信息需要发送时回调
     */

    @Override
    public void onDelayInfoNeedSend(HmFrameDelayInfo hmFrameDelayInfo) {
        if (videoView != null) {
            videoView.sendFrameDelayInfo(hmFrameDelayInfo);
        }
    }
    /**
     * 帧率回调
     */

    @Override
    public void onFps(int i) {
        if (videoView == null) {
            return;
        }
        videoView.setPlayerFps(i);

    }

    /**
     * 解码帧数回调
     */
    @Override
    public void onFrameDecode(int i) {

        // Stores the decoded-frame count, the same field notifyStasticInfo updates for type 2.
        frameCount = i;

    }

    @Override
    public void onFrameDelay(int i1, int i2, int i3, float f1) {}


    /**
     * 分辨率回调
     */

    @Override
    public void onFrameResolution(final long width, final long height) {
        // Zero width or height is ignored. Rotation is refreshed first, the stream size is stored,
        // then the render size is recomputed only when a renderer exists.
        if (width == 0 || height == 0) {
            return;
        }
        updateRotation();
        streamWidth = (int)width;
        streamHeight = (int)height;
        if (renderer != null) {
            updateRenderSize((int) width, (int) height);
        }

    }

    @Override
    public void onRemoteVideoEncodeAdaptation(String reason,
                                              int width, int height, int newFps) {}



    /**
     * rtc内部错误回调
     */

    @Override
    public void onRtcError(String msg) {}


    @Override
    public void onCommonMessage(HmStreamerCallback.MsgId msgId, long value, HmStreamerCallback.MsgPayload data) {
        SdkLog.debug(TAG, "onCommonMessage id:" + msgId + ",code:" + value);

        if (videoView != null) {
            PlayNotification playNotification = new PlayNotification();
            playNotification.value = value;
            if (msgId != null) {
                // Message ids map to notification types by ordinal plus one, so the first MsgId
                // becomes 1. A null id leaves the type unset here.
                playNotification.type = msgId.ordinal() + 1;
            }
            if (data != null) {
                // Payload bytes and the reserve field are copied only when data is present; the
                // value is always set.
                playNotification.setData(data.bytes);
                playNotification.setPayload(data.reserve);
            }
            videoView.handleCommonMessage(playNotification);
        } else {
            SdkLog.error(TAG, "ijkVideoView is null");
        }
    }

    @Override
    public void onSwitchConnectionCallback(int opCode, int result) {
        if(videoView ==null){
            return;
        }
        if (videoView.getHmcpPlayerListener() != null){
            videoView.getHmcpPlayerListener().onSwitchConnectionCallback(opCode, result);
        }
    }


    @Override
    public void onSwitchToRtmpStreaming() {
       if (videoView !=null){
           videoView.switchToRtmpStreaming();
       }
    }

    @Override
    public void onSignalSendMessage(String from, String type, JSONObject jsonObject) {
        if(videoView == null){
            return;
        }
        // Sending an answer sets heartbeatEnabled and sending a candidate sets closed on
        // velteFenInfo. The join test never changes which types match, since candidate never
        // equals join.
        if ("answer".equalsIgnoreCase(type)) {
            if (videoView.getVelteFenInfo() != null) {
                videoView.getVelteFenInfo().heartbeatEnabled = true;
            } else {
                SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.isSendAnswer = true");
            }
        } else if (!"join".equalsIgnoreCase(type) && "candidate".equalsIgnoreCase(type)) {
            if (videoView.getVelteFenInfo() != null) {
                videoView.getVelteFenInfo().closed = true;
            } else {
                SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.isSendCandidate = true");
            }
        }
    }

    @Override
    public void onSignalReceiveMessage(String type, String message) {
        if (videoView == null) {
            return;
        }
        // Received candidates match loosely through contains and are case-sensitive, while offer
        // matches exactly, ignoring case. A candidate sets reconnecting and an offer sets
        // sessionStarted; type must not be null.
        if (type.contains("candidate")) {
            if (videoView.getVelteFenInfo() != null) {
                videoView.getVelteFenInfo().reconnecting = true;
            } else {
                SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.isReceiveCandidate = true");
            }
        } else if ("offer".equalsIgnoreCase(type)) {
            if (videoView.getVelteFenInfo() != null) {
                videoView.getVelteFenInfo().sessionStarted = true;
            } else {
                SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.isReceiveOffer = true");
            }
        }
    }



    @Override
    public void onSignalV2Disconnected() {
        SdkLog.debug(TAG, "==onSignalV2Disconnected");
    }


    @Override
    public void onSignalV2RecvOffer() {
        SdkLog.debug(TAG, "==onSignalV2RecvOffer");
    }




    @Override
    public void onReleaseWebSocketClient(WebSocketSignalClient webSocketSignalClient) {
        RtcSignalClient socketSignalClient = (RtcSignalClient) webSocketSignalClient;

    }


    @Override
    public void onSignalDisconnected() {
        SdkLog.debug(TAG, "==onSignalDisconnected");
    }
    /**
     *
     * 信令连接成功
     */
    @Override
    public void onSignalConnected() {
        if(videoView == null){
            return;
        }
        // Either signal channel connecting marks sessionReady; onSignalV2Connected sets the same
        // flag.
        if (videoView.getVelteFenInfo() != null) {
            videoView.getVelteFenInfo().sessionReady = true;
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().isSignalConnectSuccess = true");
        }

    }

    @Override
    public void onSignalV2Status(String s) {

    }

    @Override
    public void onSignalStatus(String s) {

    }

    @Override
    public void onSignalV2Connected() {
        if(videoView == null){
            return;
        }
        // Same effect as onSignalConnected, for the V2 signal channel.
        if (videoView.getVelteFenInfo() != null) {
            videoView.getVelteFenInfo().sessionReady = true;
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().isSignalConnectSuccess = true");
        }
    }




    /**
     * 将webrtc内核的事件转发给Countly
     */

    public static class MinerixEventCallback implements HmMinerixEventRecorderCallback {

        /**
         * Routes a core event to Minerix.recordEvent with its text, or with the id alone when the
         * text is null; the count is not recorded.
         */
        @Override
        public void recordMinerixEvent(String id, String event, long count) {

            if (event != null) {
                Minerix.recordEvent(id, event);
            } else {
                Minerix.recordEvent(id);
            }

        }
    }




}
