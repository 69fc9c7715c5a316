package org.webrtc.privilin;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import app.media.ContextUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ixretra.JankCounter;

import annotation.NonNull2;
import org.zallenor.Logging;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoFrame;
import org.zallenor.VideoSink;
import org.zallenor.b_2;
import org.zallenor.f0_2;
import org.zallenor.h0_2;
import org.zallenor.j0_2;
import org.zallenor.r_2;
import org.webrtc.privilin.audio.HmAudioManager;
import org.webrtc.privilin.beans.CameraConfig;
import org.webrtc.privilin.beans.GamePlatformType;
import org.webrtc.privilin.camera.HmCameraManager;
import org.webrtc.privilin.minerix.RtcMinerixUtil;

/**
 * Adapter between signaling, the peer connection and the renderers. initAdapter publishes the
 * instance into the static mInstance under mInstanceLock, and disconnect clears it there.
 */
public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents, WebSocketSignalClient.IWebSocketSignalClientEvent  {

    private static final String TAG;
    private static HmRtcAdapterImpl mInstance;
    private static Object mInstanceLock;

    @NonNull2
    private SocketIORTCClient appRtcClient;
    private int imageRotationDegree;
    private boolean isEnableViewSwitch;
    private String mCacheAccProxyIp;
    private String mCacheAccProxyPW;
    private int mCacheAccProxyPort;
    private String mCacheAccProxyUser;
    private CameraConfig mCameraConfig;
    private WeakReference<Context> mContextRef;
    private HmFrameDelayInfo mFrameDelayInfo;
    private String mGSUrl;
    private SocketIORTCClient.HmSocketIOOptions mIoOptions;
    private JankCounter mJankCounter;
    private JankStatisticsTool mJankTool;
    private VideoSink mLocalPreviewRenderer;
    private JankStatisticsTool.NativeJankInfo mNativeJankInfo;
    private HmOperationDelayReport mOperationDelayReport;
    private String mRoomId;
    private HmRtcEnvironment mRtcEnv;
    private SurfaceViewDsRenderer mSurfaceDsRenderer;
    private SurfaceViewRenderer mSurfaceRenderer;
    private TextureViewDsRenderer mTextureDsRenderer;
    private TextureViewRenderer mTextureRenderer;
    private WebSocketRTCClient mWebSocketClient;
    @NonNull2
    private PeerConnectionClient peerConnectionClient;
    @NonNull2
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private ProxyVideoSink remoteProxyRenderer;
    private List<VideoSink> remoteSinks;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    @NonNull2
    private Handler statsThreadHandler;
    private boolean viewSwitchHappened;
    private WeaklyNetworkReport weaklyNetworkReport;
    private Object statsHandlerLock = new Object();
    private GamePlatformType mGamePlatformType = GamePlatformType.ARM;
    private int TIMEOUT_WEBSOCKET_CHECK = 1000;
    private String mPrevSignalV2Url = "";

    private Object mMainHandlerLock = new Object();
    private Handler mMainHandler;

    private List<String> mAlreadyRecvRemoteCandidates = new ArrayList<String>();
    private boolean mAlreadyRecvOfferSdp = false;
    private boolean mRtcDisconnected = false;

    public void disconnect() {

    Logging.d(TAG, "Call disconnect.");

    synchronized (statsHandlerLock) {
        if (statsThreadHandler != null) {
            // The looper quit is posted onto the stats thread itself, so stats tasks already
            // queued run before the thread stops. The field is set to null inside that task,
            // outside statsHandlerLock.
            statsThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                statsThreadHandler.getLooper().quit();
                statsThreadHandler = null;
                }

            });
        }
    }

    synchronized(mInstanceLock) {
        HmCameraWrapper.getInstance().uninstallCamera();
        mInstance = null;
    }

    synchronized(mMainHandlerLock) {
        if (mMainHandler != null) {
            mMainHandler.getLooper().quit();
            mMainHandler = null;
        }
    }

    // preRelease runs before the websocket, camera and peer connection teardown.
    // disconnectFromRoom on the same client comes only after the peer connection is closed.
    if (appRtcClient != null) {
        appRtcClient.preRelease();
    }

    // The websocket client is disconnected and dropped only while RTC is still up. After an RTC
    // disconnect it is only reset and kept, so a later initAdapter with the same signal V2 URL
    // reuses it.
    if (mWebSocketClient != null && !mRtcDisconnected) {
        Logging.b(TAG, "Disconnect websocket client.");
        mWebSocketClient.disconnect();
        Logging.b(TAG, "Disconnect websocket client end.");
        mWebSocketClient = null;
    } else if (mWebSocketClient != null) {
        Logging.b(TAG, "Reset websocket client.");
        mWebSocketClient.reset();
        Logging.b(TAG, "Reset websocket client end.");
    }
    mRtcEnv = null;
    // The proxy's targets are detached before the peer connection is closed and the renderers are
    // released.
    if (remoteProxyRenderer != null) {
        remoteProxyRenderer.setTarget(null, null, null);
    }
    if (HmRtcGlobalConfig.rtc_upload_video_on) {
        HmCameraManager.getInstance().setLocalProxyVideoSinkTarget(null);
        HmCameraManager.getInstance().release();
    }

    if (remoteSinks != null) {
        remoteSinks.clear();
    }
    if (peerConnectionClient != null) {
        Logging.k(TAG, "Close peer connection client.");
        peerConnectionClient.close();
        Logging.k(TAG, "Close peer connection client end.");
        peerConnectionClient = null;
    }
    if (appRtcClient != null) {
        Logging.k(TAG, "Disconnect signal server.");
        appRtcClient.disconnectFromRoom();
        Logging.k(TAG, "Disconnect signal server end.");
        appRtcClient = null;
    }

    renderRelease();

    if (mContextRef != null) {
        mContextRef.clear();
        mContextRef = null;
    }

    uninitBandWidthController();

    if (HmRtcGlobalConfig.rtc_upload_audio_on) {
        HmAudioManager.getInstance().release();
    }
    if (mOperationDelayReport != null) {
        mOperationDelayReport.stopReport();
        mOperationDelayReport = null;
    }
    // Per-session state goes back to its initial values, so the next initAdapter starts with no
    // offer seen, no cached candidates and an empty proxy (port 0).
    mAlreadyRecvOfferSdp = false;
    mAlreadyRecvRemoteCandidates.clear();
    mCacheAccProxyIp = "";
    mCacheAccProxyPort = 0;
    mCacheAccProxyUser = "";
    mCacheAccProxyPW = "";

        Logging.d(TAG, "Call disconnect end.");
    }

    public void enableTransDevice(boolean isEnable) {
        HmRtcGlobalConfig.rtc_enable_transport_device = isEnable;

        if (isEnable) {
            RtcMinerixUtil.recordEvent(13589);
        }
    }

    @Override
    public void forceDisconnectRTC(String msg) {
        // msg is not used. A forced disconnect takes the same path as a normal one, with an empty
        // description.
        onDisconnected("", peerConnectionClient);
    }

    /**
     * Context must not be null, because getApplicationContext is called on it before any check.
     * The static mInstance is set only near the end, after the stats and main handlers exist.
     */
    public void initAdapter(HmRtcEnvironment env, Context context, VideoSink videoSink,
    VideoSink localPreviewRenderer,
    String coturnServerUrl, String signalServerUrl, String roomId, String signalV2ServerUrl, String sversion, String instanceIP, SocketIORTCClient.HmSocketIOOptions options, WebSocketSignalClient.IWebSocketSignalClientCallback callback, int rotationDegree, FrameLayout inner_webrtc_container)
    {

        Logging.k(TAG, "init Adapter with signalServer: " + signalServerUrl + " signalV2Server: " + signalV2ServerUrl + " version: " + sversion + " roomId: " + roomId + " coturnServer: " + coturnServerUrl + " instanceIP: " + instanceIP);
        mRtcEnv = env;

        remoteSinks = new ArrayList<>();
        remoteProxyRenderer = new ProxyVideoSink();
        ContextUtils2.initialize(context.getApplicationContext());

        // 在串流开启前安装主板端摄像头
        if(context instanceof Activity) {
            HmCameraWrapper.getInstance().installCamera((Activity)context);
            HmCameraWrapper.getInstance().setCameraConfig(mCameraConfig);//配置摄像头相关配置
        } else {
            Logging.d(TAG, "Context isn't an Activity, we can't init camera.");
        }


        // Repeated init is refused while the earlier context is still alive. The camera install
        // and the new remoteSinks and remoteProxyRenderer above have already happened by then,
        // even when this returns.
        if (mContextRef != null && mContextRef.get() != null) {
            Logging.d(TAG, "fatal error: don't init adapter multiple times.");
            return;
        }
        mContextRef = new WeakReference<Context>(context);

        if (HmRtcGlobalConfig.rtc_upload_video_on) {
            HmCameraManager.getInstance().setContext(context);
            HmCameraManager.getInstance().setAdapter(this);

            mLocalPreviewRenderer = localPreviewRenderer;
            HmCameraManager.getInstance().setLocalRenderer(mLocalPreviewRenderer);
        }

        initRenderInstance(videoSink);

        mFrameDelayInfo = new HmFrameDelayInfo();
        mNativeJankInfo = new JankStatisticsTool.NativeJankInfo();

        mRoomId = roomId;
        imageRotationDegree = rotationDegree;

        // the cid is the room id's part before the first "-"
        String cid = "";
        // Examples: "1234-ab-c" gives "1234", "abc" gives "abc", and "-abc" (dash at index 0)
        // gives "-abc". A null roomId leaves cid as "".
        if(null != roomId) {
            int cidEndIdx = roomId.indexOf("-");
            if(cidEndIdx > 0) {
                cid = roomId.substring(0, cidEndIdx);
            } else {
                cid = roomId;
            }
        }

        // A parse failure is only logged, and setup continues with whatever HmRtcGlobalConfig
        // currently holds.
        try {
            HmRtcGlobalConfig.parseHmNewRtcConfig(cid);
        } catch (Exception e) {
            Logging.p(TAG, "parseHmNewRtcConfig Exception:"+ e.toString());
        }
        isEnableViewSwitch = HmRtcGlobalConfig.rtcEnableSurfaceSwitch;

        // 创建dsRenderer
        createDsDisplayView(inner_webrtc_container);

        // Each main renderer gets its direct-surface renderer, and either may still be null here.
        if(null != mSurfaceRenderer) {
          mSurfaceRenderer.setDsSurface(mSurfaceDsRenderer);
        }
        if(null != mTextureRenderer) {
          mTextureRenderer.setDsSurface(mTextureDsRenderer);
        }

        viewSwitchHappened = false;

        Logging.b(TAG, "configured openH265: " + HmRtcGlobalConfig.openH265());

        if(HmRtcGlobalConfig.openH265()) {
        j0_2.i(true);
        f0_2.o(true);
        } else {
        j0_2.i(false);
        f0_2.o(false);
        }
        mJankCounter = JankStatisticsTool.createEglRenderJankCounter();
        // The jank tool is told whether the SurfaceView path is absent, which means rendering goes
        // through the TextureView or nothing.
        mJankTool = JankStatisticsTool.createJankTool((null == mSurfaceRenderer), mJankCounter);
        if(mJankTool != null) {
            mJankTool.create(cid);
        }

        if(null != mSurfaceRenderer) {
            mSurfaceRenderer.setImageAdjustable(HmRtcGlobalConfig.rtcImageAdjustable);
            mSurfaceRenderer.setBrightnessRatio(HmRtcGlobalConfig.rtcBrightnessRatio);
            mSurfaceRenderer.setContrastRatio(HmRtcGlobalConfig.rtcContrastRatio);
            mSurfaceRenderer.setSaturationRatio(HmRtcGlobalConfig.rtcSaturationRatio);
            mSurfaceRenderer.w(mJankTool != null ? mJankTool.getRecvJankCounter() : null, mJankCounter);
            Logging.b(TAG, "SurfaceView useTextureCloningFlag: " + HmRtcGlobalConfig.useTextureCloningFlag);
            mSurfaceRenderer.setUseTextureCloningFlag(HmRtcGlobalConfig.useTextureCloningFlag);
            // init frame interpolation
            mSurfaceRenderer.v(HmRtcGlobalConfig.rtcEnableFrameInterpolation,
            HmRtcGlobalConfig.rtcFirstFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFollowingFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFrameInterpolationTopLimit);

            mSurfaceRenderer.setEglMonochromeOff(HmRtcGlobalConfig.rtcEglMonochromeOff);

        }

        if(null != mTextureRenderer) {
            mTextureRenderer.setImageAdjustable(HmRtcGlobalConfig.rtcImageAdjustable);
            mTextureRenderer.setBrightnessRatio(HmRtcGlobalConfig.rtcBrightnessRatio);
            mTextureRenderer.setContrastRatio(HmRtcGlobalConfig.rtcContrastRatio);
            mTextureRenderer.setSaturationRatio(HmRtcGlobalConfig.rtcSaturationRatio);
            mTextureRenderer.x(mJankTool != null ? mJankTool.getRecvJankCounter() : null, mJankCounter);
            Logging.b(TAG, "TextureView useTextureCloningFlag: " + HmRtcGlobalConfig.useTextureCloningFlag);
            mTextureRenderer.setUseTextureCloningFlag(HmRtcGlobalConfig.useTextureCloningFlag);
            mTextureRenderer.w(HmRtcGlobalConfig.rtcEnableFrameInterpolation,
            HmRtcGlobalConfig.rtcFirstFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFollowingFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFrameInterpolationTopLimit);

            mTextureRenderer.setEglMonochromeOff(HmRtcGlobalConfig.rtcEglMonochromeOff);
        }

        // The boolean config is passed on as 1 or 0.
        if(HmRtcGlobalConfig.useSharedContext) {
            b_2.Q(1);
        } else {
            b_2.Q(0);
        }

        b_2.O(HmRtcGlobalConfig.rtcEnableMediaCodecOutputDropping);
        b_2.P(HmRtcGlobalConfig.rtcEnableNoOutputLongTimeRequestKeyFrame,
            HmRtcGlobalConfig.rtcNoOutputFramesIntervalMs,
            HmRtcGlobalConfig.rtcNumOfNotDecodedFramesThreshold);
        r_2.A(HmRtcGlobalConfig.rtcEnableMediaCodecOutputDropping);
        r_2.z(isEnableViewSwitch);
        r_2.B(
            HmRtcGlobalConfig.rtcEnableNoOutputLongTimeRequestKeyFrame,
            HmRtcGlobalConfig.rtcNoOutputFramesIntervalMs,
            HmRtcGlobalConfig.rtcNumOfNotDecodedFramesThreshold);
        b_2.p0 = HmRtcGlobalConfig.isCloseDecoderLowLatency;
        b_2.q0 = HmRtcGlobalConfig.isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException;
        j0_2.d(HmRtcGlobalConfig.forceVP8Format);
        j0_2.c(HmRtcGlobalConfig.forceH264Format);
        f0_2.n(HmRtcGlobalConfig.rtc_upload_video_on);
        b_2.z0 = HmRtcGlobalConfig.rtcHwDecoderBufferMode;
        boolean useHardwareVideoDecoder = !HmRtcGlobalConfig.useSoftwareDecoder;

        VideoFrame.n(HmRtcGlobalConfig.rtc_frame_buffer_size_limit);
        VideoFrame.m(HmRtcGlobalConfig.rtc_frame_info_match_by_pts);

        Logging.k(TAG, "init Adapter got and set cid: " + cid + ", use SharedContext is: "+ HmRtcGlobalConfig.useSharedContext
                + ", force vp8 is: " + HmRtcGlobalConfig.forceVP8Format
                + ", force h264 is: "  + HmRtcGlobalConfig.forceH264Format
                + ", force EGL10 is: " + HmRtcGlobalConfig.rtcForceEgl10
                + ", use hardware decoder: " + useHardwareVideoDecoder
                + ", rtc frame buffer size for render: " + HmRtcGlobalConfig.rtc_frame_buffer_size_limit
                + ", rtc frame info match by pts: " + HmRtcGlobalConfig.rtc_frame_info_match_by_pts
        );

        // This writes the global config, so a software-decoder session also turns off direct
        // SurfaceView for later sessions until the config is parsed again.
        if (!useHardwareVideoDecoder) {
            Logging.k(TAG, "force rtcUseDirectSurfaceView to false caused by useCodecHwAcceleration==false");
            HmRtcGlobalConfig.rtcUseDirectSurfaceView = false;
        }

        View dsView = null;
        if(HmRtcGlobalConfig.rtcUseDirectSurfaceView) {
            if(isEnableViewSwitch) {
                // A TextureView-based renderer is preferred over a SurfaceView one. With view
                // switching the ds renderers are used, otherwise the main renderers. dsView stays
                // null if neither exists or direct surface is off.
                dsView = (null == mTextureDsRenderer) ? ((null != mSurfaceDsRenderer)?mSurfaceDsRenderer:null) : mTextureDsRenderer;
                // a TextureView is passed on without rotation
                if(dsView instanceof TextureView) {
                    // Only the local rotationDegree is zeroed. imageRotationDegree keeps the
                    // caller's value, assigned earlier.
                    rotationDegree = 0;
                }
            } else {
                dsView = (null == mTextureRenderer) ? ((null != mSurfaceRenderer)?mSurfaceRenderer:null) : mTextureRenderer;
                if(dsView instanceof TextureView) {
                    rotationDegree = 0;
                }
            }
        }
        
        String tmpCoturnServer = coturnServerUrl;
        // Every "stun" in the URL is replaced and the auth info is appended. For example,
        // "stun:host:3478" becomes "turn:host:3478" followed by rtcTurnAuthInfo. Without the
        // config flag, or with an empty URL, the URL is used unchanged.
        if(HmRtcGlobalConfig.rtcEnableTurnProtocol && !TextUtils.isEmpty(coturnServerUrl) && coturnServerUrl.contains("stun")){
            tmpCoturnServer = coturnServerUrl.replace("stun", "turn");
            tmpCoturnServer += HmRtcGlobalConfig.rtcTurnAuthInfo;
            Logging.k(TAG, "enable turn protocol new coturnServer:"+tmpCoturnServer);
        }

        // A null preferred codec is passed as an empty string.
        final String preferCodec = HmRtcGlobalConfig.rtcPreferVideoCodec != null ? HmRtcGlobalConfig.rtcPreferVideoCodec : "";

        boolean noAudioProcessing = HmRtcGlobalConfig.no_audio_processing;
        boolean disableAecWithBuiltin = HmRtcGlobalConfig.disable_builtin_aec;
        boolean disableAgcWithBuiltin = HmRtcGlobalConfig.disable_builtin_agc;
        boolean disableNsWithBuiltin = HmRtcGlobalConfig.disable_builtin_ns;
        boolean disableWebrtcAgcAndHpf = HmRtcGlobalConfig.disable_webrtc_agc_and_hpf;
        peerConnectionParameters =
        new PeerConnectionClient.PeerConnectionParameters(true, false, false, 0, 0, 0, 0,
        preferCodec,
        useHardwareVideoDecoder,
        HmRtcGlobalConfig.isFlexFecOpen() && (mGamePlatformType == GamePlatformType.ARM),
        0, "opus", noAudioProcessing, false, false, false, disableAecWithBuiltin, disableAgcWithBuiltin,
        disableNsWithBuiltin, disableWebrtcAgcAndHpf, false, null, cid, dsView, rotationDegree, HmRtcGlobalConfig.rtcUseDirectSurfaceView);

        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(
        signalServerUrl, roomId, tmpCoturnServer);

        // Signaling is set up here only while mGSUrl is empty. A non-empty V2 URL selects the
        // websocket client and drops appRtcClient. Otherwise the Socket.IO client is used and the
        // websocket client is dropped.
        if (TextUtils.isEmpty(mGSUrl )) {
        if(null != signalV2ServerUrl && !signalV2ServerUrl.isEmpty() ) {
            // The websocket check timeout keeps its default of 1000 unless the V2 path overrides
            // it from config.
            TIMEOUT_WEBSOCKET_CHECK = HmRtcGlobalConfig.rtc_signalv2_signalv1delaytime;

            if (mWebSocketClient == null) {
                mWebSocketClient = new WebSocketRTCClient(context, tmpCoturnServer, cid, signalV2ServerUrl, sversion, this, callback, mRtcEnv);
                Logging.k(TAG, "new signalV2Server creating HmWebSocketClient");
            } else {
                // An existing client is kept only when the V2 URL matches the one from the
                // previous session. Otherwise it is disconnected and rebuilt.
                if(!TextUtils.equals(signalV2ServerUrl, mPrevSignalV2Url)) {
                mWebSocketClient.disconnect();
                mWebSocketClient = null;
                Logging.k(TAG, "changing signalV2Server recreating HmWebSocketClient");
                mWebSocketClient = new WebSocketRTCClient(context, tmpCoturnServer, cid, signalV2ServerUrl, sversion, this, callback, mRtcEnv);
                Logging.k(TAG, "new signalV2Server creating HmWebSocketClient");
                }
            }

            mIoOptions = options;
            appRtcClient = null;
            // Remembered so the next session can decide whether the websocket client can be
            // reused.
            mPrevSignalV2Url = signalV2ServerUrl;
        } else {
            appRtcClient = new SocketIORTCClient(this, options);
            mWebSocketClient = null;
        }
        }

        if (HmRtcGlobalConfig.rtcEnableWeaklyNetReport) {
            weaklyNetworkReport = new WeaklyNetworkReport();
        }

        // A leftover stats thread is stopped directly here, not through a posted task, before a
        // fresh "getStats thread" is started.
        synchronized(statsHandlerLock) {
            if(null != statsThreadHandler) {
                statsThreadHandler.getLooper().quit();
                statsThreadHandler = null;
            }
            HandlerThread thread = new HandlerThread("getStats thread");
            thread.start();
            statsThreadHandler = new Handler(thread.getLooper());
        }

        synchronized(this.mMainHandlerLock) {
            // The main handler is created while holding the same lock that disconnect uses to quit
            // it.
            initHmAdapterHandler();
        }

        // The instance becomes visible only after the stats and main handlers exist.
        synchronized(mInstanceLock) {
            mInstance = this;
        }

        // reset the connection state for the new session
        mRtcDisconnected = false;
        mAlreadyRecvOfferSdp = false;
        mAlreadyRecvRemoteCandidates.clear();

        initBandWidthController();

        // Called unconditionally on every successful init, before the optional operation-delay
        // report.
        h0_2.k();
        if (HmRtcGlobalConfig.rtcOperationDelaySdk.isEnable()) {
        mOperationDelayReport = new HmOperationDelayReport();
        mOperationDelayReport.startReport(HmRtcGlobalConfig.rtcOperationDelaySdk.getIntervalMs(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.isDebugLog(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.getMaxDelayMs(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.getSaltMs(), this);
        // The proxy renderer gets the report only when the delay SDK is enabled. Otherwise the
        // proxy is left without one.
        remoteProxyRenderer.setOperationDelayReport(mOperationDelayReport);
        }
    }

}
