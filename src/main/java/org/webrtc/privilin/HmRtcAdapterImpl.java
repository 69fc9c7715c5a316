/*
 * Adapts a streaming session's signaling and peer-connection events to host callbacks:
 * HmStreamerCallback for signaling and connection state, and HmPlayerCallback for playback figures
 * and render events. initAdapter reads cloud configuration and sets up renderers, signaling
 * clients, a stats HandlerThread, a worker HandlerThread kept in mMainHandler and a main-looper
 * handler in sMainHandler. createConnect then builds the PeerConnectionClient and starts the call,
 * and disconnect tears it all down so initAdapter can run again. Most signaling callbacks queue
 * their peer-connection work on the worker thread, then post a numbered Message that the
 * main-looper handler turns into a streamer-callback call. Most peer-connection callbacks first
 * drop events whose client argument is no longer the current peerConnectionClient, and stats
 * batches are parsed under the mFrameDelayInfo lock before statRunnable hands a clone to the
 * player callback on the stats thread.
 */
package org.webrtc.privilin;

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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.content.Intent;
import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;
import android.app.Activity;
import android.view.TextureView;

import androidx.annotation.Nullable;

import app.log.WebrtcLogHelper;
import app.media.StatsReportGroup;
import app.media.ContextUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.util.Map;

import ixretra.JankCounter;

import org.zallenor.Logging;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.zallenor.EglRenderer;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.SessionDescription;
import org.zallenor.IceCandidate;
import org.zallenor.PeerConnection;
import org.zallenor.RendererCommon;
import org.zallenor.VideoFrame;
import org.zallenor.audio.WebRtcAudioTrack;
import org.zallenor.VideoCapturer;
import org.zallenor.StatsReport;
import org.zallenor.CodecVideoDecoder;
import org.zallenor.HardwareVideoEncoderFactory;
import org.zallenor.Metrics;
import org.zallenor.MediaCodecVideoDecoderFactory;
import org.zallenor.SurfaceVideoDecoder;
import org.zallenor.EglBase;
import org.zallenor.EglContexts;

import org.json.JSONException;
import org.json.JSONObject;

import org.webrtc.privilin.beans.CameraConfig;
import com.media.atkit.beans.GamePlatformType;
import org.webrtc.privilin.minerix.RtcMinerixUtil;
import org.webrtc.privilin.enums.RtcErrorType;
import org.webrtc.privilin.listeners.HmGSCallback;
import org.webrtc.privilin.util.ExceptionUtils;
import org.webrtc.privilin.camera.HmCameraManager;
import org.webrtc.privilin.camera.HmCameraSettings;
import org.webrtc.privilin.listeners.HmPermissionHandler;
import org.webrtc.privilin.listeners.HmProtoCallback;
import org.webrtc.privilin.util.RtcProtoBufUtil;
import org.webrtc.privilin.audio.HmAudioManager;

/**
 * Bridges signaling, peer-connection and WebSocket events to an HmStreamerCallback, marshalling
 * them onto the UI thread through sMainHandler.
 *
 * Adapter that receives signaling, peer connection and websocket events. Its stats parsing turns
 * each batch of StatsReport entries into fields on mFrameDelayInfo and weaklyNetworkReport.
 *
 * Adapter between signaling, the peer connection and the renderers. initAdapter publishes the
 * instance into the static mInstance under mInstanceLock, and disconnect clears it there.
 *
 * Bridges the socket.io signaling, WebSocket signaling and peer connection callbacks. Signaling
 * work is posted to a worker thread, and the UI is notified through numbered messages.
 */
public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents,
    WebSocketSignalClient.IWebSocketSignalClientEvent {

  /**
   * Last decoded frame size from onFrameResolutionChanged. Both must be non-zero before the size
   * is reported, and resetStreamInfo sets both back to 0.
   */
  private long mFrameWidth;
  private long mFrameHeigh;
  /**
   * Despite the name, this handler runs on a private HandlerThread made in initHmAdapterHandler,
   * not on the UI thread. Signaling and peer-connection work is posted here, and a non-null value
   * is the test that the adapter is initialised and not yet disconnected.
   */
  private Handler mMainHandler;
  /**
   * socket.io signaling client. It can stay null while the WebSocket client is tried first, and is
   * then created by mWSClientCheckRunable as a fallback.
   */
  @Nullable
  private SocketIORTCClient appRtcClient;
  /**
   * WebSocket signaling client, used when initAdapter gets a signalV2 URL. After an RTC disconnect
   * it is reset rather than disconnected, and the next initAdapter reuses it when the URL is
   * unchanged.
   */
  private WebSocketRTCClient mWebSocketClient;

  /**
   * Current peer-connection client. Event callbacks compare their client argument with this field
   * and ignore stale ones, so createConnect nulls it before closing the old client.
   */
  @Nullable
  private PeerConnectionClient peerConnectionClient;
  private HmStreamerCallback mStreamerCallback;
  private HmPlayerCallback mPlayerCallback;
  /**
   * Room URL, room id and ICE server string built in initAdapter and reused by every socket.io
   * connectToRoom call.
   */
  private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
  @Nullable
  private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
  /**
   * Sinks for remote video handed to createPeerConnection. createConnect adds remoteProxyRenderer
   * and disconnect clears the list.
   */
  private List<VideoSink> remoteSinks;
  /**
   * Set once the current resolution has been posted to the streamer callback, so each resolution
   * is posted once. receiveFrameResolution and resetStreamInfo clear it.
   */
  private boolean isCalled;
  /**
   * Turns true on the first audioCaptureDelay value from the streamer and stays true. Until then,
   * net jitter, audio render and decode delays and video render delay are not computed.
   */
  private boolean isReceivedStreamerAvDelayInfo;
  /**
   * Weak, so the adapter does not keep the host context alive. A live referent also makes
   * initAdapter refuse a second init, and most event handlers drop their event once the referent
   * is gone.
   */
  private WeakReference<Context> mContextRef;
  private String mRoomId;
  /**
   * Value stored by setOwner and returned by getOwner.
   */
  private int owner;
  private HmGSCallback gsCallback;
  private JankStatisticsTool mJankTool;
  private JankCounter mJankCounter;
  //for x86 gs platform begin
  private String mGSUrl;
  /**
   * ARM unless setGSUrl switched it to X86. X86 creates the peer connection straight from
   * startCall and exchanges SDP through gsCallback.
   */
  private GamePlatformType mGamePlatformType=GamePlatformType.ARM;
  //for  x86 gs platform end
  private CameraConfig mCameraConfig;
  /**
   * Guards creating, quitting and posting to mMainHandler.
   */
  private Object mMainHandlerLock = new Object();
  /**
   * Held by the UI handler for every message and by setHmStreamerCallback, so the callback cannot
   * be swapped while a message is being delivered.
   */
  private Object mStreamerCallbackLock = new Object();
  private Object mPlayerCallbackLock = new Object();
  /**
   * Guards statsThreadHandler.
   */
  private Object statsHandlerLock = new Object();
  /**
   * Set by onDisconnected. disconnect then only resets the WebSocket client instead of
   * disconnecting it, so a later initAdapter with the same URL can reuse it.
   */
  private boolean mRtcDisconnected;
  /**
   * These three fields hold the state of the five-sample window in adjustNetJitterDelayInfo: the
   * value reported, the samples taken in the current window, and the window's largest sample.
   */
  private int actualNetJitterMs;
  private int maxNetJitterCounts;
  private int maxNetJitterMs;
  /**
   * RTT from the previous googCandidatePair stats, in ms. Net jitter is the absolute change from
   * this value.
   */
  long lastRtt;
  /**
   * Wall-clock time at which the current resolution was last posted; passed to
   * weaklyNetworkReport.setResolutionChanged.
   */
  private long resolutionChangedTime;
  /**
   * Handler on the getStats thread made in initAdapter. statRunnable and EGL error reports run
   * there.
   */
  @Nullable
  private Handler statsThreadHandler;
  private static final int STAT_CALLBACK_PERIOD = 1000;
  private static final int HM_CONST_SMOOTHFPS = 62;
  private static final int MEDIA_CODEC_RENDER_MODE_YUV = 0;
  private static final int MEDIA_CODEC_RENDER_MODE_SURFACETEXTURE = 1;
  private static final int MEDIA_CODEC_RENDER_MODE_SURFACEVIEW = 2;
  /**
   * Rotation from initAdapter. initRender only writes it into render-view events.
   */
  private int imageRotationDegree;
  /**
   * Public message ids passed to processRunOnUiThread. The UI handler switches on the private
   * constants declared further down, which share these numeric values. For example,
   * MSG_ON_CHANNEL_ERROR (6) is handled by the PRIVILIN_RTC_RECONNECT_ERROR case.
   */
  public static final int MSG_REPORT_ERROR = 0;
  public static final int MSG_ON_CONNECT_ROOM = 2;
  public static final int MSG_ON_REMOTE_DESCRIPTION = 3;
  public static final int MSG_ON_REMOTE_ICE_CANDIDATE = 4;
  public static final int MSG_ON_REMOTE_ICE_CANDIDATES_REMOVED = 5;
  public static final int MSG_ON_CHANNEL_ERROR = 6;
  public static final int MSG_ON_CHANNEL_CONNECT_STATUS = 7;
  public static final int MSG_ON_CHANNEL_CONNECTED = 8;
  public static final int MSG_ON_CHANNEL_SEND_MESSAGE = 9;
  /**
   * Bundle keys for MSG_ON_CHANNEL_SEND_MESSAGE; the handler reads the same literals "type" and
   * "to".
   */
  public static final String ON_CHANNEL_SEND_MESSAGE_TYPE = "type";
  public static final String ON_CHANNEL_SEND_MESSAGE_TO = "to";
  public static final int MSG_ON_LOCAL_DESCRIPTION_CREATED = 10;
  public static final int MSG_ON_LOCAL_DESCRIPTION_SET = 11;
  public static final int MSG_ON_ICE_CANDIDATE = 12;
  public static final int MSG_ON_ICE_CANDIDATES_REMOVED = 13;
  public static final int MSG_ON_CONNECTED = 14;
  public static final int MSG_ON_DISCONNECTED = 15;
  public static final int MSG_CALLBACK_FRAME_RESOLUTION = 16;
  /**
   * Posted directly by internalThrowExceptionMsg and matched by the handler under this same name.
   */
  public static final int MSG_THROW_EXCEPTION_MSG = 17;
  /**
   * Posted with a bundle by onRemoteVideoEncodeAdaptation and matched under this same name.
   */
  public static final int MSG_REMOTE_VIDEO_ENCODE_ADAPTATION = 18;
  /**
   * Posted by ProxyVideoSink and handled as MSG_SWITCH_SHOW_VIEW.
   */
  public static final int MSG_ON_SWITCH_DISPLAY_VIEW = 19;
  public static final int MSG_ON_ACCPROXY_CONNECT_STATE_CHANGE = 50;
  public static final int MSG_CONNECT_FAILED_INTERNAL = 1;


  /**
   * False from createConnect until onConnected.
   */
  private boolean isPlaying;

  /**
   * Published by initAdapter and cleared by disconnect, both under mInstanceLock.
   * HmCallbackRunnable invokes methods on it by name.
   */
  private static HmRtcAdapterImpl mInstance;
  private static Object mInstanceLock = new Object();
  /**
   * The normal surface or texture renderer comes from initAdapter's videoSink. The matching Ds
   * renderer is created by createDsDisplayView when view switching is enabled.
   */
  private SurfaceViewRenderer mSurfaceRenderer;
  private TextureViewRenderer mTextureRenderer;//new render
  private SurfaceViewDsRenderer mSurfaceDsRenderer;
  private TextureViewDsRenderer mTextureDsRenderer;//new render
  /**
   * Local camera preview, set only when video upload is on.
   */
  private VideoSink mLocalPreviewRenderer;
  /**
   * Target of stats parsing. It is also the lock shared by stats parsing and statRunnable.
   */
  private HmFrameDelayInfo mFrameDelayInfo;
  /**
   * Counts non-empty streamerWeaklyNet values seen after the clock offset is known. The first
   * START_STREAMER_WEAKLY_INFO of them are skipped.
   */
  private int streamerWeaklyInfoCount;
  /**
   * Present only when rtcEnableWeaklyNetReport was on at initAdapter. Each stats batch fills,
   * serialises and resets it.
   */
  private WeaklyNetworkReport weaklyNetworkReport;
  /**
   * Serialised reports, one per stats batch, drained ten or more at a time by
   * weaklyNetworkReportToArray.
   */
  private ArrayList<String> weaklyNetworkReportList = new ArrayList<>();
  /**
   * Remote video enters here and is routed to the normal or the Ds renderer. initAdapter creates
   * it; createConnect and disconnect retarget it.
   */
  private ProxyVideoSink remoteProxyRenderer;
  private static final int VideoMinBitrate = 5;
  private static final int VideoWidthForLowPerformanceDevice = 640;
  private static final int VideoHeightForLowPerformanceDevice = 480;
  private static final int VideoFrameRateForLowPerformanceDevice = 30;
  private static final String TAG = HmRtcAdapterImpl.class.getSimpleName();
  /**
   * Receives available bandwidth from streamer stats and string commands from setParameter.
   */
  private HmBandWidthController mHmBandWidthController;
  /**
   * Jank figures copied from mFrameDelayInfo on each stats batch and handed to mJankTool.update.
   */
  private JankStatisticsTool.NativeJankInfo mNativeJankInfo;
  private HmRtcEnvironment mRtcEnv;
  /**
   * Handler on the main looper. Every processRunOnUiThread message and every
   * postRunnableToUiThread runnable runs here.
   */
  private Handler sMainHandler;
  /**
   * Delay in ms before mWSClientCheckRunable checks for an offer. initAdapter replaces the 1000
   * default with rtc_signalv2_signalv1delaytime when a signalV2 URL is given.
   */
  private int TIMEOUT_WEBSOCKET_CHECK = 1000;
  /**
   * Kept so mWSClientCheckRunable can create a socket.io client later.
   */
  private SocketIORTCClient.HmSocketIOOptions mIoOptions;
  /**
   * signalV2 URL of the current WebSocket client. A different URL at the next initAdapter makes it
   * recreate the client.
   */
  private String mPrevSignalV2Url = "";
  /**
   * Set once a remote offer has been applied. The first offer from either signaling path wins, and
   * later ones are ignored.
   */
  private boolean mAlreadyRecvOfferSdp;
  /**
   * Remote candidate sdp strings already added, used to drop duplicates. Cleared when a call
   * starts and when an offer is applied.
   */
  private List<String> mAlreadyRecvRemoteCandidates = new ArrayList<String>();
  /**
   * True between onConnected or onReConnected and onDisconnected. Stats and audio-state parsing
   * run only while it is true.
   */
  Boolean currentConnectStatus=false;
  /**
   * Set by startCall. onConnected stores the time elapsed since then as net time.
   */
  private long callStartedTimeMs;
  /**
   * Present only when rtcOperationDelaySdk is enabled. remoteProxyRenderer feeds it the input
   * timestamps of frames.
   */
  private HmOperationDelayReport mOperationDelayReport;
  /**
   * Set by switchDisplayView. From then on, stats take render fps and delay from the normal
   * renderer instead of the Ds one.
   */
  private boolean viewSwitchHappened;
  /**
   * Copied from rtcEnableSurfaceSwitch in initAdapter, and turned off if creating the Ds view
   * throws.
   */
  private boolean isEnableViewSwitch;
  /**
   * Request made before the peer-connection client existed; createConnect replays it.
   */
  private boolean mCacheSwitchToCellularConnection;
  /**
   * Acc proxy parameters cached by ConnectAccProxy when there is no client yet. createConnect
   * applies them when the IP is non-empty and the port non-zero; DisconnectAccProxy and disconnect
   * clear them.
   */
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
      // Holds the same lock as onPeerConnectionStatsReady, so the clone and the drained report
      // list come from one complete stats batch.
      synchronized (mFrameDelayInfo)
      {
        try
        {
          // A clone is handed out so the callbacks below can run outside the lock while the next
          // batch rewrites mFrameDelayInfo.
          delayInfoCopy = mFrameDelayInfo.clone();
          // Returns null until ten reports are queued; see weaklyNetworkReportToArray.
          weaklyNetworkReports = weaklyNetworkReportToArray();
        }
        catch (CloneNotSupportedException exception)
        {
          Logging.d(TAG, "CloneNotSupportedException:" + exception.toString());
        }
      }
      // When the clone fails, nothing is delivered for this period.
      if (delayInfoCopy == null)
      {
        return;
      }
      HmFrameDelayInfo delayInfo = (HmFrameDelayInfo) delayInfoCopy;
      synchronized (mPlayerCallbackLock)
      {
        if (mPlayerCallback != null)
        {
          // Delay info is sent only when isValid; bitrate, fps and decode time are sent every
          // period.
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

  /**
   * Renderer GL failures are recorded with the exception text, then reported to the player
   * callback on the stats thread. When statsThreadHandler is null, the player callback is not
   * called.
   */
  private EglRenderer.RendererErrorCallback eglRendererErrorCallback = new EglRenderer.RendererErrorCallback() {
    @Override
    public void onGlOutOfMemory(final Exception e) {
      if (e == null) {
        return;
      }
      RtcMinerixUtil.recordEvent(13584, ExceptionUtils.toString(e));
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

  /**
   * Reference to the outer instance, used from anonymous runnables and from
   * SignalV2ReleaseRunnable.
   */
  HmRtcAdapterImpl myself = this;

  // Falls back to socket.io signaling when the websocket client has not received an offer yet.
  private Runnable mWSClientCheckRunable = new Runnable() {
    @Override
    public void run() {
      try {
        // The client is null once an offer arrived over socket.io, because onRemoteDescription
        // nulls it, or when initAdapter chose socket.io alone.
        if (mWebSocketClient == null) {
          return;
        }
        if (mWebSocketClient.offerReceived()) {
          Logging.info(TAG, "wsclient have received offer sdp.");
          return;
        }
        Logging.info(TAG, "wsclient not received offer to try socket.io");
        // Reuses an existing socket.io client, or builds one from the options saved in
        // initAdapter. Both signaling paths then run until one of them delivers an offer.
        if (appRtcClient == null) {
          appRtcClient = new SocketIORTCClient(myself, mIoOptions);
        }
        appRtcClient.connectToRoom(roomConnectionParameters);
      } catch (Exception exception) {
        myself.throwExceptionMsg("Exception, call: mWSClientCheckRunable, " + exception.toString());
      }
    }
  };

  /**
   * Receives first-frame and resolution events from every renderer that initRender sets up.
   */
  private final  RenderEventCallback renderEventCallback = new RenderEventCallback();

  /**
   * Process-wide recorder set by setMinerixEventRecorderCallback and shared by all instances.
   */
  private static HmMinerixEventRecorderCallback sgMinerixEventRecorderCallback;

  /**
   * Turns one googTimingFrameInfo string of at least 16 comma-separated millisecond values into
   * capture, encode and decode delays and a capture-to-decoded interval on mFrameDelayInfo. Any
   * unparsable field throws, is logged, and leaves mFrameDelayInfo unchanged.
   */
  private void ParseVideoTimingFrameInfo(String videoTimingFrameInfo){
    try
    {
      // Fields are comma separated.
      String[] entryList = videoTimingFrameInfo.split("\\,");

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
        Logging.d(TAG,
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

      // Worked example: capture 1000, encode start 1005, encode finish 1012 and decode finish 1060
      // give an end-to-end interval of 60, a capture delay of 5 and an encode delay of 7. The two
      // input variables are reused to hold these differences.
      long videoEndToEndSeen = videoDecodeFinishMs -videoCaptureTimeMs;
      videoCaptureTimeMs = videoEncodeStartMs - videoCaptureTimeMs;
      videoEncodeStartMs = videoEncodeFinishMs - videoEncodeStartMs;

      // The threshold is multiplied by 1000 before the comparison. An interval above it is
      // replaced by -1.
      if (videoEndToEndSeen > HmRtcGlobalConfig.hmRtcAvDelaySdk.videoFromCapToDecodedThreshold*1000)
      {
        videoEndToEndSeen = -1;
      }

      // adjustAvDelayInfo returns 0 while the AV delay SDK is disabled, so all three delays read 0
      // then. The end-to-end interval is still stored.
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
      Logging.d(TAG, "ParseTimingFrameInfo Exception:"+exception.toString());
    }
  }

  /**
   * Encodes audio routing and volume state as twelve values joined by the letter a: mode, volume
   * stream, content type, usage, flags, SCO, speakerphone, music active, stream mute, volume
   * fixed, current volume and max volume. Example: mode 0, stream 3, no attributes, SCO off,
   * speaker on, music on, not muted, not fixed, volume 10 of 15 gives 0a3aaaa0a1a1a0a0a10a15.
   */
  private void UpdateAudioDeviceState()
  {
    // Skipped while not connected, so the last stored value stays in place.
    if(!currentConnectStatus){
      return;
    }
    Context context = mContextRef == null ? null : mContextRef.get();
    if (context == null)
    {
      Logging.d(TAG, "Fatal error: context is null when getAudioDeviceState.");
      RtcMinerixUtil.recordEvent(12200,"context is null when getAudioDeviceState");
      // A fixed placeholder value is stored when the context is gone.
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
    // Defaults to the music stream. On API 26 and later, the audio attributes in use can replace
    // it.
    int volumeStream        = AudioManager.STREAM_MUSIC;

    // Reads the current client's audio attributes. An exception here is caught by
    // onPeerConnectionStatsReady and ends that batch.
    AudioAttributes audioAttributes = peerConnectionClient.getInUsedAudioAttributes();
    if (audioAttributes != null)
    {
        // Concatenating with an empty string turns the numeric getters into text. Without
        // attributes, the three fields stay empty.
        contentType = contentType+audioAttributes.getContentType();
      usage     = usage+audioAttributes.getUsage();
      flags     = flags+audioAttributes.getFlags();
      if (sdkVersion >= Build.VERSION_CODES.O)
      {
        volumeStream = audioAttributes.getVolumeControlStream();
      }
    }
    String isStreamMute       = (audioManager.isStreamMute(volumeStream) ) ? "1":"0";
    int    currStreamVolume = audioManager.getStreamVolume(volumeStream);
    int    maxStreamVolume  = audioManager.getStreamMaxVolume(volumeStream);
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
   * Returns 0 when hmRtcAvDelaySdk is disabled. Otherwise it returns the value
   * HmAVDelayCloudConfig.calculateParameters derives from the raw delay and the cloud parameters
   * for that stage; debug mode logs both values.
   */
  private static int adjustAvDelayInfo(String strDelayName,int InpuDelayMs,HmAVDelayCloudConfig.AVDelayTuneValue cloudParameters)
  {
    int adjustedDelayMs = 0;
    if (HmRtcGlobalConfig.hmRtcAvDelaySdk.enable)
    {
      adjustedDelayMs = HmAVDelayCloudConfig.calculateParameters(InpuDelayMs,cloudParameters);
      if (HmRtcGlobalConfig.hmRtcAvDelaySdk.isDebugLog)
      {
        Logging.d(TAG, "original "+strDelayName+" in MS:"+InpuDelayMs+",adjusted "+strDelayName+" in MS:"+adjustedDelayMs);
      }
    }
    return adjustedDelayMs;
  }

  /**
   * Reports a windowed maximum of adjusted jitter samples, refreshed every fifth sample. With
   * adjusted samples 3, 8, 2, 5, 4, the first call returns 3 (seeded from zero) and the next three
   * still return 3. The fifth promotes the window maximum, returns 8 and starts a new window; that
   * value then holds until the next window ends. When the SDK is disabled, it returns 0 and leaves
   * the window untouched.
   */
  private  int adjustNetJitterDelayInfo(int netJitterDelayMs)
  {
    int adjustedDelayMs = 0;
    if (HmRtcGlobalConfig.hmRtcAvDelaySdk.enable)
    {
      adjustedDelayMs = HmAVDelayCloudConfig.calculateParameters(netJitterDelayMs,HmRtcGlobalConfig.hmRtcAvDelaySdk.mNetJitterParameters);
      if (HmRtcGlobalConfig.hmRtcAvDelaySdk.isDebugLog)
      {
        Logging.d(TAG, "original net jitter in MS:"+netJitterDelayMs+",adjusted net jitter in MS:"+adjustedDelayMs);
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
  /**
   * Further message ids for processRunOnUiThread. The UI handler matches them as
   * MSG_SWITCH_TO_RTMP_STREAMING, MSG_ACC_SWITCH_CONNECTION_CALLBACK, MSG_SIGNALING_RECONNECTING
   * and MSG_READY_TO_START_STREAMING.
   */
  public static final int MSG_ON_SWITCH_TO_RTMP = 40;
  public static final int MSG_ON_SWITCH_CONNECT_CALLBACK = 51;
  public static final int MSG_ON_SINGALEV2_CONNECT_STATUS = 30;
  public static final int MSG_ON_SINGALEV2_CONNECTED = 31;

  /**
   * Posts the frame size to the UI thread once per distinct size. isCalled is set before the
   * context check, so if the context is gone the size is not retried until it changes. The handler
   * reads mFrameWidth and mFrameHeigh when it runs, not when the message is posted.
   */
  private void callbackFrameResolution()
  {
    if (mFrameWidth != 0 && mFrameHeigh != 0 && !isCalled)
    {
      Logging.info(TAG, "Fast resolution-> " + mFrameWidth +" * "+ mFrameHeigh);
      isCalled = true;
      Context activity = mContextRef == null ? null : mContextRef.get();
      if (activity == null)
      {
        Logging.info(TAG, "Fatal error: context is null when callbackFrameResolution.");
        return;
      }
      resolutionChangedTime = System.currentTimeMillis();

      processRunOnUiThread(MSG_CALLBACK_FRAME_RESOLUTION,null,null);
    }
  }

  /**
   * Adds a second render view to the container when both view switching and direct surface view
   * are enabled. It uses SurfaceViewDsRenderer when a SurfaceViewRenderer was supplied and
   * TextureViewDsRenderer otherwise, so it must run after initRenderInstance. Any exception, such
   * as from a null container, turns view switching off for the session.
   */
  private void createDsDisplayView(FrameLayout layout){
    if(!isEnableViewSwitch){
      return;
    }
    if(HmRtcGlobalConfig.rtcUseDirectSurfaceView){
      try {
        final View renderUIView;
        if(mSurfaceRenderer != null) {
          renderUIView = new SurfaceViewDsRenderer(layout.getContext());
        } else {
          renderUIView = new TextureViewDsRenderer(layout.getContext());
        }
        final View view = renderUIView;
        Logging.d(TAG,"onCreateDsView begin");
        // Logs the view's measured and laid-out size once; the listener removes itself on the
        // first layout pass.
        renderUIView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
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
            Logging.d(TAG, builder.toString());
          }
        });

        FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLP.gravity = Gravity.CENTER;
        renderUIView.setLayoutParams(viewLP);
        // addView at index 2 needs the container to hold at least two children already. Otherwise
        // it throws, and the catch below disables switching.
        int indexOfView = 2;
        layout.addView(renderUIView, indexOfView);
        if (mSurfaceRenderer != null)
        {
          mSurfaceDsRenderer = (SurfaceViewDsRenderer) renderUIView;
        }
        else
        {
          mTextureDsRenderer = (TextureViewDsRenderer) renderUIView;
        }
        Logging.d(TAG,"onCreateDsView finish");
      }catch (Exception exception){
        Logging.d(TAG,"createDsDisplayView failed:"+exception.toString());
        isEnableViewSwitch = false;
      }

    }
  }



    /**
     * Message ids as the UI handler matches them. Each shares its value with a public MSG_ON_* id;
     * for example, 10 is posted as MSG_ON_LOCAL_DESCRIPTION_CREATED and handled here as
     * MSG_NOTIFY_CREATE_ANSWER.
     */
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
    private static final int MSG_SWITCH_SHOW_VIEW                   = 19;
    private static final int MSG_SIGNALING_RECONNECTING             = 30;
    private static final int MSG_READY_TO_START_STREAMING           = 31;
    private static final int MSG_SWITCH_TO_RTMP_STREAMING           = 40;
    private static final int MSG_ACC_PROXY_CONNECT_STATE_CHANGE     = 50;
    private static final int MSG_ACC_SWITCH_CONNECTION_CALLBACK     = 51;

    /**
     * Last argument to updateTotalBitrate in both stats paths.
     */
    private static final int TOTAL_BITRATE = 1;

    /**
     * Creates the peer connection once per client; a later call from the other signaling path
     * returns early. A camera capturer is built only when video calls and video upload are both
     * on, and the overload with the local sink is chosen when upload is on. The given ICE servers
     * are used only when STUN request resend is enabled and the list is non-null; otherwise an
     * empty list is passed, as on the X86 path, which passes null.
     */
    private void createPeerConnectionInternal(List<PeerConnection.IceServer> iceServers) {
        try {
            if (peerConnectionClient.peerconnectionCreated()) {
                Logging.d(TAG, "peercontion has created.");
                return;
            }

            VideoCapturer videoCapturer = null;
            if (peerConnectionParameters.videoCallEnabled && HmRtcGlobalConfig.rtc_upload_video_on) {
                Logging.d(TAG, "Call createVideoCapturer() in onConnectedToRoom.");
                videoCapturer = HmCameraManager.getInstance().createVideoCapturer();
            }
            if (HmRtcGlobalConfig.rtcStunReqResendCfg.isEnable() && iceServers != null) {
                if(!HmRtcGlobalConfig.rtc_upload_video_on){
                    peerConnectionClient.createPeerConnection(remoteSinks, iceServers);
                } else {
                    peerConnectionClient.createPeerConnection(HmCameraManager.getInstance().getLocalProxyVideoSink(), remoteSinks, videoCapturer, iceServers);
                }
            } else {
                if (!HmRtcGlobalConfig.rtc_upload_video_on) {
                    peerConnectionClient.createPeerConnection(remoteSinks, new ArrayList<PeerConnection.IceServer>());
                } else {
                    peerConnectionClient.createPeerConnection(HmCameraManager.getInstance().getLocalProxyVideoSink(), remoteSinks, videoCapturer, new ArrayList<PeerConnection.IceServer>());
                }
            }
        } catch (Exception e) {
            throwExceptionMsg("onConnectedToRoomInternal-->" + ExceptionUtils.toString(e));
        }
    }

    /**
     * Parses s as a long and returns defaultValue for null or unparsable text: "42" gives 42,
     * "4.2" gives defaultValue.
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
        // So "0" and "x" both give -1, while "30" gives 30.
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
     * Reads only candidate-pair reports flagged best_connection true, storing their RTT and
     * passing their members to updateTotalBitrate. currentRoundTripTime is in seconds, so "0.25"
     * becomes 250 ms. A non-numeric RTT skips the rest of that report, including the bytes.
     */
    private void parseRTCStatsReport(StatsReportGroup statsReportGroup) {
        Map<String, app.media.StatsReport> ivrtcReports = statsReportGroup.getReports();
        for (app.media.StatsReport report : ivrtcReports.values()) {
            if (!"candidate-pair".equals(report.getType())) {
                continue;
            }

            Map<String, Object> members = report.getMembers();
            if (members.containsKey("best_connection") && Boolean.parseBoolean(members.get("best_connection").toString())) {
                if (members.containsKey("currentRoundTripTime")) {
                    try {
                        String currentRoundTripTime = members.get("currentRoundTripTime").toString();
                        Double delay = Double.parseDouble(currentRoundTripTime)*1000;
                        long downloadDelay = delay.longValue();
                        mFrameDelayInfo.setCurrentRoundTripTime(downloadDelay);
                    } catch (NumberFormatException ex) {
                        continue;
                    }
                }
                if (members.containsKey("bytesReceived")) {
                    mFrameDelayInfo.updateTotalBitrate(members, TOTAL_BITRATE);
                }
            }
        }
    }

    /**
     * Replaces any worker HandlerThread left from an earlier init and creates the main-looper
     * handler that delivers numbered messages to mStreamerCallback. The whole switch runs under
     * mStreamerCallbackLock, so a callback that blocks also blocks setHmStreamerCallback.
     * initAdapter calls this under mMainHandlerLock.
     */
    @SuppressLint("HandlerLeak")
    private void initHmAdapterHandler(){
        if (mMainHandler != null) {
            Logging.d(TAG, "Did u forget call disconnect?");
            // Quitting the old looper ends its thread and discards its pending work.
            mMainHandler.getLooper().quit();
            mMainHandler = null;
        }
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mMainHandler = new Handler(handlerThread.getLooper());

        // A new handler is created on each init. Messages already queued on the previous handler
        // are still delivered by it.
        sMainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                synchronized (mStreamerCallbackLock) {
                    switch (msg.what) {
                        // Posted by onChannelSendMessage and onWebSocketSendMessage, with the JSON
                        // payload as obj and the destination and type in the bundle.
                        case MSG_SIGNALING_SEND_MSG:
                            if (mStreamerCallback != null) {
                                Bundle bundle = msg.getData();
                                String destId = bundle.getString("to");
                                String type = bundle.getString("type");
                                JSONObject payload = (JSONObject) msg.obj;
                                mStreamerCallback.onSignalSendMessage(destId, type, payload);
                            }
                            break;
                        // Reached from reportError through MSG_REPORT_ERROR, which has the same
                        // value.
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
                                    mStreamerCallback.onSignalReceiveMessage(sdp.type.canonicalForm(), sdp.description);
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onRemoteDescription-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        // Reached through MSG_ON_SINGALEV2_CONNECTED after the WebSocket
                        // handshake.
                        case MSG_READY_TO_START_STREAMING:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalV2Connected();
                            }
                            break;
                        case MSG_REMOTE_ICECANDIDATE:
                            try {
                                IceCandidate iceCandidate = (IceCandidate) msg.obj;
                                if (mStreamerCallback != null) {
                                    // The candidate's sdp line goes in the first argument; the
                                    // second is empty.
                                    mStreamerCallback.onSignalReceiveMessage(iceCandidate.sdp, "");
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
                        // Suppressed on the X86 path, where setGSUrl made mGSUrl non-empty.
                        case MSG_NOTIFY_CREATE_ANSWER:
                            if (mStreamerCallback != null && TextUtils.isEmpty(mGSUrl)) {
                                mStreamerCallback.onCreateAnswer();
                            }
                            break;
                        // Posted by connectFailedInternal. Without a callback, it falls back to
                        // reportError.
                        case PRIVILIN_RTC_ERROR: {
                            String errMsg = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onConnectFailed(errMsg);
                            } else {
                                reportError(errMsg);
                            }
                            break;
                        }
                        // Reached through MSG_ON_CHANNEL_ERROR for a socket.io connect_error.
                        case PRIVILIN_RTC_RECONNECT_ERROR: {
                            String errMsg = String.valueOf(msg.obj);
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onConnectFailed(errMsg);
                            }
                            break;
                        }
                        // Reached through MSG_ON_SINGALEV2_CONNECT_STATUS.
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
                                Logging.info(TAG, "call mStreamerCallback.onAccProxyConnectStateChange code:"+accProxyStat);
                                // The state arrives as decimal text made by
                                // onAccProxyConnectStateChange; Integer.valueOf turns it back into
                                // a number.
                                mStreamerCallback.onAccProxyConnectStateChange(Integer.valueOf(accProxyStat));
                            }
                            break;
                        }
                        case MSG_ACC_SWITCH_CONNECTION_CALLBACK: {
                            Bundle bundle = msg.getData();
                            if(bundle != null) {
                                // Both values were stored as strings by onSwitchConnectionCallback
                                // and are parsed back to integers here.
                                String code = bundle.getString("code");
                                String networkType = bundle.getString("network_type");
                                if (mStreamerCallback != null) {
                                    Logging.info(TAG, "call mStreamerCallback.onSwitchConnectionCallback code:"+code+" network_type:"+networkType);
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
                                Logging.info(TAG, "P2P disconnected");
                                String errors = String.valueOf(msg.obj);
                                if (mStreamerCallback != null) {
                                    // A PEER_CONNECTION_FAILED disconnect, in any letter case, is
                                    // not forwarded here. onPeerConnectionError reports that
                                    // reason through onConnectFailed.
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
                                Logging.info(TAG, "P2P switch to rtmp");
                                if (mStreamerCallback != null) {
                                    mStreamerCallback.onSwitchToRtmpStreaming();
                                }
                            } catch (Exception ex) {
                                throwExceptionMsg("onSwitchToRtmpStreaming-->" + ExceptionUtils.toString(ex));
                            }
                            break;
                        // Reads the current size fields, which may have changed since the message
                        // was posted.
                        case MSG_FRAME_RESOLUTION:
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onFrameResolution(mFrameWidth, mFrameHeigh);
                            }
                            break;
                        case MSG_THROW_EXCEPTION_MSG: {
                            String throwMsg = null;
                            // A message without a bundle is treated as report-only with null text.
                            boolean reportOnlyFlag = true;
                            Bundle params = msg.getData();
                            if (params != null) {
                                reportOnlyFlag = params.getBoolean("report_only", true);
                                throwMsg = params.getString("throw_exception_msg");
                            }
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onCatchExceptionMsg(throwMsg, reportOnlyFlag);
                            }
                            break;
                        }
                        // Posted by ProxyVideoSink on the first frame the normal renderer gets
                        // after Ds frames.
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
                            // onRemoteVideoEncodeAdaptation narrowed these values to short, so
                            // anything above 32767 arrives wrapped; for example, 40000 arrives as
                            // -25536.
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
     * Initialises every renderer present and returns the normal one, surface before texture, or
     * null when neither was supplied. Ds renderers get only the event callback, while normal ones
     * also get the EGL context and the error callback. A normal renderer takes the global
     * direct-surface setting only when no Ds renderer of its kind exists.
     */
    private VideoSink initRender(EglBase eglBase) {
        if (mSurfaceDsRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "DS render view type is SurfaceView,layout is:"+mSurfaceDsRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            mSurfaceDsRenderer.init(renderEventCallback);
            mSurfaceDsRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            Logging.d(TAG, "initRender: thread = " + Thread.currentThread() + " ,mSurfaceDsRenderer = " + mSurfaceDsRenderer);
        }
        if (mSurfaceRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "render view type is SurfaceView,layout is:"+mSurfaceRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            if(mSurfaceDsRenderer==null) {
                mSurfaceRenderer.setUseDirectSurface(HmRtcGlobalConfig.rtcUseDirectSurfaceView);
            }
            mSurfaceRenderer.setErrorCallback(eglRendererErrorCallback);
            mSurfaceRenderer.init(eglBase.getEglBaseContext(), renderEventCallback);
            mSurfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            Logging.d(TAG, "initRender: thread = " + Thread.currentThread() + " ,mSurfaceRenderer = " + mSurfaceRenderer);
            return mSurfaceRenderer;
        }
        if (mTextureDsRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "DS render view type is TextureView,layout is:"+mTextureDsRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            mTextureDsRenderer.init(renderEventCallback);
            mTextureDsRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            Logging.d(TAG, "initRender: thread = " + Thread.currentThread() + " ,mTextureDsRenderer = " + mTextureDsRenderer);
        }
        if (mTextureRenderer != null) {
            RtcMinerixUtil.recordEvent(13283, "render view type is TextureView,layout is:"+mTextureRenderer.getRenderLayout()+",imageRotationDegree:"+imageRotationDegree);
            if(mTextureDsRenderer==null) {
                mTextureRenderer.setUseDirectSurface(HmRtcGlobalConfig.rtcUseDirectSurfaceView);
            }
            mTextureRenderer.setErrorCallback(eglRendererErrorCallback);
            mTextureRenderer.init(eglBase.getEglBaseContext(), renderEventCallback);
            mTextureRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            Logging.d(TAG, "initRender: thread = " + Thread.currentThread() + " ,mTextureRenderer = " + mTextureRenderer);
            return mTextureRenderer;
        }

        Logging.d(TAG, "initRender: thread = " + Thread.currentThread() + " ,return null");
        return null;
    }

    /**
     * Keeps the sink as the surface or the texture renderer according to its type. Any other sink
     * sets neither, and createConnect then fails on a null renderer.
     */
    private void initRenderInstance(VideoSink render) {
        if(render instanceof SurfaceViewRenderer){
            mSurfaceRenderer = (SurfaceViewRenderer) render;
        } else if (render instanceof TextureViewRenderer) {
            mTextureRenderer = (TextureViewRenderer) render;
        }
    }

    /**
     * Records a non-empty message as an error event, then posts it with its report-only flag for
     * onCatchExceptionMsg. With the context gone, only the event is recorded.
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
     * Static entry that queues, on the current instance's worker thread, a call of the public
     * method named type with payload as its argument. It returns without work when the worker
     * handler is gone. Any exception, including one from a null mInstance, is caught and logged.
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
            Logging.w(TAG, "nativeCallbackDirectly Exception:"+ex.toString());
        }
    }

    /**
     * Forces direct surface view on, turns texture cloning off on the normal renderers, and
     * shrinks the camera format and bitrates through the setters below.
     */
    private void overrideConfiguration(){
        if(!HmRtcGlobalConfig.rtcUseDirectSurfaceView){
            Logging.d(TAG, "overrideConfiguration: rtcUseDirectSurfaceView forcedly value change from false to true.");
            HmRtcGlobalConfig.rtcUseDirectSurfaceView = true;
        }

        if(this.mSurfaceRenderer != null){
            this.mSurfaceRenderer.setUseTextureCloningFlag(false);
            Logging.d(TAG, "overrideConfiguration: TextureCloningFlag of mSurfaceRenderer is set to false.");
        }

        if(this.mTextureRenderer != null){
            this.mTextureRenderer.setUseTextureCloningFlag(false);
            Logging.d(TAG, "overrideConfiguration: TextureCloningFlag of mTextureRenderer is set to false.");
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
        // Example: 1280x720 at 60 fps with 1000 to 4000 kbps becomes 640x480 at 30 fps. The ratio
        // 9216000/55296000 is about 0.167, giving 166 and 666 kbps. A zero width, height or fps
        // makes the ratio NaN, both casts give 0, and both rates fall to the 5 kbps floor.
        final float pixRatio = (float) (newCamWidth*newCamHeight*newCamFps) / (camWidth*camHeight*camFps);
        final int newCamMinKbps = Math.max((int) (camMinKbps * pixRatio), 5);
        final int newCamMaxKbps = Math.max((int) (camMaxKbps * pixRatio), 5);

        Logging.d(TAG, "overrideConfiguration: VideoCapture&Encode " + camWidth + "x" + camHeight + ", " + camFps + "fps, [" + camMinKbps + "kbps, " + camMaxKbps + "kbps]  -> " + newCamWidth + "x" + newCamHeight + ", " + newCamFps + "fps, [" + newCamMinKbps + "kbps, " + newCamMaxKbps + "kbps] ");

        setCameraMinBitrate(newCamMinKbps);
        setCameraMaxBitrate(newCamMaxKbps);
        setCameraCaptureFormat(new HmCameraSettings(newCamWidth, newCamHeight, newCamFps));
    }


    /**
     * Walks the streamer-side stats pairs and dispatches each by name. Bandwidth goes to the
     * controller, fps and kbps go through getStreamerStatLong, audio capture and encode delays go
     * through adjustAvDelayInfo, weak-network strings go to parseStreamerWeaklyInfo, and any other
     * name goes to fillJankInfo. Nothing is read while disconnected, and an exception on one value
     * is swallowed before the loop moves on.
     */
    private void parseStreamerInfo(StatsReport.Value[][] streamerInfo) {
        if (streamerInfo == null) {
            Logging.d(TAG, "parseStreamerInfo values null");
            return;
        }
        if (!currentConnectStatus) {
            return;
        }

        for (StatsReport.Value[] values : streamerInfo) {
            if (values == null) {
                Logging.d(TAG, "parseStreamerInfo val null");
                continue;
            }
            for (StatsReport.Value streamerEvent : values) {

                try {
                    if ("available_bw_kbps".equals(streamerEvent.name)) {
                        // A missing or unparsable value is forwarded as -1.
                        updateAvailableBandWidth(getLong(streamerEvent.value, -1));
                    } else if ("inputFps".equals(streamerEvent.name)) {
                        mFrameDelayInfo.setStreamerInputFps(getStreamerStatLong(streamerEvent.value));
                    } else if ("sendFps".equals(streamerEvent.name)) {
                        mFrameDelayInfo.setStreamerSendFps(getStreamerStatLong(streamerEvent.value));
                    } else if ("sendKbps".equals(streamerEvent.name)) {
                        mFrameDelayInfo.setStreamerSendKbps(getStreamerStatLong(streamerEvent.value));
                    }else if("audioCaptureDelay".equals(streamerEvent.name)){
                        // The flag after this block is set even when this value fails to parse.
                        try {
                            int audioCaptureDelay =  adjustAvDelayInfo("audio capture delay",
                                    Integer.parseInt(streamerEvent.value),
                                    HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioCaptureParameters);
                            mFrameDelayInfo.setAudioCaptureDelay(audioCaptureDelay);
                        }catch (Exception e){
                            Logging.w(TAG,"parseStreamerInfo audioCaptureDelay value is illegal");
                        }
                        //收到云端音视频时间信息
                        isReceivedStreamerAvDelayInfo = true;
                    }else if("audioEncodeDelay".equals(streamerEvent.name)){
                        try {
                            int audioEncodeDelay =  adjustAvDelayInfo("audio encode delay",
                                    Integer.parseInt(streamerEvent.value),
                                    HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioEncodeParameters);
                            mFrameDelayInfo.setAudioEncodeDelay(audioEncodeDelay);
                        }catch (Exception e){
                            Logging.w(TAG,"audioEncodeDelay value is illegal");
                        }
                    }else if("streamerWeaklyNet".equals(streamerEvent.name)){
                        if(HmRtcGlobalConfig.rtcEnableWeaklyNetDebug)
                        {
                            Logging.d(TAG,"streamerWeaklyNet:"+streamerEvent.value);
                        }
                        try {
                            parseStreamerWeaklyInfo(streamerEvent.value);
                        }catch (Exception e) {
                            Logging.w(TAG, "parseStreamerWeaklyInfo streamerWeaklyNet exception:" + e.toString());
                        }
                    }
                    else {
                        mFrameDelayInfo.fillJankInfo(streamerEvent.name,streamerEvent.value);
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
            Logging.w(TAG, "parseStreamerWeaklyInfo weaklyNetworkReport null");
            return;
        }
        // check if client has remoteToLocalClockOffset
        int offset = weaklyNetworkReport.getRemoteToLocalClockOffset();
        // Integer.MAX_VALUE means the video stats have not yet delivered
        // privilinRemoteToLocalClockOffset. Without it, streamer timestamps cannot be moved onto
        // the local clock.
        if (offset == Integer.MAX_VALUE) {
            Logging.w(TAG, "parseStreamerWeaklyInfo client has not remoteToLocalClockOffset");
            return;
        }
        if (streamerWeaklyInfo == null || streamerWeaklyInfo.isEmpty()) {
            Logging.w(TAG, "parseStreamerWeaklyInfo streamerWeaklyInfo null or empty");
            return;
        }
        // Counted only after the offset and non-empty checks, so only strings that passed them
        // count toward the skipped leading samples.
        streamerWeaklyInfoCount++;
        if (streamerWeaklyInfoCount <= WeaklyNetworkReport.START_STREAMER_WEAKLY_INFO) {
            return;
        }
        String[] infos = streamerWeaklyInfo.split(",");
        if (infos.length < 5 || infos.length > 6) {
            Logging.w(TAG, "parseStreamerWeaklyInfo length is not right");
            return;
        }
        // Example with offset 50: "1000,2,1,0,5,1100:800;1200:750" gives timestamp 1050, 2 NACKs,
        // 1 future key frame, 0 jump seconds and 5 play seconds, plus bandwidth samples 800 at
        // 1150 and 750 at 1250. A number that fails to parse throws to the catch in
        // parseStreamerInfo, and the sample is dropped.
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
        String[] bwes = infos[5].split(";");
        for (String bwe : bwes) {
            // time:bandwidth
            String[] values = bwe.split(":");
            // A pair without exactly one colon is skipped; the other pairs are kept.
            if (values.length != 2) {
                Logging.d(TAG, "parseStreamerWeaklyInfo bwe bandwidth or time error");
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
        // Returns false without running the task when the stats thread is gone, as after
        // disconnect.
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
        // Posts to the worker HandlerThread. False means the adapter is not initialised or already
        // disconnected, and the task is dropped.
        synchronized (mMainHandlerLock) {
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
        // mMainHandler is checked only as a liveness test; the task itself goes to the main-looper
        // handler.
        synchronized (mMainHandlerLock) {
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
        // The id should be one of the public MSG_* values. The handler matches it through the
        // private constant with the same number.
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
        // Example: going from 1280x720 to 1920x1080 clears isCalled, so the new size is posted.
        // Receiving 1920x1080 again posts nothing.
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
                // The id is sent as text, null content as an empty string, and the current
                // wall-clock time as the value. recordMinerixEventLocal passes a caller-supplied
                // value instead.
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
        // Used on the X86 path: after the peer connection is created, with a null description and
        // isSetSdp true; and after the local description is set, with isSetSdp false.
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
        // Ds views are hidden before release so they do not stay on screen. Each field is nulled
        // after release, so a second call does nothing.
        if (mSurfaceDsRenderer != null) {
            Logging.d(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mSurfaceDsRenderer = " + mSurfaceDsRenderer);
            mSurfaceDsRenderer.setVisibility(View.GONE);
            mSurfaceDsRenderer.release();
            mSurfaceDsRenderer = null;
        }
        if (mSurfaceRenderer != null) {
            Logging.d(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mSurfaceRenderer = " + mSurfaceRenderer);
            mSurfaceRenderer.release();
            mSurfaceRenderer = null;
        }
        if (mTextureDsRenderer != null) {
            Logging.d(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mTextureDsRenderer = " + mTextureDsRenderer);
            mTextureDsRenderer.setVisibility(View.GONE);
            mTextureDsRenderer.release();
            mTextureDsRenderer = null;
        }

        if (mTextureRenderer != null) {
            Logging.d(TAG, "renderRelease: thread = " + Thread.currentThread() + " ,mTextureRenderer = " + mTextureRenderer);
            mTextureRenderer.release();
            mTextureRenderer = null;
        }
        // The local preview is released only in upload mode, where initAdapter stored it.
        if (HmRtcGlobalConfig.rtc_upload_video_on) {
            if (mLocalPreviewRenderer != null) {
                if (mLocalPreviewRenderer instanceof SurfaceViewRenderer) {
                    ((SurfaceViewRenderer) mLocalPreviewRenderer).release();
                    mLocalPreviewRenderer = null;
                } else if (mLocalPreviewRenderer instanceof TextureViewRenderer) {
                    ((TextureViewRenderer) mLocalPreviewRenderer).release();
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
        // The second parameter is the message type: onWebSocketSendMessage passes its msg there,
        // and onChannelSendMessage passes its roomId argument. The answer branch records the SDP
        // text, which is empty when json is null or has no sdp. join records only the event, and
        // candidate records the candidate line.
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
        // The time is taken before signaling starts, so the net time set in onConnected covers
        // signaling and ICE.
        callStartedTimeMs = System.currentTimeMillis();
        //清空remote ice candidates
        mAlreadyRecvOfferSdp = false;
        mAlreadyRecvRemoteCandidates.clear();
        try {
            // X86 needs no signaling client. The peer connection is made at once with no ICE
            // servers, and SDP is exchanged through gsCallback.
            if (mGamePlatformType == GamePlatformType.X86) {
                Logging.d(TAG, "creating PeerConnection by X86");
                createPeerConnectionInternal(null);
            } else if (mWebSocketClient != null) {
                // new connect
                mWebSocketClient.connect();

                //start ws connect timeout check
                synchronized (mMainHandlerLock) {
                    if (mMainHandler != null) {
                        // If no offer has arrived over the WebSocket after the delay,
                        // mWSClientCheckRunable starts socket.io as well.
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
     * Exceptions from the controller are swallowed, so a bad value cannot break stats parsing.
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
        if (port <= 0) {
            Logging.d(TAG, "ConnectAccProxy illegal port:" + port);
            return false;
        }
        // A null or empty IP falls back to the loopback address.
        if (ip == null || TextUtils.isEmpty(ip)) {
            ip = "127.0.0.1";
        }
        Logging.info(TAG, "ConnectAccProxy ip:" + ip + " port:" + port);
        // Before createConnect the values are only cached; createConnect applies them after
        // startCall.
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


    /**
     * Also clears the cache, so a later createConnect does not reconnect the proxy.
     */
    public void DisconnectAccProxy() {
        Logging.info(TAG, "DisconnectAccProxy");
        if (peerConnectionClient != null) {
            peerConnectionClient.DisconnectAccProxy();
        }
        mCacheAccProxyIp = "";
        mCacheAccProxyPort = 0;
        mCacheAccProxyUser = "";
        mCacheAccProxyPW = "";
    }

    /**
     * Has no effect unless initAdapter created an operation delay report.
     */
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
        // createConnect replays the cached flag only when it is true, so a cached false has no
        // effect.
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



    /**
     * Records the failure, then posts MSG_CONNECT_FAILED_INTERNAL, which the UI handler delivers
     * as onConnectFailed.
     */
    public void connectFailedInternal(String message) {
        RtcMinerixUtil.recordEvent(13217,message);
        Context mContext = mContextRef == null ? null : mContextRef.get();
        if (mContext == null) {
            Logging.d(TAG, "Fatal error: context is null when connectFailedInternal.");
            return;
        }
        processRunOnUiThread(MSG_CONNECT_FAILED_INTERNAL, message, null);
    }

    /**
     * 创建连接并开始呼叫
     */
    public void createConnect(WebrtcLogHelper webRTCLogHelper) {
        // The order of steps matters. Renderers are initialised and wired into remoteProxyRenderer
        // before the client is built, and the old client is retired before the new one is stored.
        // startCall needs the new factory, and cached proxy and cellular requests are replayed
        // last so they reach the new client. Any exception, including one from a null context, is
        // reported through throwExceptionMsg.
        try {
            Logging.info(TAG, "create connect");
            isPlaying = false;
            //创建连接时先重置云端状态
            resetStreamInfo();
            //创建egl上下文
            EglBase rootEglBase = EglContexts.createContextOptionally(HmRtcGlobalConfig.rtcForceEgl10);
            // Throws when initAdapter got neither a SurfaceViewRenderer nor a TextureViewRenderer;
            // the catch below reports it.
            VideoSink viewRenderer = initRender(rootEglBase);
            if (viewRenderer == null) {
                throw new NullPointerException("ViewRenderer is not Null, must pass SurfaceViewRenderer or TextureViewRenderer");
            }
            //设置渲染器
            if (remoteProxyRenderer != null) {
                // The Ds target is whichever Ds view exists, or null when switching is off; in
                // that case every frame goes to the normal renderer.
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
                // Stats from the previous client are turned off and the client is closed before
                // its field is replaced by the new client.
                peerConnectionClient.enableStatsEvents(false, 1000);
                // Because the field is nulled first, late callbacks from the old client fail the
                // identity checks in the event handlers.
                PeerConnectionClient previousClient = peerConnectionClient;
                peerConnectionClient = null;
                previousClient.close();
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
    @Nullable
    public HmDCDevice createHmDCDevice(String channelId) {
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
        // Also returns null until ICE is connected.
        if (peerConnectionClient == null || !peerConnectionClient.isICEConnected()) {
            Logging.d(TAG, "createTransDevice - peerConnectionClient is null or state is not connected");
            return null;
        }

        return peerConnectionClient.createTransDevice(channelId, messageSize, observer);
    }


    /**
     * Parses one batch from the current client into mFrameDelayInfo and weaklyNetworkReport under
     * the mFrameDelayInfo lock, then queues statRunnable on the stats thread. An exception from
     * any parser is logged and ends the batch. The later steps, including the weak-network report,
     * are then skipped for that period.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] states,
                                           StatsReport.Value[][] streamInfo,
                                           Object client) {
        if(peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onPeerConnectionStatsReady,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        synchronized (mFrameDelayInfo) {
            try {
                parseStateIntoDelayInfo(states);
                parseStreamerInfo(streamInfo);
                UpdateAudioDeviceState();

                // Copies the native jank figures while the lock is held; mJankTool.update runs
                // after the lock is released.
                if (null != mJankTool) {
                    mNativeJankInfo.jankDuration = mFrameDelayInfo.getJankDuration();
                    mNativeJankInfo.bigJankDuration = mFrameDelayInfo.getFreezeDuration();
                    mNativeJankInfo.jankCount = mFrameDelayInfo.getJankCount();
                    mNativeJankInfo.bigJankCount = mFrameDelayInfo.getFreezeCount();
                    mNativeJankInfo.fps = mFrameDelayInfo.getGameFps();
                }

                // With direct surface view, the jank counts come from the native stats. Otherwise,
                // the Java EGL counter snapshot overwrites them.
                if (HmRtcGlobalConfig.rtcUseDirectSurfaceView) {
                    //use native stat
                } else{
                    if(null != mJankCounter) {
                        JankCounter.JankSnapshot snapshot = mJankCounter.snapshot(null);
                        mFrameDelayInfo.setJankCount((int) snapshot.jankCount);
                        mFrameDelayInfo.setFreezeCount((int) snapshot.bigJankCount);
                        mFrameDelayInfo.setJankDurationFromJava((int) snapshot.jankTimeMs);
                        mFrameDelayInfo.setFreezeDurationFromJava((int) snapshot.bigJankTimeMs);
                        if(null!=weaklyNetworkReport){
                            this.weaklyNetworkReport.setFreezeIntervals(snapshot.jankSamples);
                        }
                    }
                }

                if (null!=weaklyNetworkReport){
                    this.weaklyNetworkReport.setReceivingVideoBitrate(mFrameDelayInfo.getVideoBitrate());
                    this.weaklyNetworkReport.setReceivingVideoPacketsRate(mFrameDelayInfo.getPacketsPercentDiff());
                    this.weaklyNetworkReport.setPacketsLostRate(mFrameDelayInfo.getPacketsLostRate());

                    this.weaklyNetworkReport.setResolutionChanged(mFrameWidth,mFrameHeigh,resolutionChangedTime);
                    this.weaklyNetworkReport.setReportTime(System.currentTimeMillis());

                    // One string per batch: serialised, reset for the next batch, and queued for
                    // weaklyNetworkReportToArray.
                    String weaklyNetworkReportString = this.weaklyNetworkReport.toString();
                    this.weaklyNetworkReport.reset();

                    if(HmRtcGlobalConfig.rtcEnableWeaklyNetDebug){
                        Logging.d(TAG,"weaklyNetworkReport:" + weaklyNetworkReportString);
                    }

                    this.weaklyNetworkReportList.add(weaklyNetworkReportString);
                }
            }catch (Exception e) {
                Logging.d(TAG, "parseStateIntoDelayInfo has a Exception:" + e.toString());
            }
        }

        postRunnableToStatThread(statRunnable);
        if(null != mJankTool) {
            mJankTool.update(mNativeJankInfo);
        }
    }

    /**
     * Unlike throwExceptionMsg, this sends reportOnly as false.
     */
    public void onPeerErrorFromWebrtcCpp(String msg){
        internalThrowExceptionMsg(msg,false);
    }

    /**
     * Re-enables the stats parsing that onDisconnected turned off.
     */
    @Override
    public void onReConnected(Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onReConnected,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        RtcMinerixUtil.recordEvent(13451);
        currentConnectStatus=true;
        Logging.d(TAG, "peerConnectionClient onReConnected:"+currentConnectStatus);
    }

    /**
     * Handles an offer from socket.io. On the worker thread, the first offer from either path
     * wins. If the WebSocket client still exists, it is disconnected on the UI thread and dropped,
     * leaving socket.io as the only channel. The UI message is posted even if the offer is later
     * ignored.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        RtcMinerixUtil.recordEvent(13222,sdp.description);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onRemoteDescription.");
            RtcMinerixUtil.recordEvent(12200,"Context is null when onRemoteDescription");
            return;
        }
        boolean ret = postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAlreadyRecvOfferSdp){
                        Logging.d(TAG, "Already set remote description.");
                        return;
                    }else if(mWebSocketClient != null){
                        // The runnable keeps its own reference, so the field can be cleared at
                        // once.
                        postRunnableToUiThread(new SignalV2ReleaseRunnable(mWebSocketClient));
                        mWebSocketClient = null;
                    }
                    try {
                        // A failure here, including one from a null client, returns before the
                        // offer is marked as received, so a later offer can still be applied.
                        peerConnectionClient.setRemoteDescription(sdp);
                    }catch (Exception e) {
                        throwExceptionMsg("onRemoteDescription-->" + ExceptionUtils.toString(e));
                        return;
                    }

                    // Candidates are deduplicated per offer.
                    mAlreadyRecvOfferSdp = true;
                    mAlreadyRecvRemoteCandidates.clear();
                }catch (Exception e) {
                    throwExceptionMsg("onRemoteDescription-->"+ ExceptionUtils.toString(e));
                }
            }
        });

        if(!ret){
            Logging.d(TAG, "Fatal error: mMainHandler is null when onRemoteDescription.");
            RtcMinerixUtil.recordEvent(12200,"mMainHandler is null when onRemoteDescription");
            return;
        }
        processRunOnUiThread(MSG_ON_REMOTE_DESCRIPTION, sdp, null);
    }

    /**
     * Queues the candidate on the worker thread and skips one whose sdp text was already added
     * since the last offer; the lookup is a linear scan of the list. The WebSocket path also
     * arrives here, through onWebSocketRemoteIceCandidate.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        RtcMinerixUtil.recordEvent(13225,candidate.sdp);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onRemoteIceCandidate.");
            RtcMinerixUtil.recordEvent(12200,"context is null when onRemoteIceCandidate");
            return;
        }
        boolean ret = postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (peerConnectionClient == null) {
                        Logging.d(TAG, "Received ICE candidate for a non-initialized peer connection.");
                        throwExceptionMsg("onRemoteIceCandidate-->peerConnectionClient is null");
                        return;
                    }
                    if (mAlreadyRecvRemoteCandidates.contains(candidate.sdp)){
                        Logging.d(TAG, "Already Received ICE candidate for peer connection.");
                        return;
                    }else{
                        mAlreadyRecvRemoteCandidates.add(candidate.sdp);
                    }
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                }catch (Exception e) {
                    throwExceptionMsg("onRemoteIceCandidate-->"+ExceptionUtils.toString(e));
                }
            }
        });
        if(!ret) {
            Logging.d(TAG, "Fatal error: mMainHandler is null when onRemoteIceCandidate.");
            RtcMinerixUtil.recordEvent(12200,"mMainHandler is null when onRemoteIceCandidate");
            return;
        }

        processRunOnUiThread(MSG_ON_REMOTE_ICE_CANDIDATE, candidate, null);
    }

    /**
     * Removals go straight to the client on the worker thread and do not touch the duplicate list.
     */
    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onRemoteIceCandidatesRemoved.");
            RtcMinerixUtil.recordEvent(12200,"context is null when onRemoteIceCandidatesRemoved");
            return;
        }
        boolean ret = postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (peerConnectionClient == null) {
                        Logging.d(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionClient.removeRemoteIceCandidates(candidates);
                }catch (Exception e) {
                    throwExceptionMsg("onRemoteIceCandidateRemoved-->"+ExceptionUtils.toString(e));
                }

            }
        });
        if(!ret) {
            Logging.d(TAG, "Fatal error: mMainHandler is null when onRemoteIceCandidatesRemoved.");
            RtcMinerixUtil.recordEvent(12200,"mMainHandler is null when onRemoteIceCandidatesRemoved");
            return;
        }

        processRunOnUiThread(MSG_ON_REMOTE_ICE_CANDIDATES_REMOVED, candidates, null);
    }

    /**
     * Packs the encoder change into a bundle of shorts for MSG_REMOTE_VIDEO_ENCODE_ADAPTATION.
     */
    @Override
    public void onRemoteVideoEncodeAdaptation(String codecName,
                                              int fps,
                                              int frameWidth,
                                              int frameHeight,
                                              Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onRemoteVideoEncodeAdaptation,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        Bundle data = new Bundle();
        data.putString("codec_name", codecName);
        data.putShort("fps", (short)fps);
        data.putShort("width", (short)frameWidth);
        data.putShort("height", (short) frameHeight);
        processRunOnUiThread(MSG_REMOTE_VIDEO_ENCODE_ADAPTATION, null, data);
    }

    @Override
    public void onReportEvent(final int eventId, final String desc) {
        RtcMinerixUtil.recordEvent(eventId, desc);
    }

    /**
     * Native warnings are recorded under event 12200, the same id this class records for a missing
     * context or handler.
     */
    public void onRtcNativeWarning(String desc) {
        RtcMinerixUtil.recordEvent(12200, desc);
    }

    /**
     * SDP errors from the current client are handled as connection failures.
     */
    @Override
    public void onSDPError(String msg, Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSDPError,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        connectFailedInternal(msg);
    }
    /**
     * The values travel as strings in the bundle and are parsed back on the UI thread.
     */
    @Override
    public void onSwitchConnectionCallback(int code, int networkType, Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSwitchConnectionCallback,current:"+peerConnectionClient+"expired:"+client);
            return;
        }

        Bundle data=new Bundle();
        data.putString("code",""+code);
        data.putString("network_type",""+networkType);
        processRunOnUiThread(MSG_ON_SWITCH_CONNECT_CALLBACK,null,data);
    }

    @Override
    public void onSwitchToRtmpStreaming(Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSwitchToRtmpStreaming,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        processRunOnUiThread(MSG_ON_SWITCH_TO_RTMP,null,null);
    }

    @Override
    public void onThrowPeerExceptionMsg(String msg, Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onThrowPeerExceptionMsg,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        throwExceptionMsg(msg);
    }

    /**
     * Signaling callbacks carry no client, so no identity check is made.
     */
    @Override
    public void onThrowSignalExceptionMsg(String msg) {
        throwExceptionMsg(msg);
    }
    /**
     * Reaches the callback as onSignalV2Status through MSG_ON_SINGALEV2_CONNECT_STATUS.
     */
    @Override
    public void onWebSocketConnectStatus(String status) {
        if(!TextUtils.isEmpty(status))
            RtcMinerixUtil.recordEvent(13643,status);
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onChannelConnectStatus.");
            return;
        }
        processRunOnUiThread(MSG_ON_SINGALEV2_CONNECT_STATUS, status, null);
    }

    /**
     * Creates the peer connection on the worker thread with the ICE servers the WebSocket client
     * received. Unlike onConnectedToRoom, it posts no UI message.
     */
    @Override
    public void onWebSocketConnected(final List<PeerConnection.IceServer> iceServers) {
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onConnectedToRoom.");
            RtcMinerixUtil.recordEvent(12200, "Context is null when onConnectedToRoom");
            return;
        }

        boolean ret=postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "creating PeerConnection by SignalV2");
                createPeerConnectionInternal(iceServers);
            }
        });
        if (!ret) {
            Logging.d(TAG, "Fatal error: mMainHandler is null when onWebSocketConnected.");
            RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onWebSocketConnected");
        }
    }


    /**
     * Tells the callback on the UI thread. The runnable is dropped when the adapter is not
     * initialised.
     */
    @Override
    public void onWebSocketDisconnected(int code) {
        RtcMinerixUtil.recordEvent(13642);
        postRunnableToUiThread(new Runnable() {
            @Override
            public void run() {
                if (mStreamerCallback != null) {
                    mStreamerCallback.onSignalV2Disconnected();
                }
            }
        });
    }

    /**
     * Passes the current client, so the identity check in onDisconnected succeeds.
     */
    @Override
    public void onWebSocketForceDisconnectRTC(String reason) {
        onDisconnected(reason,peerConnectionClient);
    }


    /**
     * Reaches the callback as onSignalV2Connected.
     */
    @Override
    public void onWebSocketHandShakeSucceed() {
        Logging.d(TAG, "onWebSocketHandShakeSucceed.");
        RtcMinerixUtil.recordEvent(13641);
        processRunOnUiThread(MSG_ON_SINGALEV2_CONNECTED, null, null);
    }

    @Override
    public void onWebSocketRecvExtMessage(String extString) {
        Logging.d(TAG, "onWebSocketRecvExtMessage: " + extString);
    }

    /**
     * Disconnects a WebSocket client later on the UI thread using its own reference, which lets
     * the caller clear mWebSocketClient at once. run drops the reference after the first call.
     */
    public class SignalV2ReleaseRunnable implements Runnable {
        private WebSocketRTCClient wsSocket;

        public SignalV2ReleaseRunnable(WebSocketRTCClient wsSocket) {
            this.wsSocket = wsSocket;
        }

        @Override
        public void run() {
            try {
                if (wsSocket != null) {
                    wsSocket.disconnect();
                    wsSocket = null;
                }
            } catch (Exception e) {
                myself.throwExceptionMsg("Exception, call: SignalV2ReleaseRunnable, "+e.toString());
            }
        }
    }

    /**
     * Handles an offer from the WebSocket path. The first offer from either path wins; when it
     * wins, the socket.io client is released and dropped so only the WebSocket channel remains.
     * Any failure, including one in setRemoteDescription, is reported and leaves the offer
     * unmarked.
     */
    @Override
    public void onWebSocketRemoteDescription(final SessionDescription sdp) {
        RtcMinerixUtil.recordEvent(13222,sdp.description);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onRemoteDescription.");
            RtcMinerixUtil.recordEvent(12200,"Context is null when onRemoteDescription");
            return;
        }
        boolean ret = postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAlreadyRecvOfferSdp) {
                        Logging.d(TAG, "Already set remote description.");
                        return;
                    }
                    if (null != appRtcClient) {
                        appRtcClient.preRelease();
                        appRtcClient.disconnectFromRoom();
                        appRtcClient = null;
                    }
                    peerConnectionClient.setRemoteDescription(sdp);
                    // The callback is told on the UI thread that the WebSocket offer was applied.
                    postRunnableToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalV2RecvOffer();
                            }
                        }
                    });
                    RtcMinerixUtil.recordEvent(13644);
                    mAlreadyRecvOfferSdp = true;
                    mAlreadyRecvRemoteCandidates.clear();
                } catch (Exception e) {
                    throwExceptionMsg("onRemoteDescription-->"+ExceptionUtils.toString(e));
                }
            }

        });

        if (!ret) {
            Logging.d(TAG, "Fatal error: mMainHandler is null when onWebSocketRemoteDescription.");
            RtcMinerixUtil.recordEvent(12200,"mMainHandler is null when onWebSocketRemoteDescription");
            return;
        }
        processRunOnUiThread(MSG_ON_REMOTE_DESCRIPTION, sdp, null);
    }

    /**
     * The sender id is not read; candidates from both paths share one duplicate list.
     */
    @Override
    public void onWebSocketRemoteIceCandidate(IceCandidate candidate,String fromId) {
        onRemoteIceCandidate(candidate);
    }

    /**
     * For WebSocket messages the destination is empty and msg is the message type.
     */
    @Override
    public void onWebSocketSendMessage(String msg, JSONObject message) {
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onChannelSendMessage.");
            return;
        }

        reportSendMessage("",msg,message);
        Bundle data = new Bundle();
        data.putString("to", "");
        data.putString("type", msg);
        processRunOnUiThread(MSG_ON_CHANNEL_SEND_MESSAGE, message, data);
    }
    /**
     * Like recordMinerixEvent, but forwards the caller's value, which onMinerixCallback supplies
     * as ckey.
     */
    public void recordMinerixEventLocal(int id,String desc , long value){
        try{
            if(null != sgMinerixEventRecorderCallback){
                String strId = "" + id;
                String label = null!=desc?desc:"";
                sgMinerixEventRecorderCallback.recordMinerixEvent(strId,label,value);
            }else{
                Logging.d(TAG, "recordMinerixEventLocal error  callback is empty ");
            }
        }catch (Exception e){
            Logging.d(TAG, "recordMinerixEventLocal got Exception: " + e.toString());
        }
    }

    public void registerPermissionHandler(HmPermissionHandler listener) {
        HmCameraWrapper.getInstance().registerPermissionHandler(listener);
    }
    public void registerProtoUtilsCallback(HmProtoCallback csCallback){
        RtcProtoBufUtil.registerCallback(csCallback);
    }

    /**
     * Records a non-empty description, then posts MSG_REPORT_ERROR, which is delivered as
     * onRtcError through the MSG_CHANNEL_ERROR case.
     */
    public void reportError(String desc) {
        if(!TextUtils.isEmpty(desc))
            RtcMinerixUtil.recordErrorEvent(desc);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when reportError.");
            return;
        }

        processRunOnUiThread(MSG_REPORT_ERROR, desc, null);
    }


    /**
     * Joins the queued report strings with commas into one event 16004; for example, the three
     * strings a, b and c give a,b,c. Entries that are null or not strings are skipped.
     */
    public void reportWeaklyNetwork(Object[] objs){

        int len = objs.length;
        int i =-1;
        String result="";
        for (Object  sb : objs){
            i++;
            if (null!=sb && sb instanceof String) {
                if (i==len-1){
                    result+=(String) sb;
                    break;
                }else{
                    result+=(String) sb+",";
                }
            }
        }

        if(HmRtcGlobalConfig.rtcEnableWeaklyNetDebug){
            Logging.d(TAG, "=reportWeaklyNetwork===16004 =" + result);
        }
        RtcMinerixUtil.recordEvent(16004,result);
    }

    /**
     * Sends data over the peer connection.
     *
     * @param data byte array data
     * @return false when there is no peer connection, else the result of the send
     */
    public boolean sendData(byte[] data) {
        Logging.d(TAG, "sendData:" + Arrays.toString(data));
        if (peerConnectionClient == null) {
            return false;
        }
        return peerConnectionClient.sendData(data);
    }

    public void setActivityIntent(Intent activityIntent) {
        HmCameraManager.getInstance().setActivityIntent(activityIntent);
    }

    public void setCameraCaptureFormat(HmCameraSettings format) {
        HmCameraManager.getInstance().setCameraCaptureFormat(format);
    }

    /**
     * The second setVideoBitrate argument is 1 for the maximum and 0 for the minimum.
     */
    public void setCameraMaxBitrate(int maxBitrate) {
        HmCameraManager.getInstance().setVideoBitrate(maxBitrate, 1);
    }

    public void setCameraMinBitrate(int minBitrate) {
        HmCameraManager.getInstance().setVideoBitrate(minBitrate, 0);
    }

    /**
     * Switches to the X86 platform. Call it before initAdapter, which reads mGSUrl and
     * mGamePlatformType to decide on signaling clients and FlexFEC.
     */
    public void setGSUrl(String gsUrl) {
        mGSUrl = gsUrl;
        mGamePlatformType = GamePlatformType.X86;
    }

    public void setHmPlayerCallback(HmPlayerCallback playerCallback) {
        synchronized (mPlayerCallbackLock) {
            mPlayerCallback = playerCallback;
        }
    }



	

	/**
	 * Waits for any message the UI handler is delivering, since both use mStreamerCallbackLock.
	 */
	public void setHmStreamerCallback(HmStreamerCallback callback) {
		synchronized (mStreamerCallbackLock) {
			mStreamerCallback = callback;
			Logging.d(TAG, "setHmStreamerCallback - callback=" + callback);
		}
	}

	public boolean setLongParameter(String type, long parameter) {
		Logging.d(TAG, "setLongParameter type" + ((type == null) ? "null" : type) + "paramter:" + parameter);
		return false;
	}

	/**
	 * A TrafficStats type runs the parameter as a TrafficStatsHelper command and returns false. A
	 * type the bandwidth controller recognises runs type plus "." plus parameter on it and returns
	 * that result. Anything else is only logged and returns false.
	 */
	public boolean setParameter(String type, String parameter) {
		if (HmRtcParameterHelper.TrafficStats.IsMatched(type)) {
			if (!TextUtils.isEmpty(parameter))
				TrafficStatsHelper.executeCommand(parameter);
		} else {
			if (mHmBandWidthController != null
				&& !TextUtils.isEmpty(type)
				&& !TextUtils.isEmpty(parameter)) {
				if (HmBandWidthController.isMatchedModuleName(type)) {
					return mHmBandWidthController.executeCommand(type + "." + parameter);
				}
			}
		}
		Logging.d(TAG, "setParameter type" + ((type == null) ? "null" : type) + "paramter:" + ((parameter == null) ? "null" : parameter));
		return false;
	}

	public void setSpeakerMute(boolean on) {
		WebRtcAudioTrack.setSpeakerMute(on);
	}

	public void startAudioRecorder() {
		HmAudioManager.getInstance().startRecord();
	}

	public void startCameraCapture() {
		HmCameraManager.getInstance().startVideoSource();
	}

	public void stopAudioRecorder() {
		HmAudioManager.getInstance().stopRecord();
	}

	public void stopCameraCapture() {
		HmCameraManager.getInstance().stopVideoSource();
	}

	/**
	 * Hides the Ds view and shows the normal renderer for whichever pair exists; the surface Ds
	 * view is also set to draw on top. viewSwitchHappened makes later stats read fps and render
	 * delay from the normal renderer.
	 */
	public void switchDisplayView() {
		if (mSurfaceDsRenderer != null && mSurfaceRenderer != null) {
			mSurfaceDsRenderer.setVisibility(View.GONE);
			mSurfaceRenderer.setVisibility(View.VISIBLE);
			mSurfaceDsRenderer.setZOrderOnTop(true);
			Logging.d(TAG, "onSurfaceSwitch:mSurfaceRenderer");
			RtcMinerixUtil.recordEvent(13428,
				"onSurfaceSwitch:mSurfaceRenderer");
		}
		if (mTextureDsRenderer != null && mTextureRenderer != null) {
			mTextureDsRenderer.setVisibility(View.GONE);
			mTextureRenderer.setVisibility(View.VISIBLE);
			Logging.d(TAG, "@@@@onSurfaceSwitch:mTextureDsRenderer");
			RtcMinerixUtil.recordEvent(13428,
				"onSurfaceSwitch:mTextureDsRenderer");
		}
		viewSwitchHappened = true;
	}

	public void throwExceptionMsg(String content) {
		internalThrowExceptionMsg(content, true);
	}

	public void unRegisterPermissionHandler() {
		HmCameraWrapper.getInstance().unRegisterPermissionHandler();
	}

	/**
	 * Stops and drops the controller; initBandWidthController makes a new one.
	 */
	public void uninitBandWidthController() {
		Logging.d("bw", "uninitBandWidthController");
		if (mHmBandWidthController != null) {
			mHmBandWidthController.stop();
			mHmBandWidthController = null;
		}
	}

	/**
	 * Drains the queue only when reporting is on and ten or more reports are waiting; before that
	 * it returns null and keeps them. statRunnable calls it under the mFrameDelayInfo lock, the
	 * same lock the stats parser holds when it appends.
	 */
	public Object[] weaklyNetworkReportToArray() {
		if (HmRtcGlobalConfig.rtcEnableWeaklyNetReport == true
			&& weaklyNetworkReportList.size() >= 10) {
			Object[] objReportArray = weaklyNetworkReportList.toArray();
			weaklyNetworkReportList.clear();
			return objReportArray;
		}
		return null;
	}

	/**
	 * Returns -1 when there is no client, otherwise the client's result.
	 */
	public int x86SendLargeDataBlcok(byte[] data, PrivilinDataChannel.Listener listener) {
		if (peerConnectionClient == null) {
			return -1;
		}
		return peerConnectionClient.x86SendLargeDataBlcok(data, listener);
	}

	/**
	 * This overload receives grouped stats and updates only the best connection's RTT and total
	 * bitrate. It does not queue statRunnable.
	 */
	@Override
	public void onPeerConnectionStatsReady(StatsReportGroup reportGroup,
		Object call) {
		// stats from a replaced peer connection client are discarded
		if (peerConnectionClient != call) {
			RtcMinerixUtil.recordEvent(13586,
				"onPeerConnectionStatsReady,"
					+ "current:" + peerConnectionClient + "expired:" + call);
			return;
		}

		parseRTCStatsReport(reportGroup);
	}

	public static boolean isMinerixEventRecorderCallbackSet() {
		return (sgMinerixEventRecorderCallback != null);
	}

	public static void setMinerixEventRecorderCallback(HmMinerixEventRecorderCallback callback) {
		sgMinerixEventRecorderCallback = callback;
	}

	/**
	 * Returns the live object that stats parsing writes to, or null before initAdapter.
	 * statRunnable hands out clones instead.
	 */
	@Nullable
	public HmFrameDelayInfo getFrameDelayInfo() {
		if (mFrameDelayInfo == null) {
			return null;
		}
		return mFrameDelayInfo;
	}

	public String getGSUrl() {
		return mGSUrl;
	}

	public int getOwner() {
		return owner;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public void onIceConnected(Object call) {

	}

	@Override
	public void onIceDisconnected(Object call) {

	}

	/**
	 * Needed on the X86 path for SDP exchange; without it, remoteSdpOperate only logs.
	 */
	public void registerGSCallback(HmGSCallback call) {
		gsCallback = call;
	}

	/**
	 * Clearing the size and isCalled makes the next resolution event post again.
	 */
	public void resetStreamInfo() {
		mFrameWidth = 0;
		mFrameHeigh = 0;
		isCalled = false;
	}

	public void setCameraConfig(CameraConfig cameraConfig) {
		this.mCameraConfig = cameraConfig;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	// Invokes a public single-String-argument method of the current instance by name.
	public static class HmCallbackRunnable implements Runnable {
		private String mMethodName;
		private String mParam;

		public HmCallbackRunnable(String methodName, String param) {
			mMethodName = methodName;
			mParam = param;
		}

		@Override
		public void run() {
			// Runs under mInstanceLock, so disconnect cannot clear mInstance mid-call and waits
			// for the invoked method to return. getMethod sees only public methods, and this one
			// must take a single String. A missing name throws NoSuchMethodException, which is
			// reported through throwExceptionMsg.
			synchronized (mInstanceLock) {
				try {
					if (mInstance != null) {
						Method method = mInstance.getClass().getMethod(mMethodName, String.class);
						if (method != null) {
							method.invoke(mInstance, mParam);
						} else {
							mInstance.throwExceptionMsg("Exception, method: " + mMethodName
								+ " is not implement.");
						}
					} else {
						Logging.d(TAG, "HmRtcAdapterImpl instance is null, quit this runnable.");
					}
				} catch (Exception e) {
					mInstance.throwExceptionMsg("Exception, call: " + mMethodName
						+ ", " + e.toString());
				}
			}
		}
	}


	/**
	 * Routes remote frames to the normal renderer or, when a Ds target is set, splits them by
	 * buffer type. setTarget swaps targets under the same lock onFrame holds, so a frame is never
	 * handed to a renderer that has just been detached.
	 */
	public static class ProxyVideoSink implements VideoSink {
		private VideoSink target;
		private VideoSink targetDs;
		private boolean isFirst = true;
		private Handler sMainHandler;
		private Object lock = new Object();
		private HmOperationDelayReport operationDelayReport;

		@Override
		public void onFrame(VideoFrame frame) {
			synchronized (lock) {
				if (target == null) {
					Logging.d(TAG, "Dropping frame in proxy because target is null.");
					return;
				}

				if (targetDs != null) {
					// texture buffers without a valid texture id go to the ds sink
					if (frame.getBuffer() instanceof VideoFrame.TextureBuffer &&
						((VideoFrame.TextureBuffer) frame.getBuffer()).getTextureId() < 0) {
						targetDs.onFrame(frame);
						isFirst = true;
					} else {
						// The first normal frame after Ds frames asks the UI thread to switch
						// views. With no handler, that frame is dropped and the request is retried
						// on the next frame.
						if (isFirst == true) {
							if (sMainHandler == null) {
								Logging.d(TAG, "Fatal error: sMainHandler is null when processRunOnUiThread.");
								RtcMinerixUtil.recordEvent(12200,
									"sMainHandler is null when onFrame");
								return;
							}
							Message msg = sMainHandler.obtainMessage(MSG_ON_SWITCH_DISPLAY_VIEW);
							msg.obj = null;
							msg.setData(null);
							sMainHandler.sendMessage(msg);
							isFirst = false;
							Logging.d(TAG, "@@@@begin to switch");
						}
						target.onFrame(frame);
					}
				} else {
					target.onFrame(frame);
				}

			}
			// Only frames with a positive input timestamp count toward operation delay.
			if (operationDelayReport != null && frame.getInputTimestampMs() > 0) {
				operationDelayReport.addOperationDelay(frame.getInputTimestampMs());
			}
		}

		/**
		 * Resets isFirst, so the first normal frame after a retarget triggers a view switch again.
		 * disconnect passes nulls, after which frames are dropped.
		 */
		public void setTarget(VideoSink target, VideoSink targetDs, Handler handler) {
			synchronized (lock) {
				this.target = target;
				this.targetDs = targetDs;
				isFirst = true;
				sMainHandler = handler;
			}
		}

		public void setOperationDelayReport(HmOperationDelayReport report) {
			operationDelayReport = report;
		}
	}


	/**
	 * Shared by every renderer initRender sets up, so first-frame and size events from the Ds view
	 * arrive here too.
	 */
	public class RenderEventCallback implements RendererCommon.RendererEvents {
		private RenderEventCallback() {}

		@Override
		public void onFirstFrameRendered() {
			Logging.d(TAG, "first video frame will be rendering");
			synchronized (mPlayerCallbackLock) {
				if (mPlayerCallback != null) {
					mPlayerCallback.onFirstFrameArrival();
				}
			}
		}

		@Override
		public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
			Logging.d(TAG, "Frame Resolution Changed:" + videoWidth + "x" + videoHeight);
			mFrameDelayInfo.setFrameWidthReceived(videoWidth);
			mFrameDelayInfo.setFrameHeightReceived(videoHeight);
			receiveFrameResolution(videoWidth, videoHeight);
		}
	}



    /**
     * Walks one batch of legacy stats, reading the active candidate pair, the VideoBwe CPU figure,
     * and the audio and video ssrc reports into mFrameDelayInfo and weaklyNetworkReport. It runs
     * only while connected. Many values are parsed without a guard, so a non-numeric one throws
     * out of this method and the caller's catch ends the batch.
     */
    private void parseStateIntoDelayInfo(StatsReport[] reports) {
        if (reports == null) {
            return;
        }
        if (!currentConnectStatus) {
            return;
        }
        for (StatsReport report : reports) {
            if ("googCandidatePair".equals(report.type)) {
                long currentRtt = 0;
                String localCandidateId = null;
                String remoteCandidateId = null;
                boolean googActiveConnection = false;
                long bytesReceived = 0;
                for (StatsReport.Value value : report.values) {
                    switch (value.name) {
                        case "currentRoundTripTime":
                            // currentRoundTripTime is in seconds, so "0.25" gives 250 ms. Net
                            // jitter is the absolute change from the previous RTT (250 after 230
                            // gives 20) and is computed only once streamer AV delay info has
                            // arrived. lastRtt is updated either way.
                            currentRtt = (long)(1000f*(Float.parseFloat(value.value)));
                            if (isReceivedStreamerAvDelayInfo) {
                                try {
                                    mFrameDelayInfo.setNetJitterDelay(adjustNetJitterDelayInfo((int)Math.abs(currentRtt - lastRtt)));
                                } catch (Exception e) {
                                    Logging.w(TAG, "setNetJitterDelay Exception:" + e.toString());
                                }
                            }
                            lastRtt = currentRtt;
                            break;
                        case "bytesReceived":
                            bytesReceived = Long.parseLong(value.value);
                            break;
                        case "localCandidateId":
                            localCandidateId = value.value;
                            break;
                        case "remoteCandidateId":
                            remoteCandidateId = value.value;
                            break;
                        case "googActiveConnection":
                            googActiveConnection = Boolean.parseBoolean(value.value);
                            break;
                    }
                }

                // Only the active pair updates RTT, and a zero RTT is not stored.
                if (googActiveConnection) {
                    if (currentRtt > 0) {
                        mFrameDelayInfo.setCurrentRoundTripTime(currentRtt);
                    }

                    mFrameDelayInfo.updateTotalBitrate(bytesReceived, localCandidateId, remoteCandidateId, 1);
                }

            }
            if ("VideoBwe".equals(report.type)) {
                for (StatsReport.Value value : report.values) {
                    switch (value.name) {
                        case "privilinCpu":
                            Logging.d(TAG,"privilinCpu:" + value.value);
                            try {
                                mFrameDelayInfo.setPrivilinCpu(Integer.parseInt(value.value));
                            } catch (Exception e) {
                                Logging.w(TAG, "setPrivilinCpu Exception:" + e.toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            if ("ssrc".equals(report.type)) {
                // The media kind is read by position: the audio check uses the third value and the
                // video check the fourth. Both rely on the report listing its values in a fixed
                // order.
                if ("audio".equals(report.values[2].value)) {
                    for (StatsReport.Value value : report.values) {
                        switch (value.name) {
                            case "audioOutputLevel":
                                int audioLevel = Integer.parseInt(value.value);
                                mFrameDelayInfo.setAudioLevel(audioLevel);
                                break;
                            case "bytesReceived":
                                long audioBytes = Long.parseLong(value.value);
                                mFrameDelayInfo.setBytesAudioReceived(audioBytes);
                                // Bitrate is the new byte total minus getLastAudioBytesReceived,
                                // which gives bytes per stats period; onConnected enables stats
                                // every 1000 ms.
                                long audioBitrate = audioBytes - mFrameDelayInfo.getLastAudioBytesReceived();
                                mFrameDelayInfo.setBitrateAudio(audioBitrate);
                                break;
                            case "privilinAudioRenderDelay":
                                if (isReceivedStreamerAvDelayInfo) {
                                    try {
                                        int audioRenderDelay = Integer.parseInt(value.value);
                                        mFrameDelayInfo.setAudioRenderDelay(adjustAvDelayInfo("audio render delay",audioRenderDelay,HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioPlayParameters));
                                    } catch (Exception e) {
                                        Logging.w(TAG, "privilinAudioRenderDelay Exception:" + e.toString());
                                    }
                                }
                                break;



                            case "privilinAudioDecodeDelay":
                                if (isReceivedStreamerAvDelayInfo) {
                                    try {
                                        int audioDecodeDelay = Integer.parseInt(value.value);
                                        mFrameDelayInfo.setAudioDecodeDelay(adjustAvDelayInfo("audio decode delay",audioDecodeDelay,HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioDecodeParameters));
                                    } catch (Exception e) {
                                        Logging.w(TAG, "privilinAudioDecodeDelay Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "packetsReceived":
                                if (null != weaklyNetworkReport) {
                                    // The packet rate is the new count minus the previous count
                                    // kept by weaklyNetworkReport.
                                    long audio_packets = Integer.parseInt(value.value);
                                    weaklyNetworkReport.setReceivingAudioPackets(audio_packets);
                                    weaklyNetworkReport.setReceivingAudioPacketsRate
                                            (audio_packets - weaklyNetworkReport.getLastReceivingAudioPackets());
                                }
                                break;
                            case "googDeltaJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googDeltaJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int delta_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setDeltaJitter(delta_jitter);
                                    } catch (Exception e) {
                                        Logging.w(TAG, "googDeltaJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googAvgJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googAvgJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int avg_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setAvgJitter(avg_jitter);
                                    } catch (Exception e) {
                                        Logging.w(TAG, "googAvgJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMaxJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googMaxJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int max_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMaxJitter(max_jitter);
                                    } catch (Exception e) {
                                        Logging.w(TAG, "googMaxJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMinJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googMinJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int min_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMinJitter(min_jitter);
                                    } catch (Exception e) {
                                        Logging.w(TAG, "googMinJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMedianJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googMedianJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int median_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMedianJitter(median_jitter);
                                    } catch (Exception e) {
                                        Logging.w(TAG, "googMedianJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googJitterReceived:" + value.value);
                                }
                                break;
                        }
                    }
                }
                if ("video".equals(report.values[3].value)) {
                    // Before a view switch with a Ds surface view, EGL fps reads 0 and render
                    // delay comes from the Ds view. After the switch, or without a Ds view, both
                    // come from the normal renderer. The texture block below works the same way
                    // and runs second.
                    if (mSurfaceDsRenderer == null || viewSwitchHappened) {
                        SurfaceViewRenderer surfaceRenderer = mSurfaceRenderer;
                        if (surfaceRenderer != null) {
                            mFrameDelayInfo.setFrameRateEglRender(surfaceRenderer.getEglRenderFps());
                            if(isReceivedStreamerAvDelayInfo){
                                mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mSurfaceRenderer.getRenderDelayMs(),HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                            }
                        }
                    } else {
                        mFrameDelayInfo.setFrameRateEglRender(0);
                        if(isReceivedStreamerAvDelayInfo){
                            mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mSurfaceDsRenderer.getRenderDelayMs(),HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                        }
                    }
                    if (mTextureDsRenderer == null || viewSwitchHappened) {
                        TextureViewRenderer textureViewRenderer = mTextureRenderer;
                        if (textureViewRenderer != null) {
                            mFrameDelayInfo.setFrameRateEglRender(textureViewRenderer.getEglRenderFps());
                            if(isReceivedStreamerAvDelayInfo){
                                mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mTextureRenderer.getRenderDelayMs(), HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                            }
                        }
                    } else {
                        mFrameDelayInfo.setFrameRateEglRender(0);
                        if(isReceivedStreamerAvDelayInfo){
                            mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mTextureDsRenderer.getRenderDelayMs(), HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                        }
                    }

                    for (StatsReport.Value value : report.values) {
                        switch (value.name) {
                            case "bytesReceived":    //视频接收byte
                                long videoBytes = Long.parseLong(value.value);
                                mFrameDelayInfo.setVideoBytesReceived(videoBytes);
                                long videoBitrate = videoBytes - mFrameDelayInfo.getLastVideoBytesReceived();
                                mFrameDelayInfo.setVideoBitrate(videoBitrate);
                                break;
                            case "packetsReceived":    //packets_Received
                                mFrameDelayInfo.setPacketsReceived(Long.parseLong(value.value));
                                break;
                            case "packetsLost":    //packets_Lost
                                mFrameDelayInfo.setPacketsLost(Long.parseLong(value.value));
                                break;
                            case "framesDecoded":    //帧数
                                mFrameDelayInfo.setReciveFrameCount(Integer.parseInt(value.value));
                                break;
                            case "googFrameRateReceived":    //接收帧率
                                long frameRateReceived = Long.parseLong(value.value);
                                // shown frame rate is capped at 62, the real one is kept apart
                                if (frameRateReceived > 62) {
                                    frameRateReceived = 62;
                                }
                                mFrameDelayInfo.setFrameRateOutput(frameRateReceived);
                                mFrameDelayInfo.setRealFrameRateOutput(Long.parseLong(value.value));
                                break;
                            case "orginGoogFrameRateDecoded":    //原始解码帧率
                                mFrameDelayInfo.setOriginFrameRateDecode(Integer.parseInt(value.value));
                                break;
                            // The size names are listed only to keep them out of the default
                            // branch; the size comes from onFrameResolutionChanged.
                            case "googFrameWidthReceived":
                                break;
                            case "googFrameHeightReceived":
                                break;
                            case "googJitterBufferMs":    //googJitterBufferMs
                                mFrameDelayInfo.setJitterBuffer(Long.parseLong(value.value));
                                break;
                            case "googDecodeMs":
                                mFrameDelayInfo.setDecodeTime(Integer.parseInt(value.value));
                                break;
                            case "googCurrentDelayMs":    //delayTime
                                mFrameDelayInfo.setDelayTime(Long.parseLong(value.value));
                                mFrameDelayInfo.setNowDelayTime(mFrameDelayInfo.getDelayTime());
                                break;
                            case "googRenderDelayMs":    //RenderDelay
                                mFrameDelayInfo.setRenderTime(Integer.parseInt(value.value));
                                break;
                            case "googTargetDelayMs":   //TargetDelay
                                mFrameDelayInfo.setTargetDelay(Long.parseLong(value.value));
                                break;
                            case "privilinDecodeVariance":
                                mFrameDelayInfo.setDecodeVariance(Integer.parseInt(value.value));
                                break;
                            case "privilinRenderVariance":
                                mFrameDelayInfo.setRenderVariance(Integer.parseInt(value.value));
                                break;
                            case "renderDroppedRate":
                                // An empty value counts as 0.
                                mFrameDelayInfo.setDiscardFrameRate(value.value.isEmpty() ? 0 : Integer.parseInt(value.value));
                                break;
                            case "renderDroppedCount":
                                mFrameDelayInfo.setDiscardFrameCount(value.value.isEmpty() ? 0 : Long.parseLong(value.value));
                                break;
                            case "googPlisSent":
                                mFrameDelayInfo.setPliSent(Long.parseLong(value.value));
                                break;
                            case "googNacksSent":
                                mFrameDelayInfo.setNacksSent(Long.parseLong(value.value));
                                break;
                            case "googContentType":
                                mFrameDelayInfo.setContentType(value.value);
                                break;
                            case "privilinFreezeCount":    //Freeze
                                mFrameDelayInfo.setFreezeCount(Integer.parseInt(value.value));
                                break;
                            case "privilinFreezeDuration":
                                mFrameDelayInfo.setFreezeDuration(Integer.parseInt(value.value));
                                break;
                            case "privilinJankCount":    //Jank
                                mFrameDelayInfo.setJankCount(Integer.parseInt(value.value));
                                break;
                            case "privilinJankDuration":
                                mFrameDelayInfo.setJankDuration(Integer.parseInt(value.value));
                                break;
                            case "originPrivilinFreezeCount":
                                mFrameDelayInfo.setOriginFreezeCount(Long.parseLong(value.value));
                                break;
                            case "originPrivilinFreezeDuration":
                                mFrameDelayInfo.setOriginFreezeDuration(Long.parseLong(value.value));
                                break;
                            case "originPrivilinJankCount":
                                mFrameDelayInfo.setOriginJankCount(Long.parseLong(value.value));
                                break;
                            case "originPrivilinJankDuration":
                                mFrameDelayInfo.setOriginJankDuration(Long.parseLong(value.value));
                                break;
                            case "googFrameRateOutput":
                                int frameRateOutput = Integer.parseInt(value.value);
                                // Example: "75" stores 62 as game fps and 75 as real fps.
                                if (frameRateOutput > 62) {
                                    frameRateOutput = 62;
                                }
                                mFrameDelayInfo.setGameFps(frameRateOutput);
                                mFrameDelayInfo.setGameRealFps(Integer.parseInt(value.value));
                                break;
                            case "googFrameRateDecoded":
                                long frameRateDecode = Long.parseLong(value.value);
                                if (frameRateDecode > 62) {
                                    frameRateDecode = 62;
                                }
                                mFrameDelayInfo.setFrameRateDecode(frameRateDecode);
                                mFrameDelayInfo.setRealFrameRateDecode(Long.parseLong(value.value));
                                break;
                            case "originGoogFrameRateReceived":
                                mFrameDelayInfo.setOriginFrameRateReceived(Integer.parseInt(value.value));
                                break;
                            case "originGoogFrameRateOutput":
                                mFrameDelayInfo.setOriginFrameRateRendered(Integer.parseInt(value.value));
                                break;
                            case "privilinFecPackets":
                                int received_fec_packets = Integer.parseInt(value.value);
                                mFrameDelayInfo.setFecPackets(received_fec_packets);
                                break;
                            case "privilinFecRecovered":
                                int received_fec_recovered = Integer.parseInt(value.value);
                                mFrameDelayInfo.setFecRecovered(received_fec_recovered);
                                break;
                            case "codecImplementationName":
                                // Empty values and "unknow" in any letter case are ignored, so a
                                // known name is not overwritten.
                                if (!TextUtils.isEmpty(value.value) && !"unknow".equals(value.value.toLowerCase())) {
                                    mFrameDelayInfo.setCodecImplementationName(value.value);
                                }
                                break;

                            case "googCodecName":
                                if (!TextUtils.isEmpty(value.value) && !"unknow".equals(value.value.toLowerCase())) {
                                    mFrameDelayInfo.setCodecName(value.value);
                                }
                                break;
                            case "originPrivilinDecodeVariance":
                                mFrameDelayInfo.setOriginDecodeVariance(Integer.parseInt(value.value));
                                break;
                            case "originPrivilinRenderVariance":
                                mFrameDelayInfo.setOriginRenderVariance(Integer.parseInt(value.value));
                                break;
                            case "googRtt":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG,"googRtt->" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    int new_rtt = Integer.parseInt(value.value);
                                    weaklyNetworkReport.setReceivingRtt(new_rtt);
                                }
                                break;
                            case "privilinRemoteToLocalClockOffset":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG, "privilinRemoteToLocalClockOffset: " + Integer.parseInt(value.value));
                                }
                                // Integer.MAX_VALUE marks an offset that is not known
                                int privilinRemoteToLocalClockOffset = Integer.parseInt(value.value);
                                if (privilinRemoteToLocalClockOffset != Integer.MAX_VALUE) {
                                    mFrameDelayInfo.setRemoteToLocalClockOffset(privilinRemoteToLocalClockOffset);
                                    if (null != weaklyNetworkReport) {
                                        weaklyNetworkReport.setRemoteToLocalClockOffset(privilinRemoteToLocalClockOffset);
                                    }
                                }
                                break;
                            case "googTimingFrameInfo":
                                Logging.d(TAG,"googTimingFrameInfo->" + value.value);
                                ParseVideoTimingFrameInfo(value.value);
                                break;
                            case "privilinFreezeInterVals":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG, "privilinFreezeInterVals:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    String freeze_interval = value.value;
                                    weaklyNetworkReport.setFreezeIntervals(freeze_interval);
                                }
                                break;
                            default:
                                // jank 卡顿信息
                                mFrameDelayInfo.fillJankInfo(value.name, value.value);
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Tears the session down in this order: stats thread, published instance and camera, worker
     * thread, signaling, renderer targets, peer connection, views, context and helpers.
     * Afterwards, processRunOnUiThread and the post helpers drop their work, and initAdapter may
     * run again because mContextRef is cleared.
     */
    public void disconnect() {

    Logging.d(TAG, "Call disconnect.");

    synchronized (statsHandlerLock) {
        if (statsThreadHandler != null) {
            // The quit is queued behind tasks already posted, so a pending statRunnable still runs
            // before the stats thread ends.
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
            // Looper.quit discards work still queued on the worker, such as signaling tasks and
            // the WebSocket fallback check.
            mMainHandler.getLooper().quit();
            mMainHandler = null;
        }
    }

    if (appRtcClient != null) {
        // preRelease runs here, before the peer connection closes; disconnectFromRoom follows
        // further down.
        appRtcClient.preRelease();
    }

    // After an RTC disconnect, the WebSocket client is only reset and kept, so the next
    // initAdapter with the same signalV2 URL can reuse it.
    if (mWebSocketClient != null && !mRtcDisconnected) {
        Logging.d(TAG, "Disconnect websocket client.");
        mWebSocketClient.disconnect();
        Logging.d(TAG, "Disconnect websocket client end.");
        mWebSocketClient = null;
    } else if (mWebSocketClient != null) {
        Logging.d(TAG, "Reset websocket client.");
        mWebSocketClient.reset();
        Logging.d(TAG, "Reset websocket client end.");
    }
    mRtcEnv = null;
    if (remoteProxyRenderer != null) {
        // With the targets detached, remoteProxyRenderer drops frames that still arrive.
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
        Logging.info(TAG, "Close peer connection client.");
        peerConnectionClient.close();
        Logging.info(TAG, "Close peer connection client end.");
        peerConnectionClient = null;
    }
    if (appRtcClient != null) {
        Logging.info(TAG, "Disconnect signal server.");
        appRtcClient.disconnectFromRoom();
        Logging.info(TAG, "Disconnect signal server end.");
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
    // Offer and candidate state and the cached proxy settings start clean for the next session.
    mAlreadyRecvOfferSdp = false;
    mAlreadyRecvRemoteCandidates.clear();
    mCacheAccProxyIp = "";
    mCacheAccProxyPort = 0;
    mCacheAccProxyUser = "";
    mCacheAccProxyPW = "";

        Logging.d(TAG, "Call disconnect end.");
    }

    /**
     * Sets a process-wide flag; enabling it also records an event.
     */
    public void enableTransDevice(boolean isEnable) {
        HmRtcGlobalConfig.rtc_enable_transport_device = isEnable;

        if (isEnable) {
            RtcMinerixUtil.recordEvent(13589);
        }
    }

    /**
     * Takes the same path as a connection loss, with an empty reason. The callback gets
     * onDisconnect, and the session is marked as RTC-disconnected.
     */
    @Override
    public void forceDisconnectRTC(String msg) {
        onDisconnected("", peerConnectionClient);
    }

    /**
     * Prepares one session before createConnect: cloud config, renderers and Ds view, decoder and
     * encoder switches, peer-connection and room parameters, signaling clients, stats and worker
     * threads, the published instance, and helpers. It returns early while an earlier init's
     * context is still alive, so disconnect must run first. Camera installation, the new sinks and
     * mRtcEnv are set before that check.
     */
    public void initAdapter(HmRtcEnvironment env, Context context, VideoSink videoSink,
    VideoSink localPreviewRenderer,
    String coturnServerUrl, String signalServerUrl, String roomId, String signalV2ServerUrl, String sversion, String instanceIP, SocketIORTCClient.HmSocketIOOptions options, WebSocketSignalClient.IWebSocketSignalClientCallback callback, int rotationDegree, FrameLayout inner_webrtc_container)
    {

        Logging.info(TAG, "init Adapter with signalServer: " + signalServerUrl + " signalV2Server: " + signalV2ServerUrl + " version: " + sversion + " roomId: " + roomId + " coturnServer: " + coturnServerUrl + " instanceIP: " + instanceIP);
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


        // The early return leaves the previous session's threads and clients in place.
        if (mContextRef != null && mContextRef.get() != null) {
            Logging.d(TAG, "fatal error: don't init adapter multiple times.");
            return;
        }
        mContextRef = new WeakReference<Context>(context);

        initRenderInstance(videoSink);

        mFrameDelayInfo = new HmFrameDelayInfo();
        mNativeJankInfo = new JankStatisticsTool.NativeJankInfo();

        mRoomId = roomId;
        imageRotationDegree = rotationDegree;

        // the cid is the room id's part before the first "-"
        String cid = "";
        if(null != roomId) {
            // Examples: "abc-123" gives abc. A room id with no dash is used whole, and so is one
            // starting with a dash, because the index must be above 0.
            int cidEndIdx = roomId.indexOf("-");
            if(cidEndIdx > 0) {
                cid = roomId.substring(0, cidEndIdx);
            } else {
                cid = roomId;
            }
        }

        try {
            // Cloud config for this cid is read before any HmRtcGlobalConfig flag below is
            // consulted.
            HmRtcGlobalConfig.parseHmNewRtcConfig(cid);
        } catch (Exception e) {
            Logging.w(TAG, "parseHmNewRtcConfig Exception:"+ e.toString());
        }
        // After the cloud config is read, which can switch the upload on.
        if (HmRtcGlobalConfig.rtc_upload_video_on) {
            HmCameraManager.getInstance().setContext(context);
            HmCameraManager.getInstance().setAdapter(this);

            mLocalPreviewRenderer = localPreviewRenderer;
            HmCameraManager.getInstance().setLocalRenderer(mLocalPreviewRenderer);
        }
        isEnableViewSwitch = HmRtcGlobalConfig.rtcEnableSurfaceSwitch;

        // 创建dsRenderer
        createDsDisplayView(inner_webrtc_container);

        // Each normal renderer is told about its Ds view, which is null when switching is off.
        if(null != mSurfaceRenderer) {
          mSurfaceRenderer.setDsSurface(mSurfaceDsRenderer);
        }
        if(null != mTextureRenderer) {
          mTextureRenderer.setDsSurface(mTextureDsRenderer);
        }

        viewSwitchHappened = false;

        Logging.d(TAG, "configured openH265: " + HmRtcGlobalConfig.openH265());

        // H.265 is switched on or off process-wide in both factories.
        if(HmRtcGlobalConfig.openH265()) {
        MediaCodecVideoDecoderFactory.setH265Enabled(true);
        HardwareVideoEncoderFactory.setH265Enabled(true);
        } else {
        MediaCodecVideoDecoderFactory.setH265Enabled(false);
        HardwareVideoEncoderFactory.setH265Enabled(false);
        }
        mJankCounter = JankStatisticsTool.createEglRenderJankCounter();
        // The first argument is true when no SurfaceViewRenderer was supplied.
        mJankTool = JankStatisticsTool.createJankTool((null == mSurfaceRenderer), mJankCounter);
        if(mJankTool != null) {
            mJankTool.create(cid);
        }

        if(null != mSurfaceRenderer) {
            mSurfaceRenderer.setImageAdjustable(HmRtcGlobalConfig.rtcImageAdjustable);
            mSurfaceRenderer.setBrightnessRatio(HmRtcGlobalConfig.rtcBrightnessRatio);
            mSurfaceRenderer.setContrastRatio(HmRtcGlobalConfig.rtcContrastRatio);
            mSurfaceRenderer.setSaturationRatio(HmRtcGlobalConfig.rtcSaturationRatio);
            mSurfaceRenderer.setJankCounters(mJankTool != null ? mJankTool.getRecvJankCounter() : null, mJankCounter);
            Logging.d(TAG, "SurfaceView useTextureCloningFlag: " + HmRtcGlobalConfig.useTextureCloningFlag);
            mSurfaceRenderer.setUseTextureCloningFlag(HmRtcGlobalConfig.useTextureCloningFlag);
            // init frame interpolation
            mSurfaceRenderer.setFrameInterpolation(HmRtcGlobalConfig.rtcEnableFrameInterpolation,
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
            mTextureRenderer.setJankCounters(mJankTool != null ? mJankTool.getRecvJankCounter() : null, mJankCounter);
            Logging.d(TAG, "TextureView useTextureCloningFlag: " + HmRtcGlobalConfig.useTextureCloningFlag);
            mTextureRenderer.setUseTextureCloningFlag(HmRtcGlobalConfig.useTextureCloningFlag);
            mTextureRenderer.setFrameInterpolation(HmRtcGlobalConfig.rtcEnableFrameInterpolation,
            HmRtcGlobalConfig.rtcFirstFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFollowingFrameInterpolationInterval,
            HmRtcGlobalConfig.rtcFrameInterpolationTopLimit);

            mTextureRenderer.setEglMonochromeOff(HmRtcGlobalConfig.rtcEglMonochromeOff);
        }

        // The decoder settings below are static and apply to every decoder in the process.
        if(HmRtcGlobalConfig.useSharedContext) {
            CodecVideoDecoder.setSharedContextMode(1);
        } else {
            CodecVideoDecoder.setSharedContextMode(0);
        }

        CodecVideoDecoder.setLossFrameEnabled(HmRtcGlobalConfig.rtcEnableMediaCodecOutputDropping);
        CodecVideoDecoder.configureNoOutputKeyFrame(HmRtcGlobalConfig.rtcEnableNoOutputLongTimeRequestKeyFrame,
            HmRtcGlobalConfig.rtcNoOutputFramesIntervalMs,
            HmRtcGlobalConfig.rtcNumOfNotDecodedFramesThreshold);
        SurfaceVideoDecoder.setLossFrameEnabled(HmRtcGlobalConfig.rtcEnableMediaCodecOutputDropping);
        SurfaceVideoDecoder.setSurfaceSwitchEnabled(isEnableViewSwitch);
        SurfaceVideoDecoder.configureNoOutputKeyFrame(
            HmRtcGlobalConfig.rtcEnableNoOutputLongTimeRequestKeyFrame,
            HmRtcGlobalConfig.rtcNoOutputFramesIntervalMs,
            HmRtcGlobalConfig.rtcNumOfNotDecodedFramesThreshold);
        CodecVideoDecoder.disableLowLatency = HmRtcGlobalConfig.isCloseDecoderLowLatency;
        CodecVideoDecoder.ignoreConfigureIllegalState = HmRtcGlobalConfig.isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException;
        MediaCodecVideoDecoderFactory.setForceVP8(HmRtcGlobalConfig.forceVP8Format);
        MediaCodecVideoDecoderFactory.setForceH264(HmRtcGlobalConfig.forceH264Format);
        HardwareVideoEncoderFactory.setEncoderEnabled(HmRtcGlobalConfig.rtc_upload_video_on);
        CodecVideoDecoder.bufferMode = HmRtcGlobalConfig.rtcHwDecoderBufferMode;
        boolean useHardwareVideoDecoder = !HmRtcGlobalConfig.useSoftwareDecoder;

        VideoFrame.setFrameBufferSizeLimit(HmRtcGlobalConfig.rtc_frame_buffer_size_limit);
        VideoFrame.setPtsMatchEnabled(HmRtcGlobalConfig.rtc_frame_info_match_by_pts);

        Logging.info(TAG, "init Adapter got and set cid: " + cid + ", use SharedContext is: "+ HmRtcGlobalConfig.useSharedContext
                + ", force vp8 is: " + HmRtcGlobalConfig.forceVP8Format
                + ", force h264 is: "  + HmRtcGlobalConfig.forceH264Format
                + ", force EGL10 is: " + HmRtcGlobalConfig.rtcForceEgl10
                + ", use hardware decoder: " + useHardwareVideoDecoder
                + ", rtc frame buffer size for render: " + HmRtcGlobalConfig.rtc_frame_buffer_size_limit
                + ", rtc frame info match by pts: " + HmRtcGlobalConfig.rtc_frame_info_match_by_pts
        );

        // Without a hardware decoder, direct surface view is turned off globally, so no dsView is
        // passed below.
        if (!useHardwareVideoDecoder) {
            Logging.info(TAG, "force rtcUseDirectSurfaceView to false caused by useCodecHwAcceleration==false");
            HmRtcGlobalConfig.rtcUseDirectSurfaceView = false;
        }

        View dsView = null;
        if(HmRtcGlobalConfig.rtcUseDirectSurfaceView) {
            if(isEnableViewSwitch) {
                // With switching on, the Ds view is handed to the decoder, texture before surface;
                // otherwise the normal renderer is handed over.
                dsView = (null == mTextureDsRenderer) ? ((null != mSurfaceDsRenderer)?mSurfaceDsRenderer:null) : mTextureDsRenderer;
                // a TextureView is passed on without rotation
                if(dsView instanceof TextureView) {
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
        // With TURN enabled, every "stun" in the URL becomes "turn" and the configured auth suffix
        // is appended; for example, a stun:host URL becomes turn:host followed by the suffix.
        if(HmRtcGlobalConfig.rtcEnableTurnProtocol && !TextUtils.isEmpty(coturnServerUrl) && coturnServerUrl.contains("stun")){
            tmpCoturnServer = coturnServerUrl.replace("stun", "turn");
            tmpCoturnServer += HmRtcGlobalConfig.rtcTurnAuthInfo;
            Logging.info(TAG, "enable turn protocol new coturnServer:"+tmpCoturnServer);
        }

        final String preferCodec = HmRtcGlobalConfig.rtcPreferVideoCodec != null ? HmRtcGlobalConfig.rtcPreferVideoCodec : "";

        boolean noAudioProcessing = HmRtcGlobalConfig.no_audio_processing;
        boolean disableAecWithBuiltin = HmRtcGlobalConfig.disable_builtin_aec;
        boolean disableAgcWithBuiltin = HmRtcGlobalConfig.disable_builtin_agc;
        boolean disableNsWithBuiltin = HmRtcGlobalConfig.disable_builtin_ns;
        boolean disableWebrtcAgcAndHpf = HmRtcGlobalConfig.disable_webrtc_agc_and_hpf;
        // FlexFEC is requested only on ARM. The direct-surface setting and the chosen dsView and
        // rotation are passed to the client.
        peerConnectionParameters =
        new PeerConnectionClient.PeerConnectionParameters(true, false, false, 0, 0, 0, 0,
        preferCodec,
        useHardwareVideoDecoder,
        HmRtcGlobalConfig.isFlexFecOpen() && (mGamePlatformType == GamePlatformType.ARM),
        0, "opus", noAudioProcessing, false, false, false, disableAecWithBuiltin, disableAgcWithBuiltin,
        disableNsWithBuiltin, disableWebrtcAgcAndHpf, false, null, cid, dsView, rotationDegree, HmRtcGlobalConfig.rtcUseDirectSurfaceView);

        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(
        signalServerUrl, roomId, tmpCoturnServer);

        // Signaling clients are built only when there is no GS URL. With a signalV2 URL, the
        // WebSocket client is made or reused, socket.io is deferred to mWSClientCheckRunable with
        // the saved options, and the fallback delay comes from config. Otherwise, socket.io is
        // created directly.
        if (TextUtils.isEmpty(mGSUrl )) {
        if(null != signalV2ServerUrl && !signalV2ServerUrl.isEmpty() ) {
            TIMEOUT_WEBSOCKET_CHECK = HmRtcGlobalConfig.rtc_signalv2_signalv1delaytime;

            if (mWebSocketClient == null) {
                mWebSocketClient = new WebSocketRTCClient(context, tmpCoturnServer, cid, signalV2ServerUrl, sversion, this, callback, mRtcEnv);
                Logging.info(TAG, "new signalV2Server creating HmWebSocketClient");
            } else {
                // A changed URL replaces the client; an unchanged one keeps the client from the
                // previous session.
                if(!TextUtils.equals(signalV2ServerUrl, mPrevSignalV2Url)) {
                mWebSocketClient.disconnect();
                mWebSocketClient = null;
                Logging.info(TAG, "changing signalV2Server recreating HmWebSocketClient");
                mWebSocketClient = new WebSocketRTCClient(context, tmpCoturnServer, cid, signalV2ServerUrl, sversion, this, callback, mRtcEnv);
                Logging.info(TAG, "new signalV2Server creating HmWebSocketClient");
                }
            }

            mIoOptions = options;
            appRtcClient = null;
            mPrevSignalV2Url = signalV2ServerUrl;
        } else {
            appRtcClient = new SocketIORTCClient(this, options);
            mWebSocketClient = null;
        }
        }

        if (HmRtcGlobalConfig.rtcEnableWeaklyNetReport) {
            weaklyNetworkReport = new WeaklyNetworkReport();
        }

        // Any earlier stats thread is quit before a new one starts.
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
            initHmAdapterHandler();
        }

        // Published after the handlers exist, so nativeCallbackDirectly finds a worker handler.
        synchronized(mInstanceLock) {
            mInstance = this;
        }

        // reset the connection state for the new session
        mRtcDisconnected = false;
        mAlreadyRecvOfferSdp = false;
        mAlreadyRecvRemoteCandidates.clear();

        // Needs sMainHandler, which initHmAdapterHandler created just above.
        initBandWidthController();

        Metrics.enable();
        if (HmRtcGlobalConfig.rtcOperationDelaySdk.isEnable()) {
        mOperationDelayReport = new HmOperationDelayReport();
        mOperationDelayReport.startReport(HmRtcGlobalConfig.rtcOperationDelaySdk.getIntervalMs(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.isDebugLog(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.getMaxDelayMs(),
            HmRtcGlobalConfig.rtcOperationDelaySdk.getSaltMs(), this);
        // Frames reaching remoteProxyRenderer now feed the report.
        remoteProxyRenderer.setOperationDelayReport(mOperationDelayReport);
        }
    }



  /**
   * Stops any previous controller and builds a new one on sMainHandler. Its observer forwards each
   * available-bandwidth figure, in kbps, to the streamer callback as MsgId.AvailableBandWidth.
   */
  public void initBandWidthController() {
    Logging.d("bw", "initBandWidthController");
    if(mHmBandWidthController!= null){
      mHmBandWidthController.stop();
    }
    mHmBandWidthController = new HmBandWidthController(sMainHandler, new HmBandWidthController.Observer() {
      @Override
      public void onAvailableBandWidth(long availableBandWidthKbps) {
        if (mStreamerCallback != null) {
          mStreamerCallback.onCommonMessage(HmStreamerCallback.MsgId.AvailableBandWidth, availableBandWidthKbps, null);
        }
        Logging.d(HmBandWidthController.kModuleName,
                "AvailableBandWidthKbps:" + availableBandWidthKbps + "," + (mStreamerCallback != null ? "have " : "no ") + "mStreamerCallback.");
      }
    });
  }

  /**
   * True only when a client exists and its ICE is connected.
   */
  public boolean isConnected() {
    if(peerConnectionClient == null) return false;
    return peerConnectionClient.isICEConnected();
  }

  public boolean isRtcUploadAudioChannelAvailable() {
    if (peerConnectionClient == null) return false;
    else {
      return peerConnectionClient.isRtcUploadAudioChannelAvailable();
    }
  }

  public boolean isRtcUploadVideoChannelAvailable() {
    if (peerConnectionClient == null) return false;
    else {
      return peerConnectionClient.isRtcUploadVideoChannelAvailable();
    }
  }


  /**
   * The state travels as text and is parsed back in the UI handler.
   */
  @Override
  public void onAccProxyConnectStateChange(int state, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onAccProxyConnectStateChange,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    Logging.info(TAG, "onAccProxyConnectStateChange code:" + state);

    processRunOnUiThread(MSG_ON_ACCPROXY_CONNECT_STATE_CHANGE, state + "", null);
  }

  // Send Ice candidate to the other participant.
  @Override
  public void onIceCandidate(final IceCandidate candidate, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onIceCandidate,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    // Recorded before the context check, so it is logged even when the candidate is then dropped.
    RtcMinerixUtil.recordEvent(13254, candidate.toString());

    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onIceCandidate.");
      RtcMinerixUtil.recordEvent(12200, "context is null when onIceCandidate");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Config can drop all client candidates for this room. If that check throws, the error
          // is reported and sending continues.
          if (HmRtcGlobalConfig.dropClientCandidate(mRoomId)) {
            return;
          }
        } catch (Exception e) {
          throwExceptionMsg("onIceCandidate-->"+ExceptionUtils.toString(e));
        }
        // drop local candidate
        if (candidate.isLocalCandidate()) {
          Logging.info(TAG, "Ignore this Local Candidate, don't send to ROM.");
          return;
        }
        // The WebSocket client is preferred; socket.io is used only when the WebSocket client is
        // gone.
        if (mWebSocketClient != null) {
          mWebSocketClient.sendIceCandidate(candidate);
        } else {
          if (appRtcClient != null) {
            try{
              appRtcClient.sendLocalIceCandidate(candidate);
            } catch (Exception e) {
              throwExceptionMsg("sendLocalIceCandidate-->"+ExceptionUtils.toString(e));
            }
          }
        }
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onIceCandidate.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onIceCandidate");
      return;
    }

    processRunOnUiThread(MSG_ON_ICE_CANDIDATE, candidate, null);
  }

  // Send removed ICE candidates to the other participant.
  @Override
  public void onIceCandidatesRemoved(final IceCandidate[] candidates, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onIceCandidatesRemoved,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onIceCandidatesRemoved.");
      RtcMinerixUtil.recordEvent(12200, "context is null when onIceCandidatesRemoved");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        // Removals are sent only over socket.io; while a WebSocket client exists, they are not
        // sent.
        if (mWebSocketClient == null) {
          if (appRtcClient != null) {
            try {
              appRtcClient.sendLocalIceCandidateRemovals(candidates);
            } catch (Exception e) {
              throwExceptionMsg("sendLocalIceCandidateRemovals-->"+ExceptionUtils.toString(e));
            }
          }
        }
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onIceCandidatesRemoved.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onIceCandidatesRemoved");
      return;
    }

    processRunOnUiThread(MSG_ON_ICE_CANDIDATES_REMOVED, candidates, null);
  }

  // Creates the peer connection on the worker thread once the room is joined.
  @Override
  public void onConnectedToRoom(final List<PeerConnection.IceServer> iceServers) {
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onConnectedToRoom.");
      RtcMinerixUtil.recordEvent(12200, "Context is null when onConnectedToRoom");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        Logging.d(TAG, "creating PeerConnection by SignalV1");
        createPeerConnectionInternal(iceServers);
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onConnectedToRoom.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onConnectedToRoom");
      return;
    }

    // Posted after the worker task is queued; the message carries the ICE servers.
    processRunOnUiThread(MSG_ON_CONNECT_ROOM, iceServers, null);
  }

  /****************************WebSocketSignalClient callback start***************************/
  @Override
  public void onChannelConnected() {
    // On the worker thread, sends the socket.io join only when a client exists, ICE is not yet
    // connected, and a socket.io client exists. Each failed condition is reported through
    // onThrowPeerExceptionMsg with the current client, which passes its identity check even when
    // that client is null.
    RtcMinerixUtil.recordEvent(13241);
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onChannelConnected.");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        try {
          if (peerConnectionClient == null) {
            onThrowPeerExceptionMsg("Fatal error: peerConnectionClient is null when send join msg.", peerConnectionClient);
            return;
          }

          if (peerConnectionClient.isICEConnected()) {
            onThrowPeerExceptionMsg("Fatal error: Send join on CONNECTED state.", peerConnectionClient);
            return;
          }

          if (appRtcClient != null) {
            appRtcClient.sendJoinMsgToRoom();
          } else {
            onThrowPeerExceptionMsg("Fatal error: appRtcClient is null when send join msg.", peerConnectionClient);
          }
        } catch (Exception e) {
          throwExceptionMsg("onChannelConnected-->"+ExceptionUtils.toString(e));
        }
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onChannelConnected.");
      return;
    }

    processRunOnUiThread(MSG_ON_CHANNEL_CONNECTED, null, null);

  }

  /**
   * Reaches the callback as onSignalStatus.
   */
  @Override
  public void onChannelConnectStatus(final String status) {
    if(!TextUtils.isEmpty(status)) {
      RtcMinerixUtil.recordEvent(13245, status);
    }
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onChannelConnectStatus.");
      return;
    }

    processRunOnUiThread(MSG_ON_CHANNEL_CONNECT_STATUS, status, null);

  }

  /**
   * Only connect_error is treated as a connection failure, through MSG_ON_CHANNEL_ERROR and
   * onConnectFailed. Other errors go to reportError and onRtcError.
   */
  @Override
  public void onChannelError(String description) {
    if ("connect_error".equals(description)){
      RtcMinerixUtil.recordEvent(13217, description);
      final Context context = (mContextRef == null) ? null : mContextRef.get();
      if (context == null) {
        Logging.d(TAG,"Fatal error: context is null when onChannelError.");
        return;
      }

      processRunOnUiThread(MSG_ON_CHANNEL_ERROR, description, null);
    } else {
      reportError(description);
    }
  }

  /**
   * Reaches the callback as onSignalDisconnected, under the same lock the message handler holds.
   */
  @Override
  public void onChannelClose(){
    RtcMinerixUtil.recordEvent(13242);
    postRunnableToUiThread(new Runnable() {
      @Override
      public void run() {
        synchronized (mStreamerCallbackLock) {
          if (mStreamerCallback != null){
            mStreamerCallback.onSignalDisconnected();
          }
        }
      }
    });
  }

  /**
   * The message argument fills the "to" key and roomId the "type" key, matching how
   * reportSendMessage reads them.
   */
  @Override
  public void onChannelSendMessage(final String message, final String roomId, final JSONObject remoteSdp) {
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onChannelSendMessage.");
      return;
    }

    reportSendMessage(message, roomId, remoteSdp);

    Bundle data = new Bundle();
    data.putString("to", message);
    data.putString("type", roomId);

    processRunOnUiThread(MSG_ON_CHANNEL_SEND_MESSAGE, remoteSdp, data);

  }
  /****************************WebSocketSignalClient callback end***************************/

  // -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
  // Send local peer connection SDP and ICE candidates to remote party.
  @Override
  public void onLocalDescriptionCreated(SessionDescription sdp, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onLocalDescriptionCreated,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    RtcMinerixUtil.recordEvent(13223);
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when callbackCreateAnswer.");
      return;
    }

    // The UI handler turns this into onCreateAnswer unless a GS URL is set.
    processRunOnUiThread(MSG_ON_LOCAL_DESCRIPTION_CREATED, sdp, null);

  }

  // Peer connection created: on X86 the remote SDP is handled on the main handler.
  @Override
  public void onCreatePeerConnectionSuccess(Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onCreatePeerConnectionSuccess,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    synchronized (mMainHandlerLock) {
      if (mMainHandler != null) {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mGamePlatformType == GamePlatformType.X86) {
              remoteSdpOperate(null, true);
            }
          }
        });
      } else {
        Logging.d(TAG,"mMainHandler is empty");
      }
    }
  }

  // Local description set: hand it to the active signaling channel.
  @Override
  public void onLocalDescriptionSet(final SessionDescription sdp, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onLocalDescriptionSet,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onLocalDescription.");
      RtcMinerixUtil.recordEvent(12200, "context is null when onLocalDescriptionSet");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        // X86 returns the local description through gsCallback. Otherwise it is sent as the answer
        // over the WebSocket client, or over socket.io when the WebSocket client is gone.
        if (mGamePlatformType == GamePlatformType.X86) {
          remoteSdpOperate(sdp, false);
        } else {
          if (mWebSocketClient != null) {
            mWebSocketClient.sendAnswer(sdp);
          } else if (appRtcClient != null) {
            try {
              appRtcClient.sendAnswerSdp(sdp);
            } catch (Exception e) {
              throwExceptionMsg("sendAnswerSdp-->"+ExceptionUtils.toString(e));
            }
          }
        }
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onLocalDescriptionSet.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onLocalDescriptionSet");
      return;
    }

    processRunOnUiThread(MSG_ON_LOCAL_DESCRIPTION_SET, sdp, null);

  }


  /**
   * Reached from onMinerixCallback for cmd 13234, or by name through HmCallbackRunnable. It
   * records the time and passes it to the player callback.
   */
  public void onIDRReadyToRender(String elapseTime) {
    RtcMinerixUtil.recordEvent(13234, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        // Long.parseLong throws on non-numeric text. Values coming from onMinerixCallback are
        // produced by String.valueOf(long), so they always parse.
        mPlayerCallback.onIDRReadyToRender(Long.parseLong(elapseTime));
      }
    }
  }

  /**
   * Same pattern as onIDRReadyToRender, for cmd 13248; text that is not a long throws to the
   * caller.
   */
  public void onIDRArrived(String elapseTime) {
    RtcMinerixUtil.recordEvent(13248, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        mPlayerCallback.onIDRArrived(Long.parseLong(elapseTime));
      }
    }
  }

  /**
   * Same pattern, for cmd 13249.
   */
  public void onIDRDecoded(String elapseTime) {
    RtcMinerixUtil.recordEvent(13249, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        mPlayerCallback.onIDRDecoded(Long.parseLong(elapseTime));
      }
    }
  }

  /**
   * Same pattern, for cmd 13588.
   */
  public void onIDRRendered(String elapseTime) {
    RtcMinerixUtil.recordEvent(13588, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        mPlayerCallback.onIDRRendered(Long.parseLong(elapseTime));
      }
    }
  }

  // ICE connected: start stats events and notify the UI thread.
  @Override
  public void onConnected(Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onConnected,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    RtcMinerixUtil.recordEvent(13216);
    // Enables stats and audio-state parsing.
    currentConnectStatus = true;
    Logging.d(TAG, "peerConnectionClient onConnected:"+currentConnectStatus);
    isPlaying = true;
    // Example: a call started at time T and connected at T plus 850 ms stores 850 as net time.
    long callDelayMs = System.currentTimeMillis() - callStartedTimeMs;
    mFrameDelayInfo.setNetTime(callDelayMs);

    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onConnected.");
      RtcMinerixUtil.recordEvent(12200, "context is null when onConnected");
      return;
    }

    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        try {
          // From here on, stats arrive every 1000 ms, and each batch reaches
          // onPeerConnectionStatsReady.
          peerConnectionClient.enableStatsEvents(true, 1000);
        } catch (Exception e) {
          throwExceptionMsg("onConnected-->"+ExceptionUtils.toString(e));
        }
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onConnected.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onConnected");
      return;
    }

    processRunOnUiThread(MSG_ON_CONNECTED, null, null);

    if (HmRtcGlobalConfig.rtc_upload_video_on) {
      GamePlatformType type = GamePlatformType.ARM;
    }
  }

  /**
   * Marks the session disconnected, which stops stats parsing and makes disconnect keep the
   * WebSocket client. mRtcDisconnected is set only while the context is alive. The UI handler
   * forwards any reason except PEER_CONNECTION_FAILED as onDisconnect.
   */
  @Override
  public void onDisconnected(String reason, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onDisconnected,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    if ("PEER_CONNECTION_FAILED".equalsIgnoreCase(reason)) {
      RtcMinerixUtil.recordEvent(13450);
    }
    if ("ICE_CONNECTION_FAILED".equalsIgnoreCase(reason)) {
      RtcMinerixUtil.recordEvent(13228);
    }
    currentConnectStatus = false;
    Logging.d(TAG, "peerConnectionClient onDisconnected:" + currentConnectStatus);
    final Context context = (mContextRef == null) ? null : mContextRef.get();

    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onDisconnected.");
      return;
    }

    mRtcDisconnected = true;
    processRunOnUiThread(MSG_ON_DISCONNECTED, reason, null);

  }

  @Override
  public void onMessage(byte[] data, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onMessage,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    // Read once into a local, so a concurrent setHmStreamerCallback cannot null it between the
    // check and the call. The callback runs on the caller's thread, not the UI thread.
    HmStreamerCallback streamerCallback = mStreamerCallback;
    if (streamerCallback != null) {
      streamerCallback.onMessage(data);
    } else {
      Logging.d(TAG, "mStreamCallback is null");
    }
  }

  /**
   * ICE and peer-connection failures go to onConnectFailed through connectFailedInternal; other
   * errors go to onRtcError through reportError.
   */
  @Override
  public void onPeerConnectionError(String description, Object client) {
    if (peerConnectionClient != client){
      RtcMinerixUtil.recordEvent(13586, "onPeerConnectionError,current:"+ peerConnectionClient+ "expired:"+ client);
      return;
    }
    Logging.d(TAG, "==HmRtcAdapterImpl->onPeerConnectionError");
    if ("ICE_CONNECTION_FAILED".equals(description)) {
      connectFailedInternal(description);
    } else if ("PEER_CONNECTION_FAILED".equals(description)){
      connectFailedInternal(description);
    } else{
      reportError(description);
    }
  }

  /**
   * Routes native event numbers. 12200 becomes a warning event, the four IDR ids reach the player
   * callback with ckey as the time, and 13320 reports the remote IP list. Any other id is recorded
   * with ckey as its value.
   */
  @Override
  public void onMinerixCallback(int cmd, long ckey, String cval) {
    switch (cmd) {
      case 12200:
        onRtcNativeWarning(cval);
        break;
      case 13234:
        onIDRReadyToRender(String.valueOf(ckey));
        break;
      case 13248:
        onIDRArrived(String.valueOf(ckey));
        break;
      case 13249:
        onIDRDecoded(String.valueOf(ckey));
        break;
      case 13588:
        onIDRRendered(String.valueOf(ckey));
        break;
      case 13320:
        onConnectionIPChanged(cval);
        break;
      default:
        recordMinerixEventLocal(cmd, cval, ckey);
        break;
    }
  }

  /**
   * The list is expected as JSON text. It is parsed on the UI thread, and any failure, including
   * null text, is only logged.
   */
  public void onConnectionIPChanged(String ipList) {
    Logging.info(TAG, "Current remote streaming ip list: " + ipList);
    if (ipList != null) {
      RtcMinerixUtil.recordEvent(13320, ipList);
    }
    postRunnableToUiThread(new Runnable() {
      @Override
      public void run() {
        if (mStreamerCallback == null) return;

        try {
          JSONObject ipJson = new JSONObject(ipList);
          mStreamerCallback.onCurrentIpAddress(ipJson);
        } catch (Exception e) {
          Logging.e(TAG, "Failed to parse ipList json string: ", e);
        }
      }
    });
  }
}
