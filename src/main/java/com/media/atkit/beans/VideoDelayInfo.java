/*
 * Collects one snapshot of video-stream statistics: network and decode delays, jitter buffer
 * delay, frame rate and size, loss and freeze figures, received-frame counters and the codec name.
 * Every value sits in a public field with a matching getter and setter, and toString renders them
 * one per line for display or logging. Nothing here computes or validates the values, so each is
 * whatever the caller last set, or zero or null by default.
 */
package com.media.atkit.beans;

public class VideoDelayInfo {
    public float netDelay;
    public int videoFps;
    public float packetsLostRate;
    public double jitterBufferDelay;
    /**
     * Bitrate is kept as a string, unlike the other numeric figures, and toString wraps it in
     * single quotes.
     */
    public String bitrate;
    public double decodeDelay;
    public double decodeDelayAvg;
    public int renderDelay;
    public int frameHeight;
    public int frameWidth;
    /**
     * The count and size are longs, so large running totals do not overflow int.
     */
    public long receivedFrameCount;
    public long receivedFrameSize;
    public String codecName;
    public float freezeCount;
    public float freezeDuration;

    /**
     * An int overload alongside the long one below; a call with an int argument binds here, and
     * the value is widened to long, so both overloads store the same number.
     */
    public void setReceivedFrameCount(int receivedFrameCount) {
        this.receivedFrameCount = receivedFrameCount;
    }

    /**
     * One "name: value" pair per line with no trailing newline; string fields appear in single
     * quotes, and width is printed before height.
     */
    @Override
    public String toString() {
        return "netDelay: " + netDelay + "\n" +
                "videoFps: " + videoFps + "\n" +
                "packetsLostRate: " + packetsLostRate + "\n" +
                "jitterBufferDelay: " + jitterBufferDelay+"\n" +
                "bitrate: '" + bitrate+ "'\n" +
                "decodeDelay: " + decodeDelay + "\n" +
                "decodeDelayAvg: " + decodeDelayAvg + "\n" +
                "renderDelay: " + renderDelay + "\n" +
                "frameWidth: " + frameWidth + "\n" +
                "frameHeight: " + frameHeight + "\n" +
                "receivedFrameCount: " + receivedFrameCount + "\n" +
                "receivedFrameSize: " + receivedFrameSize + "\n" +
                "codecName: '" + codecName+ "'\n" +
                "freezeCount: " + freezeCount + "\n" +
                "freezeDuration: " + freezeDuration;
    }

    /**
     * Chosen for long arguments; a call with an int argument goes to the int overload above
     * instead, with the same stored result.
     */
    public void setReceivedFrameCount(long receivedFrameCount) {
        this.receivedFrameCount = receivedFrameCount;
    }

    public String getBitrate() {
        return bitrate;
    }
    public String getCodecName() {
        return codecName;
    }
    public double getDecodeDelay() {
        return decodeDelay;
    }
    public double getDecodeDelayAvg() {
        return decodeDelayAvg;
    }
    public int getFrameHeight() {
        return frameHeight;
    }
    public int getFrameWidth() {
        return frameWidth;
    }
    public float getFreezeCount() {
        return freezeCount;
    }
    public float getFreezeDuration() {
        return freezeDuration;
    }
    public double getJitterBufferDelay() {
        return jitterBufferDelay;
    }
    public float getNetDelay() {
        return netDelay;
    }
    public float getPacketsLostRate() {
        return packetsLostRate;
    }
    public long getReceivedFrameCount() {
        return receivedFrameCount;
    }
    public long getReceivedFrameSize() {
        return receivedFrameSize;
    }
    public int getRenderDelay() {
        return renderDelay;
    }
    public int getVideoFps() {
        return videoFps;
    }
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }
    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }
    public void setDecodeDelay(double decodeDelay) {
        this.decodeDelay = decodeDelay;
    }
    public void setDecodeDelayAvg(double decodeDelayAvg) {
        this.decodeDelayAvg = decodeDelayAvg;
    }
    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }
    public void setFreezeCount(float freezeCount) {
        this.freezeCount = freezeCount;
    }
    public void setFreezeDuration(float freezeDuration) {
        this.freezeDuration = freezeDuration;
    }
    public void setJitterBufferDelay(double jitterBufferDelay) {
        this.jitterBufferDelay = jitterBufferDelay;
    }
    public void setNetDelay(float netDelay) {
        this.netDelay = netDelay;
    }
    public void setPacketsLostRate(float packetsLostRate) {
        this.packetsLostRate = packetsLostRate;
    }
    public void setReceivedFrameSize(long receivedFrameSize) {
        this.receivedFrameSize = receivedFrameSize;
    }
    public void setRenderDelay(int renderDelay) {
        this.renderDelay = renderDelay;
    }
    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }
}
