package org.webrtc.haima;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ixretra.JankCounter;

import annotations.NonNull2;
import org.zallenor.Logging;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.zallenor.RendererUtils;
import org.zallenor.RtcVideo;
import org.webrtc.haima.beans.CameraConfig;
import org.webrtc.haima.beans.GamePlatformType;
import org.webrtc.haima.minerix.RtcMinerixUtil;
import org.webrtc.haima.enums.RtcErrorType;
import org.webrtc.haima.listeners.HmGSCallback;
import org.webrtc.haima.util.ExceptionUtils;

public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents,
    WebSocketSignalClient.IWebSocketSignalClientEvent {

  private long mFrameWidth;
  private long mFrameHeigh;
  private Handler mMainHandler;
  @NonNull2
  private SocketIORTCClient appRtcClient;
  private WebSocketRTCClient mWebSocketClient;

  @NonNull2
  private PeerConnectionClient peerConnectionClient;
  private HmStreamerCallback mStreamerCallback;
  private HmPlayerCallback mPlayerCallback;
  private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
  @NonNull2
  private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
  private List<VideoSink> remoteSinks;
  private boolean isCalled;
  private boolean isReceivedStreamerAvDelayInfo;
  private WeakReference<Context> mContextRef;
  private String mRoomId;
  private int owner;
  private HmGSCallback gsCallback;
  private JankStatisticsTool mJankTool;
  private JankCounter mJankCounter;
  private String mGSUrl;
  private CameraConfig mCameraConfig;
  private Object mMainHandlerLock = new Object();
  private Object mStreamerCallbackLock = new Object();
  private Object mPlayerCallbackLock = new Object();
  private Object statsHandlerLock = new Object();
  private boolean mRtcDisconnected;
  private int actualNetJitterMs;
  private int maxNetJitterCounts;
  private int maxNetJitterMs;
  long lastRtt;
  private long resolutionChangedTime;
  @NonNull2
  private Handler statsThreadHandler;
  private static final int STAT_CALLBACK_PERIOD = 1000;
  private static final int HM_CONST_SMOOTHFPS = 62;
  private static final int MEDIA_CODEC_RENDER_MODE_YUV = 0;
  private static final int MEDIA_CODEC_RENDER_MODE_SURFACETEXTURE = 1;
  private static final int MEDIA_CODEC_RENDER_MODE_SURFACEVIEW = 2;
  private int imageRotationDegree;
  public static final int MSG_REPORT_ERROR = 0;
  public static final int MSG_ON_CONNECT_ROOM = 2;
  public static final int MSG_ON_REMOTE_DESCRIPTION = 3;
  public static final int MSG_ON_REMOTE_ICE_CANDIDATE = 4;
  public static final int MSG_ON_REMOTE_ICE_CANDIDATES_REMOVED = 5;
  public static final int MSG_ON_CHANNEL_ERROR = 6;
  public static final int MSG_ON_CHANNEL_CONNECT_STATUS = 7;
  public static final int MSG_ON_CHANNEL_CONNECTED = 8;
  public static final int MSG_ON_CHANNEL_SEND_MESSAGE = 9;
  public static final String ON_CHANNEL_SEND_MESSAGE_TYPE = "type";
  public static final String ON_CHANNEL_SEND_MESSAGE_TO = "to";
  public static final int MSG_ON_LOCAL_DESCRIPTION_CREATED = 10;
  public static final int MSG_ON_LOCAL_DESCRIPTION_SET = 11;
  public static final int MSG_ON_ICE_CANDIDATE = 12;
  public static final int MSG_ON_ICE_CANDIDATES_REMOVED = 13;
  public static final int MSG_ON_CONNECTED = 14;
  public static final int MSG_ON_DISCONNECTED = 15;
  public static final int MSG_CALLBACK_FRAME_RESOLUTION = 16;
  public static final int MSG_THROW_EXCEPTION_MSG = 17;
  public static final int MSG_REMOTE_VIDEO_ENCODE_ADAPTATION = 18;
  public static final int MSG_ON_SWITCH_DISPLAY_VIEW = 19;
  public static final int MSG_ON_ACCPROXY_CONNECT_STATE_CHANGE = 50;
  public static final int MSG_CONNECT_FAILED_INTERNAL = 1;


  private boolean isPlaying;

  private static HmRtcAdapterImpl mInstance;
  private static Object mInstanceLock = new Object();
  private SurfaceViewRenderer mSurfaceRenderer;
  private TextureViewRenderer mTextureRenderer;
  private SurfaceViewDsRenderer mSurfaceDsRenderer;
  private TextureViewDsRenderer mTextureDsRenderer;
  private VideoSink mLocalPreviewRenderer;
  private HmFrameDelayInfo mFrameDelayInfo;
  private int streamerWeaklyInfoCount;
  private WeaklyNetworkReport weaklyNetworkReport;
  private ArrayList<String> weaklyNetworkReportList = new ArrayList<>();
  private ProxyVideoSink remoteProxyRenderer;
  private static final int VideoMinBitrate = 5;
  private static final int VideoWidthForLowPerformanceDevice = 640;
  private static final int VideoHeightForLowPerformanceDevice = 480;
  private static final int VideoFrameRateForLowPerformanceDevice = 30;
  private static final String TAG = HmRtcAdapterImpl.class.getSimpleName();
  private HmBandWidthController mHmBandWidthController;
  private JankStatisticsTool.NativeJankInfo mNativeJankInfo;
  private HmRtcEnvironment mRtcEnv;
  private Handler sMainHandler;
  private int TIMEOUT_WEBSOCKET_CHECK = 1000;
  private SocketIORTCClient.HmSocketIOOptions mIoOptions;
  private String mPrevSignalV2Url = "";
  private boolean mAlreadyRecvOfferSdp;
  private List<String> mAlreadyRecvRemoteCandidates = new ArrayList<String>();
  Boolean currentConnectStatus=false;
  private long callStartedTimeMs;
  private HmOperationDelayReport mOperationDelayReport;
  private boolean viewSwitchHappened;
  private boolean isEnableViewSwitch;
  private GamePlatformType mGamePlatformType=GamePlatformType.ARM;
  private boolean mCacheSwitchToCellularConnection;
  private String mCacheAccProxyIp;
  private int mCacheAccProxyPort;
  private String mCacheAccProxyUser;
  private String mCacheAccProxyPW;

  // Periodically hands a snapshot of the frame delay info to the player callback.
  final Runnable statRunnable = new Runnable() {
    @Override
    public void run() {
      Object delayInfoCopy = null;
      Object[] weaklyNetworkReports = null;
      // The snapshot is taken under the mFrameDelayInfo lock, and callbacks run on the copy after
      // the lock is released. This way a slow callback never holds writers of the live delay info.
      synchronized (mFrameDelayInfo)
      {
        try
        {
          delayInfoCopy = mFrameDelayInfo.clone();
          weaklyNetworkReports = weaklyNetworkReportToArray();
        }
        catch (CloneNotSupportedException exception)
        {
          Logging.d(TAG, "CloneNotSupportedException:" + exception.toString());
        }
      }
      // A failed clone skips the whole tick, including the weak-network report.
      if (delayInfoCopy == null)
      {
        return;
      }
      HmFrameDelayInfo delayInfo = (HmFrameDelayInfo) delayInfoCopy;
      synchronized (mPlayerCallbackLock)
      {
        if (mPlayerCallback != null)
        {
          // Only a valid snapshot is sent as delay info. Bitrate, fps and decode time are reported
          // on every tick regardless.
          if (delayInfo.isValid())
          {
            mPlayerCallback.onDelayInfoNeedSend(delayInfo);
          }
          mPlayerCallback.onBitrate(delayInfo.getVideoBitrate());
          mPlayerCallback.onFps(delayInfo.getGameFps());
          mPlayerCallback.onFrameDecode(delayInfo.getDecodeTime());
        }
      }
      if (weaklyNetworkReports != null)
      {
        reportWeaklyNetwork(weaklyNetworkReports);
      }
    }
  };

  private RtcVideo.RendererErrorCallback eglRendererErrorCallback = new RtcVideo.RendererErrorCallback() {
    @Override
    public void onGlOutOfMemory(final Exception e) {
      // A null exception is neither recorded nor reported.
      if (e == null) {
        return;
      }
      RtcMinerixUtil.recordEvent(13584, ExceptionUtils.toString(e));
      // The player callback is invoked on the stats thread under mPlayerCallbackLock rather than
      // on the renderer thread that raised the error.
      postRunnableToStatThread(new Runnable() {
        @Override
        public void run() {
          synchronized (mPlayerCallbackLock) {
            if (mPlayerCallback != null) {
              mPlayerCallback.onError(RtcErrorType.EGL_RENDERER_OOM, e.toString(), null);
            }
          }
        }
      });
    }

    @Override
    public void onRuntimeException(final Exception e) {
      if (e == null) {
        return;
      }
      RtcMinerixUtil.recordEvent(13585, ExceptionUtils.toString(e));
      postRunnableToStatThread(new Runnable() {
        @Override
        public void run() {
          synchronized (mPlayerCallbackLock) {
            if (mPlayerCallback != null) {
              mPlayerCallback.onError(RtcErrorType.EGL_RENDERER_RUNTIME_EXCEPTION, e.toString(), null);
            }
          }
        }
      });
    }
  };

  HmRtcAdapterImpl myself = this;

  // Falls back to socket.io signaling when the websocket client has not received an offer yet.
  private Runnable mWSClientCheckRunable = new Runnable() {
    @Override
    public void run() {
      try {
        if (mWebSocketClient == null) {
          return;
        }
        if (mWebSocketClient.offerReceived()) {
          Logging.k(TAG, "wsclient have received offer sdp.");
          return;
        }
        Logging.k(TAG, "wsclient not received offer to try socket.io");
        // Reuses an existing socket.io client and only creates one when none exists yet.
        if (appRtcClient == null) {
          appRtcClient = new SocketIORTCClient(myself, mIoOptions);
        }
        appRtcClient.connectToRoom(roomConnectionParameters);
      } catch (Exception exception) {
        myself.throwExceptionMsg("Exception, call: mWSClientCheckRunable, " + exception.toString());
      }
    }
  };

  public class RenderEventCallback implements RendererUtils.FrameRenderListener {
    private RenderEventCallback() {
    }

    @Override
    public void onFirstFrameRendered() {
      Logging.b(TAG, "first video frame will be rendering");
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
      Logging.b(TAG, "Frame Resolution Changed:" + videoWidth + "x" + videoHeight);
      mFrameDelayInfo.setFrameWidthReceived(videoWidth);
      mFrameDelayInfo.setFrameHeightReceived(videoHeight);

      receiveFrameResolution(videoWidth, videoHeight);
    }
  }
  private final  RenderEventCallback renderEventCallback = new RenderEventCallback();

  private static HmMinerixEventRecorderCallback sgMinerixEventRecorderCallback;

  /**
   * Parses one comma-separated timing-frame line. Index 0 is the RTP timestamp, indexes 1 to 12
   * are stage timestamps in ms, 13 is the outlier flag, 14 is the packet count and 15 is the
   * decode delay.
   */
  private void ParseVideoTimingFrameInfo(String videoTimingFrameInfo){
    try
    {
      // Fields are comma separated.
      String[] entryList = videoTimingFrameInfo.split("\\,");

      // Fields past index 15 are ignored. A shorter line leaves the previous delay values in
      // mFrameDelayInfo unchanged.
      if (entryList == null || entryList.length < 16)
      {
        // A valid timing frame has at least 16 fields.
        return;
      }

      long   videoRtpTimestamp          = Long.parseLong(entryList[0]);
      long   videoCaptureTimeMs         = Long.parseLong(entryList[1]);
      long   videoEncodeStartMs         = Long.parseLong(entryList[2]);
      long   videoEncodeFinishMs        = Long.parseLong(entryList[3]);
      long   videoPacketizationFinishMs = Long.parseLong(entryList[4]);
      long   videoPacerExitMs           = Long.parseLong(entryList[5]);
      long   videoNetworkTimestampMs    = Long.parseLong(entryList[6]);
      long   videoNetwork2TimestampMs   = Long.parseLong(entryList[7]);
      long   videoReceiveStartMs        = Long.parseLong(entryList[8]);
      long   videoReceiveFinishMs       = Long.parseLong(entryList[9]);
      long   videoDecodeStartMs         = Long.parseLong(entryList[10]);
      long   videoDecodeFinishMs        = Long.parseLong(entryList[11]);
      long   videoRenderTimeMs          = Long.parseLong(entryList[12]);
      long   videoIsOutlier             = Long.parseLong(entryList[13]);
      long   videoPacketCountInFrame    = Long.parseLong(entryList[14]);
      long   videoDecodeDelayMs         = Long.parseLong(entryList[15]);
      if (HmRtcGlobalConfig.hmRtcAvDelaySdk.isDebugLog)
      {
        Logging.b(TAG,
            "videoRtpTimestamp:"+ videoRtpTimestamp+
               ",videoCaptureTimeMs:"+videoCaptureTimeMs+
               ",videoEncodeStartMs:"+videoEncodeStartMs+
               ",videoEncodeFinishMs:"+videoEncodeFinishMs+
               ",videoPacketizationFinishMs:"+videoPacketizationFinishMs+
               ",videoPacerExitMs:"+videoPacerExitMs+
               ",videoNetworkTimestampMs:"+videoNetworkTimestampMs+
               ",videoNetwork2TimestampMs:"+videoNetwork2TimestampMs+
               ",videoReceiveStartMs:"+videoReceiveStartMs+
               ",videoReceiveFinishMs:"+videoReceiveFinishMs+
               ",videoDecodeStartMs:"+videoDecodeStartMs+
               ",videoDecodeFinishMs:"+videoDecodeFinishMs+
               ",videoRenderTimeMs:"+videoRenderTimeMs+
               ",videoRenderTimeMs:"+videoRenderTimeMs+
               ",videoDecodeDelayMs:"+videoDecodeDelayMs+
               "IntervalFromVideoCaptureToDecoded:"+(videoDecodeFinishMs -videoCaptureTimeMs));
      }

      long videoEndToEndSeen = videoDecodeFinishMs -videoCaptureTimeMs;
      // The timestamp variables are reused to hold durations from here on. For example, capture
      // 1000, encode start 1012 and encode finish 1030 give a capture delay of 12 and an encode
      // delay of 18.
      videoCaptureTimeMs = videoEncodeStartMs - videoCaptureTimeMs;
      videoEncodeStartMs = videoEncodeFinishMs - videoEncodeStartMs;

      // The threshold is in seconds, so it is scaled to ms. An end-to-end value above it is
      // reported as -1 rather than being clamped.
      if (videoEndToEndSeen > HmRtcGlobalConfig.hmRtcAvDelaySdk.videoFromCapToDecodedThreshold*1000)
      {
        videoEndToEndSeen = -1;
      }

      videoCaptureTimeMs =  adjustAvDelayInfo("video capture delay",(int)videoCaptureTimeMs,HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoCaptureParameters);
      videoEncodeStartMs =  adjustAvDelayInfo("video encode delay",(int)videoEncodeStartMs,HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoEncodeParameters);
      videoDecodeDelayMs =  adjustAvDelayInfo("video decode delay",(int)videoDecodeDelayMs,HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoDecodeParameters);
      mFrameDelayInfo.setVideoCaptureDelay((int) videoCaptureTimeMs);
      mFrameDelayInfo.setVideoEncodeDelay((int) videoEncodeStartMs);
      mFrameDelayInfo.setVideoDecodeDelay((int) videoDecodeDelayMs);
      mFrameDelayInfo.setIntervalFromVideoCaptureToDecoded((int)videoEndToEndSeen);
    }
    catch(Exception exception)
    {
      Logging.b(TAG, "ParseTimingFrameInfo Exception:"+exception.toString());
    }
  }

  private void UpdateAudioDeviceState()
  {
    // Samples the audio state only while the connection is up.
    if(!currentConnectStatus){
      return;
    }
    Context context = mContextRef == null ? null : mContextRef.get();
    if (context == null)
    {
      Logging.d(TAG, "Fatal error: context is null when getAudioDeviceState.");
      RtcMinerixUtil.recordEvent(12200,"context is null when getAudioDeviceState");
      // Keeps the 11 separators of the normal 12-field format, with every field empty.
      mFrameDelayInfo.setAudioDeviceState("aaaaaaaaaaa");
      return;
    }
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

    String isBluetoothScoOn = (audioManager.isBluetoothScoOn()) ? "1" : "0";
    String isSpeakerphoneOn = (audioManager.isSpeakerphoneOn()) ? "1" : "0";
    String isMusicActive    = (audioManager.isMusicActive() ) ? "1":"0";
    int sdkVersion = android.os.Build.VERSION.SDK_INT;
    String isVolumeFixed    = (audioManager.isVolumeFixed() ) ? "1":"0";
    String contentType      = "";
    String usage            = "";
    String flags            = "";
    int volumeStream        = AudioManager.STREAM_MUSIC;

    AudioAttributes audioAttributes = peerConnectionClient.getInUsedAudioAttributes();
    if (audioAttributes != null)
    {
        contentType = contentType+audioAttributes.getContentType();
      usage     = usage+audioAttributes.getUsage();
      flags     = flags+audioAttributes.getFlags();
      // getVolumeControlStream only exists from API 26. Older devices keep STREAM_MUSIC for the
      // mute and volume queries below.
      if (sdkVersion >= Build.VERSION_CODES.O)
      {
        volumeStream = audioAttributes.getVolumeControlStream();
      }
    }
    String isStreamMute       = (audioManager.isStreamMute(volumeStream) ) ? "1":"0";
    int    currStreamVolume = audioManager.getStreamVolume(volumeStream);
    int    maxStreamVolume  = audioManager.getStreamMaxVolume(volumeStream);
    // Fields are joined with 'a' in a fixed order: mode, stream, content type, usage, flags, SCO,
    // speaker, music active, mute, volume fixed, current volume and max volume. Readers depend on
    // this order.
    StringBuilder audioDeviceState=new StringBuilder();
    audioDeviceState.append(audioManager.getMode());
    audioDeviceState.append("a");
    audioDeviceState.append(volumeStream);
    audioDeviceState.append("a");
    audioDeviceState.append(contentType);
    audioDeviceState.append("a");
    audioDeviceState.append(usage);
    audioDeviceState.append("a");
    audioDeviceState.append(flags);
    audioDeviceState.append("a");
    audioDeviceState.append(isBluetoothScoOn);
    audioDeviceState.append("a");
    audioDeviceState.append(isSpeakerphoneOn);
    audioDeviceState.append("a");
    audioDeviceState.append(isMusicActive);
    audioDeviceState.append("a");
    audioDeviceState.append(isStreamMute);
    audioDeviceState.append("a");
    audioDeviceState.append(isVolumeFixed);
    audioDeviceState.append("a");
    audioDeviceState.append(currStreamVolume);
    audioDeviceState.append("a");
    audioDeviceState.append(maxStreamVolume);
    mFrameDelayInfo.setAudioDeviceState(audioDeviceState.toString());
  }


  /**
   * Returns 0 whenever the delay SDK is disabled, so the stored delays read as 0 rather than as
   * the raw input.
   */
  private static int adjustAvDelayInfo(String strDelayName,int InpuDelayMs,HmAVDelayCloudConfig.AVDelayTuneValue cloudParameters)
  {
    int adjustedDelayMs = 0;
    if (HmRtcGlobalConfig.hmRtcAvDelaySdk.enable)
    {
      adjustedDelayMs = HmAVDelayCloudConfig.calculateParameters(InpuDelayMs,cloudParameters);
      if (HmRtcGlobalConfig.hmRtcAvDelaySdk.isDebugLog)
      {
        Logging.b(TAG, "original "+strDelayName+" in MS:"+InpuDelayMs+",adjusted "+strDelayName+" in MS:"+adjustedDelayMs);
      }
    }
    return adjustedDelayMs;
  }

  /**
   * Smooths the adjusted net jitter over fixed windows. When the delay SDK is disabled it returns
   * 0 and leaves the window state untouched.
   */
  private  int adjustNetJitterDelayInfo(int netJitterDelayMs)
  {
    int adjustedDelayMs = 0;
    if (HmRtcGlobalConfig.hmRtcAvDelaySdk.enable)
    {
      adjustedDelayMs = HmAVDelayCloudConfig.calculateParameters(netJitterDelayMs,HmRtcGlobalConfig.hmRtcAvDelaySdk.mNetJitterParameters);
      if (HmRtcGlobalConfig.hmRtcAvDelaySdk.isDebugLog)
      {
        Logging.b(TAG, "original net jitter in MS:"+netJitterDelayMs+",adjusted net jitter in MS:"+adjustedDelayMs);
      }
      if (adjustedDelayMs > maxNetJitterMs)
      {
        maxNetJitterMs = adjustedDelayMs;
        if (actualNetJitterMs == 0)
        {
          actualNetJitterMs = adjustedDelayMs;
        }
      }
      maxNetJitterCounts++;
      // Every five samples, the largest jitter seen becomes the actual net jitter.
      if (maxNetJitterCounts > 4)
      {
        actualNetJitterMs = maxNetJitterMs;
        maxNetJitterCounts = 0;
        maxNetJitterMs = 0;
      }
      return actualNetJitterMs;
    }
    return adjustedDelayMs;
  }
  public static final int MSG_ON_SWITCH_TO_RTMP = 40;
  public static final int MSG_ON_SWITCH_CONNECT_CALLBACK = 51;
  public static final int MSG_ON_SINGALEV2_CONNECT_STATUS = 30;
  public static final int MSG_ON_SINGALEV2_CONNECTED = 31;

  private void callbackFrameResolution()
  {
    // Fires at most once while isCalled is true, and only after both dimensions are non-zero.
    if (mFrameWidth != 0 && mFrameHeigh != 0 && !isCalled)
    {
      Logging.k(TAG, "Fast resolution-> " + mFrameWidth +" * "+ mFrameHeigh);
      // isCalled is set before the context check, so a missing context also uses up the single
      // call.
      isCalled = true;
      Context activity = mContextRef == null ? null : mContextRef.get();
      if (activity == null)
      {
        Logging.k(TAG, "Fatal error: context is null when callbackFrameResolution.");
        return;
      }
      // Records when the resolution was first delivered, before the UI-thread message is posted.
      resolutionChangedTime = System.currentTimeMillis();

      processRunOnUiThread(MSG_CALLBACK_FRAME_RESOLUTION,null,null);
    }
  }

  private void createDsDisplayView(FrameLayout layout){
    if(!isEnableViewSwitch){
      return;
    }
    if(HmRtcGlobalConfig.rtcUseDirectSurfaceView){
      try {
        final View renderUIView;
        // The second renderer matches the type of the primary one, Surface or Texture, so the
        // switch swaps like for like.
        if(mSurfaceRenderer != null) {
          renderUIView = new SurfaceViewDsRenderer(layout.getContext());
        } else {
          renderUIView = new TextureViewDsRenderer(layout.getContext());
        }
        final View view = renderUIView;
        Logging.b(TAG,"onCreateDsView begin");
        renderUIView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // The listener removes itself so the size is logged only for the first layout pass.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            int width = view.getWidth();
            int height = view.getHeight();
            StringBuilder builder = new StringBuilder();
            if(renderUIView instanceof SurfaceViewRenderer) {
              builder.append("Surface ");
            } else {
              builder.append("Texture ");
            }

            builder.append("RenderView size: ");
            builder.append("measuredWidth=").append(measuredWidth);
            builder.append(", measuredHeight=").append(measuredHeight);
            builder.append(", width=").append(width);
            builder.append(", height=").append(height);
            Logging.b(TAG, builder.toString());
          }
        });

        FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLP.gravity = Gravity.CENTER;
        renderUIView.setLayoutParams(viewLP);
        int indexOfView = 2;
        // addView throws if index 2 is beyond the current child count. That exception is caught
        // below and turns view switching off.
        layout.addView(renderUIView, indexOfView);
        if (mSurfaceRenderer != null)
        {
          mSurfaceDsRenderer = (SurfaceViewDsRenderer) renderUIView;
        }
        else
        {
          mTextureDsRenderer = (TextureViewDsRenderer) renderUIView;
        }
        Logging.b(TAG,"onCreateDsView finish");
      }catch (Exception exception){
        Logging.b(TAG,"createDsDisplayView failed:"+exception.toString());
        // Disabling view switching here makes later calls return early instead of retrying
        // creation.
        isEnableViewSwitch = false;
      }

    }
  }


}
