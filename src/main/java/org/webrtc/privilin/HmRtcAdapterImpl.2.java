package org.webrtc.privilin;
import android.text.TextUtils;
import media.StatsReport;
import org.zallenor.Logging;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;

/**
 * Adapter that receives signaling, peer connection and websocket events. Its stats parsing turns
 * each batch of StatsReport entries into fields on mFrameDelayInfo and weaklyNetworkReport.
 */
public class HmRtcAdapterImpl implements AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents, WebSocketSignalClient.IWebSocketSignalClientEvent {
    private static final String TAG;

    /**
     * Gates every delay value that goes through adjustAvDelayInfo or adjustNetJitterDelayInfo.
     * While it is false, those delays are not written at all, and the values already stored stay
     * as they were.
     */
    private boolean isReceivedStreamerAvDelayInfo = false;
    /**
     * Previous currentRoundTripTime in milliseconds. It starts at 0, so the first jitter sample
     * equals the whole RTT. For example, a first RTT of 45 ms gives a jitter input of 45.
     */
    long lastRtt = 0;

    private HmFrameDelayInfo mFrameDelayInfo;
    private SurfaceViewRenderer mSurfaceRenderer;
    private SurfaceViewDsRenderer mSurfaceDsRenderer;
    private TextureViewRenderer mTextureRenderer;//new render

    private TextureViewDsRenderer mTextureDsRenderer;//new render

    /**
     * When true, the plain renderers are used for fps and render delay even if a Ds renderer
     * exists.
     */
    private boolean viewSwitchHappened;

    private WeaklyNetworkReport weaklyNetworkReport;

    /**
     * This is a boxed Boolean that is unboxed in the stats check, so it must never be set to null
     * or parsing throws.
     */
    Boolean currentConnectStatus = false;

    /**
     * Copies one stats batch into mFrameDelayInfo and weaklyNetworkReport. Nothing is read when
     * reports is null or the connection status is false. Only some fields are parsed inside try
     * blocks. A malformed number in any other field throws out of this method, and the remaining
     * values and reports of this call are skipped.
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
                // The RTT, byte count and candidate ids are collected first. They are only written
                // after the loop, once googActiveConnection is known, because the values can
                // arrive in any order.
                for (StatsReport.Value value : report.values) {
                    switch (value.name) {
                        case "currentRoundTripTime":
                            // The value is in seconds and is turned into whole milliseconds. For
                            // example, "0.052" gives 52.
                            currentRtt = (long)(1000f*(Float.parseFloat(value.value)));
                            if (isReceivedStreamerAvDelayInfo) {
                                try {
                                    // Jitter is the change in RTT between two samples. For
                                    // example, 52 ms now against 45 ms last time gives 7.
                                    mFrameDelayInfo.setNetJitterDelay(adjustNetJitterDelayInfo((int)Math.abs(currentRtt - lastRtt)));
                                } catch (Exception e) {
                                    Logging.p(TAG, "setNetJitterDelay Exception:" + e.toString());
                                }
                            }
                            // This is updated for every candidate pair that carries the field, not
                            // only the active one, and whether or not the delay info has been
                            // received.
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

                // Only the active candidate pair feeds RTT and total bitrate. Inactive pairs are
                // ignored apart from lastRtt.
                if (googActiveConnection) {
                    // An RTT of 0 means no sample, so the previously stored RTT is kept.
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
                            Logging.b(TAG,"privilinCpu:" + value.value);
                            try {
                                mFrameDelayInfo.setPrivilinCpu(Integer.parseInt(value.value));
                            } catch (Exception e) {
                                Logging.p(TAG, "setPrivilinCpu Exception:" + e.toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            if ("ssrc".equals(report.type)) {
                // The media kind is read from a fixed position in the value list: index 2 for
                // audio and index 3 for video. A shorter ssrc report throws here.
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
                                // This is the byte difference from the previously stored count,
                                // not divided by time. For example, 120000 against 100000 gives
                                // 20000.
                                long audioBitrate = audioBytes - mFrameDelayInfo.getLastAudioBytesReceived();
                                mFrameDelayInfo.setBitrateAudio(audioBitrate);
                                break;
                            case "privilinAudioRenderDelay":
                                if (isReceivedStreamerAvDelayInfo) {
                                    try {
                                        int audioRenderDelay = Integer.parseInt(value.value);
                                        mFrameDelayInfo.setAudioRenderDelay(adjustAvDelayInfo("audio render delay",audioRenderDelay,HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioPlayParameters));
                                    } catch (Exception e) {
                                        Logging.p(TAG, "privilinAudioRenderDelay Exception:" + e.toString());
                                    }
                                }
                                break;



                            case "privilinAudioDecodeDelay":
                                if (isReceivedStreamerAvDelayInfo) {
                                    try {
                                        int audioDecodeDelay = Integer.parseInt(value.value);
                                        mFrameDelayInfo.setAudioDecodeDelay(adjustAvDelayInfo("audio decode delay",audioDecodeDelay,HmRtcGlobalConfig.hmRtcAvDelaySdk.mAudioDecodeParameters));
                                    } catch (Exception e) {
                                        Logging.p(TAG, "privilinAudioDecodeDelay Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "packetsReceived":
                                if (null != weaklyNetworkReport) {
                                    // Parsed with Integer.parseInt although it is stored as a
                                    // long, so the count must fit in an int. This parse has no try
                                    // block.
                                    long audio_packets = Integer.parseInt(value.value);
                                    weaklyNetworkReport.setReceivingAudioPackets(audio_packets);
                                    // Packet difference since the last stored count. For example,
                                    // 5000 against 4950 gives 50.
                                    weaklyNetworkReport.setReceivingAudioPacketsRate
                                            (audio_packets - weaklyNetworkReport.getLastReceivingAudioPackets());
                                }
                                break;
                            case "googDeltaJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googDeltaJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int delta_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setDeltaJitter(delta_jitter);
                                    } catch (Exception e) {
                                        Logging.p(TAG, "googDeltaJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googAvgJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googAvgJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int avg_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setAvgJitter(avg_jitter);
                                    } catch (Exception e) {
                                        Logging.p(TAG, "googAvgJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMaxJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googMaxJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int max_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMaxJitter(max_jitter);
                                    } catch (Exception e) {
                                        Logging.p(TAG, "googMaxJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMinJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googMinJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int min_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMinJitter(min_jitter);
                                    } catch (Exception e) {
                                        Logging.p(TAG, "googMinJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            case "googMedianJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googMedianJitterReceived:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    try {
                                        int median_jitter = Integer.parseInt(value.value);
                                        weaklyNetworkReport.setMedianJitter(median_jitter);
                                    } catch (Exception e) {
                                        Logging.p(TAG, "googMedianJitterReceived Exception:" + e.toString());
                                    }
                                }
                                break;
                            // This value is only logged and is never stored.
                            case "googJitterReceived":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.b(TAG,"googJitterReceived:" + value.value);
                                }
                                break;
                        }
                    }
                }
                if ("video".equals(report.values[3].value)) {
                    // The surface block runs first and the texture block below runs second. When
                    // both write, the texture values overwrite the surface ones.
                    if (mSurfaceDsRenderer == null || viewSwitchHappened) {
                        SurfaceViewRenderer surfaceRenderer = mSurfaceRenderer;
                        if (surfaceRenderer != null) {
                            // The fps comes from the plain EGL renderer when there is no Ds
                            // renderer or after a view switch.
                            mFrameDelayInfo.setFrameRateEglRender(surfaceRenderer.getEglRenderFps());
                            if(isReceivedStreamerAvDelayInfo){
                                mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mSurfaceRenderer.getRenderDelayMs(),HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                            }
                        }
                    } else {
                        // When the Ds renderer is in use, the EGL fps is reported as 0 and only
                        // the render delay is taken from the Ds renderer.
                        mFrameDelayInfo.setFrameRateEglRender(0);
                        if(isReceivedStreamerAvDelayInfo){
                            mFrameDelayInfo.setVideoRenderDelay(adjustAvDelayInfo("video render delay",(int) mSurfaceDsRenderer.getRenderDelayMs(),HmRtcGlobalConfig.hmRtcAvDelaySdk.mVideoPlayParameters));
                        }
                    }
                    if (mTextureDsRenderer == null || viewSwitchHappened) {
                        TextureViewRenderer textureViewRenderer = mTextureRenderer;
                        // When both texture renderers are null, nothing is written here, so the
                        // surface values stand.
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
                                // This is the byte difference from the previously stored count,
                                // per stats call. For example, 3500000 against 3000000 gives
                                // 500000.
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
                            // Width and height have empty cases so that they do not fall through
                            // to fillJankInfo.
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
                                // The current delay is copied into the now-delay from the value
                                // just stored.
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
                                // An empty value counts as 0. Any other non-numeric value throws.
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
                                // Same 62 cap as the received rate. The uncapped value goes to
                                // setGameRealFps.
                                if (frameRateOutput > 62) {
                                    frameRateOutput = 62;
                                }
                                mFrameDelayInfo.setGameFps(frameRateOutput);
                                mFrameDelayInfo.setGameRealFps(Integer.parseInt(value.value));
                                break;
                            case "googFrameRateDecoded":
                                long frameRateDecode = Long.parseLong(value.value);
                                // Same 62 cap. The uncapped value is kept with
                                // setRealFrameRateDecode.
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
                                // An empty name or "unknow" in any letter case is ignored, so the
                                // last good name is kept.
                                if (!TextUtils.isEmpty(value.value) && !"unknow".equals(value.value.toLowerCase())) {
                                    mFrameDelayInfo.setCodecImplementationName(value.value);
                                }
                                break;

                            case "googCodecName":
                                // Same rule as the implementation name: empty or "unknow" keeps
                                // the previous codec name.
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
                                    Logging.b(TAG,"googRtt->" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    // This parse has no try block, so a non-numeric RTT throws out
                                    // of the method.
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
                                // When the offset is not known, both reports keep their previous
                                // offset.
                                if (privilinRemoteToLocalClockOffset != Integer.MAX_VALUE) {
                                    mFrameDelayInfo.setRemoteToLocalClockOffset(privilinRemoteToLocalClockOffset);
                                    if (null != weaklyNetworkReport) {
                                        weaklyNetworkReport.setRemoteToLocalClockOffset(privilinRemoteToLocalClockOffset);
                                    }
                                }
                                break;
                            case "googTimingFrameInfo":
                                // This is logged whether or not weak-network debugging is enabled.
                                Logging.b(TAG,"googTimingFrameInfo->" + value.value);
                                ParseVideoTimingFrameInfo(value.value);
                                break;
                            case "privilinFreezeInterVals":
                                if (HmRtcGlobalConfig.rtcEnableWeaklyNetDebug) {
                                    Logging.d(TAG, "privilinFreezeInterVals:" + value.value);
                                }
                                if (null != weaklyNetworkReport) {
                                    String freeze_interval = value.value;
                                    // The interval string is passed on as received and is not
                                    // parsed here.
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
}
