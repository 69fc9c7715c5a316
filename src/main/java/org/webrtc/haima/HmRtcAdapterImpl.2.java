package org.webrtc.haima;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import stats.StreamerStats;

import app.log.WebrtcLogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import annotation.MaybeNull;
import org.zallenor.Logging;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.SessionDescription;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.zallenor.s_2;
import org.zallenor.t_2;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.haima.beans.GamePlatformType;
import org.webrtc.haima.camera.HmCameraManager;
import org.webrtc.haima.camera.HmCameraSettings;
import org.webrtc.haima.minerix.RtcMinerixUtil;
import org.webrtc.haima.listeners.HmGSCallback;
import org.webrtc.haima.util.ExceptionUtils;

public class HmRtcAdapterImpl implements
        AppRTCClient.SignalingEvents,
        PeerConnectionClient.PeerConnectionEvents,
        WebSocketSignalClient.IWebSocketSignalClientEvent {

    private static final String TAG;
    private static HmMinerixEventRecorderCallback sgMinerixEventRecorderCallback;
    private Object mMainHandlerLock = new Object();
    @MaybeNull
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    @MaybeNull
    private Handler statsThreadHandler;
    private Object statsHandlerLock = new Object();
    private SurfaceViewRenderer mSurfaceRenderer;
    private TextureViewRenderer mTextureRenderer;
    private SurfaceViewDsRenderer mSurfaceDsRenderer = null;
    private boolean isReceivedStreamerAvDelayInfo;
    private TextureViewDsRenderer mTextureDsRenderer = null;
    private WeakReference<Context> mContextRef;
    private HmBandWidthController mHmBandWidthController;
    private GamePlatformType mGamePlatformType = GamePlatformType.ARM;
    private boolean isPlaying;
    @MaybeNull
    private SocketIORTCClient appRtcClient;
    @MaybeNull
    private PeerConnectionClient peerConnectionClient;
    private WebSocketRTCClient mWebSocketClient;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    private Handler mMainHandler;
    private Handler sMainHandler;
    private boolean mAlreadyRecvOfferSdp = false;
    private int TIMEOUT_WEBSOCKET_CHECK = 1000;
    private HmFrameDelayInfo mFrameDelayInfo;
    private boolean mCacheSwitchToCellularConnection;
    private String mCacheAccProxyIp;
    private int mCacheAccProxyPort;
    private String mCacheAccProxyUser;
    private String mCacheAccProxyPW;
    private int streamerWeaklyInfoCount;
    private List<String> mAlreadyRecvRemoteCandidates = new ArrayList<>();
    private VideoSink mLocalPreviewRenderer;
    private long callStartedTimeMs;
    private HmGSCallback gsCallback;
    private boolean isCalled;
    private long mFrameHeigh;
    private long mFrameWidth;
    private JankStatisticsTool mJankTool;
    private HmOperationDelayReport mOperationDelayReport;
    private ProxyVideoSink remoteProxyRenderer;
    private List<VideoSink> remoteSinks;
    private WeaklyNetworkReport weaklyNetworkReport;
    Boolean currentConnectStatus = Boolean.FALSE;

    private void parseStreamerInfo(StreamerStats.Entry[][] streamerInfo) {
        if (streamerInfo == null) {
            Logging.b(TAG, "parseStreamerInfo values null");
            return;
        }
        // Streamer stats are ignored until the connection is up, so nothing reaches the delay or
        // bandwidth state while disconnected.
        if (!currentConnectStatus) {
            return;
        }

        for (StreamerStats.Entry[] values : streamerInfo) {
            if (values == null) {
                Logging.b(TAG, "parseStreamerInfo val null");
                continue;
            }
            for (StreamerStats.Entry streamerEvent : values) {

                // Each entry has its own try, so one bad entry is skipped without stopping the
                // rest of the batch.
                try {
                    if ("available_bw_kbps".equals(streamerEvent.key)) {
                        updateAvailableBandWidth(getLong(streamerEvent.value, -1));
                    } else if ("inputFps".equals(streamerEvent.key)) {
                        mFrameDelayInfo.setStreamerInputFps(getStreamerStatLong(streamerEvent.value));
                    } else if ("sendFps".equals(streamerEvent.key)) {
                        mFrameDelayInfo.setStreamerSendFps(getStreamerStatLong(streamerEvent.value));
                    } else if ("sendKbps".equals(streamerEvent.key)) {
                        mFrameDelayInfo.setStreamerSendKbps(getStreamerStatLong(streamerEvent.value));
                    }else if("audioCaptureDelay".equals(streamerEvent.key)){
                        try {
                            int audioCaptureDelay =  adjustAvDelayInfo("audio capture delay",
                                    Integer.parseInt(streamerEvent.value),
                                    HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioCaptureParameters);
                            mFrameDelayInfo.setAudioCaptureDelay(audioCaptureDelay);
                        }catch (Exception e){
                            Logging.p(TAG,"parseStreamerInfo audioCaptureDelay value is illegal");
                        }
                        //收到云端音视频时间信息
                        isReceivedStreamerAvDelayInfo = true;
                    }else if("audioEncodeDelay".equals(streamerEvent.key)){
                        try {
                            int audioEncodeDelay =  adjustAvDelayInfo("audio encode delay",
                                    Integer.parseInt(streamerEvent.value),
                                    HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioEncodeParameters);
                            mFrameDelayInfo.setAudioEncodeDelay(audioEncodeDelay);
                        }catch (Exception e){
                            Logging.p(TAG,"audioEncodeDelay value is illegal");
                        }
                    }else if("streamerWeaklyNet".equals(streamerEvent.key)){
                        if(HmRtcGlobalConfig.rtcEnableWeaklyNetDebug)
                        {
                            Logging.b(TAG,"streamerWeaklyNet:"+streamerEvent.value);
                        }
                        try {
                            parseStreamerWeaklyInfo(streamerEvent.value);
                        }catch (Exception e) {
                            Logging.p(TAG, "parseStreamerWeaklyInfo streamerWeaklyNet exception:" + e.toString());
                        }
                    }
                    else {
                        // Any key not matched above is passed to the jank info unchanged.
                        mFrameDelayInfo.fillJankInfo(streamerEvent.key,streamerEvent.value);
                    }
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * parse and calc weakly net info
     *
     * @param streamerWeaklyInfo comma separated info from streamer:
     *                           remote timestamp followed by four counters,
     *                           optionally followed by time:bandwidth pairs separated by ';'
     */
    private void parseStreamerWeaklyInfo(String streamerWeaklyInfo) {
        if (weaklyNetworkReport == null) {
            Logging.p(TAG, "parseStreamerWeaklyInfo weaklyNetworkReport null");
            return;
        }
        // check if client has remoteToLocalClockOffset
        int offset = weaklyNetworkReport.getRemoteToLocalClockOffset();
        // Integer.MAX_VALUE means the remote-to-local clock offset is not known yet. Reports are
        // dropped until it is, because their times could not be compared with local ones.
        if (offset == Integer.MAX_VALUE) {
            Logging.p(TAG, "parseStreamerWeaklyInfo client has not remoteToLocalClockOffset");
            return;
        }
        if (streamerWeaklyInfo == null || streamerWeaklyInfo.isEmpty()) {
            Logging.p(TAG, "parseStreamerWeaklyInfo streamerWeaklyInfo null or empty");
            return;
        }
        // The counter grows before the format is checked, so malformed reports also use up the
        // START_STREAMER_WEAKLY_INFO warm-up reports that are skipped.
        streamerWeaklyInfoCount++;
        if (streamerWeaklyInfoCount <= WeaklyNetworkReport.START_STREAMER_WEAKLY_INFO) {
            return;
        }
        String[] infos = streamerWeaklyInfo.split(",");
        // Only two layouts are accepted: five counter fields, or those five plus one
        // bandwidth-estimate field.
        if (infos.length < 5 || infos.length > 6) {
            Logging.p(TAG, "parseStreamerWeaklyInfo length is not right");
            return;
        }
        // Remote timestamps are shifted by the clock offset onto the local clock; for example
        // "1000,2,0,1,30" with an offset of 50 gives a timestamp of 1050. A non-numeric field
        // throws, and the caller catches it, so the report is dropped.
        long timestampSigned = Long.parseLong(infos[0]) + offset;
        long nackCount = Long.parseLong(infos[1]);
        long futureKeyFrameCount = Long.parseLong(infos[2]);
        long jumpSeconds = Long.parseLong(infos[3]);
        long playSeconds = Long.parseLong(infos[4]);

        WeaklyNetworkReport.StreamerWeaklyNetInfo item = new WeaklyNetworkReport.StreamerWeaklyNetInfo(timestampSigned,
                nackCount,
                futureKeyFrameCount,
                jumpSeconds,
                playSeconds);
        if (infos.length < 6) {
            //length is 5, don't have bwe info
            weaklyNetworkReport.addStreamerWeaklyNetInfo(item);
            return;
        }
        // The sixth field holds time:bandwidth pairs separated by ';'. For example,
        // "100:800;200:750" adds two entries, at times 100 and 200 plus the offset. A malformed
        // pair is skipped, but a non-numeric value throws, and then the whole item is never added.
        String[] bwes = infos[5].split(";");
        for (String bwe : bwes) {
            // time:bandwidth
            String[] values = bwe.split(":");
            if (values.length != 2) {
                Logging.b(TAG, "parseStreamerWeaklyInfo bwe bandwidth or time error");
                continue;
            }
            long time = Long.parseLong(values[0]) + offset;
            long bandwidth = Long.parseLong(values[1]);
            item.addBweInfo(time, bandwidth);
        }
        weaklyNetworkReport.addStreamerWeaklyNetInfo(item);
    }


    /**
     * 统计runnable到线程中
     *
     * @param runnable 待执行runnable
     */
    private boolean postRunnableToStatThread(Runnable runnable) {
        synchronized (statsHandlerLock) {
            if (statsThreadHandler != null) {
                statsThreadHandler.post(runnable);
                return true;
            }
            return false;
        }


    }

    /**
     * runnable执行在非UI线程中
     *
     * @param runnable 执行的runnable
     */
    private boolean postRunnableToThread(Runnable runnable) {
        synchronized (mMainHandlerLock) {
            // The lock keeps the handler from being cleared between the null check and the post.
            // False means the runnable was not queued.
            if (mMainHandler != null) {
                mMainHandler.post(runnable);
                return true;
            }
            return false;
        }
    }

    /**
     * runnable执行在UI线程中
     *
     * @param runnable 执行的runnable
     */
    private boolean postRunnableToUiThread(Runnable runnable) {
        synchronized (mMainHandlerLock) {
            // mMainHandler only gates the call here; the runnable itself goes to sMainHandler, the
            // UI-thread handler.
            if (mMainHandler == null) {
                Logging.d(TAG, "Fatal error: mMainHandler is null when postRunnableToUiThread.");
                return false;
            }
        }
        if (sMainHandler != null) {
            sMainHandler.post(runnable);
        }
        return true;
    }

    /**
     * 通用的ui线程的调用
     */
    private void processRunOnUiThread(int msgType, Object msgObject, Bundle bundle) {
        synchronized (mMainHandlerLock) {
            if (mMainHandler == null) {
                Logging.d(TAG, "Fatal error: mMainHandler is null when processRunOnUiThread.");
                RtcMinerixUtil.recordEvent(12200,"mMainHandler is null when processRunOnUiThread");
                return;
            }
        }
        // Message type, object and bundle are passed through unchanged for the UI handler to
        // dispatch.
        Message message = sMainHandler.obtainMessage(msgType);
        message.obj = msgObject;
        message.setData(bundle);
        sMainHandler.sendMessage(message);
    }

    /**
     * 接收到分辨率
     */
    private void receiveFrameResolution(long newFrameWidth, long newFrameHeigh) {
        //如果值变化，需要重新传递
        if (mFrameWidth != newFrameWidth || mFrameHeigh != newFrameHeigh) {
            isCalled = false;
        }
        mFrameWidth = newFrameWidth;
        mFrameHeigh = newFrameHeigh;

        callbackFrameResolution();
    }

    /*
        记录 Minerix 打点
     */
    public static void recordMinerixEvent(int eventId, String eventContent) {
        try {
            if (sgMinerixEventRecorderCallback != null) {
                // A null content is sent as an empty string. Exceptions from the callback are
                // caught, so recording never breaks the caller.
                sgMinerixEventRecorderCallback.recordMinerixEvent(eventId + "", eventContent == null ? "" : eventContent, System.currentTimeMillis());
            } else {
                Logging.d(TAG, "recordMinerixEvent error  callback is empty ");
            }
        } catch (Exception ex) {
            Logging.d(TAG, "recordMinerixEvent got Exception: " + ex.toString());
        }
    }

    /**
     * 回调Sdp给SaaS，isSetSdp表示是否是设置操作
     */
    private void remoteSdpOperate(SessionDescription sessionDescription, boolean isSetSdp) {
        if (gsCallback == null) {
            Logging.d(TAG, "gsCallback is null");
            return;
        }
        gsCallback.callBackToSaasSdk(sessionDescription, isSetSdp);
    }


    /**
     * renderRelease
     */
    private void renderRelease() {
        if (mSurfaceDsRenderer != null) {
            Logging.b(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mSurfaceDsRenderer = " + mSurfaceDsRenderer);
            // Ds renderers are hidden before release. Every field is nulled after release, so a
            // second call does nothing.
            mSurfaceDsRenderer.setVisibility(View.GONE);
            mSurfaceDsRenderer.f();
            mSurfaceDsRenderer = null;
        }
        if (mSurfaceRenderer != null) {
            Logging.b(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mSurfaceRenderer = " + mSurfaceRenderer);
            mSurfaceRenderer.q();
            mSurfaceRenderer = null;
        }
        if (mTextureDsRenderer != null) {
            Logging.b(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mTextureDsRenderer = " + mTextureDsRenderer);
            mTextureDsRenderer.setVisibility(View.GONE);
            mTextureDsRenderer.f();
            mTextureDsRenderer = null;
        }

        if (mTextureRenderer != null) {
            Logging.b(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mTextureRenderer = " + mTextureRenderer);
            mTextureRenderer.q();
            mTextureRenderer = null;
        }
        // The local preview is released only when video upload is on, and only if it is one of the
        // two renderer types; any other sink is kept.
        if (HmRtcGlobalConfig.rtc_upload_video_on) {
            if (mLocalPreviewRenderer != null) {
                if (mLocalPreviewRenderer instanceof SurfaceViewRenderer) {
                    ((SurfaceViewRenderer) mLocalPreviewRenderer).q();
                    mLocalPreviewRenderer = null;
                } else if (mLocalPreviewRenderer instanceof TextureViewRenderer) {
                    ((TextureViewRenderer) mLocalPreviewRenderer).q();
                    mLocalPreviewRenderer = null;
                }
            }
        }
        if (mJankTool != null) {
            mJankTool.destroy();
            mJankTool = null;
        }
    }


    /**
     * 上报云端信令打点 answer/join/candidate
     */
    private void reportSendMessage(String room, String type, JSONObject json) {
        if ("answer".equalsIgnoreCase(type)) {
            //解析sdp信息
            String sdp = "";
            try {
                if (json != null) {
                    sdp = json.getString("sdp");
                }
            } catch (JSONException e) {
                RtcMinerixUtil.recordErrorEvent("parse answer sdp-->" + ExceptionUtils.toString(e));
            }
            RtcMinerixUtil.recordEvent(13224, sdp);
        } else if ("join".equalsIgnoreCase(type)) {
            RtcMinerixUtil.recordEvent(13221);
        } else if ("candidate".equalsIgnoreCase(type)) {
            String candidate = "";
            // The candidate text is reported as empty if the field is missing.
            try {
                candidate = json.getString("candidate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RtcMinerixUtil.recordEvent(13226, candidate);
        }
    }

    /**
     * 启动呼叫
     */
    private void startCall() {
        callStartedTimeMs = System.currentTimeMillis();
        //清空remote ice candidates
        mAlreadyRecvOfferSdp = false;
        mAlreadyRecvRemoteCandidates.clear();
        try {
            // X86 creates the peer connection at once. Other platforms use the WebSocket client if
            // it exists, and fall back to the Socket.IO room client otherwise.
            if (mGamePlatformType == GamePlatformType.X86) {
                Logging.b(TAG, "creating PeerConnection by X86");
                createPeerConnectionInternal(null);
            } else if (mWebSocketClient != null) {
                // new connect
                mWebSocketClient.connect();

                //start ws connect timeout check
                synchronized (mMainHandlerLock) {
                    if (mMainHandler != null) {
                        // This checks the WebSocket connection after TIMEOUT_WEBSOCKET_CHECK ms
                        // (1000 by default). It is skipped if the main handler is already gone.
                        mMainHandler.postDelayed(mWSClientCheckRunable, TIMEOUT_WEBSOCKET_CHECK);
                    }
                }
            } else {
                // old connect
                if (appRtcClient != null) {
                    appRtcClient.connectToRoom(roomConnectionParameters);
                }
            }
        } catch (Exception e) {
            throwExceptionMsg("connectToRoom-->" + ExceptionUtils.toString(e));
        }
    }


    /**
     * Bandwidth updates are best effort; controller errors are swallowed so stats parsing keeps
     * going.
     */
    private void updateAvailableBandWidth(long bandwidth) {
        try {
            if (mHmBandWidthController != null) {
                mHmBandWidthController.onUpdateAvailableBandWidth(bandwidth);
            }
        } catch (Exception e) {

        }
    }



    /**
     * 连接acc proxy，peerConnectionClient未创建时先缓存参数
     *
     * @param ip       proxy地址
     * @param port     proxy端口
     * @param userName 可传空
     * @param pw       可传空
     * @return 端口非法时返回false
     */
    public boolean ConnectAccProxy(String ip, int port, String userName, String pw) {
        // Port 0 also marks "no cached proxy" in createConnect, so only positive ports are
        // accepted.
        if (port <= 0) {
            Logging.d(TAG, "ConnectAccProxy illegal port:" + port);
            return false;
        }
        if (ip == null || TextUtils.isEmpty(ip)) {
            // An empty or null ip defaults to loopback.
            ip = "127.0.0.1";
        }
        Logging.k(TAG, "ConnectAccProxy ip:" + ip + " port:" + port);
        // Before the peer connection client exists, the settings are only cached; createConnect
        // applies them after the call starts.
        if (peerConnectionClient == null) {
            mCacheAccProxyIp = ip;
            mCacheAccProxyPort = port;
            mCacheAccProxyUser = userName;
            mCacheAccProxyPW = pw;
            return true;
        }
        peerConnectionClient.ConnectAccProxy(ip, port, userName, pw);
        return true;
    }


    public void DisconnectAccProxy() {
        Logging.k(TAG, "DisconnectAccProxy");
        if (peerConnectionClient != null) {
            peerConnectionClient.DisconnectAccProxy();
        }
        // Clearing the cache stops the next createConnect from reconnecting the proxy.
        mCacheAccProxyIp = "";
        mCacheAccProxyPort = 0;
        mCacheAccProxyUser = "";
        mCacheAccProxyPW = "";
    }

    public void SetOperationDelayEvent(IOperationDelayEvent operationDelayEvent) {
        if (mOperationDelayReport != null) {
            mOperationDelayReport.setOperationDelayEvent(operationDelayEvent);
        }
    }

    /**
     * 切换网络时调用，用于通知底层网络变化
     *
     * @param cellular 是否切换到cellular网络
     */
    public void SwitchToCellularConnection(boolean cellular) {
        if (peerConnectionClient == null) {
            //peerccclient未创建完成
            mCacheSwitchToCellularConnection = cellular;
            return;
        }
        peerConnectionClient.SwitchToCellularConnection(cellular);
    }

    /**
     * 修改相机采集格式
     */
    public void changeCameraCaptureFormat(HmCameraSettings format) {
        HmCameraManager.getInstance().changeCameraCaptureFormat(format);
    }



    public void connectFailedInternal(String message) {
        RtcMinerixUtil.recordEvent(13217,message);
        Context mContext = mContextRef == null ? null : mContextRef.get();
        if (mContext == null) {
            Logging.d(TAG, "Fatal error: context is null when connectFailedInternal.");
            return;
        }
        // Message type 1 carries the failure text to the UI thread. The event is recorded even
        // when the context is gone.
        processRunOnUiThread(1, message, null);
    }

    /**
     * 创建连接并开始呼叫
     */
    public void createConnect(WebrtcLogHelper webRTCLogHelper) {
        try {
            Logging.k(TAG, "create connect");
            // Playback and cloud stream state are reset before anything is built, so stale values
            // from an earlier session are not reused.
            isPlaying = false;
            //创建连接时先重置云端状态
            resetStreamInfo();
            //创建egl上下文
            t_2 rootEglBase = s_2.e(HmRtcGlobalConfig.rtcForceEgl10);
            // The renderer must exist before the peer connection, because the remote proxy sink
            // targets it and the EGL base is shared with the client.
            VideoSink viewRenderer = initRender(rootEglBase);
            if (viewRenderer == null) {
                throw new NullPointerException("ViewRenderer is not Null, must pass SurfaceViewRenderer or TextureViewRenderer");
            }
            //设置渲染器
            if (remoteProxyRenderer != null) {
                remoteProxyRenderer.setTarget(
                        viewRenderer,
                        mSurfaceDsRenderer != null ? mSurfaceDsRenderer : mTextureDsRenderer,
                        sMainHandler);
            }

            if (remoteSinks != null) {
                remoteSinks.add(remoteProxyRenderer);
            }

            if (HmRtcGlobalConfig.rtc_upload_video_on) {
                HmCameraManager.getInstance().setLocalVideoSink(rootEglBase, new ProxyVideoSink());
            }

            if (mContextRef == null || mContextRef.get() == null) {
                Logging.d(TAG, "Context ref is null when create Connection");
            }

            Context context = mContextRef == null ? null : mContextRef.get();
            if (peerConnectionClient != null) {
                // Stats from the previous client are turned off before its field is replaced by
                // the new client.
                peerConnectionClient.enableStatsEvents(false, 1000);
            }

            //初始化PeerConnectClient
            peerConnectionClient = new PeerConnectionClient(context.getApplicationContext(), rootEglBase,
                    peerConnectionParameters, HmRtcAdapterImpl.this, webRTCLogHelper);
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

            //设置主机类型
            peerConnectionClient.setGamePlatform(mGamePlatformType);

            //生产 peerConnectionFactory 实例
            peerConnectionClient.createPeerConnectionFactory(options);

            //去呼叫
            startCall();
            if (!TextUtils.isEmpty(mCacheAccProxyIp) && mCacheAccProxyPort != 0) {
                //on create connect
                peerConnectionClient.ConnectAccProxy(mCacheAccProxyIp, mCacheAccProxyPort, mCacheAccProxyUser, mCacheAccProxyPW);
            }
            if (mCacheSwitchToCellularConnection) {
                SwitchToCellularConnection(mCacheSwitchToCellularConnection);
                // The cached flag is cleared after use so it is not replayed on the next connect.
                mCacheSwitchToCellularConnection = false;
            }


        } catch (Exception e) {
            throwExceptionMsg("create connect-->" + ExceptionUtils.toString(e));
        }
    }

    /**
     * 创建dc设备
     *
     * @param channelId   通道ID
     * @return 数据通道设备实例, peerConnectionClient未创建时为null
     */
    @MaybeNull
    public HmDCDevice createHmDCDevice(String channelId) {
        // Unlike createTransDevice, this does not require ICE to be connected.
        if (peerConnectionClient == null)
            return null;

        return peerConnectionClient.createHmDCDevice(channelId);
    }

    /**
     * 创建透传设备
     *
     * @param channelId   通道ID
     * @param messageSize 单次数据大小
     * @param observer    设备数据回调
     * @return 透传设备实例
     */
    public HmTransDevice createTransDevice(String channelId, int messageSize, HmTransDevice.Observer observer) {
        // A transparent device needs an ICE-connected peer connection; otherwise null is returned.
        if (peerConnectionClient == null || !peerConnectionClient.isICEConnected()) {
            Logging.d(TAG, "createTransDevice - peerConnectionClient is null or state is not connected");
            return null;
        }

        return peerConnectionClient.createTransDevice(channelId, messageSize, observer);
    }

}
