package org.webrtc.privilin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 帧延迟与播放统计信息, filled from the stats reports once per stats period and handed to the
 * player callback as a snapshot (clone). Byte counters keep their previous value, so bitrates and
 * packet rates are per stats period.
 */
public class HmFrameDelayInfo implements Cloneable {

    private int audioCaptureDelay;
    private int audioDecodeDelay;
    private int audioEncodeDelay;
    private int audioRenderDelay;
    private int audioLevel;
    private int decodeTime;
    private int decodeVariance;
    private int renderVariance;
    private int freezeCount;
    private int freezeDuration;
    private int jankCount;
    private int jankDuration;
    private int gameFps;
    private int gameRealFps;
    private int netJitterDelay;
    private int reciveFrameCount;
    private int remoteToLocalClockOffset;
    private int videoCaptureDelay;
    private int videoDecodeDelay;
    private int videoEncodeDelay;
    private int videoRenderDelay;
    private int frameRateEglRender;
    private int discardFrameRate;
    private int fecPackets;
    private int fecRecovered;
    private int privilinCpu;
    private int intervalFromVideoCaptureToDecoded;
    private int renderTime;
    private long bitrateAudio;
    private long videoBitrate;
    private long currentRoundTripTime;
    private long delayTime;
    private long nowDelayTime;
    private long jitterBuffer;
    private long nacksSent;
    private long pliSent;
    private long packetsLost;
    private long frameRateDecode;
    private long frameRateOutput;
    private long realFrameRateDecode;
    private long realFrameRateOutput;
    private long frameWidthReceived;
    private long frameHeightReceived;
    private long targetDelay;
    private long totalBitrate;
    private long streamerInputFps;
    private long streamerSendFps;
    private long streamerSendKbps;
    private long discardFrameCount;
    private long netTime;
    private long operationDelayMs;
    private String audioDeviceState;
    private String codecName;
    private String codecImplementationName;
    private String contentType;
    private long bytesAudioReceived;
    private long lastAudioBytesReceived;
    private long videoBytesReceived;
    private long lastVideoBytesReceived;
    private long packetsReceived;
    private long lastPacketsReceived;
    private long lastPacketsLost;
    private long totalBytesReceived = -1;
    private String totalBitrateCandidates = "";
    private OriginVideoInfo originVideoInfo = new OriginVideoInfo();
    private HashMap<String, String> jankInfo = new HashMap<>();

    /**
     * The stats exactly as the native side reports them, before any smoothing or clamping.
     */
    public static class OriginVideoInfo implements Cloneable {
        public int decodeVariance;
        public int renderVariance;
        public int frameRateDecode;
        public int frameRateReceived;
        public int frameRateRendered;
        public long freezeCount;
        public long freezeDuration;
        public long jankCount;
        public long jankDuration;

        public String getReportString() {
            return decodeVariance + "," + renderVariance + "," + frameRateDecode + "," + frameRateReceived + ","
                    + frameRateRendered + "," + freezeCount + "," + freezeDuration + "," + jankCount + "," + jankDuration;
        }

        @Override
        protected OriginVideoInfo clone() throws CloneNotSupportedException {
            return (OriginVideoInfo) super.clone();
        }
    }

    public int getAudioCaptureDelay() {
        return audioCaptureDelay;
    }

    public void setAudioCaptureDelay(int audioCaptureDelay) {
        this.audioCaptureDelay = audioCaptureDelay;
    }

    public int getAudioDecodeDelay() {
        return audioDecodeDelay;
    }

    public void setAudioDecodeDelay(int audioDecodeDelay) {
        this.audioDecodeDelay = audioDecodeDelay;
    }

    public int getAudioEncodeDelay() {
        return audioEncodeDelay;
    }

    public void setAudioEncodeDelay(int audioEncodeDelay) {
        this.audioEncodeDelay = audioEncodeDelay;
    }

    public int getAudioRenderDelay() {
        return audioRenderDelay;
    }

    public void setAudioRenderDelay(int audioRenderDelay) {
        this.audioRenderDelay = audioRenderDelay;
    }

    public int getAudioLevel() {
        return audioLevel;
    }

    public void setAudioLevel(int audioLevel) {
        this.audioLevel = audioLevel;
    }

    public int getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public int getDecodeVariance() {
        return decodeVariance;
    }

    public void setDecodeVariance(int decodeVariance) {
        this.decodeVariance = decodeVariance;
    }

    public int getRenderVariance() {
        return renderVariance;
    }

    public void setRenderVariance(int renderVariance) {
        this.renderVariance = renderVariance;
    }

    public int getFreezeCount() {
        return freezeCount;
    }

    public void setFreezeCount(int freezeCount) {
        this.freezeCount = freezeCount;
    }

    public int getFreezeDuration() {
        return freezeDuration;
    }

    public void setFreezeDuration(int freezeDuration) {
        this.freezeDuration = freezeDuration;
    }

    public int getJankCount() {
        return jankCount;
    }

    public void setJankCount(int jankCount) {
        this.jankCount = jankCount;
    }

    public int getJankDuration() {
        return jankDuration;
    }

    public void setJankDuration(int jankDuration) {
        this.jankDuration = jankDuration;
    }

    public int getGameFps() {
        return gameFps;
    }

    public void setGameFps(int gameFps) {
        this.gameFps = gameFps;
    }

    public int getGameRealFps() {
        return gameRealFps;
    }

    public void setGameRealFps(int gameRealFps) {
        this.gameRealFps = gameRealFps;
    }

    public int getNetJitterDelay() {
        return netJitterDelay;
    }

    public void setNetJitterDelay(int netJitterDelay) {
        this.netJitterDelay = netJitterDelay;
    }

    public int getReciveFrameCount() {
        return reciveFrameCount;
    }

    public void setReciveFrameCount(int reciveFrameCount) {
        this.reciveFrameCount = reciveFrameCount;
    }

    public int getRemoteToLocalClockOffset() {
        return remoteToLocalClockOffset;
    }

    public void setRemoteToLocalClockOffset(int remoteToLocalClockOffset) {
        this.remoteToLocalClockOffset = remoteToLocalClockOffset;
    }

    public int getVideoCaptureDelay() {
        return videoCaptureDelay;
    }

    public void setVideoCaptureDelay(int videoCaptureDelay) {
        this.videoCaptureDelay = videoCaptureDelay;
    }

    public int getVideoDecodeDelay() {
        return videoDecodeDelay;
    }

    public void setVideoDecodeDelay(int videoDecodeDelay) {
        this.videoDecodeDelay = videoDecodeDelay;
    }

    public int getVideoEncodeDelay() {
        return videoEncodeDelay;
    }

    public void setVideoEncodeDelay(int videoEncodeDelay) {
        this.videoEncodeDelay = videoEncodeDelay;
    }

    public int getVideoRenderDelay() {
        return videoRenderDelay;
    }

    public void setVideoRenderDelay(int videoRenderDelay) {
        this.videoRenderDelay = videoRenderDelay;
    }

    public int getFrameRateEglRender() {
        return frameRateEglRender;
    }

    public void setFrameRateEglRender(int frameRateEglRender) {
        this.frameRateEglRender = frameRateEglRender;
    }

    public void setDiscardFrameRate(int discardFrameRate) {
        this.discardFrameRate = discardFrameRate;
    }

    public void setFecPackets(int fecPackets) {
        this.fecPackets = fecPackets;
    }

    public void setFecRecovered(int fecRecovered) {
        this.fecRecovered = fecRecovered;
    }

    public void setPrivilinCpu(int privilinCpu) {
        this.privilinCpu = privilinCpu;
    }

    public void setIntervalFromVideoCaptureToDecoded(int intervalFromVideoCaptureToDecoded) {
        this.intervalFromVideoCaptureToDecoded = intervalFromVideoCaptureToDecoded;
    }

    public void setRenderTime(int renderTime) {
        this.renderTime = renderTime;
    }

    public long getBitrateAudio() {
        return bitrateAudio;
    }

    public void setBitrateAudio(long bitrateAudio) {
        this.bitrateAudio = bitrateAudio;
    }

    public long getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(long videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public long getCurrentRoundTripTime() {
        return currentRoundTripTime;
    }

    public void setCurrentRoundTripTime(long currentRoundTripTime) {
        this.currentRoundTripTime = currentRoundTripTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getNowDelayTime() {
        return nowDelayTime;
    }

    public void setNowDelayTime(long nowDelayTime) {
        this.nowDelayTime = nowDelayTime;
    }

    public long getJitterBuffer() {
        return jitterBuffer;
    }

    public void setJitterBuffer(long jitterBuffer) {
        this.jitterBuffer = jitterBuffer;
    }

    public long getNacksSent() {
        return nacksSent;
    }

    public void setNacksSent(long nacksSent) {
        this.nacksSent = nacksSent;
    }

    public long getPliSent() {
        return pliSent;
    }

    public void setPliSent(long pliSent) {
        this.pliSent = pliSent;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(long packetsLost) {
        this.lastPacketsLost = this.packetsLost;
        this.packetsLost = packetsLost;
    }

    public long getFrameRateDecode() {
        return frameRateDecode;
    }

    public void setFrameRateDecode(long frameRateDecode) {
        this.frameRateDecode = frameRateDecode;
    }

    public long getFrameRateOutput() {
        return frameRateOutput;
    }

    public void setFrameRateOutput(long frameRateOutput) {
        this.frameRateOutput = frameRateOutput;
    }

    public long getRealFrameRateDecode() {
        return realFrameRateDecode;
    }

    public void setRealFrameRateDecode(long realFrameRateDecode) {
        this.realFrameRateDecode = realFrameRateDecode;
    }

    public long getRealFrameRateOutput() {
        return realFrameRateOutput;
    }

    public void setRealFrameRateOutput(long realFrameRateOutput) {
        this.realFrameRateOutput = realFrameRateOutput;
    }

    public long getFrameWidthReceived() {
        return frameWidthReceived;
    }

    public void setFrameWidthReceived(long frameWidthReceived) {
        this.frameWidthReceived = frameWidthReceived;
    }

    public long getFrameHeightReceived() {
        return frameHeightReceived;
    }

    public void setFrameHeightReceived(long frameHeightReceived) {
        this.frameHeightReceived = frameHeightReceived;
    }

    public long getTargetDelay() {
        return targetDelay;
    }

    public void setTargetDelay(long targetDelay) {
        this.targetDelay = targetDelay;
    }

    public long getTotalBitrate() {
        return totalBitrate;
    }

    public void setTotalBitrate(long totalBitrate) {
        this.totalBitrate = totalBitrate;
    }

    public long getStreamerInputFps() {
        return streamerInputFps;
    }

    public void setStreamerInputFps(long streamerInputFps) {
        this.streamerInputFps = streamerInputFps;
    }

    public long getStreamerSendFps() {
        return streamerSendFps;
    }

    public void setStreamerSendFps(long streamerSendFps) {
        this.streamerSendFps = streamerSendFps;
    }

    public long getStreamerSendKbps() {
        return streamerSendKbps;
    }

    public void setStreamerSendKbps(long streamerSendKbps) {
        this.streamerSendKbps = streamerSendKbps;
    }

    public void setDiscardFrameCount(long discardFrameCount) {
        this.discardFrameCount = discardFrameCount;
    }

    public void setNetTime(long netTime) {
        this.netTime = netTime;
    }

    public void setOperationDelayMs(long operationDelayMs) {
        this.operationDelayMs = operationDelayMs;
    }

    public String getAudioDeviceState() {
        return audioDeviceState;
    }

    public void setAudioDeviceState(String audioDeviceState) {
        this.audioDeviceState = audioDeviceState;
    }

    public String getCodecName() {
        return codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public String getCodecImplementationName() {
        return codecImplementationName;
    }

    public void setCodecImplementationName(String codecImplementationName) {
        this.codecImplementationName = codecImplementationName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setJankDurationFromJava(int jankDuration) {
        this.jankDuration = jankDuration;
    }

    public void setFreezeDurationFromJava(int freezeDuration) {
        this.freezeDuration = freezeDuration;
    }

    public void setBytesAudioReceived(long bytes) {
        lastAudioBytesReceived = bytesAudioReceived;
        bytesAudioReceived = bytes;
    }

    public long getLastAudioBytesReceived() {
        return lastAudioBytesReceived;
    }

    public void setVideoBytesReceived(long bytes) {
        lastVideoBytesReceived = videoBytesReceived;
        videoBytesReceived = bytes;
    }

    public long getLastVideoBytesReceived() {
        return lastVideoBytesReceived;
    }

    public void setPacketsReceived(long packets) {
        lastPacketsReceived = packetsReceived;
        packetsReceived = packets;
    }

    /**
     * Packets received in the last stats period.
     */
    public long getPacketsPercentDiff() {
        return packetsReceived - lastPacketsReceived;
    }

    /**
     * Loss of the last stats period in percent with two decimals, e.g. "1.50".
     */
    public String getPacketsLostRate() {
        long lost = packetsLost - lastPacketsLost;
        long received = getPacketsPercentDiff();
        if (lost <= 0 || lost + received <= 0) {
            return "0.00";
        }
        return String.format(Locale.US, "%.2f", lost * 100.0 / (lost + received));
    }

    public int getFecPacketsPercent() {
        long received = getPacketsPercentDiff();
        return received <= 0 ? 0 : (int) (fecPackets * 100L / received);
    }

    public int getFecRecoveredPercent() {
        return fecPackets <= 0 ? 0 : (int) (fecRecovered * 100L / fecPackets);
    }

    public long getReceiveFrameSize() {
        return frameWidthReceived * frameHeightReceived;
    }

    public void setOriginDecodeVariance(int value) {
        originVideoInfo.decodeVariance = value;
    }

    public void setOriginRenderVariance(int value) {
        originVideoInfo.renderVariance = value;
    }

    public void setOriginFrameRateDecode(int value) {
        originVideoInfo.frameRateDecode = value;
    }

    public void setOriginFrameRateReceived(int value) {
        originVideoInfo.frameRateReceived = value;
    }

    public void setOriginFrameRateRendered(int value) {
        originVideoInfo.frameRateRendered = value;
    }

    public void setOriginFreezeCount(long value) {
        originVideoInfo.freezeCount = value;
    }

    public void setOriginFreezeDuration(long value) {
        originVideoInfo.freezeDuration = value;
    }

    public void setOriginJankCount(long value) {
        originVideoInfo.jankCount = value;
    }

    public void setOriginJankDuration(long value) {
        originVideoInfo.jankDuration = value;
    }

    public OriginVideoInfo getOriginVideoInfo() {
        return originVideoInfo;
    }

    /**
     * Keeps a stats value that has no field of its own, by name.
     */
    public void fillJankInfo(String key, String value) {
        if (key != null) {
            jankInfo.put(key, value);
        }
    }

    /**
     * Bytes received on the candidate pair in the last stats period. A change of candidate pair
     * restarts the count, so the first period on a new pair reports 0.
     */
    public void updateTotalBitrate(long bytesReceived, String localCandidateId, String remoteCandidateId, int type) {
        String candidates = localCandidateId + "-" + remoteCandidateId;
        if (totalBytesReceived < 0 || !candidates.equals(totalBitrateCandidates) || bytesReceived < totalBytesReceived) {
            totalBitrate = 0;
        } else {
            totalBitrate = bytesReceived - totalBytesReceived;
        }
        totalBitrateCandidates = candidates;
        totalBytesReceived = bytesReceived;
    }

    /**
     * The same from an RTCStats candidate pair's members ("bytesReceived").
     */
    public void updateTotalBitrate(Map<String, Object> members, int type) {
        Object bytes = members.get("bytesReceived");
        if (bytes == null) {
            return;
        }
        long bytesReceived;
        try {
            bytesReceived = (long) Double.parseDouble(bytes.toString());
        } catch (NumberFormatException e) {
            return;
        }
        Object local = members.get("localCandidateId");
        Object remote = members.get("remoteCandidateId");
        updateTotalBitrate(bytesReceived, String.valueOf(local), String.valueOf(remote), type);
    }

    /**
     * Valid once video has been received.
     */
    public boolean isValid() {
        return videoBytesReceived > 0 || reciveFrameCount > 0;
    }

    /**
     * Network quality from 0 (unusable) to 100: round-trip time and loss of the last period
     * lower it, 5 ms of RTT or 0.1% of loss costing one point.
     */
    public double estimateNetLevel() {
        double loss = Double.parseDouble(getPacketsLostRate());
        double level = 100 - currentRoundTripTime / 5.0 - loss * 10;
        return Math.max(0, Math.min(100, level));
    }

    /**
     * The main figures joined with '|', then the given size and suffix.
     */
    public String toReportString(int size, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(currentRoundTripTime).append('|').append(videoBitrate).append('|').append(bitrateAudio)
                .append('|').append(gameFps).append('|').append(decodeTime).append('|').append(videoRenderDelay)
                .append('|').append(jitterBuffer).append('|').append(packetsLost).append('|').append(getPacketsLostRate())
                .append('|').append(frameWidthReceived).append('x').append(frameHeightReceived)
                .append('|').append(jankCount).append('|').append(freezeCount).append('|').append(codecName)
                .append('|').append(size);
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HmFrameDelayInfo copy = (HmFrameDelayInfo) super.clone();
        copy.originVideoInfo = originVideoInfo.clone();
        copy.jankInfo = new HashMap<>(jankInfo);
        return copy;
    }
}
