package org.webrtc.haima;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import media.PeerStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixretra.JankCounter;

import k.q0_2;

import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;
import org.json.JSONObject;
import org.webrtc.haima.beans.GamePlatformType;
import org.webrtc.haima.camera.HmCameraManager;
import org.webrtc.haima.camera.HmCameraSettings;
import org.webrtc.haima.minerix.RtcMinerixUtil;
import org.webrtc.haima.listeners.HmPermissionHandler;
import org.webrtc.haima.listeners.HmProtoCallback;
import org.webrtc.haima.util.ExceptionUtils;
import org.webrtc.haima.util.RtcProtoBufUtil;

public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents,PeerConnectionClient.PeerConnectionEvents,WebSocketSignalClient.IWebSocketSignalClientEvent {
    private static final String TAG;

    private static HmMinerixEventRecorderCallback sgMinerixEventRecorderCallback = null;

    @q0_2
    private PeerConnectionClient peerConnectionClient;

    @q0_2
    private SocketIORTCClient appRtcClient;

    private WebSocketRTCClient mWebSocketClient;

    private WeakReference<Context> mContextRef;

    private HmStreamerCallback mStreamerCallback;

    private JankCounter mJankCounter;

    private WeaklyNetworkReport weaklyNetworkReport;

    private JankStatisticsTool mJankTool;

    private Object mPlayerCallbackLock = new Object();

    private HmPlayerCallback mPlayerCallback;

    private boolean mAlreadyRecvOfferSdp;

    private JankStatisticsTool.NativeJankInfo mNativeJankInfo;

    private long mFrameWidth;
    private long mFrameHeigh;
    private long resolutionChangedTime;

    //for x86 gs platform begin
    private String mGSUrl;
    private GamePlatformType mGamePlatformType = GamePlatformType.ARM;

    //for  x86 gs platform end



    private HmFrameDelayInfo mFrameDelayInfo;

    private List<String> mAlreadyRecvRemoteCandidates = new ArrayList<>();
    private ArrayList<String> weaklyNetworkReportList = new ArrayList<>();

    Boolean currentConnectStatus=false;

    @Override
    public void onPeerConnectionStatsReady(final PeerStats[] states,
                                           PeerStats.StreamInfo[][] streamInfo,
                                           Object client) {
        // Callbacks from a peer connection client that has since been replaced are dropped and
        // only recorded, so stale stats never overwrite the current session's figures.
        if(peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onPeerConnectionStatsReady,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        // Parsing, copying and resetting happen under one lock on mFrameDelayInfo, so readers
        // never see half-updated delay figures.
        synchronized (mFrameDelayInfo) {
            try {
                parseStateIntoDelayInfo(states);
                parseStreamerInfo(streamInfo);
                UpdateAudioDeviceState();

                // Native jank figures are copied before the Java jank counter can overwrite them
                // below, so mNativeJankInfo always carries the parsed native values.
                if (null != mJankTool) {
                    mNativeJankInfo.jankDuration = mFrameDelayInfo.getJankDuration();
                    mNativeJankInfo.bigJankDuration = mFrameDelayInfo.getFreezeDuration();
                    mNativeJankInfo.jankCount = mFrameDelayInfo.getJankCount();
                    mNativeJankInfo.bigJankCount = mFrameDelayInfo.getFreezeCount();
                    mNativeJankInfo.fps = mFrameDelayInfo.getGameFps();
                }

                if (HmRtcGlobalConfig.rtcUseDirectSurfaceView) {
                    //use native stat
                } else{
                    // When the direct surface view is off, jank and freeze counts and durations
                    // come from the Java jank counter and replace the values parsed from stats.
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

                    // The report is turned into a string before reset(), so each list entry covers
                    // exactly one stats interval.
                    String weaklyNetworkReportString = this.weaklyNetworkReport.toString();
                    this.weaklyNetworkReport.reset();

                    if(HmRtcGlobalConfig.rtcEnableWeaklyNetDebug){
                        Logging.b(TAG,"weaklyNetworkReport:" + weaklyNetworkReportString);
                    }

                    // Each stats pass appends one report string to this list.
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

    public void onPeerErrorFromWebrtcCpp(String msg){
        internalThrowExceptionMsg(msg,false);
    }

    @Override
    public void onReConnected(Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onReConnected,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        RtcMinerixUtil.recordEvent(13451);
        // Set only when the callback comes from the current client.
        currentConnectStatus=true;
        Logging.d(TAG, "peerConnectionClient onReConnected:"+currentConnectStatus);
    }

    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        RtcMinerixUtil.recordEvent(13222,sdp.b);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onRemoteDescription.");
            RtcMinerixUtil.recordEvent(12200,"Context is null when onRemoteDescription");
            return;
        }
        // Returns false when no handler is available; the UI notification below is then skipped as
        // well.
        boolean ret = postRunnableToThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first offer is applied; later ones are ignored until this flag is
                    // cleared.
                    if (mAlreadyRecvOfferSdp){
                        Logging.d(TAG, "Already set remote description.");
                        return;
                    }else if(mWebSocketClient != null){
                        postRunnableToUiThread(new SignalV2ReleaseRunnable(mWebSocketClient));
                        mWebSocketClient = null;
                    }
                    try {
                        peerConnectionClient.setRemoteDescription(sdp);
                    }catch (Exception e) {
                        throwExceptionMsg("onRemoteDescription-->" + ExceptionUtils.toString(e));
                        return;
                    }

                    // Set only after setRemoteDescription succeeds, so a failed attempt lets a
                    // later offer be tried again.
                    mAlreadyRecvOfferSdp = true;
                    // Candidate de-duplication restarts with each applied offer.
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
        // Posted right after queuing, whether or not the queued work later succeeds.
        processRunOnUiThread(3, sdp, null);
    }

    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        RtcMinerixUtil.recordEvent(13225,candidate.c);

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
                    // Candidates are de-duplicated by their string c. The list is only touched
                    // inside runnables posted by postRunnableToThread.
                    if (mAlreadyRecvRemoteCandidates.contains(candidate.c)){
                        Logging.d(TAG, "Already Received ICE candidate for peer connection.");
                        return;
                    }else{
                        // Recorded before adding to the peer connection, so a candidate whose add
                        // throws is still treated as seen.
                        mAlreadyRecvRemoteCandidates.add(candidate.c);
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

        processRunOnUiThread(4, candidate, null);
    }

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

        processRunOnUiThread(5, candidates, null);
    }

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
        // The UI side gets codec_name, fps, width and height. Each number is cast to short, so
        // only values up to 32767 survive intact; 1920 stays 1920.
        Bundle data = new Bundle();
        data.putString("codec_name", codecName);
        data.putShort("fps", (short)fps);
        data.putShort("width", (short)frameWidth);
        data.putShort("height", (short) frameHeight);
        processRunOnUiThread(18, null, data);
    }

    @Override
    public void onReportEvent(final int eventId, final String desc) {
        RtcMinerixUtil.recordEvent(eventId, desc);
    }

    public void onRtcNativeWarning(String desc) {
        RtcMinerixUtil.recordEvent(12200, desc);
    }

    @Override
    public void onSDPError(String msg, Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSDPError,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        connectFailedInternal(msg);
    }
    @Override
    public void onSwitchConnectionCallback(int code, int networkType, Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSwitchConnectionCallback,current:"+peerConnectionClient+"expired:"+client);
            return;
        }

        Bundle data=new Bundle();
        // Both ints travel as strings, for example code 2 becomes "2".
        data.putString("code",""+code);
        data.putString("network_type",""+networkType);
        processRunOnUiThread(51,null,data);
    }

    @Override
    public void onSwitchToRtmpStreaming(Object client) {
        if (peerConnectionClient!=client){
            RtcMinerixUtil.recordEvent(13586,
                    "onSwitchToRtmpStreaming,current:"+peerConnectionClient+"expired:"+client);
            return;
        }
        processRunOnUiThread(40,null,null);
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

    @Override
    public void onThrowSignalExceptionMsg(String msg) {
        throwExceptionMsg(msg);
    }
    @Override
    public void onWebSocketConnectStatus(String status) {
        // An empty status is not recorded, but it is still forwarded to the UI.
        if(!TextUtils.isEmpty(status))
            RtcMinerixUtil.recordEvent(13643,status);
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onChannelConnectStatus.");
            return;
        }
        processRunOnUiThread(30, status, null);
    }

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
                Logging.b(TAG, "creating PeerConnection by SignalV2");
                createPeerConnectionInternal(iceServers);
            }
        });
        if (!ret) {
            Logging.d(TAG, "Fatal error: mMainHandler is null when onWebSocketConnected.");
            RtcMinerixUtil.recordEvent(12200, "mMainHandler is null when onWebSocketConnected");
        }
    }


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

    @Override
    public void onWebSocketForceDisconnectRTC(String reason) {
        // Passes the current client so the handler treats this disconnect as coming from the live
        // connection.
        onDisconnected(reason,peerConnectionClient);
    }


    @Override
    public void onWebSocketHandShakeSucceed() {
        Logging.b(TAG, "onWebSocketHandShakeSucceed.");
        RtcMinerixUtil.recordEvent(13641);
        processRunOnUiThread(31, null, null);
    }

    @Override
    public void onWebSocketRecvExtMessage(String extString) {
        Logging.b(TAG, "onWebSocketRecvExtMessage: " + extString);
    }

    /**
     * Holds its own reference, so the caller can clear its field right after posting this
     * runnable.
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
                    // Cleared after disconnecting, so running this runnable again does nothing.
                    wsSocket = null;
                }
            } catch (Exception e) {
                myself.throwExceptionMsg("Exception, call: SignalV2ReleaseRunnable, "+e.toString());
            }
        }
    }

    @Override
    public void onWebSocketRemoteDescription(final SessionDescription sdp) {
        RtcMinerixUtil.recordEvent(13222,sdp.b);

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
                    // The reverse of the other offer path: an offer arriving over the web socket
                    // releases the Socket.IO client.
                    if (null != appRtcClient) {
                        appRtcClient.preRelease();
                        appRtcClient.disconnectFromRoom();
                        appRtcClient = null;
                    }
                    peerConnectionClient.setRemoteDescription(sdp);
                    postRunnableToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mStreamerCallback != null) {
                                mStreamerCallback.onSignalV2RecvOffer();
                            }
                        }
                    });
                    RtcMinerixUtil.recordEvent(13644);
                    // Set after the UI callback has been posted, and only if setRemoteDescription
                    // did not throw.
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
        processRunOnUiThread(3, sdp, null);
    }

    @Override
    public void onWebSocketRemoteIceCandidate(IceCandidate candidate,String fromId) {
        // fromId is not used; candidates from this channel go through the same de-duplication as
        // the other path.
        onRemoteIceCandidate(candidate);
    }

    @Override
    public void onWebSocketSendMessage(String msg, JSONObject message) {
        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when onChannelSendMessage.");
            return;
        }

        // The recipient is sent as an empty string in both the report and the UI data.
        reportSendMessage("",msg,message);
        Bundle data = new Bundle();
        data.putString("to", "");
        data.putString("type", msg);
        processRunOnUiThread(9, message, data);
    }
    public void recordMinerixEventLocal(int id,String desc , long value){
        try{
            if(null != sgMinerixEventRecorderCallback){
                // The id travels as a string and a null desc as "", so the recorder never receives
                // null.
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

    public void reportError(String desc) {
        // An empty desc is not recorded as an error, but it is still forwarded to the UI.
        if(!TextUtils.isEmpty(desc))
            RtcMinerixUtil.recordErrorEvent(desc);

        final Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            Logging.d(TAG, "Fatal error: context is null when reportError.");
            return;
        }

        processRunOnUiThread(0, desc, null);
    }


    /**
     * Joins the String elements with commas and skips every other element. For example ["a", 5,
     * "b"] gives "a,b", and an empty array gives "". The result is recorded under event 16004.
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
            Logging.b(TAG, "=reportWeaklyNetwork===16004 =" + result);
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
        // The whole payload is written to the log before the null check.
        Logging.b(TAG, "sendData:" + Arrays.toString(data));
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

    public void setCameraMaxBitrate(int maxBitrate) {
        // The second argument is 1 for the maximum bitrate and 0 for the minimum.
        HmCameraManager.getInstance().setVideoBitrate(maxBitrate, 1);
    }

    public void setCameraMinBitrate(int minBitrate) {
        HmCameraManager.getInstance().setVideoBitrate(minBitrate, 0);
    }

    /**
     * Setting a game server URL also switches the platform type to X86; nothing here sets it back
     * to ARM.
     */
    public void setGSUrl(String gsUrl) {
        mGSUrl = gsUrl;
        mGamePlatformType = GamePlatformType.X86;
    }

    public void setHmPlayerCallback(HmPlayerCallback playerCallback) {
        // Written under mPlayerCallbackLock, so readers that take the same lock see a complete
        // swap.
        synchronized (mPlayerCallbackLock) {
            mPlayerCallback = playerCallback;
        }
    }


}
