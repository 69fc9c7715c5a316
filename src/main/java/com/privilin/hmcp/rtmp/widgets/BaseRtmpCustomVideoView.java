/*
 * Plays a cloud game's RTMP stream through an external player view and drives that stream from
 * messages of the cloud service. Stream addresses arrive as operations that handleMessage
 * dispatches. playPreparation stores the address, and once the cloud service state is 2,
 * syncSpeedVsPlay calls startToPlay, which hands the address to the player and opens the instance
 * socket. Lost sockets, player errors and a missing op5 all lead to timed requests on playHandler
 * for a new address (refreshStoken, startRetryTimer, requestRefreshStoken). These are bounded by
 * counters that each new address resets. onStop sets isStopped, after which connects and refreshes
 * return early, and the VelteFenInfo flags live in a static field that every view shares.
 */
package com.privilin.hmcp.rtmp.widgets;

import app.minerix.Minerix;

import app.callback.PacketListener;
import app.callback.QueryCallback;
import app.callback.RenderView;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.callback.ControlSession;
import app.cloud.CpuArch;
import app.cloud.RequestInfo;
import app.cloudfile.CloudFileManager;
import app.netstate.PingManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.beans.FrameDelayInfo;
import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.util.CountDownUtil;
import app.util.RequestPolicy;
import app.util.ErrorInfo2;
import app.util.InputMethodHelper;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.SdkLog;
import app.util.TextUtil;

import app.delay.DelayReport;
import app.player.PlayerControl;
import app.player.PlayerStateListener;
import app.remoteinput.EmptyHmcpPlayer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.GameConfig;
import app.config2.HmcpManager;

import app.cloud.AcceptInfo;
import app.cloud.VelteFenInfo;
import app.cloud.CloudServiceResult2;
import app.cloud.ConnectionState;
import app.cloud.InputSettings;
import app.cloud.IntegerHolder;
import model.KeepAliveResult;
import app.cloud.NameHolder;
import app.cloud.ErrorInfo;
import app.cloud.MediaStats;
import model.ReportEventInfo;
import app.cloud.ReportInput;
import app.cloud.ReportStreamSuccess;
import app.cloud.ResolutionInfo2;
import app.cloud.ResponseWithBody;
import app.cloud.ResultWithRecord;
import app.cloud.StatusInfo;
import app.cloud.SwitchStreamTypeData;
import app.cloud.TipsInfo;
import app.cloud.TouchPoint;

import app.cloud2.AudioRecorder;
import app.cloud2.CloudGameSession;
import app.cloud2.EventReporter;
import app.cloud2.GamePadManager;
import app.cloud2.WebSocketManager;

import model.enums.FinishEvent;
import com.media.atkit.enums.ScreenOrientation;
import model.enums.SupportState;
import model.enums.TransferDirection;

/**
 * Most state is kept in public mutable fields that the handlers read and set in turn. Fields not
 * declared here, such as playerStatus, cloudSession, webSocketClient, apkType and listener, come
 * from the superclass and are used the same way.
 */
public class BaseRtmpCustomVideoView extends RtmpCustomVideoViewPlatform {

    public static final String TAG4 = "BaseRtmpCustomVideoView";
    public static final int STATUS_INITIATING = 1;
    public static final int STATUS_STARTING = 2;
    public static final int STATUS_STOPPED = 4;
    public static final int STATUS_RELEASED = 5;

    /**
     * streamUrl and backupStreamUrl come from the name and url fields of the InputSettings given
     * to playPreparation, or from AcceptInfo in playForTesting. startToPlay hands both to the
     * player.
     */
    public String streamUrl;
    public String backupStreamUrl;

    /**
     * Set only by setCustomVideoView. Many paths call player.stopPlay or player.release without a
     * null check, so the view needs its player before any stream or stop arrives.
     */
    public PlayerControl player;
    /**
     * When null, buildTouchPoint returns a TouchPoint with default fields. setRenderView here
     * leaves it as it is.
     */
    public RenderView renderContainer;

    public boolean isStarted;
    public int refreshIntervalMs = 500;
    /**
     * Set by the instance socket's clock-diff and clock-delay callbacks. While it is 0,
     * getVideoLatency reports 0.
     */
    public long frameTimestamp = 0L;
    public int sampleCount = 0;

    /**
     * A pointer id is removed here by sendMovePoint once its move point has been sent.
     */
    public HashSet<Integer> pendingPointerIds = new HashSet<>();

    // ---- state of the RTMP session ----

    public Handler playHandler;
    /**
     * cancelPlayTimers empties this handler's queue, which also drops message 7 sent on the first
     * frame.
     */
    public Handler refreshHandler;
    public Context appContext;

    /**
     * 0 idle, 1 an address is prepared, 3 playing it, 5 stopped for good (onStop).
     */
    public int connectState;
    /**
     * Set true by operation 1, and cleared by playPreparation and showRetryPrompt.
     */
    public boolean inQueue;
    public boolean isStopped;
    public boolean playStarted;
    /**
     * Set by operation 16 and cleared when the instance socket connects. While it is set, an
     * instance disconnect is recorded but not retried.
     */
    public boolean stoppedByServer;
    public boolean controlRequested;
    /**
     * Set from operation 57. While it is true, onSwitchResolution refuses every switch.
     */
    public boolean exchangeControl;
    /**
     * Set true by an accepted switch. Cleared by a rejected or failed switch, by rePlay and by
     * showRetryPrompt.
     */
    public boolean switchingResolution;
    /**
     * True from startRetryTimer until its last run or cancelRetryTimer.
     */
    public boolean retryScheduled;
    /**
     * When true, notifyNetworkChanged returns at once and the lost network is not reported.
     */
    public boolean networkPromptDisabled;
    /**
     * These two flags drive isPooledRestarting. op4.5 (operation 62) sets receivedOp45 and op5
     * sets receivedOp5, and an op4.5 arriving after op5 is ignored.
     */
    public boolean receivedOp5;
    public boolean receivedOp45;
    /**
     * When true, the op5 path leaves preparation mode without turning the sound back on.
     */
    public boolean userMuted;
    /**
     * Sent as is_auto (1 or 0) with the next accepted resolution switch, and cleared after that
     * report.
     */
    public boolean autoSwitch;

    /**
     * Whether zeroStreamTime restarts with each play.
     */
    public boolean measureStartTime = true;
    /**
     * Every reported play duration is now minus this value, in whole seconds. For example, 125400
     * ms after the start gives 125.
     */
    public long zeroStreamTime;

    /**
     * When the last stream address arrived (op5, op55, op57).
     */
    public long lastActiveTime;

    /**
     * Number of refreshes since the last address. refreshStoken compares it with
     * GameConfig.maxRefreshStokenCount, and playPreparation resets it to 0 together with the two
     * instance counters.
     */
    public int refreshStokenCount;
    public int instanceReconnectCount;
    public int instanceWsReconnectCount;
    /**
     * Consecutive access socket reconnects. reconnectAccess raises it and a heartbeat success
     * resets it; once it reaches 5, the next access loss becomes an error.
     */
    public int wsReconnectCount;
    /**
     * Each refresh appends "(count:reason)" to this text. It is sent as rootCause when the
     * refreshes run out, and it is emptied on the first frame.
     */
    public String refreshRootCause = "";

    /**
     * The cloud service result id, set in connectToInstance's packet callback and cleared by
     * stopPlay. rePlay only logs when both this and appName are empty.
     */
    public String cloudId;
    public String streamFormat;
    public String streamResolution;
    public String streamSessionId;
    public int streamWidth;
    public int streamHeight;
    public int currentNetType;
    public int speedTestResult;
    /**
     * -1 until an address gives a value. onSwitchResolution and refreshStoken set it back to -1
     * because the next address decides it again.
     */
    public int supportLiving = -1;
    public FinishEvent finishEvent;
    /**
     * The resolution asked for by the last accepted switch.
     */
    public ResolutionInfo2 targetResolution;

    public RequestInfo clientImeType;
    public CpuArch gamePlatformType;

    /**
     * These come from onReceiveMetaInfos, and only for the one type value it accepts.
     */
    public HashMap<String, String> gameImeMap;
    public List<TipsInfo> gameTipsInfoList;
    public NameHolder playerPosition;

    /**
     * The status data being built for the listener, and the prompt last shown.
     */
    public JSONObject statusJson;
    public String promptMessage;

    /**
     * connectToInstance's caller: it hears the control results and the loss of control.
     */
    public QueryCallback controlCallback;
    public QueryCallback controlListener;
    public ControlSession controlSession;

    /**
     * The session that runs the speed test, while one runs.
     */
    public CloudGameSession speedTester;
    public CloudFileManager transferTaskManager;

    /**
     * Receives the results of operations 41 and 43 and the expiry of operation 42. Without it, 41
     * and 43 are only recorded.
     */
    public KeepAliveListener keepAliveListener;
    /**
     * Removed from the view's queue when operation 41 answers with data, and by stopStatusTimers.
     * stopKeepAliveTimeoutTask works the same way with operation 43.
     */
    public Runnable keepAliveTimeoutTask;
    public Runnable stopKeepAliveTimeoutTask;

    /**
     * Round trips and bitrates summed for the delay report.
     */
    public long rttSum;
    /**
     * getClockDiffVideoLatencyInfo averages with integer division. For example, rttSum 250 over
     * rttCount 3 gives 83 ms, and a count of 0 leaves the value unset.
     */
    public int rttCount;
    public long bitrateSum;
    public int bitrateCount;

    /**
     * The single pending runnable of startRetryTimer. Starting a new timer cancels the old one
     * first.
     */
    public Runnable retryTask;
    /**
     * Non-null only while registered, so startObserving registers at most one receiver and
     * stopObserving unregisters only once.
     */
    public BroadcastReceiver networkReceiver;

    /**
     * Direct instance reconnects before a loss goes through the stoken refresh.
     */
    public static final int MAX_INSTANCE_RECONNECT = 3;

    /**
     * The answers to the app's keep-alive requests (operations 41, 42, 43).
     */
    public interface KeepAliveListener {
        void onRequestResult(boolean success, String message);

        void onStopResult(boolean success, String message);

        void onKeepAliveExpired();
    }

    /**
     * All three constructors end in initViews, so every view gets its handlers, session,
     * placeholder player and a fresh shared VelteFenInfo in the same way.
     */
    public BaseRtmpCustomVideoView(Context context) {
        super(context);
        SdkLog.debug(TAG4, "BaseRtmpARVideoView");
        initViews(context);
    }

    public BaseRtmpCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseRtmpCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * velteFenInfo is a static field on AbsIjkVideoView, so every view created here replaces the
     * instance that all views share. streamPlayer starts as an EmptyHmcpPlayer.
     */
    public final void initViews(Context context) {
        // initBaseViews sets appContext and refreshHandler and creates the cloud session.
        // initPlayerState then sets playerStatus, connectState and cloudServiceState to 0 and
        // clears playStarted and isStopped.
        SdkLog.debug("HmcpUIManager", "HmcpVideoView.init");
        hmcpManager = HmcpManager.getInstance();
        playHandler = new Handler();
        initBaseViews(context);
        initInputViews(context);
        AbsIjkVideoView.velteFenInfo = new VelteFenInfo();
        initPlayerState();
        streamPlayer = new EmptyHmcpPlayer();
    }

    /**
     * Takes a new stream address. A null inputSettings only marks the shared info's address as
     * failed. Otherwise the retry counters go back to 0, a non-RTMP host is handed to
     * switchStreamType, and an RTMP address is stored with its size and session id. If the cloud
     * service is already at state 2, play starts at once through syncSpeedVsPlay. apkType 1 means
     * preparation: sound is off and the video is hidden under a cover until op5.
     */
    @Override
    public void playPreparation(int apkType, InputSettings inputSettings) {
        if (null == inputSettings) {
            if (AbsIjkVideoView.velteFenInfo != null) {
                AbsIjkVideoView.velteFenInfo.streamAddressOk = false;
            } else {
                SdkLog.debug(TAG4, "velteFenInfo == null,can't set velteFenInfo.isGetStreamUrlSuccess = false");
            }
            return;
        }
        if (AbsIjkVideoView.velteFenInfo != null) {
            AbsIjkVideoView.velteFenInfo.streamAddressOk = true;
        } else {
            SdkLog.debug(TAG4, "velteFenInfo == null,can't set velteFenInfo.isGetStreamUrlSuccess = true");
        }

        // Receiving an address ends queueing.
        inQueue = false;
        setFinishEvent(FinishEvent.QUEUE_COMPLETE);

        SdkLog.info(TAG4, "reset mRefreshStokenCount: " + refreshStokenCount + " -> 0"
                + "reset mInstanceReconnectCount: " + instanceReconnectCount + " -> 0"
                + "reset mInstanceWsReconnectCount: " + instanceWsReconnectCount + " -> 0");
        // Each new address gives the stoken refresh and the instance reconnect paths their full
        // budget again.
        refreshStokenCount = 0;
        instanceReconnectCount = 0;
        instanceWsReconnectCount = 0;

        boolean isMatchStreamType = "RTMP".equals(inputSettings.host);
        if (AbsIjkVideoView.velteFenInfo != null) {
            AbsIjkVideoView.velteFenInfo.checkPassed = isMatchStreamType;
        } else {
            SdkLog.debug(TAG4, "velteFenInfo == null,can't set velteFenInfo.isMatchStreamType");
        }
        // The rest of the method is skipped, so streamUrl and the other addresses keep their
        // previous values.
        if (!isMatchStreamType) {
            switchStreamType(apkType, inputSettings);
            return;
        }
        this.apkType = apkType;
        streamUrl = inputSettings.name;
        backupStreamUrl = inputSettings.url;
        inputUrl = inputSettings.path;
        streamFormat = inputSettings.format;
        // Both idc fields must be non-empty. They are sent as a JSON object with idcId and idcName
        // in a status 44 message.
        if (!TextUtils.isEmpty(inputSettings.idcId) && !TextUtils.isEmpty(inputSettings.idcName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("idcId", inputSettings.idcId);
                jsonObject.put("idcName", inputSettings.idcName);
            } catch (JSONException e) {
            }
            String message = jsonObject.toString();
            notifyPlayerStatus(buildStatusMessage(44, message));
        }
        // Size and session info are cleared first, so an address without a usable resolution
        // leaves width and height at 0.
        resetStreamSize();
        resetStreamInfo();
        setSupportLiving(inputSettings.liveSupport);
        streamResolution = inputSettings.hostConfig == null ? "" : inputSettings.hostConfig.resolution;
        if (!TextUtils.isEmpty(streamResolution)) {
            // resolution is sent as "<width>x<height>"
            String[] resolution = streamResolution.split("x");
            if (resolution.length == 2) {
                // parseDimension trims the text and yields 0 for bad text. "1280x720" gives width
                // 1280 and height 720, while "1280xabc" gives 1280 and 0. Text with no x, or with
                // two, keeps both values at 0.
                streamHeight = parseDimension(resolution[1]);
                streamWidth = parseDimension(resolution[0]);
                SdkLog.debug(TAG4, "parse screen resolution streamWidth = " + streamWidth + ", streamHeight" + streamHeight);
            }
        }
        streamSessionId = inputSettings.sessionId;
        // URLEncoder.encode without a charset uses the platform's default encoding.
        String path = URLEncoder.encode(streamUrl);
        Minerix.recordEvent("12044", JsonUtil.toJsonString(new ReportStreamSuccess("videoUrl=" + path + "; apkType = " + apkType + "; " + getReportInfo(), "rtmp")));

        // A view stopped for good (connectState 5) keeps that state. Otherwise the address is
        // marked as prepared, which syncSpeedVsPlay needs before it starts play.
        if (connectState != 5) {
            connectState = 1;
        }
        SdkLog.error(TAG4, "=OperationStream==playPreparation() curCloudServiceState : "
                + cloudServiceState + " apkType : " + apkType);
        // Below state 2 play does not start here, and connectState stays 1 for a later
        // syncSpeedVsPlay.
        if (cloudServiceState == 2) {
            syncSpeedVsPlay();
        }
        // apkType 1 plays muted and covered, and the op5 path later resumes the media, shows the
        // video and sets apkType to 2. Any other type ends the wait timer instead.
        if (apkType == 1) {
            SdkLog.debug(TAG4, "=OperationStream==turn off Video and Sound");
            pauseMedia();
            enterPreparationMode();
        } else {
            cancelWaitTimer();
        }
    }

    /**
     * Hands the session over to the WebRTC path. A separate VelteFenInfo is filled from the
     * shared static one before the hand-over. Nothing happens when cloudSession is null, and
     * streamTypeSwitchListener must be set.
     */
    @Override
    public void switchStreamType(int apkType, InputSettings inputSettings) {
        if (this.cloudSession != null) {
            final SwitchStreamTypeData switchStreamTypeData = new SwitchStreamTypeData();
            switchStreamTypeData.type = "WEBRTC";
            switchStreamTypeData.apkType = apkType;
            switchStreamTypeData.playData = inputSettings;
            switchStreamTypeData.velteFenInfo = new VelteFenInfo();
            switchStreamTypeData.velteFenInfo.copyFrom(AbsIjkVideoView.velteFenInfo);
            switchStreamTypeData.clientImeType = clientImeType;
            switchStreamTypeData.gamePlatformType = gamePlatformType;
            streamTypeSwitchListener.onTask(switchStreamTypeData);
        }
    }

    /**
     * Drops the control session and both control callbacks. onDestroy calls it, so results that
     * arrive later find controlCallback null and notifyControlResult does nothing.
     */
    public final void clearStreamRefs() {
        if (controlSession != null) {
            controlSession = null;
        }
        if (controlCallback != null) {
            controlCallback = null;
        }
        if (controlListener != null) {
            controlListener = null;
        }
    }

    /**
     * Requests control of a cloud instance. It returns silently after onStop, and reports failure
     * to listener when HmcpManager is not initialized. Otherwise controlRequested makes later
     * losses answer this caller through notifyControlResult instead of showing a retry prompt.
     * When the request's packet arrives, its result id becomes cloudId and the access socket is
     * opened.
     */
    public void connectToInstance(String extraInfo, String immediate, String cidCacheInterval, boolean billingMode, String operator, String connectParams, String streamParams, QueryCallback listener) {
        if (isStopped) {
            return;
        }
        HmcpManager.getInstance();
        if (!HmcpManager.initialized) {
            if (listener != null) {
                listener.contronResult(false, getResString("toast_manager_not_inited"));
            }
            return;
        }
        controlRequested = true;
        controlCallback = listener;
        prepareConnect();
        cloudSession.setUserInfo(userInfo);
        // These are static fields, so the values apply to every CloudGameSession, not only to this
        // view's session.
        CloudGameSession.extraInfo1 = operator;
        CloudGameSession.cachedKey = connectParams;
        CloudGameSession.cachedUrl = streamParams;

        boolean useBilling = !TextUtils.isEmpty("") && billingMode;
        cloudSession.startRequest(extraInfo, immediate, cidCacheInterval, useBilling, Boolean.FALSE, listener, new PacketListener() {
            @Override
            public void onPacket(CloudServiceResult2 cloudService) {
                if (cloudService != null) {
                    cloudId = (cloudService.resultId);
                }
                connectAccess();
            }
        }, null);
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onSwitchStreamTypeResult(String result, boolean success) {
    }

    @Override
    public String getStreamUrl() {
        return null;
    }

    @Override
    public Bitmap getShortcut() {
        return null;
    }

    @Override
    public void getSwitchStreamTypeResult() {
    }

    @Override
    public void setRenderView(RenderView renderView) {
    }

    /**
     * The player fills the view. With more than one child it goes in at index 0, under the others
     * in drawing order; otherwise it is appended. A player that is not a View is kept but not
     * added.
     */
    @Override
    public void setCustomVideoView(final PlayerControl videoView) {
        Minerix.recordEvent("139001");
        player = videoView;
        if (videoView instanceof View) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            if (getChildCount() > 1) {
                addView((View) videoView, 0, params);
            } else {
                addView((View) videoView, params);
            }
        }
    }

    /**
     * Full teardown before the prompt. Speed test, timers, player and recording stop first, then
     * the shared velteFenInfo is reset and the request is stopped. Only then are status 29 and
     * the stop report sent.
     */
    @Override
    public void showRetryPrompt(String promptKey, String errorCode, String errorMessage) {
        SdkLog.info(TAG4, "====showRetryPrompt===mOrientation = " + orientation);
        inQueue = false;
        // Status 4 stops the network receiver from reacting, because it acts only while
        // playerStatus is 3.
        playerStatus = 4;
        if (speedTester != null) {
            speedTester.stopSpeedTest();
        }
        Minerix.recordEvent("12053", "2 ; " + getReportInfo());
        stopStatusTimers();
        cancelPlayTimers();
        Minerix.recordEvent("139102");
        player.stopPlay();
        stopRecording();
        switchingResolution = false;
        retryScheduled = false;
        if (AbsIjkVideoView.velteFenInfo != null) {
            AbsIjkVideoView.velteFenInfo.reset2();
        }
        cancelWaitTimer();
        if (cloudSession != null) {
            cloudSession.stopRequest();
        }

        // An empty errorMessage falls back to the generic error text, and the chosen text is kept
        // in promptMessage for the status sent below.
        if (TextUtils.isEmpty(errorMessage)) {
            promptMessage = getResString("prompt_hmcp_error");
        } else {
            promptMessage = errorMessage;
        }
        statusJson = new JSONObject();
        try {
            statusJson.put("errorCode", errorCode);
            statusJson.put("errorMessage", promptMessage);
            statusJson.put("status", 29);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        reportStop(errorCode, 0);
        notifyPlayerStatus(buildStatusMessage(29, statusJson.toString()));
        // The duration is in whole seconds since zeroStreamTime. For example, 61999 ms gives 61.
        reportPlayDuration((System.currentTimeMillis() - zeroStreamTime) / 1000L, getResString("retry_prompt_reason"));
    }

    @Override
    public void stopPlay() {
        SdkLog.info(TAG4, "timeframe====stop======");
        // cloudId is cleared first, so the report info below already reads cid=null. The stop
        // report marks stopByApp as 1.
        cloudId = null;
        Minerix.recordEvent("12053", "0 ; " + getReportInfo());
        reportStop("", 1);
        if (cloudSession != null) {
            cloudSession.setMuted(false);
        }
        // A running speed test is stopped and recorded as event 13704, with stopByApp "0" in its
        // JSON.
        if (speedTester != null) {
            speedTester.stopSpeedTest();
            JSONObject object = new JSONObject();
            try {
                object.put("status", "stop");
                object.put("stopByApp", "0");
                object.put("msg", "internal stop called");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Minerix.recordEvent("13704", object.toString());
        }

        stopObserving();
        Minerix.recordEvent("139102");
        player.stopPlay();
        clearGameInfo();
        if (getTransferDelegate() != null) {
            getTransferDelegate().disconnect();
        }
        stopPing();
        // Removing every playHandler message also drops pending retries, access reconnects,
        // refresh requests, instance reconnects and the first-frame status post, all of which are
        // posted on this handler.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (transferTaskManager != null) {
            transferTaskManager.cancelTask(TransferDirection.DOWNLOAD);
        }
    }

    /**
     * Reports a lost network and stops play without releasing it. Status 6 carries the toast, the
     * listener gets it as a header, downloads stop, the player stops with stopPlay(false, true),
     * and the timers end. The bracketed code is 100099011 with the request id after a dash when
     * one exists, so request id r1 gives "[100099011-r1]".
     */
    @Override
    public void notifyNetworkChanged() {
        if (networkPromptDisabled) {
            return;
        }
        SdkLog.info(TAG4, "===notifyNetworkChanged  showNetworkErrorPrompt  = " + getResString("prompt_network_unavailable"));

        String matchContent;
        if (cloudSession == null || TextUtils.isEmpty(cloudSession.getRequestId())) {
            matchContent = "100099011";
        } else {
            matchContent = "100099011-" + cloudSession.getRequestId();
        }
        String toast = getResString("prompt_network_unavailable") + "[" + matchContent + "]";

        statusJson = new JSONObject();
        try {
            statusJson.put("errorMsg", toast);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        notifyPlayerStatus(buildStatusMessage(6, statusJson.toString()));
        if (null != listener) {
            listener.onHeader(toast, getResString("prompt_network_unavailable"));
        }
        if (null != transferTaskManager) {
            transferTaskManager.cancelTask(TransferDirection.DOWNLOAD);
        }
        Minerix.recordEvent("139102");
        player.stopPlay(false, true);
        cancelPlayTimers();
        stopStatusTimers();
        reportPlayDuration((System.currentTimeMillis() - zeroStreamTime) / 1000L, getResString("network_error_reason"));
        playerStatus = 4;
    }

    /**
     * Plays an address given directly, without the cloud service handshake. Status 34 is sent, the
     * three addresses and the orientation come from acceptInfo, the static GameConfig check is
     * turned off for every view, and startToPlay runs at once.
     */
    @Override
    public void playForTesting(AcceptInfo acceptInfo) {
        SdkLog.info(TAG4, "===playForTesting====");
        prepareConnect();
        notifyPlayerStatus(buildStatusMessage(34, ""));
        streamUrl = acceptInfo.streamUrl;
        backupStreamUrl = acceptInfo.backupStreamUrl;
        inputUrl = acceptInfo.inputUrl;
        setOrientationInit(acceptInfo.orientation);
        GameConfig.checkEnabled = false;
        startToPlay(null);
    }

    /**
     * Restarts the stream from scratch. It refuses during a pooled restart and while the session's
     * last 211 check has no reply. With no network it only sends status 6, and with neither
     * cloudId nor appName it only logs. Otherwise the timers stop, all three connections reset,
     * and the cloud service is restarted when control was requested or re-requested when it was
     * not.
     */
    @Override
    public void rePlay() {
        SdkLog.error(TAG4, "===rePlay ====");

        if (isPooledRestarting()) {
            SdkLog.debug(TAG4, "rePlay cancel because pooled restart receive op4.5 but not receive op5");
            Minerix.recordEvent("12200", "rePlay cancel because pooled restart receive op4.5 but not receive op5");
            return;
        }

        if (cloudSession != null && cloudSession.isCheckPending()) {
            SdkLog.debug(TAG4, "replay cancel because last 211 not response");
            return;
        }

        int netType = getCurrentNetType();
        if (netType < 0) {
            statusJson = new JSONObject();
            try {
                statusJson.put("errorCode", "100099011");
                statusJson.put("errorMessage", getResString("network_unavailable_retry"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyPlayerStatus(buildStatusMessage(6, statusJson.toString()));
        } else if (TextUtils.isEmpty(cloudId)
                && TextUtils.isEmpty(appName)) {
            SdkLog.error(TAG4, "===rePlay mAppName==null ==");
        } else if (webSocketClient != null) {
            SdkLog.error(TAG4, "===rePlay mWebSocketManager===="
                    + webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)
                    + ":" + webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)
                    + ":" + webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER));
            cancelPlayTimers();
            playerStatus = 0;
            switchingResolution = false;
            resetConnections(true, true, true);

            if (cloudSession != null) {
                if (controlRequested) {
                    cloudSession.restartCloudService(0, 1);
                    if (!webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                        cloudSession.setFlagState(1, false);
                    }
                } else {
                    cloudSession.reRequestCloudService();
                }
            }
        }
    }

    /**
     * Returns true only when a switch is started. It refuses during a pooled restart, during a
     * control exchange, without a session, or when the session's check for operation 201 is
     * disabled. A null lastResolution returns false and changes nothing.
     */
    @Override
    public boolean onSwitchResolution(int level, ResolutionInfo2 lastResolution, int waitTimeInterval) {
        recordAction("onSwitchResolution_level");
        if (isPooledRestarting()) {
            SdkLog.debug(TAG4, "onSwitchResolution cancel because pooled restart receive op4.5 but not receive op5");
            Minerix.recordEvent("12200", "onSwitchResolution cancel because pooled restart receive op4.5 but not receive op5");
            return false;
        }

        if (exchangeControl) {
            SdkLog.error(TAG4, "exchange control, can not switch resolution!");
            onResolutionSwitchRejected();
            return false;
        }

        if (cloudSession == null) {
            onSwitchResolutionFailed();
            Minerix.recordErrorEvent("onSwitchResolution() mRequestManager == null : " + Log.getStackTraceString(new Throwable()));
            return false;
        }

        // Operation 201 must pass cloudSession's parameter check first. Otherwise the switch
        // fails and the check result is reported.
        StatusInfo validateInfo = cloudSession.validateParams(201);
        if (!validateInfo.enabled) {
            onSwitchResolutionFailed();
            Minerix.recordErrorEvent("onSwitchResolution() failed, cause: quest pre check " + validateInfo);
            return false;
        }

        // Live support goes back to unknown, and the timers and all three connections are reset.
        // The session then gets the target id and the wait interval. The report pairs the current
        // peak bitrate, or empty text when there is none, with the target's peak bitrate.
        if (lastResolution != null) {
            setSupportLiving(-1);

            cancelPlayTimers();
            targetResolution = lastResolution;
            resetConnections(true, true, true);
            switchingResolution = true;
            cloudSession.setParameter(lastResolution.resolutionId, waitTimeInterval);
            String fromDesc;
            if (currentResolution != null) {
                String bitRate = currentResolution.bitRate;
                String resolutionId = currentResolution.resolutionId;
                fromDesc = currentResolution.peakBitRate;
            } else {
                fromDesc = "";
            }
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put(getResString("bitrate_from"), fromDesc);
            params.put(getResString("bitrate_to"), lastResolution.peakBitRate);
            params.put(getResString("is_auto"), autoSwitch ? 1 : 0);
            reportAction(getResString("action_switch_resolution"), params.toJSONString());
            autoSwitch = false;
            return true;
        }

        return false;
    }

    @Override
    public void noop() {
    }

    /**
     * Returns ratios of the render view's measured size, passed through clampRatio so each lies in
     * [0, 1). Multiplying by 100 and dividing by 100.0f leaves the value unchanged.
     */
    @Override
    public TouchPoint buildTouchPoint(MotionEvent motionEvent, int index) {
        TouchPoint touchPoint = new TouchPoint();
        if (renderContainer == null) {
            return touchPoint;
        }
        Point point = new Point();
        float x1 = motionEvent.getX(index);
        float y1 = motionEvent.getY(index);
        point.x = renderContainer.getView().getMeasuredWidth();
        point.y = renderContainer.getView().getMeasuredHeight();

        float leftPadding = renderContainer.getView().getX();
        float topPadding = renderContainer.getView().getY();
        SdkLog.debug(TAG4, leftPadding + ", " + topPadding + ", " + x1 + ", " + y1 + ", " + point.x + ", " + point.y);
        float posX;
        float posY;

        float rightPadding = renderContainer.getView().getRight();
        float bottomPadding = renderContainer.getView().getBottom();
        if (orientation == ScreenOrientation.PORTRAIT) {
            // in portrait the view is rotated, so the axes are swapped
            posX = (y1 - (topPadding + bottomPadding - point.x) / 2.0f) / point.x * 100 / 100.0f;
            posY = (point.y - (x1 - (leftPadding + rightPadding - point.y) / 2.0f)) / point.y * 100 / 100.0f;
        } else {
            // Landscape measures from the view's left and top edges. For example, x 300 with left
            // 100 and width 800 gives 0.25.
            posX = (x1 - leftPadding) / point.x * 100 / 100.0f;
            posY = (y1 - topPadding) / point.y * 100 / 100.0f;
        }
        touchPoint.posX = clampRatio(posX);
        touchPoint.posY = clampRatio(posY);
        return touchPoint;
    }

    /**
     * Sends the action pointer as touch action 3 and removes its id from pendingPointerIds. The
     * point is also returned to the caller.
     */
    public TouchPoint sendMovePoint(MotionEvent motionEvent) {
        TouchPoint movePoint = getMovePoint(motionEvent);
        sendTouchEvent(3, movePoint);
        SdkLog.debug(TAG4, "send movePoint : " + movePoint);
        Integer pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        pendingPointerIds.remove(pointerId);
        return movePoint;
    }

    /**
     * Reacts to access socket events by code. -1 is a loss: up to five reconnects in a row, each a
     * second apart, and the next loss after those five ends with error 100099001, plus the request
     * id when there is one. 0 asks for a new stoken, 1 sends status 8 before play has started, 2
     * resets the reconnect count, 3 dispatches a message, 4 syncs the clock, 102 warns of a low
     * bitrate and 201 ends a resolution switch.
     */
    @Override
    public void onConnectAccessEvent(int operationCode, String content) {
        switch (operationCode) {
            case -1:
                if (!isStopped) {
                    if (wsReconnectCount < 5) {
                        SdkLog.error(TAG4, "--------------connect2Access---------refresh after 1s--" + playerStatus + " mWsReconnectCount = " + wsReconnectCount);
                        // A loss while playerStatus is above 3 neither reconnects nor raises the
                        // count.
                        if (playerStatus <= 3) {
                            reconnectAccess("access disconnect " + content);
                        }
                    } else {
                        String errorCode = "100099001";
                        if (cloudSession != null && !TextUtils.isEmpty(cloudSession.getRequestId())) {
                            errorCode = "100099001-" + cloudSession.getRequestId();
                        }
                        // A control caller gets the failure through notifyControlResult. Otherwise
                        // a full retry prompt tears the play down.
                        if (controlRequested) {
                            notifyControlResult(false, errorCode);
                        } else {
                            showRetryPrompt("prompt_hmcp_error", errorCode, getResString("prompt_network_unavailable"));
                        }
                        Minerix.recordEvent("12050");
                    }
                }
                break;
            case 0:
                SdkLog.error(TAG4, "--------------connect2Access---------refreshStoken--");
                requestRefreshStoken(0, "connect2Access Success type OPTYPE_REFRESH");
                break;
            case 1:
                if (!playStarted) {
                    notifyPlayerStatus(buildStatusMessage(8, ""));
                }
                break;
            case 2:
                SdkLog.error(TAG4, "--------------connect2Access---------heartBeatSuccess--");
                wsReconnectCount = 0;
                break;
            case 3:
                try {
                    handleAccessMessage(content);
                } catch (JSONException e) {
                    SdkLog.error(TAG4, e.getLocalizedMessage());
                }
                break;
            case 4:
                syncClock();
                break;
            case 102:
                // low bitrate warning
                if (content.equals(GameConfig.lowBitrateCode)) {
                    notifyPlayerStatus(buildStatusMessage(26, getResString("toast_speed_lower_bitrate")));
                    reportPlayDuration(0L, getResString("stream_lower_reason"));
                }
                break;
            case 201:
                onResolutionSwitchRejected();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the timers, stream info, recording, player state and cid cache countdown, and hides
     * the keyboard. It does not stop the player or the sockets.
     */
    @Override
    public void resetAll() {
        cancelPlayTimers();
        clearGameInfo();
        stopRecording();
        clearPlayerState();
        cancelWaitTimer();
        InputMethodHelper.getInstance().hideKeyboard();
        CountDownUtil.cancel("cidCacheTimer");
    }

    /**
     * Operation 54: the control caller hears of the loss first, then the player stops,
     * setPlayerState(5) runs and everything is reset.
     */
    @Override
    public void onStreamLost(ResultWithRecord infoLost) {
        if (controlCallback != null) {
            controlCallback.contronLost();
        }
        Minerix.recordEvent("139102");
        player.stopPlay();
        setPlayerState(5);
        resetAll();
    }

    /**
     * Marks the cloud service as state 3. Play starts only for a prepared address (connectState 1)
     * and a playerStatus other than 5. Afterwards connectState is 3, so a second call does nothing
     * until a new address is prepared.
     */
    public void syncSpeedVsPlay() {
        updateCloudServiceState(3);
        cloudServiceState = 3;
        SdkLog.info(TAG4, measureStartTime + ":" + playerStatus + "--------------- = syncSpeedVsPlay = " + speedTestResult + "=curConnectState=" + connectState);
        if (connectState != 1) {
            return;
        }
        if (playerStatus == 5) {
            return;
        }
        startToPlay(null);
        connectState = 3;
    }

    @Override
    public boolean isLiveSupported() {
        return true;
    }

    @Override
    public int getVideoLatency() {
        // Here isLiveSupported is true, so the result is 0 only until a clock value arrives. After
        // that it is the latency info's start time cut to an int and kept at 0 or above, so -12
        // gives 0 and 85 gives 85.
        if (!isLiveSupported() || frameTimestamp == 0) {
            return 0;
        }
        int delay = 0;
        MediaStats stats = getClockDiffVideoLatencyInfo();
        if (stats != null) {
            delay = (int) stats.startTime;
        }
        return Math.max(0, delay);
    }

    @Override
    public SupportState getLivingCapabilityStatus() {
        return livingCapabilityStatus;
    }

    @Override
    public void hideKeyboard() {
        keyboardManager.hideKeyboard();
    }

    /**
     * Parses a cloud service message and acts on it. Only type 2 carries operations: its payload
     * is JSON whose operation, errorCode, msg, errorMsg and data are read, and a payload without
     * an operation key is dropped. Other types are recorded and passed to handleOtherMessage. Any
     * exception, bad JSON included, is caught and recorded as event 12230 with its message.
     */
    @Override
    public void handleMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            Minerix.recordEvent("12230", JsonUtil.toJsonString(new ErrorInfo("-1000", "empty")));
            return;
        }

        try {
            final ConnectionState connectionState = JSON.parseObject(message, ConnectionState.class);

            SdkLog.error(TAG4, "handleMessage: " + message);

            switch (connectionState.type) {
                case 2: {
                    String messageText = connectionState.payload;
                    com.alibaba.fastjson.JSONObject messageObject = com.alibaba.fastjson.JSONObject.parseObject(messageText);
                    if (!messageObject.containsKey("operation")) {
                        return;
                    }
                    // An operation key with a null value fails on unboxing in the switch below and
                    // ends in the catch.
                    Integer operation = messageObject.getInteger("operation");
                    String errorCode = messageObject.getString("errorCode");
                    String resultMsg = messageObject.getString("msg");
                    String errorMsg = messageObject.getString("errorMsg");
                    String gameInfo = messageObject.getString("data");

                    SdkLog.error(TAG4, "error code: " + errorCode + "  msg: " + errorMsg);

                    // Every type 2 message is recorded with its payload in Base64 before it is
                    // dispatched.
                    Minerix.recordEvent("12054", JsonUtil.toJsonString(new ReportEventInfo("" + connectionState.type, "" + operation, TextUtil.encodeBase64(connectionState.payload))));
                    switch (operation) {
                        case 18:
                            SdkLog.debug(TAG4, "==OPERATION_GAME_CRASH===");
                            handleGameRestart();
                            break;
                        case 19:
                            SdkLog.debug(TAG4, "==OPERATION_GAME_RESTART===");
                            handleGameRestart();
                            break;
                        case 21:
                            handleInstanceWsInfo(errorCode, errorMsg);
                            break;
                        case 22:
                            handleInstanceError(errorCode, errorMsg);
                            break;
                        case 32:
                            SdkLog.debug(TAG4, "==OPERATION_GAME_ARCHIVING===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            reportPlayDuration((System.currentTimeMillis() - zeroStreamTime) / 1000L, getResString("hmcp_error_reason"));
                            break;
                        case 45: {
                            // Needs a stream address. It starts a ping test and a network
                            // diagnosis against streamUrl, using zero timeout, retries and delay
                            // when the message has no data.
                            if (TextUtils.isEmpty(streamUrl)) {
                                return;
                            }
                            int timeout = 0;
                            String appKey = "";
                            int retries;
                            int delayMillis;
                            InputSettings netSettings = JSON.parseObject(messageText, ResultWithRecord.class).data;
                            if (netSettings != null) {
                                timeout = netSettings.timeout;
                                appKey = netSettings.appKey;
                                retries = netSettings.retries;
                                delayMillis = netSettings.delayMillis;
                            } else {
                                delayMillis = 0;
                                retries = 0;
                            }
                            HmcpManager.getInstance().startPingTest(appKey, retries, delayMillis, null);
                            HmcpManager.getInstance().startNetDiagnosis(appContext, streamUrl, timeout, null);
                        }
                        break;
                        case 62: {
                            // op4.5 (operation 62) is an early address for a pooled restart. If
                            // op5 has already come, it is ignored. Otherwise playback is prepared
                            // again in preparation mode (apkType 1), and a retry timer waits for
                            // op5. The timer asks for a new stoken after GameConfig.op5WaitTimeout
                            // and then three more times at that interval, unless op5 cancels it
                            // first.
                            SdkLog.debug(TAG4, "=OperationStream==receive op4.5");
                            Minerix.recordEvent("12241", "receive op4.5");
                            if (receivedOp5) {
                                SdkLog.debug(TAG4, "already receive op5, this op4.5 is untreated");
                                Minerix.recordEvent("12054", "already receive op5, this op4.5 is untreated");
                                return;
                            }
                            receivedOp45 = true;
                            ResultWithRecord resultWithRecordTest = JSON.parseObject(messageText, ResultWithRecord.class);
                            if (resultWithRecordTest != null
                                    && resultWithRecordTest.data != null) {
                                rePreparation();
                                playPreparation(1, resultWithRecordTest.data);
                            }
                            startRetryTimer(GameConfig.op5WaitTimeout, GameConfig.op5WaitTimeout, 3, "wait operation five");
                        }
                        break;
                        case 100:
                            SdkLog.error(TAG4, "===================OPERATION_DEBUG_SWITCH===============");
                            break;
                        case 57: {
                            // Operation 57 switches the stream when control changes. With a
                            // complete address, debugEnabled false sets exchangeControl, while
                            // true clears it and sets playerStatus 3. The cloud service then goes
                            // to state 2, the player is released, the connections reset and the
                            // address is taken as apkType 2, followed by status 14. Without a
                            // complete address, the rejection is reported and playerStatus becomes
                            // 3.
                            playerStatus = 0;
                            lastActiveTime = System.currentTimeMillis();
                            statusJson = new JSONObject();
                            statusJson.put("currentNetType", currentNetType);
                            statusJson.put("currentApkType", apkType);
                            ResultWithRecord resultWithRecord = JSON.parseObject(messageText, ResultWithRecord.class);
                            if (hasValidStreamInfo(resultWithRecord)) {
                                if (!resultWithRecord.data.debugEnabled) {
                                    exchangeControl = true;
                                    Minerix.recordEvent("13321");
                                    EventReporter.reportControlExchanged(getContext(), listener);
                                } else {
                                    exchangeControl = false;
                                    Minerix.recordEvent("13323");
                                    EventReporter.reportControlRestored(getContext(), listener);
                                    playerStatus = 3;
                                }

                                cloudServiceState = 2;
                                updateCloudServiceState(2);

                                if (resultWithRecord.data != null && resultWithRecord.data.hostConfig != null) {
                                    updateResolutionList(hmcpManager.getResolutions(), resultWithRecord.data.hostConfig.resolutionId, false);
                                }

                                if (resultWithRecord.data != null) {
                                    player.release();
                                    resetConnections(true, true, true);
                                    playPreparation(2, resultWithRecord.data);
                                }
                                notifyPlayerStatus(buildStatusMessage(14, statusJson.toString()));
                                return;
                            }
                            if (resultWithRecord != null && resultWithRecord.data != null) {
                                if (!resultWithRecord.data.debugEnabled) {
                                    Minerix.recordEvent("13322");
                                    EventReporter.reportSwitchRejected(getContext(), listener);
                                } else {
                                    Minerix.recordEvent("13324");
                                    EventReporter.reportSwitchRejectedRestored(getContext(), listener);
                                }
                            } else {
                                Minerix.recordEvent("13317");
                                EventReporter.reportSwitchDataMissing(getContext(), listener);
                            }
                            playerStatus = 3;
                        }
                        break;
                        case 58:
                            handleTransferMessage(messageText, errorCode, errorMsg);
                            break;
                        case 1:
                            handleQueueStatus(messageText, errorMsg);
                            break;
                        case 2:
                            handleAccessError(errorCode, errorMsg);
                            break;
                        case 3:
                            SdkLog.debug(TAG4, "==OPERATION_HMCP_ERROR===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            reportPlayDuration((System.currentTimeMillis() - zeroStreamTime) / 1000L, getResString("hmcp_error_reason"));
                            if (!TextUtils.isEmpty(gameInfo)) {
                                sendAction(48, gameInfo);
                                SdkLog.debug(TAG4, "OP-3,KQIInfoList = " + gameInfo);
                            }
                            break;
                        case 4:
                            handleInstanceStatus(messageText, errorCode, errorMsg);
                            break;
                        case 5:
                            SdkLog.debug(TAG4, "=OperationStream==receive op5");
                            receivedOp5 = true;
                            // op5 shares the stream address handling of operation 55
                        case 55: {
                            // op5 and operation 55 carry the play address, and the op5 wait ends.
                            // With data, autoReconnect stops current playback first. Only 55
                            // answers the control caller (code 0 means success) and updates the
                            // resolution. A preparation (apkType 1) ends here, and apkType becomes
                            // 2.
                            playerStatus = 0;
                            lastActiveTime = System.currentTimeMillis();
                            cancelWaitTimer();
                            statusJson = new JSONObject();
                            statusJson.put("currentNetType", currentNetType);
                            statusJson.put("currentApkType", apkType);
                            ResultWithRecord resultWithRecord = JSON.parseObject(messageText, ResultWithRecord.class);
                            if (resultWithRecord != null
                                    && resultWithRecord.data != null) {
                                Minerix.recordEvent("12242", "receive op5, reconnectStream = " + resultWithRecord.data.autoReconnect);
                                if (resultWithRecord.data.autoReconnect) {
                                    SdkLog.debug(TAG4, "reconnectStream call rePreparation() =OperationStream");
                                    rePreparation();
                                }
                                if (operation == 55) {
                                    boolean success = messageObject.getInteger("code") == 0;
                                    if (success) {
                                        Minerix.recordEvent("13313");
                                        notifyControlResult(success, resultMsg);
                                    } else {
                                        Minerix.recordEvent("13314", errorCode);
                                        notifyControlResult(success, getResString("switch_resolution_failed"));
                                    }

                                    cloudServiceState = 2;
                                    updateCloudServiceState(2);
                                    if (resultWithRecord.data != null
                                            && null != resultWithRecord.data.hostConfig) {
                                        currentResolutionId = resultWithRecord.data.hostConfig.resolutionId;
                                        updateResolutionList(hmcpManager.getResolutions(), resultWithRecord.data.hostConfig.resolutionId, false);
                                    }
                                }
                                if (apkType == 1) {
                                    if (!userMuted) {
                                        SdkLog.debug(TAG4, "=OperationStream==turn on Video and Sound");
                                        resumeMedia();
                                    }
                                    exitPreparationMode();
                                    apkType = 2;
                                    Minerix.recordEvent("12045");
                                    EventReporter.reportFirstFrame(getContext(), listener);
                                    notifyPlayerStatus(buildStatusMessage(102, ""));
                                }
                                SdkLog.error(TAG4, "OperationStream--OPERATION_STREAM_URL---5===" + connectState + "  " + apkType);
                                // The address is taken only when connectState is 0. So with
                                // autoReconnect a playing address is replaced, and without it a
                                // stream already prepared or playing is left alone.
                                if (resultWithRecord.data != null && connectState == 0) {
                                    playPreparation(2, resultWithRecord.data);
                                }
                                notifyPlayerStatus(buildStatusMessage(14, statusJson.toString()));
                                if (resultWithRecord.data != null && !TextUtils.isEmpty(resultWithRecord.data.kqiInfoList)) {
                                    sendAction(48, resultWithRecord.data.kqiInfoList);
                                    SdkLog.debug(TAG4, "OP-5,KQIInfoList = " + resultWithRecord.data.kqiInfoList);
                                }
                            }
                        }
                        break;
                        case 6:
                            handleInstanceData(messageText);
                            break;
                        case 7:
                            handleInstanceMessage(messageText, errorMsg);
                            break;
                        case 8:
                            // Operation 8 moves the cloud service to state 2 and stops the player
                            // and the status timers, without resetting anything else.
                            cloudServiceState = 2;
                            updateCloudServiceState(2);
                            stopStatusTimers();
                            Minerix.recordEvent("139102");
                            player.stopPlay();
                            break;
                        case 9: {
                            // Operations 9, 10 and 11 each report the instance state and forget
                            // the current resolution. Operation 9 also sets playerStatus 4 and
                            // sends its message, or the apply text, as status 16. Operation 11
                            // returns playerStatus to 0 with status 8.
                            playerStatus = 4;
                            String content = pickMessage(errorMsg, getResString("toast_instance_apply"));
                            promptMessage = content;
                            notifyPlayerStatus(buildStatusMessage(16, content));
                            reportAction(getResString("action_instance_state"), null);
                            currentResolution = null;
                        }
                        break;
                        case 10:
                            SdkLog.debug(TAG4, "timeframe--OPERATION_INSTANCE_INITIATING---10");
                            reportAction(getResString("action_instance_state"), null);
                            currentResolution = null;
                            break;
                        case 11:
                            playerStatus = 0;
                            notifyPlayerStatus(buildStatusMessage(8, ""));
                            reportAction(getResString("action_instance_state"), null);
                            currentResolution = null;
                            break;
                        case 12:
                            SdkLog.error(TAG4, "timeframe===================OPERATION_SWITCHING_RESOLUTION===============");
                            break;
                        case 13:
                            SdkLog.info(TAG4, "===================OPERATION_RESUME_SAAS_SERVER===============");
                            break;
                        case 14:
                            handleStopNotice(messageText, errorMsg);
                            break;
                        case 15: {
                            // The stop notice is sent as status 18 in every case, but the game is
                            // finished here only when playerStatus is not 3.
                            promptMessage = pickMessage(errorMsg, getResString("tips_saas_to_stop"));
                            statusJson = new JSONObject();
                            statusJson.put("errorMessage", promptMessage);
                            notifyPlayerStatus(buildStatusMessage(18, statusJson.toString()));
                            if (playerStatus != 3) {
                                playerStatus = 4;
                                onGameFinished(getResString("saas_to_stop"));
                            }
                        }
                        break;
                        case 16:
                            handleAlreadyStopped(messageText, errorMsg);
                            break;
                        case 35:
                            handleGameConfig(messageText);
                            break;
                        case 36: {
                            InputSettings tipSettings = JSON.parseObject(messageText, ResultWithRecord.class).data;
                            // Only a non-empty tip is sent, as status 31.
                            if (tipSettings != null && !TextUtils.isEmpty(tipSettings.tip)) {
                                statusJson = new JSONObject();
                                statusJson.put("tip", tipSettings.tip);
                                notifyPlayerStatus(buildStatusMessage(31, statusJson.toString()));
                            }
                        }
                        break;
                        case 37:
                            handleGameNotice(messageText);
                            break;
                        case 40:
                            handleControlInfo(messageText);
                            break;
                        case 41: {
                            // Operation 41 answers a keep-alive request. With no listener it is
                            // only recorded, and missing data counts as failure.
                            // keepAliveTimeoutTask is removed only when data was present.
                            KeepAliveResult keepAliveResult = com.alibaba.fastjson.JSONObject.parseObject(messageText)
                                    .getObject("data", KeepAliveResult.class);
                            if (keepAliveListener == null) {
                                Minerix.recordEvent("13319", "mRequestKeepAliveListener = null");
                                return;
                            }
                            if (keepAliveResult == null) {
                                keepAliveListener.onRequestResult(false, "saas msg must be wrong");
                                return;
                            }
                            keepAliveListener.onRequestResult(keepAliveResult.success, !keepAliveResult.success ? "request keepAlive failed" : "");
                            if (keepAliveTimeoutTask != null) {
                                removeCallbacks(keepAliveTimeoutTask);
                            }
                            if (!keepAliveResult.success) {
                                Minerix.recordEvent("13319", "keep-alive flag is false");
                            }
                        }
                        break;
                        case 42:
                            // The raw payload goes to the app before the listener hears of the
                            // expiry.
                            handleKeepAliveExpired(connectionState);
                            if (keepAliveListener != null) {
                                keepAliveListener.onKeepAliveExpired();
                            }
                            break;
                        case 43: {
                            // Works like operation 41, but for stopping keep-alive, using
                            // onStopResult and stopKeepAliveTimeoutTask.
                            KeepAliveResult keepAliveResult = com.alibaba.fastjson.JSONObject.parseObject(messageText)
                                    .getObject("data", KeepAliveResult.class);
                            if (keepAliveListener == null) {
                                Minerix.recordEvent("13326", "mRequestKeepAliveListener = null");
                                return;
                            }
                            if (keepAliveResult == null) {
                                keepAliveListener.onStopResult(false, "saas msg must be wrong");
                                return;
                            }
                            keepAliveListener.onStopResult(keepAliveResult.success, !keepAliveResult.success ? "stop keepAlive failed" : "");
                            if (stopKeepAliveTimeoutTask != null) {
                                removeCallbacks(stopKeepAliveTimeoutTask);
                            }
                            if (!keepAliveResult.success) {
                                Minerix.recordEvent("13326", "stop-alive flag is false");
                            }
                        }
                        break;
                        case 51:
                            handleControlRequest(messageObject, errorCode, errorMsg);
                            break;
                        case 52:
                            handleControlResponse(messageText, messageObject, errorCode, errorMsg);
                            break;
                        case 53:
                            handleControlResult(messageObject, errorCode, errorMsg);
                            break;
                        case 54:
                            Minerix.recordEvent("13315");
                            onStreamLost(JSON.parseObject(messageText, ResultWithRecord.class));
                            break;
                        default:
                            // Unknown operations are dropped without a record beyond the one made
                            // above.
                            return;
                    }
                }
                break;
                default: {
                    Minerix.recordEvent("12054", JsonUtil.toJsonString(new ReportEventInfo("1", "", TextUtil.encodeBase64(connectionState.payload))));
                    handleOtherMessage(connectionState);
                }
                break;
            }
        } catch (Exception e) {
            SdkLog.error(TAG4, e.getLocalizedMessage());
            String errorMessage = e.getMessage();
            Minerix.recordEvent("12230", JsonUtil.toJsonString(new ErrorInfo("-1000", errorMessage)));
        }
    }

    /**
     * A stream info is complete only when name, url and path are all non-empty. These are the
     * stream, backup stream and input addresses that playPreparation reads.
     */
    public final boolean hasValidStreamInfo(ResultWithRecord result) {
        if (result == null
                || result.data == null
                || TextUtils.isEmpty(result.data.name)
                || TextUtils.isEmpty(result.data.url)
                || TextUtils.isEmpty(result.data.path)) {
            return false;
        }
        return true;
    }

    @Override
    public void handleAlreadyStopped(String content, String message) {
        // Operation 16. stoppedByServer keeps the instance disconnect that follows from being
        // retried.
        stoppedByServer = true;
        ResponseWithBody bodyInfo = JSON.parseObject(content, ResponseWithBody.class);
        // With a body, its reason fills the already-stopped text unless the server sent its own
        // message; the text goes out as status 19 and the player stops. The game is finished
        // whether or not there is a body.
        if (bodyInfo != null && bodyInfo.body != null) {
            String stopMessage = promptMessage = pickMessage(message, String.format(getResString("tips_saas_already_stopped"), bodyInfo.body.reason));
            playerStatus = 4;
            notifyPlayerStatus(buildStatusMessage(19, stopMessage));
            Minerix.recordEvent("139102");
            player.stopPlay();
        }
        onGameFinished(getResString("saas_already_stopped"));
    }

    @Override
    public void onReceiveMetaInfos(int type, HashMap<String, String> gameImeMap, List<TipsInfo> gameTipsInfoList, Map<String, List<ResolutionInfo2>> gamePreviewTypeResolutionInfosMap,
                                   List<NameHolder> playerPositions) {
        SdkLog.info(TAG4, "--------------onReceiveMetaInfos--------" + cloudId);
        // The superclass gets the data in every case. This view keeps it only for the one type
        // value tested below: it takes the RTMP resolution list and the first player position,
        // then sends status 33.
        super.onReceiveMetaInfos(type, gameImeMap, gameTipsInfoList, gamePreviewTypeResolutionInfosMap, playerPositions);
        if (type != -16711936) {
            return;
        }

        this.gameImeMap = gameImeMap;
        this.gameTipsInfoList = gameTipsInfoList;
        resolutionInfos = gamePreviewTypeResolutionInfosMap.get("RTMP");
        if (playerPositions != null
                && playerPositions.size() > 0) {
            playerPosition = playerPositions.get(0);
        }
        notifyPlayerStatus(buildStatusMessage(33, ""));
        SdkLog.info(TAG4, "--------------onReceiveMetaInfos--------" + getResString("key_map_content_tv"));
    }

    @Override
    public void onStop() {
        // Stops for good. isStopped blocks later connects, refreshes, access-loss handling and
        // instance disconnect handling.
        recordAction("onStop");
        stopGameTimer();
        isStopped = true;
        Minerix.recordEvent("12041");
        // Observers, ping and recording stop even for a view that never started. Only a started
        // view also sets connectState 5, releases the player, stops audio recording and ends the
        // cid cache timer with a refresh.
        releaseOnStop();
        if (!hasStarted) {
            return;
        }

        SdkLog.info(TAG4, "===onStop====");
        connectState = 5;
        releasePlayer();
        cancelWaitTimer();
        AudioRecorder.getInstance().stopRecord(true);
        CountDownUtil.refreshAndCancel("cidCacheTimer", getContext());
    }

    @Override
    public void onDestroy() {
        recordAction("onDestroy");
        InputMethodHelper.release();
        GamePadManager.getInstance().stop(webSocketClient);
        // connectState goes back to 0 here. After that, stopPlay and clearStreamRefs run before
        // the superclass tears down.
        connectState = 0;
        cancelWaitTimer();

        CountDownUtil.cancelAll();

        stopPlay();
        if (hmcpManager != null) {
            hmcpManager.stopNetDiagnosis();
            hmcpManager.cancelPingTest();
        }
        clearStreamRefs();
        super.onDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This view takes every touch instead of its children, the player view included.
        return true;
    }

    @Override
    public void releaseNotStop() {
        // Ends play with playerStatus 5 but leaves the request and the sockets running. After
        // this, refreshStoken and the instance disconnect handler do nothing.
        playerStatus = 5;
        if (AbsIjkVideoView.velteFenInfo != null) {
            AbsIjkVideoView.velteFenInfo.reset2();
        }
        stopStatusTimers();
        clearGameInfo();
        stopRecording();
        cancelWaitTimer();
        Minerix.recordEvent("139102");
        player.stopPlay();
        cancelPlayTimers();
    }

    /**
     * Nothing plays without webSocketClient; only an error is reported. listener must be set
     * here.
     */
    @Override
    public void startToPlay(IntegerHolder holder) {
        SdkLog.info(TAG4, "==== start2Play =====");
        if (webSocketClient != null) {
            Minerix.recordEvent("139101");
            // The player gets both addresses before status 2 is sent and before the instance
            // socket opens. The stream format is applied after that.
            player.setPlayInfo(streamUrl, backupStreamUrl);
            notifyPlayerStatus(buildStatusMessage(2, ""));
            // With measureStartTime false, zeroStreamTime keeps its earlier value, so durations
            // count from that earlier start.
            if (measureStartTime) {
                zeroStreamTime = System.currentTimeMillis();
            }
            // listener must be non-null here, because it is called without a check.
            listener.onOpen();
            playStarted = true;
            startConnectInstance(inputUrl);
            configureStream(streamFormat);
            configureDecoder(streamFormat);
        } else {
            Minerix.recordErrorEvent("start2Play() mWebSocketManager == null" + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * onInstanceConnected calls this when the instance socket connects, and each call installs a
     * new listener on the player.
     */
    @Override
    public void startPlayerListening() {
        if (player != null) {
            Minerix.recordEvent("139103");
            player.setPlayerListener(new PlayerStateListener() {
                @Override
                public void onError() {
                    Minerix.recordEvent("139004");
                    SdkLog.info(TAG4, "=====play======onError=====");
                    cancelPlayTimers();
                    boolean isHasNetwork = NetworkUtil.isNetworkConnected(appContext);
                    // A player error retries through the stoken refresh after
                    // GameConfig.playerErrorRetryDelay seconds, so 3 gives 3000 ms. Whether the
                    // network is up is passed on to the player stop.
                    scheduleRefreshToken(GameConfig.playerErrorRetryDelay * 1000, "MediaPlayer onError", isHasNetwork);
                }

                @Override
                public void onFirstFrameArrival() {
                    Minerix.recordEvent("139002");
                    // The first frame ends all waiting. The shared VelteFenInfo resets, the wait
                    // and retry timers are cancelled, the refresh history is cleared and
                    // playerStatus becomes 3. Status 102 is posted on playHandler instead of being
                    // sent inside this callback.
                    if (AbsIjkVideoView.velteFenInfo != null) {
                        AbsIjkVideoView.velteFenInfo.reset2();
                    }
                    cancelWaitTimer();
                    playerStatus = 3;
                    refreshRootCause = "";
                    ((WebSocketManager) webSocketClient).sendKeepAlivePing();

                    cancelRetryTimer();

                    refreshHandler.sendEmptyMessage(7);

                    EventReporter.reportFirstFrame(getContext(), listener);
                    Minerix.recordEvent("12045");
                    playHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyPlayerStatus(buildStatusMessage(102, ""));
                        }
                    });
                }

                @Override
                public void onPlayerRelease() {
                    Minerix.recordEvent("139005");
                    clearPlayerState();
                }

                @Override
                public void onPlayerStop() {
                    Minerix.recordEvent("139003");
                }
            });
        }
    }

    @Override
    public MediaStats getClockDiffVideoLatencyInfo() {
        // There is no info without a session or before RequestPolicy has a clock difference.
        // Otherwise the result is a DelayReport over a new FrameDelayInfo, with rtt and bitrate
        // averaged where samples exist.
        if (cloudSession == null || RequestPolicy.getInstance().getDiffTime() == 0L) {
            return null;
        }
        FrameDelayInfo frameDelayInfo = new FrameDelayInfo();
        SdkLog.debug(TAG4, "frameDelayInfo :" + frameDelayInfo);
        DelayReport delayReport = new DelayReport(frameDelayInfo);
        if (rttCount > 0) {
            delayReport.setRttMs(rttSum / rttCount);
        }
        if (bitrateCount > 0) {
            delayReport.setBitrate(bitrateSum / bitrateCount);
        }
        return delayReport;
    }

    /**
     * Keeps a ratio in [0, 1): a value below 0 becomes 0 and a value of 1 or more becomes 0.9999,
     * so 1.2 gives 0.9999 and -0.1 gives 0. NaN passes both tests and is returned as it is.
     */
    public final float clampRatio(float posY) {
        if (posY < 0) {
            posY = 0;
        } else if (posY >= 1) {
            posY = 0.9999f;
        }
        return posY;
    }

    @Override
    public String getStreamingDomain() {
        // Returns the host part of streamUrl, or null when the address is empty or parsing throws.
        if (!TextUtils.isEmpty(streamUrl)) {
            try {
                return Uri.parse(streamUrl).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getVelteFenStatusCode() {
        if (AbsIjkVideoView.velteFenInfo != null) {
            return AbsIjkVideoView.velteFenInfo.toStatusCode();
        } else {
            SdkLog.debug(TAG4, "velteFenInfo == null,can't get velteFenInfo.toStatusCode()");
            return "";
        }
    }

    @Override
    public void release(String message) {
        // message should be a JSON status with errorCode. Text that is not JSON, or has no such
        // key, gives an empty code. stopByApp is 1 only for the literal text "null". refreshStoken
        // uses this method when the refreshes run out.
        if (AbsIjkVideoView.velteFenInfo != null) {
            AbsIjkVideoView.velteFenInfo.reset2();
        }
        recordAction("release: " + message);
        SdkLog.info(TAG4, "==release===");
        Minerix.recordEvent("12053", "1 ; " + getReportInfo());
        String errorCode;

        try {
            JSONObject json = new JSONObject(message);
            errorCode = json.getString("errorCode");
        } catch (JSONException e1) {
            e1.printStackTrace();
            errorCode = "";
        }

        reportStop(errorCode, "null".equals(message) ? 1 : 0);

        stopStatusTimers();
        clearGameInfo();
        stopRecording();
        if (transferTaskManager != null) {
            transferTaskManager.cancelTask(TransferDirection.DOWNLOAD);
        }
        if (cloudSession != null) {
            cloudSession.stopRequest();
        }
        cancelWaitTimer();
        Minerix.recordEvent("139102");
        player.release();
        cancelPlayTimers();
    }

    @Override
    public void releasePlayer() {
        player.release();
    }

    @Override
    public void startConnectInstance(String url) {
        // An instance socket that is already connected is left as it is. Otherwise a new
        // connection is bound, and startTime marks this attempt in both the success record and the
        // failure record.
        if (webSocketClient.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)) {
            SdkLog.info(TAG4, "====start2Play====already connect start play==");
        } else {
            SdkLog.info(TAG4, "====start2Play====start connect instance==");
            Minerix.recordEvent("12085", JsonUtil.toJsonString(new ReportInput(URLEncoder.encode(url))));
            final long startTime = System.currentTimeMillis();
            if (cloudSession != null) {
                cloudSession.saveRecord("input", url, startTime);
            }
            SdkLog.error(TAG4, "start connect2Instance, retryTimes=" + instanceReconnectCount + ", inputUrl=" + url);
            webSocketClient.bindByteListener(url, new WebSocketManager.InstanceHandler() {
                @Override
                public void onText(String message) {
                    if (listener != null) {
                        listener.onTrace(message);
                    }
                    handleInstanceText(message, renderContainer);
                }

                @Override
                public void onConnected(boolean success) {
                    SdkLog.info(TAG4, "====start2Play====onConnect==Success");
                    InputMethodHelper.getInstance().hideKeyboard();
                    if (cloudSession != null) {
                        cloudSession.finishRecord("input", "success", "", startTime);
                    }
                    onInstanceConnected();
                    Minerix.recordEvent("10021", "" + (System.currentTimeMillis() - startTime));
                    stoppedByServer = false;
                }

                @Override
                public void onPong() {
                }

                @Override
                public void onDisconnected(int errorCode, String msg, boolean isInit) {
                    SdkLog.info(TAG4, "====start2Play===onDisconnect===");
                    if (isStopped) {
                        return;
                    }
                    String cleanMsg = TextUtil.removeLineBreaks(msg);
                    if (cloudSession != null) {
                        cloudSession.finishRecord("input", "fail", errorCode + ":" + cleanMsg, startTime);
                    }
                    boolean isReconnectable = isInstanceReconnectable(0);
                    String remark = instanceReconnectCount > 0
                            ? String.format(Locale.getDefault(), "第 %s 次重连失败", Integer.valueOf(instanceReconnectCount)) : "";
                    ErrorInfo errorInfo = new ErrorInfo("" + errorCode, cleanMsg + "," + remark);
                    Minerix.recordEvent("10022", JsonUtil.toJsonString(errorInfo));
                    Minerix.recordEvent("12049", JsonUtil.toJsonString(errorInfo));
                    // A server stop (operation 16) or playerStatus 5 ends the handling once the
                    // failure has been recorded.
                    if (stoppedByServer) {
                        return;
                    }
                    if (playerStatus == 5) {
                        return;
                    }
                    // Three direct reconnects come first, 30 ms apart, each raising
                    // instanceReconnectCount. With a count of 3 or more, the loss goes through
                    // scheduleRefreshToken at once. A successful connect resets the count through
                    // onInstanceConnected, and a new address resets it through playPreparation.
                    if (isReconnectable) {
                        SdkLog.debug(TAG4, "start2Play disconnect and refreshStoken");
                        cancelPlayTimers();
                        Minerix.recordErrorEvent("input disconnected and refresh stoken");
                        resetConnections(true, false, false);
                        scheduleRefreshToken(0, "InstanceSocket connect lost", false);
                    } else {
                        resetConnections(true, false, false);
                        instanceReconnectCount++;

                        playHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startConnectInstance(inputUrl);
                            }
                        }, 30L);
                    }
                }

                @Override
                public void onClockDiff(long data) {
                    // Clock values from the instance socket feed getVideoLatency, which stays 0
                    // while frameTimestamp is 0.
                    frameTimestamp = data;
                    onClockDiffUpdated();
                }

                @Override
                public void onClockDelay(long from, int sample) {
                    frameTimestamp = from;
                    sampleCount = sample;
                }

                @Override
                public void onMessage(byte[] frame, boolean discardable) {
                }
            });
        }
    }

    /**
     * Returns at once after onStop or once cloudSession has stopped play.
     */
    @Override
    public void refreshStoken(int delay, String reason, boolean needStopPlay, boolean hasNetwork) {
        SdkLog.info(TAG4, "===start refresh stoken====");
        if (isStopped) {
            return;
        }

        if (cloudSession != null && cloudSession.isStopPlay) {
            return;
        }

        // The player stops before the game-over check, so a view at status 5 or connectState 5
        // still stops playing here.
        if (playStarted && needStopPlay) {
            Minerix.recordEvent("139102");
            player.stopPlay(hasNetwork, true);
        }
        if (playerStatus == 5 || connectState == 5) {
            SdkLog.error(TAG4, "===game over no refresh ====");
            cancelWaitTimer();
            return;
        }

        // When the budget is used up, the view is released with error 100099010, plus the request
        // id when there is one, and the reason history as rootCause; playerStatus then becomes 4.
        if (refreshStokenCount >= GameConfig.maxRefreshStokenCount) {
            String errorCode = "100099010";
            if (cloudSession != null && !TextUtils.isEmpty(cloudSession.getRequestId())) {
                errorCode = "100099010-" + cloudSession.getRequestId();
            }
            statusJson = buildErrorInfo(new ErrorInfo2()
                    .put("errorCode", errorCode)
                    .put("rootCause", refreshRootCause)
                    .put("errorMessage", getResString("refresh_token_count_over")), 23);
            release(statusJson.toString());
            playerStatus = 4;
        } else {
            // Otherwise the reason is added to the history, so two refreshes give "(0:a)(1:b)". A
            // retry timer with count 0 then asks once for a new stoken after delay.
            refreshRootCause = refreshRootCause + "(" + refreshStokenCount + ":" + reason + ")";
            refreshStokenCount++;
            setSupportLiving(-1);
            startRetryTimer(delay, delay, 0, reason);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SdkLog.info(TAG4, "=====onAttachedToWindow===========");
        // The network is watched only while the view is attached to a window.
        startObserving();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SdkLog.info(TAG4, "=====onDetachedFromWindow===========");
        stopObserving();
    }

    @Override
    public ResolutionInfo2 selectStreamInfo(List<ResolutionInfo2> resolutionInfoList, String host, String path) {
        return null;
    }

    // ---- set-up ----

    /**
     * The sockets, the cloud session, the transfer channel and the file tasks of this view.
     */
    public final void initBaseViews(Context context) {
        // The application context keeps the network receiver, registered later on appContext,
        // independent of any single screen.
        appContext = context.getApplicationContext();
        refreshHandler = new Handler();
        initSessionManager(context);
        initListeners(context);
        initCloudSession();
        transferTaskManager = getCloudFileManager();
    }

    /**
     * The view takes the touches (onInterceptTouchEvent) and keys.
     */
    public final void initInputViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Puts the view at rest: all three states are 0, play has not started and the view is not
     * stopped.
     */
    public final void initPlayerState() {
        playerStatus = 0;
        connectState = 0;
        cloudServiceState = 0;
        playStarted = false;
        isStopped = false;
    }

    /**
     * Unlike initPlayerState, this leaves connectState, cloudServiceState and isStopped as they
     * are.
     */
    public final void clearPlayerState() {
        playerStatus = 0;
        playStarted = false;
        isStarted = false;
    }

    public final void setFinishEvent(FinishEvent finishEvent) {
        this.finishEvent = finishEvent;
    }

    // ---- stream address ----

    public final void resetStreamSize() {
        streamWidth = 0;
        streamHeight = 0;
    }

    public final void resetStreamInfo() {
        streamResolution = "";
        streamSessionId = null;
    }

    /**
     * Live support of the stream: -1 unknown, 0 unsupported, else supported.
     */
    public final void setSupportLiving(int support) {
        supportLiving = support;
        livingCapabilityStatus = support == 0 ? SupportState.UNSUPPORTED
                : support > 0 ? SupportState.SUPPORTED : SupportState.UNKNOWN;
    }

    /**
     * " 720 " gives 720. Empty, non-numeric or overflowing text gives 0.
     */
    public final int parseDimension(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new address replaces the current one: playback stops and the address is taken again.
     */
    public final void rePreparation() {
        // Playback stops only if it had started. connectState goes back to 0, so the op5 path
        // takes the next address, unless the view was stopped for good.
        cancelPlayTimers();
        if (playStarted && player != null) {
            player.stopPlay();
        }
        playStarted = false;
        if (connectState != 5) {
            connectState = 0;
        }
    }

    /**
     * op4.5 came but op5 did not yet.
     */
    public final boolean isPooledRestarting() {
        return receivedOp45 && !receivedOp5;
    }

    /**
     * Width, height, resolution, session id and format are all cleared. A later playPreparation
     * sets them again.
     */
    public final void clearGameInfo() {
        resetStreamSize();
        resetStreamInfo();
        streamFormat = null;
    }

    /**
     * Preparation (apkType 1): the stream plays muted behind the cover until op5.
     */
    public final void pauseMedia() {
        if (cloudSession != null) {
            cloudSession.setMuted(true);
        }
    }

    public final void resumeMedia() {
        if (cloudSession != null) {
            cloudSession.setMuted(false);
        }
    }

    public final void enterPreparationMode() {
        // The video stays hidden under the cover until exitPreparationMode shows it.
        // exitPreparationMode does not remove the cover here.
        hideVideo();
        addCoverView();
    }

    public final void exitPreparationMode() {
        showVideo();
    }

    /**
     * The stream's format for the player: the external player takes the address as it is.
     */
    public final void configureStream(String format) {
        SdkLog.info(TAG4, "stream format: " + format);
    }

    public final void configureDecoder(String format) {
        SdkLog.info(TAG4, "decode mode " + decodeMode + " for " + format);
    }

    // ---- timers ----

    /**
     * After delay the stream token is refreshed; count more times every interval until cancelled.
     */
    public final void startRetryTimer(final long delay, final long interval, final int count, final String reason) {
        // Only one timer runs at a time, because starting a timer cancels the previous one.
        cancelRetryTimer();
        retryScheduled = true;
        retryTask = new Runnable() {
            int left = count;

            @Override
            public void run() {
                requestRefreshStoken(0, reason);
                // With count 3, the refresh runs after delay and then three more times at
                // interval, four runs in all. With count 0 it runs once. retryScheduled goes back
                // to false after the last run.
                if (left-- > 0) {
                    playHandler.postDelayed(this, interval);
                } else {
                    retryScheduled = false;
                }
            }
        };
        playHandler.postDelayed(retryTask, delay);
    }

    public final void cancelRetryTimer() {
        if (retryTask != null) {
            playHandler.removeCallbacks(retryTask);
            retryTask = null;
        }
        retryScheduled = false;
    }

    /**
     * The wait for a stream address (op5) ends.
     */
    public final void cancelWaitTimer() {
        cancelRetryTimer();
    }

    public final void cancelPlayTimers() {
        // Also empties refreshHandler, unlike cancelWaitTimer, which ends only the retry timer.
        cancelRetryTimer();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void stopStatusTimers() {
        if (keepAliveTimeoutTask != null) {
            // Uses the view's own removeCallbacks, because the keep-alive tasks are removed from
            // the view's queue rather than from playHandler.
            removeCallbacks(keepAliveTimeoutTask);
        }
        if (stopKeepAliveTimeoutTask != null) {
            removeCallbacks(stopKeepAliveTimeoutTask);
        }
    }

    public final void stopGameTimer() {
        stopStatusTimers();
        cancelPlayTimers();
    }

    // ---- sockets ----

    /**
     * Closes the chosen connections: the instance socket, the access heartbeat, the ws server.
     */
    public final void resetConnections(boolean instance, boolean access, boolean wsServer) {
        // Does nothing without webSocketClient. Otherwise it calls reconnect, stopHeartbeat and
        // reset in that order, one for each flag that is set.
        if (webSocketClient == null) {
            return;
        }
        if (instance) {
            webSocketClient.reconnect();
        }
        if (access) {
            webSocketClient.stopHeartbeat();
        }
        if (wsServer) {
            webSocketClient.reset();
        }
    }

    /**
     * The access socket is connected again after a second.
     */
    public final void reconnectAccess(String reason) {
        // The count rises before the delayed connect, so the next access event already sees it.
        // connectAccess itself does nothing after onStop.
        wsReconnectCount++;
        Minerix.recordErrorEvent("reconnect access: " + reason);
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectAccess();
            }
        }, 1000L);
    }

    /**
     * No access socket after onStop.
     */
    @Override
    public void connectAccess() {
        if (!isStopped) {
            super.connectAccess();
        }
    }

    /**
     * The cloud service is asked again for the stream address after delay.
     */
    public final void requestRefreshStoken(int delay, final String reason) {
        // isStopped and the session are checked when the runnable runs, not when it is posted, so
        // a stop in the meantime cancels the request.
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStopped || cloudSession == null) {
                    return;
                }
                SdkLog.info(TAG4, "refresh stoken: " + reason);
                cloudSession.reRequestCloudService();
            }
        }, delay);
    }

    public final void scheduleRefreshToken(int delay, String reason, boolean hasNetwork) {
        // Always asks refreshStoken to stop the player first.
        refreshStoken(delay, reason, true, hasNetwork);
    }

    /**
     * A message of the access socket is dispatched like an instance message.
     */
    public final void handleAccessMessage(String content) throws JSONException {
        // Built only to validate the content. Content that is not a JSON object throws
        // JSONException here, which onConnectAccessEvent logs, and it never reaches handleMessage.
        new JSONObject(content);
        handleMessage(content);
    }

    public final void syncClock() {
        sendKeepAlivePing();
    }

    /**
     * An operation with its data, sent on the access socket the way operations arrive.
     */
    public final void sendAction(int operation, String data) {
        if (webSocketClient == null) {
            return;
        }
        // The message has type 2 and a payload that is itself a JSON string with operation and
        // data, the same shape handleMessage reads. A JSONException is logged and the message is
        // sent as built so far.
        JSONObject payload = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            payload.put("operation", operation);
            payload.put("data", data);
            message.put("type", 2);
            message.put("payload", payload.toString());
        } catch (JSONException e) {
            SdkLog.error(TAG4, e.getMessage());
        }
        webSocketClient.sendMessage(WebSocketManager.ConnectionType.TYPE_ACCESS, message.toString());
    }

    public final void onInstanceConnected() {
        // A connected instance socket restores the full direct reconnect budget and starts
        // listening to the player.
        instanceReconnectCount = 0;
        startPlayerListening();
    }

    /**
     * After MAX_INSTANCE_RECONNECT direct reconnects a lost instance socket goes through the
     * stoken refresh.
     */
    public final boolean isInstanceReconnectable(int type) {
        // For example, counts 0, 1 and 2 return false and reconnect directly, while 3 returns true
        // and goes to the refresh path.
        return instanceReconnectCount >= MAX_INSTANCE_RECONNECT;
    }

    public final void stopPing() {
        PingManager.getInstance().stopPing();
    }

    // ---- network ----

    public final int getCurrentNetType() {
        // -1 when no network is connected or the service is unavailable; otherwise the
        // ConnectivityManager type of the active network.
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        currentNetType = info != null && info.isConnected() ? info.getType() : -1;
        return currentNetType;
    }

    /**
     * While attached, a lost network stops the play (notifyNetworkChanged).
     */
    public final void startObserving() {
        if (networkReceiver != null) {
            return;
        }
        // The receiver acts only when the network is gone while playing (playerStatus 3). After
        // notifyNetworkChanged sets status 4, later broadcasts do nothing.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getCurrentNetType() < 0 && playerStatus == 3) {
                    notifyNetworkChanged();
                }
            }
        };
        appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public final void stopObserving() {
        if (networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public final void releaseOnStop() {
        // Runs in onStop before the started check, so these stop even for a view that never
        // played.
        stopObserving();
        stopPing();
        stopRecording();
    }

    // ---- touches ----

    public final TouchPoint getMovePoint(MotionEvent motionEvent) {
        return buildTouchPoint(motionEvent, motionEvent.getActionIndex());
    }

    public final void sendTouchEvent(int action, TouchPoint touchPoint) {
        setTouchPoint(action, touchPoint);
    }

    // ---- instance operations ----

    /**
     * op18/op19: the game was restarted in the cloud; the next address is played anew.
     */
    public final void handleGameRestart() {
        Minerix.recordEvent("12054", "game restart");
        // Only the instance socket is reset, and status 8 tells the app about it.
        rePreparation();
        resetConnections(true, false, false);
        notifyPlayerStatus(buildStatusMessage(8, ""));
    }

    public final void handleInstanceWsInfo(String errorCode, String errorMsg) {
        SdkLog.info(TAG4, "instance ws info " + errorCode + " " + errorMsg);
        // Resets only the instance ws reconnect count.
        instanceWsReconnectCount = 0;
    }

    public final void handleInstanceError(String errorCode, String errorMsg) {
        showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
    }

    public final void handleAccessError(String errorCode, String errorMsg) {
        showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
    }

    public final void handleQueueStatus(String content, String errorMsg) {
        // Queue updates mark the view as queued and pass the payload on unchanged.
        inQueue = true;
        forwardPayload(content);
    }

    public final void handleInstanceStatus(String content, String errorCode, String errorMsg) {
        forwardPayload(content);
    }

    public final void handleInstanceData(String content) {
        forwardPayload(content);
    }

    public final void handleInstanceMessage(String content, String errorMsg) {
        forwardPayload(content);
    }

    public final void handleTransferMessage(String content, String errorCode, String errorMsg) {
        forwardPayload(content);
    }

    public final void handleStopNotice(String content, String errorMsg) {
        // The server's message replaces promptMessage only when it is non-empty.
        promptMessage = pickMessage(errorMsg, promptMessage);
        forwardPayload(content);
    }

    public final void handleGameConfig(String content) {
        forwardPayload(content);
    }

    public final void handleGameNotice(String content) {
        forwardPayload(content);
    }

    public final void handleControlInfo(String content) {
        forwardPayload(content);
    }

    public final void handleKeepAliveExpired(ConnectionState state) {
        forwardPayload(state.payload);
    }

    public final void handleControlRequest(com.alibaba.fastjson.JSONObject message, String errorCode, String errorMsg) {
        forwardPayload(message.toJSONString());
    }

    public final void handleControlResponse(String content, com.alibaba.fastjson.JSONObject message, String errorCode, String errorMsg) {
        forwardPayload(content);
    }

    /**
     * op53: the result of the control request goes to connectToInstance's caller.
     */
    public final void handleControlResult(com.alibaba.fastjson.JSONObject message, String errorCode, String errorMsg) {
        // A missing code counts as failure. The text is errorMsg when it is non-empty, otherwise
        // msg.
        Integer code = message.getInteger("code");
        notifyControlResult(code != null && code == 0, pickMessage(errorMsg, message.getString("msg")));
    }

    /**
     * The message as it came, for the app.
     */
    public final void forwardPayload(String content) {
        // Without a listener the payload is dropped.
        if (listener != null) {
            listener.onPayload(content);
        }
    }

    public final void notifyControlResult(boolean success, String message) {
        // Does nothing when no control was requested or after clearStreamRefs has run.
        if (controlCallback != null) {
            controlCallback.contronResult(success, message);
        }
    }

    public final String pickMessage(String message, String fallback) {
        // null or empty text gives the fallback.
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    /**
     * The game ended in the cloud: the play is over.
     */
    public final void onGameFinished(String reason) {
        // The duration counts from zeroStreamTime, and resetAll then clears timers and state; the
        // player is not stopped here.
        reportPlayDuration((System.currentTimeMillis() - zeroStreamTime) / 1000L, reason);
        resetAll();
    }

    public final void onResolutionSwitchRejected() {
        SdkLog.error(TAG4, "resolution switch rejected");
        switchingResolution = false;
    }

    public final void onSwitchResolutionFailed() {
        SdkLog.error(TAG4, "resolution switch failed");
        switchingResolution = false;
    }

    // ---- reports ----

    public final String getReportInfo() {
        // For example, "cid=null; apkType=2; status=3; connectState=3".
        return "cid=" + cloudId + "; apkType=" + apkType + "; status=" + playerStatus + "; connectState=" + connectState;
    }

    public final void recordAction(String action) {
        SdkLog.info(TAG4, "action: " + action + "; " + getReportInfo());
    }

    public final void reportAction(String action, String params) {
        // With no params, the report info is sent in their place.
        Minerix.recordEvent(action, params == null ? getReportInfo() : params);
    }

    public final void reportStop(String errorCode, int stopByApp) {
        // Only logs the stop, with stopByApp 1 for a stop asked for by the app.
        SdkLog.info(TAG4, "stop errorCode=" + errorCode + " stopByApp=" + stopByApp + "; " + getReportInfo());
    }

    public final void reportPlayDuration(long seconds, String reason) {
        SdkLog.info(TAG4, "play duration " + seconds + "s, " + reason);
    }
}
