package org.webrtc.privilin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import k.NonNull2;

import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;
import org.json.JSONObject;
import org.webrtc.privilin.beans.GamePlatformType;
import org.webrtc.privilin.minerix.RtcMinerixUtil;
import org.webrtc.privilin.util.ExceptionUtils;

/**
 * Bridges the socket.io signaling, WebSocket signaling and peer connection callbacks. Signaling
 * work is posted to a worker thread, and the UI is notified through numbered messages.
 */
public class HmRtcAdapterImpl
        implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents,
        WebSocketSignalClient.IWebSocketSignalClientEvent {
  private static final String TAG;

  private WeakReference<Context> mContextRef;

  private HmStreamerCallback mStreamerCallback;

  private HmPlayerCallback mPlayerCallback;

  private @NonNull2 SocketIORTCClient appRtcClient;
  private @NonNull2 PeerConnectionClient peerConnectionClient;
  private HmBandWidthController mHmBandWidthController;
  private WebSocketRTCClient mWebSocketClient;

  private String mRoomId;
  private boolean isPlaying = false;
  private long callStartedTimeMs;

  private GamePlatformType mGamePlatformType = GamePlatformType.ARM;

  private Handler mMainHandler;
  private Handler sMainHandler;
  /**
   * These lock objects guard mMainHandler, mStreamerCallback and mPlayerCallback respectively.
   */
  private Object mMainHandlerLock = new Object();
  private Object mStreamerCallbackLock = new Object();
  private Object mPlayerCallbackLock = new Object();

  Boolean currentConnectStatus = false;
  private HmFrameDelayInfo mFrameDelayInfo;
  private boolean mRtcDisconnected = false;

  public void initBandWidthController() {
    Logging.b("bw", "initBandWidthController");
    // The previous controller is stopped before it is replaced, so only one controller reports
    // bandwidth at a time.
    if(mHmBandWidthController!= null){
      mHmBandWidthController.stop();
    }
    // The controller runs on sMainHandler, not mMainHandler. Its observer reads mStreamerCallback
    // without the callback lock.
    mHmBandWidthController = new HmBandWidthController(sMainHandler, new HmBandWidthController.Observer() {
      @Override
      public void onAvailableBandWidth(long availableBandWidthKbps) {
        if (mStreamerCallback != null) {
          mStreamerCallback.onCommonMessage(HmStreamerCallback.MsgId.AvailableBandWidth, availableBandWidthKbps, null);
        }
        Logging.b(HmBandWidthController.kModuleName,
                "AvailableBandWidthKbps:" + availableBandWidthKbps + "," + (mStreamerCallback != null ? "have " : "no ") + "mStreamerCallback.");
      }
    });
  }

  public boolean isConnected() {
    // With no peer connection client this reports not connected instead of failing.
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


  @Override
  public void onAccProxyConnectStateChange(int state, Object modulePliRrcRtp) {
    // Callbacks from a peer connection client that is no longer the current one are dropped and
    // recorded under 13586, so a torn-down connection cannot drive the new session. Every
    // PeerConnectionEvents handler here starts with this identity check.
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onAccProxyConnectStateChange,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    Logging.k(TAG, "onAccProxyConnectStateChange code:" + state);

    processRunOnUiThread(50, state + "", null);
  }

  // Send Ice candidate to the other participant.
  @Override
  public void onIceCandidate(final IceCandidate candidate, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onIceCandidate,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    RtcMinerixUtil.recordEvent(13254, candidate.toString());

    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onIceCandidate.");
      RtcMinerixUtil.recordEvent(12200, "context is null when onIceCandidate");
      return;
    }

    // A false return means nothing was queued. The method then returns early, so the UI
    // notification below is skipped too.
    if (!postRunnableToThread(new Runnable() {
      @Override
      public void run() {
        // An exception from dropClientCandidate is only reported; the candidate still goes on to
        // the checks below and may be sent.
        try {
          if (HmRtcGlobalConfig.dropClientCandidate(mRoomId)) {
            return;
          }
        } catch (Exception e) {
          throwExceptionMsg("onIceCandidate-->"+ExceptionUtils.toString(e));
        }
        // drop local candidate
        if (candidate.c()) {
          Logging.k(TAG, "Ignore this Local Candidate, don't send to ROM.");
          return;
        }
        // The WebSocket channel takes precedence: the socket.io client is used only when
        // mWebSocketClient is null, and when both are null the candidate is not sent.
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

    processRunOnUiThread(12, candidate, null);
  }

  // Send removed ICE candidates to the other participant.
  @Override
  public void onIceCandidatesRemoved(final IceCandidate[] candidates, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onIceCandidatesRemoved,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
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
        // Removals go out only over the socket.io client; with a WebSocket client present nothing
        // is sent, but the UI is still notified below.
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

    processRunOnUiThread(13, candidates, null);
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
        Logging.b(TAG, "creating PeerConnection by SignalV1");
        // The peer connection is created on the worker thread before the UI hears of the room
        // join.
        createPeerConnectionInternal(iceServers);
      }
    })) {
      Logging.d(TAG,"Fatal error: mMainHandler is null when onConnectedToRoom.");
      RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onConnectedToRoom");
      return;
    }

    processRunOnUiThread(2, iceServers, null);
  }

  /****************************WebSocketSignalClient callback start***************************/
  @Override
  public void onChannelConnected() {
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

          // Join is sent only before ICE connects; a join on a connected session is reported
          // instead.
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

    processRunOnUiThread(8, null, null);

  }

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

    processRunOnUiThread(7, status, null);

  }

  @Override
  public void onChannelError(String description) {
    // Only "connect_error" reaches the UI as message 6; every other description is handled by
    // reportError.
    if ("connect_error".equals(description)){
      RtcMinerixUtil.recordEvent(13217, description);
      final Context context = (mContextRef == null) ? null : mContextRef.get();
      if (context == null) {
        Logging.d(TAG,"Fatal error: context is null when onChannelError.");
        return;
      }

      processRunOnUiThread(6, description, null);
    } else {
      reportError(description);
    }
  }

  @Override
  public void onChannelClose(){
    RtcMinerixUtil.recordEvent(13242);
    // Unlike the other channel callbacks, this one has no context check. The streamer callback is
    // notified on the UI thread under its lock.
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

  @Override
  public void onChannelSendMessage(final String message, final String roomId, final JSONObject remoteSdp) {
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when onChannelSendMessage.");
      return;
    }

    reportSendMessage(message, roomId, remoteSdp);

    // The message and room id travel in the Bundle under "to" and "type", with remoteSdp as the
    // object of message 9.
    Bundle data = new Bundle();
    data.putString("to", message);
    data.putString("type", roomId);

    processRunOnUiThread(9, remoteSdp, data);

  }
  /****************************WebSocketSignalClient callback end***************************/

  // -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
  // Send local peer connection SDP and ICE candidates to remote party.
  @Override
  public void onLocalDescriptionCreated(SessionDescription sdp, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onLocalDescriptionCreated,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    RtcMinerixUtil.recordEvent(13223);
    final Context context = (mContextRef == null) ? null : mContextRef.get();
    if (context == null) {
      Logging.d(TAG,"Fatal error: context is null when callbackCreateAnswer.");
      return;
    }

    processRunOnUiThread(10, sdp, null);

  }

  // Peer connection created: on X86 the remote SDP is handled on the main handler.
  @Override
  public void onCreatePeerConnectionSuccess(Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onCreatePeerConnectionSuccess,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    // Posts straight to mMainHandler under its lock. The platform type is read when the runnable
    // runs, not when it is posted.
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
  public void onLocalDescriptionSet(final SessionDescription sdp, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onLocalDescriptionSet,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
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
        // On X86 the local SDP goes to remoteSdpOperate and no answer is sent over signaling;
        // other platforms send it as an answer.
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

    processRunOnUiThread(11, sdp, null);

  }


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

  public void onIDRArrived(String elapseTime) {
    RtcMinerixUtil.recordEvent(13248, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        mPlayerCallback.onIDRArrived(Long.parseLong(elapseTime));
      }
    }
  }

  public void onIDRDecoded(String elapseTime) {
    RtcMinerixUtil.recordEvent(13249, "Time: " + elapseTime);
    synchronized (mPlayerCallbackLock) {
      if (mPlayerCallback != null){
        mPlayerCallback.onIDRDecoded(Long.parseLong(elapseTime));
      }
    }
  }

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
  public void onConnected(Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onConnected,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    RtcMinerixUtil.recordEvent(13216);
    // Connection state and isPlaying are set before the context check, so they change even when
    // the context is already gone.
    currentConnectStatus = true;
    Logging.d(TAG, "peerConnectionClient onConnected:"+currentConnectStatus);
    isPlaying = true;
    // Time from callStartedTimeMs to ICE connection. For example, started at 1000 and connected at
    // 3500 gives 2500 ms. mFrameDelayInfo must already be set when this runs.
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
          // Turning on stats events is posted with the other connection work; a failure is
          // reported but does not undo the connected state.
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

    processRunOnUiThread(14, null, null);

    if (HmRtcGlobalConfig.rtc_upload_video_on) {
      GamePlatformType type = GamePlatformType.ARM;
    }
  }

  @Override
  public void onDisconnected(String reason, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onDisconnected,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    // Reasons are matched ignoring case here, while onPeerConnectionError matches them exactly.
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

    // Set only while the context is alive. A null context leaves mRtcDisconnected unchanged,
    // although currentConnectStatus is already false.
    mRtcDisconnected = true;
    processRunOnUiThread(15, reason, null);

  }

  @Override
  public void onMessage(byte[] data, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onMessage,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    // Reads the callback once into a local, so the null check and the call use the same reference
    // without taking mStreamerCallbackLock.
    HmStreamerCallback streamerCallback = mStreamerCallback;
    if (streamerCallback != null) {
      streamerCallback.onMessage(data);
    } else {
      Logging.d(TAG, "mStreamCallback is null");
    }
  }

  @Override
  public void onPeerConnectionError(String description, Object modulePliRrcRtp) {
    if (peerConnectionClient != modulePliRrcRtp){
      RtcMinerixUtil.recordEvent(13586, "onPeerConnectionError,current:"+ peerConnectionClient+ "expired:"+ modulePliRrcRtp);
      return;
    }
    Logging.b(TAG, "==HmRtcAdapterImpl->onPeerConnectionError");
    // Both ICE and peer connection failures go to connectFailedInternal; any other description is
    // reported as a plain error.
    if ("ICE_CONNECTION_FAILED".equals(description)) {
      connectFailedInternal(description);
    } else if ("PEER_CONNECTION_FAILED".equals(description)){
      connectFailedInternal(description);
    } else{
      reportError(description);
    }
  }

  @Override
  public void onMinerixCallback(int cmd, long ckey, String cval) {
    // Only these commands are routed to handlers; every other command is recorded locally with its
    // value and key.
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

  public void onConnectionIPChanged(String ipList) {
    Logging.k(TAG, "Current remote streaming ip list: " + ipList);
    // A null list is not recorded but is still posted. The JSON parse then fails, and the failure
    // is logged with no callback.
    if (ipList != null) {
      RtcMinerixUtil.recordEvent(13320, ipList);
    }
    postRunnableToUiThread(new Runnable() {
      @Override
      public void run() {
        if (mStreamerCallback == null) return;

        // A list that is not a JSON object is logged, and onCurrentIpAddress is not called.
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
