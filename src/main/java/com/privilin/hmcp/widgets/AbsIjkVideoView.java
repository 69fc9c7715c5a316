package com.privilin.hmcp.widgets;

import app.minerix.Minerix;

import app.callback.BoolResultCallback;
import app.callback.BoolResultListener;
import app.callback.CloudServiceResponseV2;
import app.callback.ControlEvents;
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.List;
import app.cloud.AcceptInfo;
import app.cloud.ButtonMapping;
import app.cloud.CloudFile;
import app.cloud.ControlInfo2;
import app.cloud.CpuArch2;
import app.cloud.InputOpData;
import app.cloud.InputSettings;
import app.cloud.IntWrapper;
import app.cloud.IntentExtras;
import app.cloud.MediaStats;
import app.cloud.ResultWithRecord;
import app.cloud2.ResourceManager2;
import app.cloud.NameHolder;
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
import com.media.atkit.enums.ScreenOrientation;
import model.enums.Protocol;
import model.enums.QualityPreference;
import model.enums.StorageType;
import model.enums.SupportState;
import model.enums.TouchMode2;
import app.player.PlayerControl;
import app.util.InputPacketBuilder;
import proto.ControllerInput;
import control.OperateType;
import input.keys.BackKey;
import stream.StreamSession;

import app.callback.ControlSession;
import app.callback.PacketListener;
import app.callback.PlayerErrorListener;
import app.callback.SizeListener;
import app.callback.SuccessFailListener;
import app.cloud.CloudServiceResult2;
import app.cloud2.EventReporter;
import app.callback.RenderView;
import app.callback.StreamPlayerExt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.VideoView;

import android.content.pm.PackageManager;

import app.player.RtmpPlayerAdapter;
import app.util.ErrorInfo2;
import app.cloud2.CloudGameSession;
import app.callback.FrameCaptureListener;
import com.privilin.hmcp.rtc.widgets.RtcSurfaceViewRenderer;
import com.privilin.hmcp.rtc.widgets.RtcTextureViewRenderer;
import org.webrtc.privilin.HmFrameDelayInfo;
import org.webrtc.privilin.audio.HmAudioManager;
import org.webrtc.privilin.listeners.HmPermissionHandler;

import app.cloud.ConnectionState;
import app.cloud.CpuArch;
import app.cloud.IntegerHolder;
import app.cloud.PlayNotification;
import app.cloud.NetworkRequestLog;
import app.cloud.VelteFenInfo;

import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.cloud2.WsMessageSenderHolder;

import app.config2.HmcpManager;

import app.remoteinput.GamePlayerHelper;
import app.remoteinput.InputController;

import app.util.InputMethodHelper;
import app.callback.ChannelListener;
import app.cloud2.InputTransDevice;
import app.input.gamepad.GamepadInputHandler;
import app.input.LayoutManager;
import app.cloud.ConfigParser;
import app.keymap.KeyItem;
import com.privilin.hmcp.virtual.views.HmVirtualTextureView;
import android.graphics.Point;
import app.overlay.OverlayHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import ime.ImeInputController;

import com.media.atkit.enums.CloudPlayerKeyboardStatus;

import app.cloudfile.CloudFileManager;
import app.download2.DownloadController;
import app.download2.DownloadListener;
import model.enums.TransferDirection;

import app.util.FrameDataReporter;
import app.util.JsonUtil;
import app.util.ScreenShotManager;

import org.webrtc.privilin.beans.CameraConfig;
import app.util.SdkLog;

import model.enums.MessageType;

/**
 * Base of the HMCP video views (HmcpVideoViewImpl over WebRTC or RTMP, BaseRtmpCustomVideoView
 * over an external player). It holds what both kinds share: the cloud session, the socket
 * manager, the player listener and the stream player, and it takes the calls that the sockets,
 * the transfer channel and the players make on the view.
 */
public abstract class AbsIjkVideoView extends FrameLayout implements VideoView, HmPermissionHandler, OverlayHost {

    public static final String TAG = "AbsIjkVideoView";

    /**
     * Connection check flags of the current play. Static: the view that is built last replaces
     * the instance all views share.
     */
    public static VelteFenInfo velteFenInfo;

    /**
     * The SaaS session of this view: requests, control permits and the request log.
     */
    public WsMessageSenderHolder cloudSession;

    /**
     * The access, instance and transfer sockets.
     */
    public WebSocketClient webSocketClient;

    /**
     * The app's player listener: status messages (onMessage), payloads and keyboard status.
     */
    public ControlSession listener;

    /**
     * The player that draws the stream (WebRTC, RTMP, or EmptyHmcpPlayer before one is chosen).
     */
    public StreamPlayerExt streamPlayer;

    /**
     * The channel sendMessage uses; TransferHelper switches it to TRANSFER once the transfer
     * peer answers with its channel type.
     */
    public MessageType messageType;

    /**
     * Whether the transfer peer is connected, as TransferHelper last reported it.
     */
    public boolean transferConnected;

    /**
     * Round trip of the last ping/pong on the instance input channel, in ms.
     */
    public int rttMs;

    public StateResultListener networkListener;
    public SwitchStreamTypeData switchStreamTypeData;
    public int playerStatus;
    public boolean paused;
    public StatusListener statusListener;
    public BoolResultListener eventListener;
    public String serverAddress;
    public TripleResultListener operationCallback;
    public boolean rotationMode;
    public AcceptInfo acceptInfo;
    public String appName;
    public int bitRate;
    public ResolutionInfo2 currentResolution;
    public String inputUrl;
    public SupportState livingCapabilityStatus;
    public List<ResolutionInfo2> resolutionInfos;
    public int screenHeight;
    public ScreenOrientation orientation;
    public int screenWidth;
    public TransferHelper transferHelper;
    public LivingCallback livingCallback;
    public boolean audioMuted;
    public OperateType operateType;
    public Context attachContext;
    public SessionCallback audioRecordCallback;
    public ButtonMapping buttonMapping;
    public boolean changeStreamStatus;
    public PeerListener cloudOperationListener;
    public String configInfo;
    public IntentExtras extraData;
    public StringListener frameCallback;
    public JsonListener ipAddressListener;
    public boolean loadingShow;
    public OperationDelayListener operationDelayListener;
    public VideoListListener seiListener;
    public TaskListener streamTypeSwitchListener;
    public ControlEvents uiListener;
    public UserInfo3 userInfo;
    public VideoInfoListener videoDelayCallback;
    public BoolResultCallback wsMessageListener;
    public PairResultListener pairResultListener;
    public BackKey backKey;
    public StatusRenderListener videoListener;

    /**
     * ARM or X86, from the cloud service; X86 enables control permits and remote capture.
     */
    public CpuArch cpuArch = CpuArch.ARM;

    public HmcpManager hmcpManager;

    /**
     * The soft keyboard of the local input method.
     */
    public InputMethodHelper keyboardManager;

    /**
     * The colour mode handed to the player once it is initialised (StreamPlayer.attach).
     */
    public IntWrapper colorMode;

    public View coverView;

    public AbsIjkVideoView(Context context) {
        super(context);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public VelteFenInfo getVelteFenInfo() {
        return velteFenInfo;
    }

    public StreamPlayerExt getStreamPlayer() {
        return streamPlayer;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public int getRttMs() {
        return rttMs;
    }

    public void setRttMs(int rttMs) {
        this.rttMs = rttMs;
    }

    /**
     * The requests this view's session made, as the stream list of the cloud session; null
     * before the session exists.
     */
    @Override
    public ArrayList<NetworkRequestLog> getNetText() {
        return cloudSession != null ? cloudSession.getStreamList() : null;
    }

    /**
     * A status message as the listener receives it: {"status": code, "data": data}.
     */
    public String buildStatusMessage(int status, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("data", data);
        } catch (JSONException e) {
            SdkLog.error(TAG, e.getMessage());
        }
        return object.toString();
    }

    public void notifyPlayerStatus(String message) {
        SdkLog.info(TAG, "notifyPlayerStatus: " + message);
        if (listener != null) {
            listener.onMessage(message);
        } else {
            SdkLog.error(TAG, "mListener is null");
        }
    }

    /**
     * A status code and its text, e.g. the reconnect tip (10001) of a stalled X86 stream.
     */
    public void notifyStatus(int status, String message) {
        notifyPlayerStatus(buildStatusMessage(status, message));
    }

    /**
     * A message that carries no operation of its own (transfer data, custom data): its payload
     * goes to the listener as it is.
     */
    public void handleOtherMessage(ConnectionState message) {
        if (message == null) {
            return;
        }
        if (listener != null) {
            listener.onPayload(message.payload);
        } else {
            SdkLog.error(TAG, "handleOtherMessage: mListener is null");
        }
    }

    /**
     * A system notification of one channel (e.g. TYPE_TRANSFER's hm_sys_config_notify) is
     * recorded and handed on like any other payload.
     */
    public void onChannelNotify(String connectionType, String payload) {
        SdkLog.info(TAG, "onChannelNotify " + connectionType + ": " + payload);
        Minerix.recordEvent("12054", connectionType + ";" + payload);
        if (listener != null) {
            listener.onPayload(payload);
        }
    }

    /**
     * "connected" or "disconnected" from the transfer peer.
     */
    public void onTransferStatusChanged(String status) {
        SdkLog.info(TAG, "onTransferStatusChanged: " + status);
        transferConnected = "connected".equals(status);
    }

    /**
     * The transfer socket closed with an error: it is connected again unless the view is
     * released.
     */
    public void reconnectTransfer(int code, String reason) {
        SdkLog.error(TAG, "reconnectTransfer code = " + code + " reason = " + reason);
        Minerix.recordEvent("12922", "reconnect " + code + "," + reason);
        if (getTransferDelegate() != null && webSocketClient != null) {
            getTransferDelegate().connect();
        }
    }

    /**
     * A ping on the instance socket that also restarts the clock sync.
     */
    public void sendKeepAlivePing() {
        if (webSocketClient instanceof WebSocketManager) {
            ((WebSocketManager) webSocketClient).sendKeepAlivePing();
        }
    }

    /**
     * The instance input channel is open; startTime is when connecting began.
     */
    public void onInputChannelOpen(long startTime) {
        long cost = System.currentTimeMillis() - startTime;
        SdkLog.info(TAG, "input channel open, timeCost:" + cost);
        Minerix.recordEvent("12921", "timeCost:" + cost);
    }

    /**
     * Text from the instance input channel: JSON messages are handled like instance messages, other
     * text is an IME command.
     */
    public void onInputChannelMessage(String message) {
        if (JsonUtil.isJsonObject(message)) {
            handleMessage(message);
        } else if (imeController != null) {
            imeController.handleCommand(message);
        }
    }

    /**
     * An instance message as JSON text. Here every message is one without an operation; views
     * that play through the instance socket themselves (BaseRtmpCustomVideoView) dispatch the
     * operations.
     */
    public void handleMessage(String message) {
        ConnectionState state = JsonUtil.parseJsonAs(message, ConnectionState.class);
        if (state != null) {
            handleOtherMessage(state);
        }
    }

    @Override
    public OperateType getOperateType() {
        return operateType != null ? operateType : OperateType.NONE;
    }

    @Override
    public CpuArch2 getGameArchitectureType() {
        return cpuArch == CpuArch.X86 ? CpuArch2.X86 : CpuArch2.ARM;
    }

    @Override
    public long getLastUserOperationTimestamp() {
        return webSocketClient != null ? webSocketClient.getLastUserOperationTimestamp() : 0L;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    // ---- state the stream players read and write ----

    /**
     * The view the player draws into.
     */
    public RenderView renderView;

    /**
     * The size the app shows the video at; 0 follows the stream.
     */
    public int showWidth;
    public int showHeight;

    /**
     * Player state now and the state it is heading for (PlayerConstants STATE_*).
     */
    public int currentState;
    public int targetState;

    /**
     * Frames and bytes counted by the player, and the periods (in seconds) they are averaged
     * over.
     */
    public int playerFps;
    public long playerBitRate;
    public int fpsPeriod = 1;
    public int bandwidthPeriod = 1;
    public int bandwidthPeak;
    public int decodeTimePeriod = 1;
    public int decodeMode;

    public FrameDataReporter frameDataReporter;

    /**
     * Whether SEI data in the stream is handed to the app (0 or 1).
     */
    public int seiDataSwitch;

    public String currentResolutionId;

    /**
     * Playback volume, 0 (silent) to 1.
     */
    public float currentSound = 1.0f;

    public int apkType;

    public int displayMode;

    public boolean rtcStarted;
    public boolean startIM;
    public boolean startPlayCallbackSent;
    public boolean waitingOp5;
    public boolean audioInputEnabled;
    public boolean audioRecording;

    public boolean pcMouseMode;
    public ImageView cursorImageView;

    public CameraConfig cameraConfig;
    public ScreenShotManager.ScreenShotConfig screenShotConfig = new ScreenShotManager.ScreenShotConfig();

    public void setRenderView(RenderView renderView) {
        this.renderView = renderView;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setTargetState(int targetState) {
        this.targetState = targetState;
    }

    public int getPlayerFps() {
        return playerFps;
    }

    public void setPlayerFps(long playerFps) {
        this.playerFps = (int) playerFps;
    }

    public long getPlayerBitRate() {
        return playerBitRate;
    }

    public void setPlayerBitRate(long playerBitRate) {
        this.playerBitRate = playerBitRate;
    }

    public int getFpsPeriod() {
        return fpsPeriod;
    }

    public int getBandwidthPeriod() {
        return bandwidthPeriod;
    }

    public int getBandwidthPeak() {
        return bandwidthPeak;
    }

    public int getDecodeTimePeriod() {
        return decodeTimePeriod;
    }

    public FrameDataReporter getFrameDataReporter() {
        return frameDataReporter;
    }

    public void setFrameDataReporter(FrameDataReporter frameDataReporter) {
        this.frameDataReporter = frameDataReporter;
    }

    public int getSeiDataSwitch() {
        return seiDataSwitch;
    }

    public void setSeiDataSwitch(int seiDataSwitch) {
        this.seiDataSwitch = seiDataSwitch;
    }

    public String getCurrentResolutionId() {
        return currentResolutionId;
    }

    public void setCurrentResolutionId(String currentResolutionId) {
        this.currentResolutionId = currentResolutionId;
    }

    public void setCurrentResolution(ResolutionInfo2 resolution) {
        this.currentResolution = resolution;
    }

    public void setResolutionList(List<ResolutionInfo2> resolutionInfos) {
        this.resolutionInfos = resolutionInfos;
    }

    public float getCurrentSound() {
        return currentSound;
    }

    public void setCurrentSound(float currentSound) {
        this.currentSound = currentSound;
    }

    public int getCurrentApkType() {
        return apkType;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }

    public void setOrientationInit(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * The activity the app attached, else the view's own context.
     */
    public Context getViewContext() {
        return attachContext != null ? attachContext : getContext();
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public ScreenShotManager getScreenShotManager() {
        return ScreenShotManager.getInstance();
    }

    public ScreenShotManager.ScreenShotConfig getScreenShotConfig() {
        return screenShotConfig;
    }

    public CloudFileManager getCloudFileManager() {
        return CloudFileManager.getInstance();
    }

    /**
     * The mouse pointer drawn over the video in PC mouse mode.
     */
    public ImageView getCursorImageView() {
        return cursorImageView;
    }

    public boolean isPCMouseMode() {
        return pcMouseMode;
    }

    public boolean isOrientationPortrait() {
        return orientation == ScreenOrientation.PORTRAIT;
    }

    public void setStartIM(boolean startIM) {
        this.startIM = startIM;
    }

    public boolean isStartPlayCallbackSent() {
        return startPlayCallbackSent;
    }

    public void setStartPlayCallbackSent(boolean sent) {
        this.startPlayCallbackSent = sent;
    }

    /**
     * True between op4.5 (the preparation address) and op5.
     */
    public boolean isWaitingOp5() {
        return waitingOp5;
    }

    // ---- play, errors and retries, as the players report them ----

    /**
     * Starts the chosen player on the stream it was given: the RTMP player opens the converted
     * play path (status 2 goes to the listener first), the others start their connection.
     */
    public void startToPlay(IntegerHolder holder) {
        if (streamPlayer instanceof RtmpPlayerAdapter) {
            notifyPlayerStatus(buildStatusMessage(2, ""));
            ((RtmpPlayerAdapter) streamPlayer).getRtmpPlayer().startPlay();
        } else if (streamPlayer != null) {
            streamPlayer.prepareStart();
        }
    }

    /**
     * The stream failed: the player is stopped if asked, and after delay ms it connects again.
     * Without a network the listener gets status 6 instead.
     */
    public void refreshStoken(int delay, String reason, boolean needStopPlay, boolean hasNetwork) {
        SdkLog.info(TAG, "refreshStoken delay = " + delay + " reason = " + reason);
        if (needStopPlay && streamPlayer != null) {
            streamPlayer.stopPlay(hasNetwork, true);
        }
        if (!hasNetwork) {
            notifyPlayerStatus(buildStatusMessage(6, ""));
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (streamPlayer != null) {
                    streamPlayer.reconnect();
                }
            }
        }, delay);
    }

    /**
     * Status 29 with the error code and text; the app shows its retry prompt.
     */
    public void showRetryPrompt(String promptKey, String errorCode, String errorMessage) {
        JSONObject status = new JSONObject();
        try {
            status.put("errorCode", errorCode);
            status.put("errorMessage", errorMessage);
            status.put("status", 29);
        } catch (JSONException e) {
            SdkLog.error(TAG, e.getMessage());
        }
        notifyPlayerStatus(buildStatusMessage(29, status.toString()));
    }

    /**
     * A message from the data channel: text goes where instance messages go.
     */
    public void handleCommonMessage(PlayNotification notification) {
        if (notification == null) {
            return;
        }
        if (notification.getPayload() instanceof String) {
            handleMessage((String) notification.getPayload());
        } else if (notification.getData() != null) {
            handleMessage(notification.getData());
        }
    }

    public void handleMessage(byte[] bytes) {
        handleMessage(new String(bytes, Charset.forName("UTF-8")));
    }

    // ---- calls the WebRTC and RTMP players make on the view ----

    /**
     * Stream parameters the app set with setParam; applyStreamParams hands them to the player
     * before it connects.
     */
    public HashMap<String, String> streamParams = new HashMap<>();

    /**
     * State of the cloud service as the view last heard it: 2 ready, 3 playing.
     */
    public int cloudServiceState;

    /**
     * Set by prepareConnect: a connection was started since the view was made.
     */
    public boolean hasStarted;

    /**
     * The frame the renderer handed over after the first frame arrived; getShortcut falls back
     * to it.
     */
    public Bitmap lastFrame;

    public final FrameCaptureListener lastFrameCallback = new FrameCaptureListener() {
        @Override
        public void onFrameCapture(Bitmap frame) {
            lastFrame = frame;
        }
    };

    /**
     * The permission the WebRTC core asked for and its answer callback, until it is granted.
     */
    public String pendingPermission;
    public HmPermissionHandler.Callback permissionCallback;

    public static final int PERMISSION_REQUEST_CODE = 10086;

    /**
     * A new connection (or reconnection) begins: the view is not playing yet, and status 2 may
     * be sent again once the stream starts.
     */
    public void prepareConnect() {
        hasStarted = true;
        playerStatus = 0;
        startPlayCallbackSent = false;
    }

    /**
     * The WebRTC connection is being opened.
     */
    public void prepareRtc() {
        rtcStarted = true;
    }

    /**
     * The WebRTC connection was closed: the microphone stops with it.
     */
    public void onRtcDisconnected() {
        rtcStarted = false;
        stopRecording();
    }

    /**
     * The WebRTC connection timed out and is opened again: the listener hears status 8
     * (reconnecting).
     */
    public void onRtcReconnect() {
        SdkLog.info(TAG, "rtc reconnect");
        notifyPlayerStatus(buildStatusMessage(8, ""));
    }

    public HashMap<String, String> getStreamParams() {
        return streamParams;
    }

    public void applyStreamParams(HashMap<String, String> params) {
        if (streamPlayer != null && params != null && !params.isEmpty()) {
            streamPlayer.setOptions(params);
        }
    }

    /**
     * The error as the listener receives it: the error's fields plus "status". The listener gets
     * it with that status before it is returned.
     */
    public JSONObject buildErrorInfo(ErrorInfo2 errorInfo, int status) {
        JSONObject object = new JSONObject();
        try {
            for (java.util.Map.Entry<String, Object> entry : errorInfo.getMap().entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            object.put("status", status);
        } catch (JSONException e) {
            SdkLog.error(TAG, e.getMessage());
        }
        notifyPlayerStatus(buildStatusMessage(status, object.toString()));
        return object;
    }

    /**
     * Playback failed for good: the listener gets the error with its status, then the view is
     * released with it.
     */
    public void reportPlayError(ErrorInfo2 errorInfo, int status) {
        release(buildErrorInfo(errorInfo, status).toString());
        playerStatus = 4;
    }

    public void updateCloudServiceState(int state) {
        cloudServiceState = state;
        notifyCloudServiceStatus(state);
    }

    /**
     * The app's status listener hears the cloud service state.
     */
    public void notifyCloudServiceStatus(int state) {
        SdkLog.info(TAG, "cloud service state: " + state);
        if (statusListener != null) {
            statusListener.onStatus(state, "cloudServiceState");
        }
    }

    /**
     * A resolution status: its code (a number) and data go to the listener.
     */
    public void sendResolutionStatus(String status, String data) {
        int code;
        try {
            code = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            SdkLog.error(TAG, "sendResolutionStatus bad status: " + status);
            return;
        }
        notifyPlayerStatus(buildStatusMessage(code, data));
    }

    /**
     * Sizes the video in the view by the display mode (VideoLayoutHelper aspect modes, 3
     * stretches).
     */
    public void applyDisplayMode(int mode) {
        displayMode = mode;
        View view = renderView != null ? renderView.getView() : null;
        if (view instanceof RtcSurfaceViewRenderer) {
            ((RtcSurfaceViewRenderer) view).layoutHelper.setAspectRatioMode(mode);
        } else if (view instanceof RtcTextureViewRenderer) {
            ((RtcTextureViewRenderer) view).layoutHelper.setAspectRatioMode(mode);
        }
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * The stream address was unusable: the cloud service is asked for again (action 211).
     */
    public void retryStartPlay() {
        if (cloudSession != null) {
            cloudSession.reRequestCloudService();
        }
    }

    /**
     * The player's frame delay figures go to the app's video delay callback.
     */
    public void sendFrameDelayInfo(HmFrameDelayInfo info) {
        if (info == null || videoDelayCallback == null) {
            return;
        }
        MediaStats stats = new MediaStats();
        stats.rttMs = info.getCurrentRoundTripTime();
        stats.bitrate = info.getVideoBitrate();
        stats.fps = info.getGameFps();
        stats.jitter = info.getNetJitterDelay();
        stats.startTime = info.getDelayTime();
        videoDelayCallback.onVideoInfo(stats);
    }

    /**
     * The WebRTC stream cannot be had: the app is asked to go on over RTMP with this session's
     * cloud id and connection checks.
     */
    public void switchToRtmpStreaming() {
        if (streamTypeSwitchListener == null) {
            SdkLog.error(TAG, "switchToRtmpStreaming: no stream type listener");
            return;
        }
        SwitchStreamTypeData data = new SwitchStreamTypeData();
        data.type = "RTMP";
        data.apkType = apkType;
        data.cloudId = getCid();
        data.gamePlatformType = cpuArch;
        data.velteFenInfo = new VelteFenInfo();
        if (velteFenInfo != null) {
            data.velteFenInfo.copyFrom(velteFenInfo);
        }
        streamTypeSwitchListener.onTask(data);
    }

    /**
     * The first frame is shown: the view is playing, and the instance socket's clock sync starts.
     */
    public void handleFirstFrame() {
        playerStatus = 3;
        sendKeepAlivePing();
    }

    /**
     * The microphone stops sending to the cloud.
     */
    public void stopRecording() {
        if (audioRecording) {
            HmAudioManager.getInstance().stopRecord();
            audioRecording = false;
        }
    }

    /**
     * Text from the instance input channel, with the view it was drawn on: JSON messages are
     * handled like instance messages.
     */
    public void handleInstanceText(String message, RenderView renderView) {
        if (JsonUtil.isJsonObject(message)) {
            handleMessage(message);
        } else {
            SdkLog.debug(TAG, "instance text: " + message);
        }
    }

    /**
     * The resolutions of the stream and the one it plays at.
     */
    public void updateResolutionList(List<ResolutionInfo2> list, String resolutionId, boolean fromSwitch) {
        SdkLog.info(TAG, "updateResolutionList " + resolutionId + " fromSwitch=" + fromSwitch);
        resolutionInfos = list;
        currentResolutionId = resolutionId;
        ResolutionInfo2 resolution = CloudGameSession.pickResolution(list, resolutionId);
        if (resolution != null) {
            currentResolution = resolution;
        }
    }

    /**
     * The clock difference to the cloud is known: the app's delay callback gets the first delay
     * figures.
     */
    public void onClockDiffUpdated() {
        if (videoDelayCallback != null) {
            MediaStats stats = getClockDiffVideoLatencyInfo();
            if (stats != null) {
                videoDelayCallback.onVideoInfo(stats);
            }
        }
    }

    /**
     * Asks the attached activity for a permission the stream needs (the microphone).
     */
    public void requestPermission(String permission) {
        pendingPermission = permission;
        Context context = getViewContext();
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            SdkLog.error(TAG, "requestPermission " + permission + ": no activity attached");
        }
    }

    /**
     * The WebRTC core asks for a permission: granted ones are answered at once, others are asked
     * for and answered when granted (checkPendingPermission, on resume).
     */
    @Override
    public void requestPermission(String permission, HmPermissionHandler.Callback callback) {
        if (getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onPermissionResult(true);
            }
            return;
        }
        permissionCallback = callback;
        requestPermission(permission);
    }

    /**
     * After the app's permission result: the waiting callback hears whether it was granted.
     */
    public void checkPendingPermission() {
        if (pendingPermission == null) {
            return;
        }
        boolean granted = getContext().checkSelfPermission(pendingPermission) == PackageManager.PERMISSION_GRANTED;
        pendingPermission = null;
        if (permissionCallback != null) {
            HmPermissionHandler.Callback callback = permissionCallback;
            permissionCallback = null;
            callback.onPermissionResult(granted);
        }
    }

    // ---- the cloud session's and sockets' hooks; the RTMP view (BaseRtmpCustomVideoView) plays them ----

    public HashMap<String, String> metaInfos;
    public List<TipsInfo> tipsInfos;

    /**
     * A string resource of the SDK by its name; "" when there is none.
     */
    public String getResString(String name) {
        try {
            int id = ResourceManager2.getInstance().getResourceId(getContext(), "string", name);
            return id != 0 ? ResourceManager2.getString(id) : "";
        } catch (RuntimeException e) {
            SdkLog.error(TAG, "getResString " + name + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * The cloud service was granted: channelId is the new channel (session token) when not empty.
     */
    public void onGetCloudServiceSuccess(String message, boolean isNeedShowToast, String channelId, int sessionId) {
    }

    /**
     * A stream address arrived (apkType 1 prepares it, 2 plays it): an address of the player's
     * protocol is played, another one goes to switchStreamType.
     */
    public void playPreparation(int apkType, InputSettings inputSettings) {
        if (inputSettings == null) {
            return;
        }
        if (!streamPlayer.checkConfig(inputSettings)) {
            switchStreamType(apkType, inputSettings);
            return;
        }
        this.apkType = apkType;
        hmcpManager.setStreamType(inputSettings.host);
        streamPlayer.setConfig(inputSettings);
        streamPlayer.applyVideoInfo(inputSettings.options);
    }

    /**
     * The address is for the other stream protocol: the app switches views.
     */
    public void switchStreamType(int apkType, InputSettings inputSettings) {
    }

    public void onSwitchStreamTypeResult(String result, boolean success) {
    }

    public void stopPlay() {
        if (streamPlayer != null) {
            streamPlayer.stopPlay();
        }
    }

    public void releasePlayer() {
        if (streamPlayer != null) {
            streamPlayer.release();
        }
    }

    /**
     * The network went away while playing.
     */
    public void notifyNetworkChanged() {
    }

    /**
     * Plays a given address without a cloud session.
     */
    public void playForTesting(AcceptInfo acceptInfo) {
    }

    /**
     * Asks the cloud service again after a failure.
     */
    public void rePlay() {
    }

    /**
     * The resolution asked for, until the stream plays at it.
     */
    public ResolutionInfo2 setResolution;

    /**
     * Switches to another resolution (action 201); false when there is none or no session. The
     * player reports the switch once the stream plays at it (getSetResolution).
     */
    public boolean onSwitchResolution(int level, ResolutionInfo2 resolution, int waitTimeInterval) {
        if (cloudSession == null || resolution == null) {
            return false;
        }
        setResolution = resolution;
        cloudSession.setParameter(resolution.resolutionId, waitTimeInterval);
        return true;
    }

    public void noop() {
    }

    /**
     * The pointer as fractions (0..1) of the video the player draws.
     */
    public TouchPoint buildTouchPoint(android.view.MotionEvent motionEvent, int index) {
        TouchPoint touchPoint = new TouchPoint();
        if (renderView != null) {
            float x = motionEvent.getX(index);
            float y = motionEvent.getY(index);
            touchPoint.posX = isOrientationPortrait() ? renderView.getPortaitX(x, y) : renderView.getLandscapeX(x, y);
            touchPoint.posY = isOrientationPortrait() ? renderView.getPortaitY(x, y) : renderView.getLandscapeY(x, y);
        }
        return touchPoint;
    }

    /**
     * An event of the access socket: -1 closed, 0 connected, 2 heartbeat answered, 3 a message,
     * 4 clock sync. A closed socket is connected again after a second; messages are handled like
     * instance messages.
     */
    public void onConnectAccessEvent(int operationCode, String content) {
        if (operationCode == -1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectAccess();
                }
            }, 1000L);
        } else if (operationCode == 3) {
            handleMessage(content);
        }
    }

    /**
     * Connects the access socket at the address of the cloud service's answer (its socket URL);
     * its events become onConnectAccessEvent's operation codes. Nothing is done while it is
     * connected, or once the play is stopped.
     */
    public void connectAccess() {
        if (webSocketClient == null || cloudSession == null || cloudSession.isStopPlay || cloudSession.serverAddressInfo == null
                || webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
            return;
        }
        webSocketClient.registerCallback(cloudSession.serverAddressInfo.serverId, new WebSocketManager.ConnectionHandler() {
            @Override
            public void onText(String text) {
                onConnectAccessEvent(3, text);
            }

            @Override
            public void onConnected(boolean reconnected) {
                onConnectAccessEvent(0, "");
            }

            @Override
            public void onPong() {
                onConnectAccessEvent(2, "");
            }

            @Override
            public void onDisconnected(int code, String reason, boolean reconnect) {
                onConnectAccessEvent(-1, code + ":" + reason);
            }
        });
    }

    public void resetAll() {
    }

    /**
     * Operation 54: this client lost its control of the stream.
     */
    public void onStreamLost(ResultWithRecord info) {
    }

    public boolean isLiveSupported() {
        return false;
    }

    /**
     * Operation 16: the cloud had already stopped the game.
     */
    public void handleAlreadyStopped(String content, String message) {
    }

    /**
     * The game's metadata from the cloud service: its input methods, tips and resolutions.
     */
    public void onReceiveMetaInfos(int type, HashMap<String, String> gameImeMap, List<TipsInfo> gameTipsInfoList,
                                   java.util.Map<String, List<ResolutionInfo2>> resolutionMap, List<NameHolder> playerPositions) {
        metaInfos = gameImeMap;
        tipsInfos = gameTipsInfoList;
        inputHandler = new GamepadInputHandler(gameImeMap, this);
        inputHandler.setCallback(webSocketClient);
        new ConfigParser().getX86KeyMapLayout(gameImeMap, getContext(), TAG);
    }

    /**
     * Listens to the player the app supplied (setCustomVideoView).
     */
    public void startPlayerListening() {
    }

    /**
     * Connects the instance socket of the stream's input address.
     */
    public void startConnectInstance(String url) {
    }

    public ResolutionInfo2 selectStreamInfo(List<ResolutionInfo2> list, String host, String path) {
        return streamPlayer != null ? streamPlayer.findRoute(list, host, path) : null;
    }

    // ---- set-up, in the order HmcpVideoViewImplBase.init runs it ----

    /**
     * The socket manager and the soft keyboard of this view.
     */
    public void initSessionManager(Context context) {
        webSocketClient = new WebSocketManager(context.getApplicationContext());
        keyboardManager = InputMethodHelper.getInstance();
        imeController = new ImeInputController();
        imeController.init(context, imeListener);
        imeController.attachTo(this);
        inputController = new InputController();
        inputController.setVideoView(this);
    }

    /**
     * Touch and mouse on the view, as the cloud's mouse and touch input.
     */
    public InputController inputController;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (virtualView != null) {
            virtualView.handleTouch(event);
        }
        inputController.onTouchEvent(event);
        return true;
    }

    /**
     * The hidden field that takes the system IME for the cloud's text fields ("IME:StartIM" and
     * "stopIM" on the input channel).
     */
    public ImeInputController imeController;

    /**
     * Sends what the IME field reports: text as it is, keys as "keyDown:code"/"keyUp:code", keys
     * without a code as "keyName:state:name".
     */
    public final ChannelListener imeListener = new ChannelListener() {
        public void onChannelReady() {
        }

        public void onChannelOpen(String text) {
            InputTransDevice.getInstance().sendMessage(webSocketClient, text);
        }

        public void onChannelMessage(String action, int keyCode) {
            InputTransDevice.getInstance().sendMessage(webSocketClient, action + ":" + keyCode);
        }

        public void onChannelState(ScreenOrientation curOrientation) {
        }

        public void onChannelClose() {
        }

        public void onChannelError(String state, String keyName) {
            InputTransDevice.getInstance().sendMessage(webSocketClient, "keyName:" + state + ":" + keyName);
        }
    };

    /**
     * The physical gamepad and keyboard, mapped by the key map in the game's meta infos
     * (onReceiveMetaInfos).
     */
    public GamepadInputHandler inputHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return inputHandler != null && inputHandler.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputHandler != null && inputHandler.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * A mouse moves the cloud's cursor and presses its buttons; other devices go through the key
     * map.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            inputController.sendMouseMoveEvent(event);
            return true;
        }
        if (inputController.onMouseButtonEvent(event)) {
            return true;
        }
        return inputHandler != null && inputHandler.onMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    /**
     * The key-layout overlay over the video, made on its first show; touches reach it before
     * InputController, which leaves alone the fingers its keys hold.
     */
    public HmVirtualTextureView virtualView;

    /**
     * Shows the overlay with the keys of the layout onReceiveMetaInfos loaded (type 1 the
     * keyboard, else the gamepad), or hides it.
     */
    public void showVirtualDevice(boolean show, int type) {
        if (virtualView == null) {
            virtualView = new HmVirtualTextureView(getContext());
            virtualView.setListener(virtualKeyListener);
            addView(virtualView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        List<KeyItem> keys = type == LayoutManager.TYPE_KEYBOARD ? LayoutManager.getInstance().getKeyboardLayout() : LayoutManager.getInstance().getXboxLayout();
        if (show && keys != null) {
            virtualView.updateKeys(keys, type);
        }
        virtualView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The overlay's events as the cloud's input on the data channel (action 0 pressed, 1
     * released): a keyboard key as the key slot of its virtual-key code, the gamepad's buttons as
     * one XInput button mask, LT/RT as a full or released trigger, a stick (action 4 left, 5
     * right) scaled to the XInput thumb range, a mouse key as relative mouse input.
     */
    public final HmVirtualTextureView.TextureListener virtualKeyListener = new HmVirtualTextureView.TextureListener() {
        @Override
        public void onKeyState(int key, int action, int deviceId) {
            ControllerInput.ControllerMapping.ControllerSlot slot = ControllerInput.ControllerMapping.ControllerSlot.forNumber(key);
            if (slot != null) {
                sendData(InputPacketBuilder.buildButtonPacket(slot, action == 0 ? ControllerInput.ControllerMapping.InputState.OP_STATE_DOWN
                        : ControllerInput.ControllerMapping.InputState.OP_STATE_UP));
            }
        }

        @Override
        public void onKeyName(int action, String key) {
            int value = action == 0 ? 255 : 0;
            sendData("LT".equals(key) || "L2".equals(key) ? InputPacketBuilder.buildLeftTriggerPacket(value, null, -1)
                    : InputPacketBuilder.buildRightTriggerPacket(value, null, -1));
        }

        @Override
        public void onStickValue(int pressKey) {
            sendData(InputPacketBuilder.buildGamepadButtonPacket(pressKey, null, -1));
        }

        @Override
        public void onStickMoved(float x, float y, int action) {
            Point thumb = new Point((int) (x * 32767), (int) (y * 32767));
            sendData(action == 4 ? InputPacketBuilder.buildLeftStickPacket(thumb, null, -1) : InputPacketBuilder.buildRightStickPacket(thumb, null, -1));
        }

        @Override
        public void onControllerTouch(int mouseId, int x, int y, ControllerInput.ControllerMapping.ControllerSlot controllerSlot) {
            sendMouse(x, y, x, y, ControllerInput.ControllerMapping.PositionMode.RELATIVE_MODE, controllerSlot, mouseId == 0
                    ? ControllerInput.ControllerMapping.InputState.OP_STATE_DOWN : mouseId == 1
                    ? ControllerInput.ControllerMapping.InputState.OP_STATE_UP : ControllerInput.ControllerMapping.InputState.OP_STATE_DEFAULT);
        }
    };

    public ViewGroup getViewGroup() {
        return this;
    }

    public void onZoomChanged(float f, int i) {
    }

    public void onSizeChanged(int width, int height) {
    }

    /**
     * The transfer channel reports its messages, status and closes to this view.
     */
    public void initListeners(Context context) {
        transferHelper = new TransferHelper(context.getApplicationContext());
        transferHelper.setVideoView(this);
        transferHelper.setWebSocketManager(webSocketClient);
    }

    public void initCloudSession() {
        cloudSession = WsMessageSenderHolder.getInstance(getContext().getApplicationContext());
        cloudSession.controlSession = listener;
    }

    public void initOperateType() {
        operateType = OperateType.NONE;
    }

    /**
     * The cloud id of the running instance, from the cloud session.
     */
    public String getCid() {
        return cloudSession != null ? cloudSession.getCloudId() : null;
    }

    // ---- hooks the views implement ----

    /**
     * Hands the shared VelteFenInfo to the socket manager and the cloud session.
     */
    public abstract void applyVelteFenInfo();

    public abstract void onCloudDeviceStatus(String status);

    public abstract void onKeyboardStatusChanged(CloudPlayerKeyboardStatus status);

    /**
     * The cloud asks for the local keyboard.
     */
    public abstract void onKeyboardShowRequest();

    /**
     * The cloud turned the video off (state 1) or on; views that can cover their video override
     * this.
     */
    public void onVideoStateChanged(int state, InputSettings info) {
    }

    public void hideVideo() {
        if (streamPlayer != null && streamPlayer.getRenderView() != null) {
            streamPlayer.getRenderView().getView().setVisibility(INVISIBLE);
        }
    }

    public void showVideo() {
        if (streamPlayer != null && streamPlayer.getRenderView() != null) {
            streamPlayer.getRenderView().getView().setVisibility(VISIBLE);
        }
        if (coverView != null) {
            removeView(coverView);
            coverView = null;
        }
    }

    /**
     * A black cover over the hidden video, until showVideo removes it.
     */
    public void addCoverView() {
        if (coverView == null) {
            coverView = new View(getContext());
            coverView.setBackgroundColor(Color.BLACK);
            addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    // ---- GamePlayer calls ----

    @Override
    public void restoreState(Bundle bundle, SuccessFailCallback successFailCallback) {
    }

    @Override
    public void queryData(String key, ResultListener resultListener) {
    }

    @Override
    public void setInputSettings(int type, InputSettings inputSettings) {
    }

    @Override
    public boolean sendRequest(String request, ActionType actionType, StartStopCallback startStopCallback) {
        return false;
    }

    @Override
    public void setStreamerCallback(boolean enable, StartStopListener startStopListener) {
    }

    @Override
    public boolean handleKeyEvent(int action, int keyCode, PingStrategy pingStrategy) {
        return false;
    }

    @Override
    public void requestPermission(Activity activity, int requestCode) {
    }

    @Override
    public void setFlag(String name, boolean value) {
    }

    @Override
    public void setNetworkListener(StateResultListener stateResultListener) {
        this.networkListener = stateResultListener;
    }

    @Override
    public void setTouchPoint(int index, TouchPoint touchPoint) {
    }

    @Override
    public void setSwitchStreamTypeData(SwitchStreamTypeData switchStreamTypeData) {
        this.switchStreamTypeData = switchStreamTypeData;
    }

    @Override
    public void addListener(RenderListCallback renderListCallback) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getStatus() {
        return playerStatus;
    }

    @Override
    public void stopStream() {
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isReady() {
        return GamePlayerHelper.isReady(this);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean applyResolution(int index, ResolutionInfo2 resolutionInfo2, int mode) {
        return onSwitchResolution(index, resolutionInfo2, mode);
    }

    @Override
    public void onNetworkChanged(int type, int state, NetworkChangeListener networkChangeListener) {
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setEventListener(BoolResultListener boolResultListener) {
        this.eventListener = boolResultListener;
    }

    @Override
    public void setServerAddress(String address) {
        this.serverAddress = address;
    }

    @Override
    public int getStorageState(StorageType storageType, Protocol protocol) {
        return 0;
    }

    @Override
    public void bindCloudOperation(CloudFile cloudFile, PeerListener peerListener) {
    }

    @Override
    public boolean sendMessage(String message, MessageType messageType, BoolResultCallback boolResultCallback) {
        return false;
    }

    @Override
    public void resetConnection() {
    }

    @Override
    public void setOperationCallback(TripleResultListener tripleResultListener) {
        this.operationCallback = tripleResultListener;
    }

    @Override
    public boolean isTouchModeSupported(TouchMode2 touchMode2) {
        return GamePlayerHelper.isTouchModeSupported(this, touchMode2);
    }

    @Override
    public void setTimestamp(long timestamp, String tag) {
    }

    @Override
    public void finishSession() {
    }

    @Override
    public void remoteCapture(RemoteCaptureParameters remoteCaptureParameters, ResultListener captureCallback) {
        GamePlayerHelper.remoteCapture(this, remoteCaptureParameters, captureCallback);
    }

    @Override
    public boolean isSupported(InputOpData inputOpData) {
        return false;
    }

    @Override
    public void addCloudOperation(CloudFile cloudFile, PeerListener peerListener) {
    }

    @Override
    public void reportStatus(int code, String info1, String info2, String info3, String info4, String info5, String info6, String info7) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void distributeControlPermit(List<ControlInfo2> list, QueryCallback queryCallback) {
    }

    @Override
    public void setInfoCallback(IntWrapper intWrapper, DualResultListener dualResultListener) {
    }

    @Override
    public void uploadFiles(StorageType storageType, List<CloudFile> list, CloudServiceResponseV2 cloudServiceResponseV2) {
    }

    @Override
    public ResolutionInfo2 selectBestResolution(List<ResolutionInfo2> list, String first, String second) {
        return null;
    }

    @Override
    public void reportError(int code, String message) {
    }

    @Override
    public void queryControlUsers(QueryCallback queryCallback) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setRotationMode(boolean enable) {
        this.rotationMode = enable;
    }

    @Override
    public void setEnableOnKeyListener(boolean enable) {
        GamePlayerHelper.setEnableOnKeyListener(this, enable);
    }

    @Override
    public void setVideoInfo(AcceptInfo acceptInfo) {
        this.acceptInfo = acceptInfo;
    }

    @Override
    public void clearState() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void setQueryCallback(QueryCallback queryCallback) {
        GamePlayerHelper.setQueryCallback(this, queryCallback);
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    /**
     * The player's delay figures once the clock difference to the cloud is known, else null.
     */
    @Override
    public MediaStats getClockDiffVideoLatencyInfo() {
        return streamPlayer != null ? streamPlayer.getClockDiffVideoLatencyInfo() : null;
    }

    @Override
    public String getVelteFenStatusCode() {
        return null;
    }

    @Override
    public ResolutionInfo2 getCurResolution() {
        return currentResolution;
    }

    @Override
    public int getCurrentInputMode() {
        return inputHandler != null ? inputHandler.getCurrentInputMode() : 0;
    }

    @Override
    public ControlSession getHmcpPlayerListener() {
        return listener;
    }

    @Override
    public String getInputUrl() {
        return inputUrl;
    }

    @Override
    public NameHolder getIntroImageInfo() {
        return null;
    }

    @Override
    public SupportState getLivingCapabilityStatus() {
        return livingCapabilityStatus;
    }

    @Override
    public HashMap<String, String> getMetaInfos() {
        return metaInfos;
    }

    @Override
    public float getMouseSensitivity() {
        return GamePlayerHelper.getMouseSensitivity(this);
    }

    @Override
    public String getQRCodeData() {
        return null;
    }

    @Override
    public MediaStats getReportDelayInfo() {
        return null;
    }

    @Override
    public ResolutionInfo2 getResolutionInfo() {
        return null;
    }

    @Override
    public List<ResolutionInfo2> getResolutionList() {
        return resolutionInfos;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public ScreenOrientation getScreenOrientation() {
        return orientation;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public ResolutionInfo2 getSetResolution() {
        return setResolution;
    }

    @Override
    public Bitmap getShortcut() {
        Bitmap shortcut = streamPlayer != null ? streamPlayer.getShortcut() : null;
        return shortcut != null ? shortcut : lastFrame;
    }

    @Override
    public String getStreamUrl() {
        return null;
    }

    @Override
    public String getStreamingDomain() {
        return null;
    }

    @Override
    public void getSwitchStreamTypeResult() {
    }

    @Override
    public List<TipsInfo> getTipsInfo() {
        return tipsInfos;
    }

    @Override
    public TouchMode2 getTouchMode() {
        return GamePlayerHelper.getTouchMode(this);
    }

    @Override
    public TransferHelper getTransferDelegate() {
        return transferHelper;
    }

    @Override
    public int getVideoLatency() {
        return 0;
    }

    @Override
    public float getVirtualDeviceAlpha() {
        return LayoutManager.transparency;
    }

    @Override
    public boolean getVirtualKeyVibrate() {
        return LayoutManager.enabled;
    }

    @Override
    public boolean applyVibrate(boolean enable) {
        return GamePlayerHelper.applyVibrate(this, enable);
    }

    /**
     * Kept for the next connection: applyStreamParams hands them to the player.
     */
    @Override
    public void setParam(String key, int value) {
        streamParams.put(key, String.valueOf(value));
    }

    @Override
    public void close() {
    }

    @Override
    public void requestWithHeaders(String first, String second, ResultListener resultListener) {
    }

    @Override
    public void loadCloudFile(CloudFile cloudFile, RenderViewCallback renderViewCallback) {
    }

    @Override
    public StreamSession createSession(boolean flag) {
        return null;
    }

    @Override
    public void removeOperation(CloudFile cloudFile) {
    }

    @Override
    public void finish() {
    }

    /**
     * The files of the running video download.
     */
    @Override
    public void listFiles(StorageType storageType, ViewListCallback viewListCallback) {
        getDownloadController().queryDownloadFiles(TransferDirection.DOWNLOAD, viewListCallback);
    }

    /**
     * Video downloads of this play, made on first use: they run under the view's cloud id, session
     * and sockets.
     */
    public DownloadController downloadController;

    public DownloadController getDownloadController() {
        if (downloadController == null) {
            downloadController = new DownloadController(getContext());
            downloadController.setRequest(cloudSession);
            downloadController.setWebSocketManager(webSocketClient);
        }
        downloadController.setCid(getCid());
        return downloadController;
    }

    @Override
    public void logEvent(String event, int code, String first, String second) {
    }

    @Override
    public int toggleInputMode(boolean enable) {
        return 0;
    }

    @Override
    public void resetState() {
    }

    @Override
    public int saveScreenshot(Bitmap bitmap, float scale) {
        return 0;
    }

    @Override
    public boolean isUrlAllowed(String url) {
        return false;
    }

    @Override
    public void setQualityPreference(QualityPreference qualityPreference, StartStopCallbackV startStopCallbackV) {
        GamePlayerHelper.setQualityPreference(this, qualityPreference, startStopCallbackV);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The app is paused: so is the stream (the WebRTC player turns its sound off).
     */
    @Override
    public void onPause() {
        paused = true;
        streamPlayer.pause();
    }

    @Override
    public void onRestart(int mode) {
    }

    /**
     * The activity is back, e.g. from the permission dialog: a WebRTC permission request waiting
     * for it is answered.
     */
    @Override
    public void onResume() {
        checkPendingPermission();
        paused = false;
        streamPlayer.resume();
        if (audioMuted) {
            streamPlayer.pause();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setLivingCallback(LivingCallback livingCallback) {
        this.livingCallback = livingCallback;
    }

    @Override
    public void pauseGame() {
    }

    @Override
    public void play() {
    }

    /**
     * Plays the game the bundle names ("businessGameId", at "resolutionId"): its stream
     * configuration first (action 108, whose meta infos come back through HmcpManager), then the
     * cloud service (211, 221), whose answer gives the access socket and the stream address.
     */
    @Override
    public void play(final Bundle bundle) {
        prepareConnect();
        cloudSession.setUserInfo(userInfo);
        hmcpManager.startStreamDefault(-16711936, bundle.getString("businessGameId"), userInfo == null ? null : userInfo.userId,
                bundle.getString("resolutionId"), new SizeListener() {
                    @Override
                    public void onSize(boolean success, int width, int height) {
                        cloudSession.startRequest(bundle.getString("extraId"), null, null, false, bundle.getBoolean("isArchive"), null,
                                cloudServiceListener, cloudServiceResult);
                    }
                });
    }

    /**
     * The 221 answer: the access socket is connected and its stream address played.
     */
    public final PacketListener cloudServiceListener = new PacketListener() {
        @Override
        public void onPacket(CloudServiceResult2 result) {
            connectAccess();
            playPreparation(2, result.addressInfo);
        }
    };

    /**
     * A cloud service that is not granted ends the play with the retry prompt.
     */
    public final SuccessFailListener cloudServiceResult = new SuccessFailListener() {
        @Override
        public void success() {
        }

        @Override
        public void fail(String message) {
            showRetryPrompt("prompt_hmcp_error", "", message);
        }
    };

    /**
     * What the player reports: an error refreshes the stream (pauseRender), the first frame goes
     * to the player's own handling; an RTMP player reports no status itself, so its first frame
     * is reported here.
     */
    public final PlayerErrorListener playerErrorListener = new PlayerErrorListener() {
        @Override
        public void onError(int errorCode, int extraCode) {
            streamPlayer.pauseRender();
        }

        @Override
        public void onFirstFrameArrival() {
            streamPlayer.onFirstFrameArrival();
            if (streamPlayer instanceof RtmpPlayerAdapter) {
                handleFirstFrame();
                EventReporter.reportFirstFrame(getContext(), listener);
                notifyPlayerStatus(buildStatusMessage(102, ""));
            }
        }

        @Override
        public void onPlayerRelease() {
        }

        @Override
        public void onPlayerStop() {
        }
    };

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onLatencyUpdate(long latency, TripleResultListener tripleResultListener) {
    }

    @Override
    public boolean isMuted() {
        return audioMuted;
    }

    @Override
    public void release() {
    }

    @Override
    public void release(String reason) {
    }

    @Override
    public void releaseNotStop() {
    }

    @Override
    public void restartGame(int mode) {
    }

    @Override
    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    @Override
    public void setAttachContext(Context context) {
        this.attachContext = context;
    }

    @Override
    public void setAudioMute(boolean mute) {
        this.audioMuted = mute;
        if (mute) {
            streamPlayer.mute();
        } else {
            streamPlayer.resume();
        }
    }

    @Override
    public void setAudioRecordCallback(SessionCallback sessionCallback) {
        this.audioRecordCallback = sessionCallback;
    }

    @Override
    public void setButtonMapping(ButtonMapping buttonMapping) {
        this.buttonMapping = buttonMapping;
        if (inputHandler != null) {
            inputHandler.setButtonMapping(buttonMapping);
        }
    }

    @Override
    public void setChangeStreamStatus(boolean status) {
        this.changeStreamStatus = status;
    }

    @Override
    public void setCloudOperationListener(PeerListener peerListener) {
        this.cloudOperationListener = peerListener;
    }

    @Override
    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    @Override
    public void setCustomVideoView(PlayerControl playerControl) {
    }

    @Override
    public void setExtraData(IntentExtras intentExtras) {
        this.extraData = intentExtras;
    }

    @Override
    public void setHmFrameCallback(StringListener stringListener) {
        this.frameCallback = stringListener;
    }

    @Override
    public void setHmStreamerIPCallback(JsonListener jsonListener) {
        this.ipAddressListener = jsonListener;
    }

    @Override
    public void setHmcpPlayerListener(ControlSession controlSession) {
        this.listener = controlSession;
    }

    @Override
    public void setKeyPressedVibrator(boolean enable) {
        LayoutManager.enabled = enable;
    }

    @Override
    public void setLoadingShow(boolean show) {
        this.loadingShow = show;
    }

    @Override
    public void setMouseSensitivity(float sensitivity) {
        GamePlayerHelper.setMouseSensitivity(this, sensitivity);
    }

    @Override
    public void setOperationDelayCallback(OperationDelayListener operationDelayListener) {
        this.operationDelayListener = operationDelayListener;
    }

    @Override
    public void setPCMouseMode(boolean enable) {
        pcMouseMode = enable;
    }

    @Override
    public void setPlayerState(int state) {
        this.playerStatus = state;
    }

    @Override
    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    @Override
    public void setScreenOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    @Override
    public void setSeiListener(VideoListListener videoListListener) {
        this.seiListener = videoListListener;
    }

    @Override
    public void setShowVirtualRawKey(boolean show) {
        GamePlayerHelper.setShowVirtualRawKey(this, show);
    }

    @Override
    public void setStreamTypeChangeListener(TaskListener taskListener) {
        this.streamTypeSwitchListener = taskListener;
    }

    @Override
    public void setUIListener(ControlEvents controlEvents) {
        this.uiListener = controlEvents;
    }

    @Override
    public void setUserInfo(UserInfo3 userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void setVideoDelayCallback(VideoInfoListener videoInfoListener) {
        this.videoDelayCallback = videoInfoListener;
    }

    @Override
    public void setVirtualStickAlpha(float alpha) {
        GamePlayerHelper.setVirtualStickAlpha(this, alpha);
    }

    @Override
    public void setWsMessageListener(BoolResultCallback boolResultCallback) {
        this.wsMessageListener = boolResultCallback;
    }

    @Override
    public void showVirtualKeyboard(boolean show) {
        showVirtualDevice(show, LayoutManager.TYPE_KEYBOARD);
    }

    @Override
    public void showVirtualStick(boolean show) {
        showVirtualDevice(show, LayoutManager.TYPE_XBOX);
    }

    @Override
    public void startPlay() {
    }

    @Override
    public void startPlay(boolean force) {
    }

    @Override
    public void switchKeyboard(boolean enable) {
        GamePlayerHelper.switchKeyboard(this, enable);
    }

    @Override
    public void setPairResultListener(PairResultListener pairResultListener) {
        this.pairResultListener = pairResultListener;
    }

    /**
     * Downloads the cloud files (the files, mode and listener a CloudFileTask holds); the task's
     * events reach the listener.
     */
    @Override
    public void transferFiles(List<CloudFile> list, DownloadMode downloadMode, final TransferListener transferListener) {
        getDownloadController().startDownload(list, downloadMode, new DownloadListener() {
            public void onAlreadyRunning() {
                transferListener.onViewError(null, -1, "download task already running");
            }

            public void onStarted(DownloadMode mode) {
            }

            public void onFileStart(CloudFile file) {
            }

            public void onProgress(CloudFile file, long length, long totalSize) {
                transferListener.onViewProgress(file, length, totalSize);
            }

            public void onFileError(CloudFile cloudFile, int errCode, String errMsg) {
                transferListener.onViewError(cloudFile, errCode, errMsg);
            }

            public void onFileComplete(CloudFile file) {
                transferListener.onViewReady(file);
            }

            public void onStart(DownloadMode mode) {
                transferListener.onBegin();
            }

            public void onError(DownloadMode mode, int errCode, String errMsg) {
                transferListener.onViewError(null, errCode, errMsg);
            }

            public void onFileCancel(CloudFile cloudFile) {
            }

            public void onMessage(String message) {
            }

            public void onFinished(DownloadMode mode) {
                transferListener.onEnd();
            }
        });
    }

    @Override
    public void onResumeStream() {
    }

    @Override
    public void addQueryCallback(QueryCallback queryCallback) {
    }

    @Override
    public boolean isKeyEnabled(int keyCode) {
        return false;
    }

    @Override
    public void applyOperationConfig(OperationConfig operationConfig, QueryCallback queryCallback) {
    }

    @Override
    public boolean isCloudGameReady() {
        return false;
    }

    @Override
    public void setBackKey(BackKey backKey) {
        this.backKey = backKey;
    }

    @Override
    public boolean sendData(byte[] bytes) {
        return streamPlayer != null && streamPlayer.sendData2(bytes);
    }

    /**
     * Sends one mouse mapping: the running relative position as the start point and the absolute
     * cursor position (render pixels) as the end point, with the slot and its state.
     */
    public void sendMouse(int relX, int relY, int absX, int absY, ControllerInput.ControllerMapping.PositionMode mode,
                          ControllerInput.ControllerMapping.ControllerSlot slot, ControllerInput.ControllerMapping.InputState state) {
        sendData(InputPacketBuilder.buildTouchEventPacket(relX, relY, absX, absY, mode, slot, state));
    }

    @Override
    public void setVideoListener(StatusRenderListener statusRenderListener) {
        this.videoListener = statusRenderListener;
    }

    @Override
    public void resetNetworkStatusRec() {
    }

    @Override
    public void setVirtualDeviceAlpha(float alpha) {
        LayoutManager.getInstance().updateTransparency(alpha);
        if (virtualView != null) {
            virtualView.setTransparency(alpha);
        }
    }

    @Override
    public void deleteFile(CloudFile cloudFile) {
    }
}
