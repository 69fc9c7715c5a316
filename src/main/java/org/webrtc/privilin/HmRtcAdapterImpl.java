package org.webrtc.privilin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.media.StatsReport;
import app.media.StatsReportGroup;
import media.VideoCapturer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import annotation.NonNull2;

import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.zallenor.p0_2;
import org.zallenor.t_2;
import org.json.JSONObject;
import org.webrtc.privilin.camera.HmCameraManager;
import org.webrtc.privilin.camera.HmCameraSettings;
import org.webrtc.privilin.minerix.RtcMinerixUtil;
import org.webrtc.privilin.util.ExceptionUtils;

/**
 * Bridges signaling, peer-connection and WebSocket events to an HmStreamerCallback, marshalling
 * them onto the UI thread through sMainHandler.
 */
public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents,
        PeerConnectionClient.PeerConnectionEvents, WebSocketSignalClient.IWebSocketSignalClientEvent {

    private static final String TAG;

    private static final int MSG_CHANNEL_ERROR                      = 0;
    private static final int PRIVILIN_RTC_ERROR                        = 1;
    private static final int MSG_REMOTE_DESCRIPTION                 = 3;
    private static final int MSG_REMOTE_ICECANDIDATE                = 4;
    private static final int PRIVILIN_RTC_RECONNECT_ERROR              = 6;
    private static final int MSG_SIGNALING_STATUS                   = 7;
    private static final int MSG_SIGNALING_CONNECTED                = 8;
    private static final int MSG_SIGNALING_SEND_MSG                 = 9;
    private static final int MSG_NOTIFY_CREATE_ANSWER               = 10;
    private static final int MSG_CONNECTED                          = 14;
    private static final int MSG_DISCONNECTED                       = 15;
    private static final int MSG_FRAME_RESOLUTION                   = 16;
    private static final int MSG_THROW_EXCEPTION_MSG                = 17;
    private static final int MSG_REMOTE_VIDEO_ENCODE_ADAPTATION     = 18;
    private static final int MSG_SWITCH_SHOW_VIEW                   = 19;
    private static final int MSG_SIGNALING_RECONNECTING             = 30;
    private static final int MSG_READY_TO_START_STREAMING           = 31;
    private static final int MSG_SWITCH_TO_RTMP_STREAMING           = 40;
    private static final int MSG_ACC_PROXY_CONNECT_STATE_CHANGE     = 50;
    private static final int MSG_ACC_SWITCH_CONNECTION_CALLBACK     = 51;

    private static final int TOTAL_BITRATE = 1;

    /**
     * Guards mInstance for the static nativeCallbackDirectly entry point.
     */
    private static Object mInstanceLock;
    private static HmRtcAdapterImpl mInstance;

    /**
     * Held by sMainHandler while it invokes mStreamerCallback.
     */
    private Object mStreamerCallbackLock = new Object();
    private HmStreamerCallback mStreamerCallback = null;
    private WeakReference<Context> mContextRef;
    private int imageRotationDegree;

    private String mGSUrl;

    @NonNull2
    private PeerConnectionClient peerConnectionClient;

    @NonNull2
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;

    private List<VideoSink> remoteSinks;
    private TextureViewRenderer mTextureRenderer;
    private SurfaceViewRenderer mSurfaceRenderer;

    private SurfaceViewDsRenderer mSurfaceDsRenderer;
    private TextureViewDsRenderer mTextureDsRenderer;

    private Handler mMainHandler;
    private Handler sMainHandler;

    private HmFrameDelayInfo mFrameDelayInfo;
    private long mFrameWidth;
    private long mFrameHeigh;

    private final RenderEventCallback renderEventCallback = new RenderEventCallback();

    /**
     * This is a no-op once a peer connection exists, so repeated calls are harmless.
     */
    private void createPeerConnectionInternal(List<PeerConnection.f_2> iceServers) {
        try {
            if (peerConnectionClient.peerconnectionCreated()) {
                Logging.d(TAG, "peercontion has created.");
                return;
            }

            VideoCapturer videoCapturer = null;
            // A capturer is built only when both video calls and upload are enabled. Otherwise
            // null is passed even on the upload path.
            if (peerConnectionParameters.videoCallEnabled && HmRtcGlobalConfig.rtc_upload_video_on) {
                Logging.b(TAG, "Call createVideoCapturer() in onConnectedToRoom.");
                videoCapturer = HmCameraManager.getInstance().createVideoCapturer();
            }
            // ICE servers are used only when the STUN resend config is enabled and a list was
            // given. Otherwise an empty list is passed, never null.
            if (HmRtcGlobalConfig.rtcStunReqResendCfg.isEnable() && iceServers != null) {
                if(!HmRtcGlobalConfig.rtc_upload_video_on){
                    peerConnectionClient.createPeerConnection(remoteSinks, iceServers);
                } else {
                    peerConnectionClient.createPeerConnection(HmCameraManager.getInstance().getLocalProxyVideoSink(), remoteSinks, videoCapturer, iceServers);
                }
            } else {
                if (!HmRtcGlobalConfig.rtc_upload_video_on) {
                    peerConnectionClient.createPeerConnection(remoteSinks, new ArrayList<PeerConnection.f_2>());
                } else {
                    peerConnectionClient.createPeerConnection(HmCameraManager.getInstance().getLocalProxyVideoSink(), remoteSinks, videoCapturer, new ArrayList<PeerConnection.f_2>());
                }
            }
        } catch (Exception e) {
            throwExceptionMsg("onConnectedToRoomInternal-->" + ExceptionUtils.toString(e));
        }
    }

    /**
     * Returns defaultValue for null or unparsable input. Zero is kept, unlike getStreamerStatLong.
     */
    private long getLong(String s,  long defaultValue){
        long l = defaultValue;
        if(s == null){
            return defaultValue;
        }

        try{
            l = Long.parseLong(s);
        }catch (Exception e){
        }

        return l;
    }

    // Returns -1 for a missing, unparsable or zero value
    private long getStreamerStatLong(String s){
        long l = -1;
        if(s == null){
            return l;
        }

        try{
            l = Long.parseLong(s);
            if(l == 0){
                l = -1;
            }
        }catch (Exception e){
        }

        return l;
    }

    /**
     * Only the candidate-pair report flagged best_connection=true feeds mFrameDelayInfo. Other
     * pairs are skipped.
     */
    private void parseRTCStatsReport(StatsReportGroup statsReportGroup) {
        Map<String, StatsReport> ivrtcReports = statsReportGroup.getReports();
        for (StatsReport report : ivrtcReports.values()) {
            if (!"candidate-pair".equals(report.getType())) {
                continue;
            }

            Map<String, Object> members = report.getMembers();
            if (members.containsKey("best_connection") && Boolean.parseBoolean(members.get("best_connection").toString())) {
                if (members.containsKey("currentRoundTripTime")) {
                    try {
                        String currentRoundTripTime = members.get("currentRoundTripTime").toString();
                        // currentRoundTripTime is in seconds, so "0.045" becomes 45 ms after
                        // scaling and truncation.
                        Double delay = Double.parseDouble(currentRoundTripTime)*1000;
                        long downloadDelay = delay.longValue();
                        mFrameDelayInfo.setCurrentRoundTripTime(downloadDelay);
                    } catch (NumberFormatException ex) {
                        // An unparsable RTT skips this report entirely, including its
                        // bytesReceived update.
                        continue;
                    }
                }
                if (members.containsKey("bytesReceived")) {
                    mFrameDelayInfo.updateTotalBitrate(members, TOTAL_BITRATE);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHmAdapterHandler(){
        // A handler left over from a previous session has its looper quit first, so
        // re-initialising does not leave the old HandlerThread running.
        if (mMainHandler != null) {
            Logging.d(TAG, "Did u forget call disconnect?");
            mMainHandler.getLooper().quit();
            mMainHandler = null;
        }
        // mMainHandler runs on this background thread, while sMainHandler below delivers streamer
        // callbacks on the UI thread.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mMainHandler = new Handler(handlerThread.getLooper());

        sMainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                // Every dispatch runs under mStreamerCallbackLock, so the callback cannot be
                // swapped halfway through a delivery.
                synchronized (mStreamerCallbackLock) {
                    switch (msg.what) {
                        case MSG_SIGNALING_SEND_MSG:
                            if (mStreamerCallback != null) {
                                Bundle bundle = msg.getData();
                                String destId = bundle.getString("to");
                                String type = bundle.getString("type");
                                JSONObject payload = (JSONObject) msg.obj;
                                mStreamerCallback.onSignalSendMessage(destId, type, payload);
                            }
                            break;
                        case MSG_CHANNEL_ERROR: {
                            String errorMessage = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onRtcError(errorMessage);
                            }
                            break;
                        }
                        case MSG_REMOTE_DESCRIPTION:
                            try {
                                SessionDescription sdp = (SessionDescription) msg.obj;
                                if (mStreamerCallback != null) {
                                    mStreamerCallback.onSignalReceiveMessage(sdp.a.d(), sdp.b);
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onRemoteDescription-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        case MSG_READY_TO_START_STREAMING:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalV2Connected();
                            }
                            break;
                        case MSG_REMOTE_ICECANDIDATE:
                            try {
                                IceCandidate iceCandidate = (IceCandidate) msg.obj;
                                if (mStreamerCallback != null) {
                                    mStreamerCallback.onSignalReceiveMessage(iceCandidate.c, "");
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onRemoteIceCandidate-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        case MSG_SIGNALING_CONNECTED:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalConnected();
                            }
                            break;
                        case MSG_NOTIFY_CREATE_ANSWER:
                            // An answer is requested from the callback only when no mGSUrl is set.
                            if (mStreamerCallback != null && TextUtils.isEmpty(mGSUrl)) {
                                mStreamerCallback.onCreateAnswer();
                            }
                            break;
                        case PRIVILIN_RTC_ERROR: {
                            String errMsg = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onConnectFailed(errMsg);
                            } else {
                                reportError(errMsg);
                            }
                            break;
                        }
                        case PRIVILIN_RTC_RECONNECT_ERROR: {
                            String errMsg = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onConnectFailed(errMsg);
                            }
                            break;
                        }
                        case MSG_SIGNALING_RECONNECTING:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalV2Status(String.valueOf(msg.obj));
                            }
                            break;
                        case MSG_SIGNALING_STATUS:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalStatus(String.valueOf(msg.obj));
                            }
                            break;
                        case MSG_ACC_PROXY_CONNECT_STATE_CHANGE: {
                            String accProxyStat = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                Logging.k(TAG, "call mStreamerCallback.onAccProxyConnectStateChange code:"+accProxyStat);
                                // The payload must be a decimal integer string. Integer.valueOf
                                // throws otherwise, and this case has no catch.
                                mStreamerCallback.onAccProxyConnectStateChange(Integer.valueOf(accProxyStat));
                            }
                            break;
                        }
                        case MSG_ACC_SWITCH_CONNECTION_CALLBACK: {
                            Bundle bundle = msg.getData();
                            if(bundle != null) {
                                String code = bundle.getString("code");
                                String networkType = bundle.getString("network_type");
                                if (mStreamerCallback != null) {
                                    Logging.k(TAG, "call mStreamerCallback.onSwitchConnectionCallback code:"+code+" network_type:"+networkType);
                                    // Both "code" and "network_type" must be decimal integer
                                    // strings. A missing key gives null, and Integer.valueOf then
                                    // throws.
                                    mStreamerCallback.onSwitchConnectionCallback(Integer.valueOf(code), Integer.valueOf(networkType));
                                }
                            }
                            break;
                        }
                        case MSG_CONNECTED:
                            try {
                                if (mStreamerCallback != null) {
                                    mStreamerCallback.onConnected();
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onConnected-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        case MSG_DISCONNECTED:
                            try {
                                Logging.k(TAG, "P2P disconnected");
                                String errors = String.valueOf(msg.obj);
                                if (mStreamerCallback != null) {
                                    // A "PEER_CONNECTION_FAILED" reason, in any letter case, is
                                    // swallowed here, so the callback gets onDisconnect only for
                                    // other reasons.
                                    if (!"PEER_CONNECTION_FAILED".equalsIgnoreCase(errors)) {
                                        mStreamerCallback.onDisconnect("onLostAllConnection");
                                    }
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onDisconnected-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        case MSG_SWITCH_TO_RTMP_STREAMING:
                            try {
                                Logging.k(TAG, "P2P switch to rtmp");
                                if (mStreamerCallback != null) {
                                    mStreamerCallback.onSwitchToRtmpStreaming();
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onSwitchToRtmpStreaming-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        case MSG_FRAME_RESOLUTION:
                            if (mStreamerCallback != null) {
                                // Width and height are read from the fields when the message is
                                // handled, not when it was sent, so the latest values set by then
                                // are reported.
                                mStreamerCallback.onFrameResolution(mFrameWidth, mFrameHeigh);
                            }
                            break;
                        case MSG_THROW_EXCEPTION_MSG: {
                            String throwMsg = null;
                            boolean reportOnlyFlag = true;
                            Bundle params = msg.getData();
                            if (params != null) {
                                // If the bundle lacks the flag, it defaults to report-only.
                                reportOnlyFlag = params.getBoolean("report_only", true);
                                throwMsg = params.getString("throw_exception_msg");
                            }
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onCatchExceptionMsg(throwMsg, reportOnlyFlag);
                            }
                            break;
                        }
                        case MSG_SWITCH_SHOW_VIEW: {
                            switchDisplayView();
                            break;
                        }
                        case MSG_REMOTE_VIDEO_ENCODE_ADAPTATION: {
                            Bundle bundle = msg.getData();
                            if(bundle == null){
                                break;
                            }

                            String codecName = bundle.getString("codec_name");
                            // Missing keys give 0 from getShort, and the callback still fires with
                            // those zeros.
                            short fps = bundle.getShort("fps");
                            short width = bundle.getShort("width");
                            short height = bundle.getShort("height");

                            if (mStreamerCallback != null) {
                                mStreamerCallback.onRemoteVideoEncodeAdaptation(codecName, fps, width, height);
                            }
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * The Ds renderers are only configured here, never returned. Execution falls through to the
     * plain renderer of the same view type. SurfaceView wins over TextureView. The result is null
     * when no plain renderer is set.
     */
    private VideoSink initRender(t_2 eglBase) {
        if (mSurfaceDsRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "DS render view type is SurfaceView,layout is:"+mSurfaceDsRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            mSurfaceDsRenderer.a(renderEventCallback);
            mSurfaceDsRenderer.setScalingType(p0_2.d_2.SCALE_ASPECT_FILL);
            Logging.b(TAG, "initRender: thread = " + Thread.currentThread() + " ,mSurfaceDsRenderer = " + mSurfaceDsRenderer);
        }
        if (mSurfaceRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "render view type is SurfaceView,layout is:"+mSurfaceRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            // The direct-surface setting is applied only when no Ds renderer accompanies this
            // view.
            if(mSurfaceDsRenderer==null) {
                mSurfaceRenderer.setUseDirectSurface(HmRtcGlobalConfig.rtcUseDirectSurfaceView);
            }
            mSurfaceRenderer.setErrorCallback(eglRendererErrorCallback);
            mSurfaceRenderer.k(eglBase.getEglBaseContext(), renderEventCallback);
            mSurfaceRenderer.setScalingType(p0_2.d_2.SCALE_ASPECT_FILL);
            Logging.b(TAG, "initRender: thread = " + Thread.currentThread() + " ,mSurfaceRenderer = " + mSurfaceRenderer);
            return mSurfaceRenderer;
        }
        if (mTextureDsRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "DS render view type is TextureView,layout is:"+mTextureDsRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            mTextureDsRenderer.a(renderEventCallback);
            mTextureDsRenderer.setScalingType(p0_2.d_2.SCALE_ASPECT_FILL);
            Logging.b(TAG, "initRender: thread = " + Thread.currentThread() + " ,mTextureDsRenderer = " + mTextureDsRenderer);
        }
        if (mTextureRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "render view type is TextureView,layout is:"+mTextureRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            if(mTextureDsRenderer==null) {
                mTextureRenderer.setUseDirectSurface(HmRtcGlobalConfig.rtcUseDirectSurfaceView);
            }
            mTextureRenderer.setErrorCallback(eglRendererErrorCallback);
            mTextureRenderer.k(eglBase.getEglBaseContext(), renderEventCallback);
            mTextureRenderer.setScalingType(p0_2.d_2.SCALE_ASPECT_FILL);
            Logging.b(TAG, "initRender: thread = " + Thread.currentThread() + " ,mTextureRenderer = " + mTextureRenderer);
            return mTextureRenderer;
        }

        Logging.b(TAG, "initRender: thread = " + Thread.currentThread() + " ,return null");
        return null;
    }

    /**
     * Any other sink type is ignored, leaving both renderer fields unchanged.
     */
    private void initRenderInstance(VideoSink render) {
        if(render instanceof SurfaceViewRenderer){
            mSurfaceRenderer = (SurfaceViewRenderer) render;
        } else if (render instanceof TextureViewRenderer) {
            mTextureRenderer = (TextureViewRenderer) render;
        }
    }

    /**
     * The error event is recorded even when the context is gone. Only the UI-thread delivery needs
     * a live context.
     */
    private void internalThrowExceptionMsg(String exMsg, boolean reportOnly) {
        if (!TextUtils.isEmpty(exMsg)) {
            RtcMinerixUtil.recordErrorEvent(exMsg);
        }
        Context localContext = mContextRef == null ? null : mContextRef.get();
        if (localContext == null) {
            Logging.d(TAG, "Fatal error: context is null when throwExceptionMsg.");
            return;
        }
        Bundle params = new Bundle();
        params.putBoolean("report_only", reportOnly);
        params.putString("throw_exception_msg", exMsg);
        int id = MSG_THROW_EXCEPTION_MSG;
        processRunOnUiThread(id, null, params);
    }

    /**
     * Static entry that posts onto the background handler of the single instance under
     * mInstanceLock. If mInstance is null, the resulting exception is caught and only logged.
     */
    public static void nativeCallbackDirectly(String type, String payload) {
        try {
            synchronized (mInstanceLock) {
                Handler mainHandler = mInstance.mMainHandler;
                if (mainHandler == null) {
                    Logging.d(TAG, "Adapter was not init or disconnected.");
                    return;
                }

                mainHandler.post(new HmCallbackRunnable(type, payload));
            }
        }
        catch(Exception ex){
            Logging.p(TAG, "nativeCallbackDirectly Exception:"+ex.toString());
        }
    }

    private void overrideConfiguration(){
        // This writes to the shared static config, so every later initRender call uses direct
        // surfaces, not just this instance.
        if(!HmRtcGlobalConfig.rtcUseDirectSurfaceView){
            Logging.b(TAG, "overrideConfiguration: rtcUseDirectSurfaceView forcedly value change from false to true.");
            HmRtcGlobalConfig.rtcUseDirectSurfaceView = true;
        }

        // Texture cloning is turned off on whichever plain renderers exist. Renderers attached
        // later are not affected.
        if(this.mSurfaceRenderer != null){
            this.mSurfaceRenderer.setUseTextureCloningFlag(false);
            Logging.b(TAG, "overrideConfiguration: TextureCloningFlag of mSurfaceRenderer is set to false.");
        }

        if(this.mTextureRenderer != null){
            this.mTextureRenderer.setUseTextureCloningFlag(false);
            Logging.b(TAG, "overrideConfiguration: TextureCloningFlag of mTextureRenderer is set to false.");
        }

        HmCameraSettings cameraSettings = HmCameraManager.getInstance().getHmCameraSettings();
        final int camWidth = cameraSettings.getWidth();
        final int camHeight = cameraSettings.getHeight();
        final int camFps = cameraSettings.getFrameRate();
        final int camMinKbps = HmCameraManager.getInstance().getMinBitrate();
        final int camMaxKbps = HmCameraManager.getInstance().getMaxBitrate();

        // Cap capture at 640x480@30fps and scale the bitrates by the same pixel-rate ratio
        final int newCamWidth = Math.min(camWidth, 640);
        final int newCamHeight = Math.min(camHeight, 480);
        final int newCamFps = Math.min(camFps, 30);
        // The cast makes this a float division, e.g. 1280x720@60fps gives
        // (640*480*30)/(1280*720*60) = 9216000/55296000 ≈ 0.167. Dimensions are only ever lowered,
        // so the ratio is at most 1. If any camera value is zero, the result is NaN, which the int
        // cast below turns into 0.
        final float pixRatio = (float) (newCamWidth*newCamHeight*newCamFps) / (camWidth*camHeight*camFps);
        // With the ratio above, a 1000 kbps minimum becomes 166 kbps. Both limits are floored at 5
        // kbps so a tiny ratio never yields a zero or negative bitrate.
        final int newCamMinKbps = Math.max((int) (camMinKbps * pixRatio), 5);
        final int newCamMaxKbps = Math.max((int) (camMaxKbps * pixRatio), 5);

        Logging.b(TAG, "overrideConfiguration: VideoCapture&Encode " + camWidth + "x" + camHeight + ", " + camFps + "fps, [" + camMinKbps + "kbps, " + camMaxKbps + "kbps]  -> " + newCamWidth + "x" + newCamHeight + ", " + newCamFps + "fps, [" + newCamMinKbps + "kbps, " + newCamMaxKbps + "kbps] ");

        // Bitrates are applied before the capture format, all from the values computed above.
        setCameraMinBitrate(newCamMinKbps);
        setCameraMaxBitrate(newCamMaxKbps);
        setCameraCaptureFormat(new HmCameraSettings(newCamWidth, newCamHeight, newCamFps));
    }
}
