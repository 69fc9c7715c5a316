/*
 * Gathers one media session's counters, timing, quality and device readings on top of BaseStats,
 * with plain setters and getters, a validity check and a pipe-separated report line. Several
 * getters, such as getMaxBitrate, getMinRtt, getAvgJitter and the send, encode, render and decode
 * times, return -1 without reading any field; getBaseTime returns 0, and getSessionId and getTag
 * return empty strings.
 */
package app.cloud;

import java.util.Locale;

public class MediaStats extends BaseStats {
    public long startTime=0;
    public long endTime=0;
    public long duration;
    public long bitrate;
    public long bytesSent;
    public int fps;
    public int errors;
    public long totalBytes;
    public long rttMs;
    /**
     * Starts at -1 rather than 0; codec and sessionState do the same.
     */
    public int qualityLevel = -1;
    public int frames;
    public int bytes = 0;
    public int packets;
    public int jitter;
    public int retries;
    public int lost;
    public int width = 0;
    public int height = 0;
    public int audioLevel = 0;
    public int cpuUsage = 0;
    public int netType = 0;
    public int signal = 0;
    public int bufferLevel = 0;


    /**
     * Uses decimal units and Locale.US, so the separator is a dot: 250000 gives 0.25 MB, 1500
     * gives 1.5 KB and 99 gives 99 B. Values from 100 to 99999 use KB, so 99999 prints as 100.0
     * KB.
     */
    public static String formatBytes(long byteCount) {
        if (byteCount >= 100000) {
            return String.format(Locale.US,"%.2f MB", byteCount / 1000.0f / 1000.0f);
        } else if (byteCount >= 100) {
            return String.format(Locale.US,"%.1f KB", byteCount / 1000.0f);
        } else {
            return String.format(Locale.US,"%d B", byteCount);
        }
    }

    public int getVideoWidth(){
        return width;
    }

    public long getRttMs() {
        return rttMs;
    }


    public int getHeight() {
        return height;
    }

    public long getMaxBitrate() {
        return -1;
    }

    public int getAudioLevel() {
        return audioLevel;
    }

    public long getMinRtt() {
        return -1;
    }

    public long getAvgJitter() {
        return -1;
    }


    /**
     * Rejects a sample with no packets, loss or jitter; one with 10000 or more packets or an RTT
     * of 100 or more; and one without packets or without an end time. Example: 500 packets, RTT 40
     * and an end time set give true; RTT 120 gives false.
     */
    public boolean isValid(){
        if(packets == 0 && lost == 0 && jitter == 0)
            return  false;
        if ( packets >=  10000 || rttMs >= 100)
            return  false;
        if(packets <= 0 || endTime <= 0)
            return false;
        return true;
    }

    public long getBaseTime() {
        return 0;
    }


    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setBufferLevel(int bufferLevel) {
        this.bufferLevel = bufferLevel;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public int getSignal() {
        return signal;
    }

    public int getNetType() {
        return netType;
    }

    public int getBufferLevel() {
        return bufferLevel;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public long getBitrate() {
        return bitrate;
    }

    public long getSendTime() {
        return -1;
    }


    public long getEncodeTime() {
        return -1;
    }

    public long getRenderTime() {
        return -1;
    }

    public long getDecodeTime() {
        return -1;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public String getSessionId() {
        return "";
    }

    public int getPackets() {
        return packets;
    }

    public int getJitter() {
        return jitter;
    }

    public int getFps() {
        return fps;
    }

    public String getTag() {
        return "";
    }

    @Override
    public String toReportString() {
        // Joins eleven fields with pipes in a fixed order; that order is the output format, so
        // reordering or inserting a field shifts every position after it. fps, width and height
        // are not included.
        return bytesSent + "|" + packets + "|" + lost + "|" + jitter + "|" + startTime + "|" + endTime + "|" + retries + "|" + rttMs + "|" + errors + "|" + bitrate + "|" + totalBytes;
    }

    /**
     * Final, so subclasses cannot change how retries are reported.
     */
    public final int getRetries() {
        return retries;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setRttMs(long rttMs) {
        this.rttMs = rttMs;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public int getLost() {
        return lost;
    }

    public long getDuration() {
        return duration;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getFrames() {
        return frames;
    }

    public int seqNo ;
    public int codec = -1;

    public void setCodec(int codec){
        this.codec = codec;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoWidth(int videoWidth) {
        this.width = videoWidth;
     }

    /**
     * Stores delayMs, which has no getter here and is not part of the report line.
     */
    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }
    public int delayMs = 0;
    public int sessionState = -1;

    public void setAudioLevel(int audioLevel) {
        this.audioLevel = audioLevel;
    }

}
