/*
 * Abstract base for the stream view. Every constructor runs one fixed `init` sequence that sets up
 * the manager, the session, the listeners, the status object, the operate type and a player. The
 * protocol chooses the pair: "WEBRTC" gives `RtcVideoPlayer` with `VelteFenStatus`, and any other
 * value gives `RtmpPlayerAdapter` with `VelteFenInfo`. `switchStreamType` swaps both at runtime.
 * The control calls act only on an X86 `cpuArch` with a session and a non-empty cid. `release`
 * stops the stream, and `onDestroy` also ends the player and the socket.
 */
package com.privilin.hmcp.widgets;

import app.callback.QueryCallback;
import app.callback.ResultListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.webrtc.player.RtcVideoPlayer;

import app.player.RtmpPlayerAdapter;

import app.util.SdkLog;

import app.netstate.PingManager;

import java.util.List;

import app.config2.HmcpManager;

import app.cloud.CpuArch;
import app.cloud.InputSettings;
import app.cloud.ControlInfo2;
import app.cloud.RemoteCaptureParameters;
import app.cloud.VelteFenInfo;

import app.veltefen.VelteFenStatus;

import control.OperateType;

public abstract class HmcpVideoViewImplBase extends AbsIjkVideoView {

    public static final String TAG = HmcpVideoViewImplBase.class.getSimpleName();

    /**
     * Field initialisers run after super(...) returns, so the two `AttributeSet` constructors
     * reach `init` with "WEBRTC".
     */
    public String protocol = "WEBRTC";

    public HmcpVideoViewImplBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HmcpVideoViewImplBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HmcpVideoViewImplBase(Context context, String protocol) {
        super(context);
        // Must be set before init, because createVelteFenInfo and initRtcEngine branch on
        // protocol.
        this.protocol = protocol;
        init(context);
    }

    /**
     * `initCloudSession` must come before `initRtcEngine`, since the player's `init` receives
     * `cloudSession`.
     */
    private void init(Context context) {
        SdkLog.debug(TAG, "HmcpVideoViewAndroidImpl.init");
        hmcpManager = HmcpManager.getInstance();
        initSessionManager(context);
        PingManager.getInstance().setContext(context.getApplicationContext());
        initListeners(context);
        initCloudSession();
        createVelteFenInfo();
        initOperateType();
        initRtcEngine(context);
    }

    @Override
    public boolean sendData(byte[] data) {
        // `streamPlayer` is assigned during construction and replaced on a protocol switch, so
        // this goes to the current player.
        return streamPlayer.sendData2(data);
    }
    
    /**
     * 远程屏幕捕获
     *
     * @param parameters 传递RemoteCaptureParameters对象
     * @param listener   结果回调
     */
    @Override
    public void remoteCapture(RemoteCaptureParameters parameters, ResultListener listener) {
        SdkLog.info(TAG, "remoteCapture()" + cloudSession + "; " + getCid());
        // When the arch is not X86, the session is null or the cid is empty, nothing is sent and
        // the listener gets no callback.
        if (cpuArch == CpuArch.X86) {
            if (null != cloudSession && !TextUtils.isEmpty(getCid())) {
                cloudSession.remoteCapture(parameters, listener);
            }
        }
    }

    /**
     * Called from `init` during construction and again from `switchStreamType`.
     */
    public final void createVelteFenInfo() {
        // Exact, case-sensitive match. Any other value, including null, selects VelteFenInfo.
        if ("WEBRTC".equals(protocol)) {
            velteFenInfo = new VelteFenStatus();
        } else {
            velteFenInfo = new VelteFenInfo();
        }
    }

    /**
     * Replaces `streamPlayer` without disposing the previous one; `switchStreamType` disposes it
     * before calling here.
     */
    public void initRtcEngine(Context context) {
        if ("WEBRTC".equals(protocol)) {
            streamPlayer = new RtcVideoPlayer();
        } else {
            streamPlayer = new RtmpPlayerAdapter();
        }
        // The player is initialised before it gets the colour mode.
        streamPlayer.init(context, this, cloudSession);
        streamPlayer.attach(colorMode, null);
        streamPlayer.setListener(playerErrorListener);
    }

    /**
     * An address of the other protocol: the view takes that protocol's player and plays it.
     */
    @Override
    public void switchStreamType(int apkType, InputSettings inputSettings) {
        // `TextUtils.equals` treats two nulls as equal. With protocol "WEBRTC" and host null, the
        // switch goes ahead: protocol becomes null and the non-WEBRTC classes are chosen.
        if (TextUtils.equals(protocol, inputSettings.host)) {
            return;
        }
        // The old player is disposed first. Protocol is then set before `createVelteFenInfo` and
        // `initRtcEngine`, which both branch on it, and the new player is prepared with the same
        // `apkType` and settings.
        streamPlayer.dispose();
        protocol = inputSettings.host;
        createVelteFenInfo();
        initRtcEngine(getContext());
        playPreparation(apkType, inputSettings);
    }

    /**
     * 设置主控权
     *
     * @param controlInfo2 控制权分配列表
     * @param listener     结果回调
     */
    @Override
    public void distributeControlPermit(List<ControlInfo2> controlInfo2, QueryCallback listener) {
        SdkLog.info(TAG, "distributeControlPermit()" + cloudSession + "; " + getCid());
        // Same guards as `remoteCapture`; the requesting user is the manager's client id.
        if (cpuArch == CpuArch.X86) {
            if (null != cloudSession && !TextUtils.isEmpty(getCid())) {
                String userId = HmcpManager.getInstance().getClientId();
                cloudSession.requestControlDistribute(userId, controlInfo2, listener);
            }
        }
    }

    /**
     * 查询控制权列表
     */
    @Override
    public void queryControlUsers(QueryCallback listener) {
        SdkLog.info(TAG, "queryControlUsers() " + cloudSession + ";" + getCid());
        if (cpuArch == CpuArch.X86) {
            if (null != cloudSession && !TextUtils.isEmpty(getCid())) {
                cloudSession.queryX86Control(HmcpManager.getInstance().getClientId(), listener);
            }
        }
    }

    /**
     * Stops the stream for good (reportPlayError passes the error JSON as reason): the
     * microphone, the session's requests and the player stop.
     */
    @Override
    public void release(String reason) {
        SdkLog.info(TAG, "release: " + reason);
        // Recording is stopped unconditionally; the session and the player are each skipped when
        // null.
        stopRecording();
        if (cloudSession != null) {
            cloudSession.stopRequest();
        }
        if (streamPlayer != null) {
            streamPlayer.release();
        }
    }

    /**
     * The play ends for good: the stream is released and the view's sockets are closed.
     */
    @Override
    public void onDestroy() {
        // `release` runs first, so the player is released before its `onDestroy`, and the socket
        // is disconnected last.
        release("onDestroy");
        streamPlayer.onDestroy();
        webSocketClient.disconnect();
    }

    @Override
    public OperateType getOperateType() {
        // Any non-X86 arch, or an unset `operateType`, yields NONE.
        return cpuArch == CpuArch.X86 && operateType != null
                ? operateType : OperateType.NONE;
    }

}
