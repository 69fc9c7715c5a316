package org.webrtc.privilin;

import java.util.ArrayList;
import java.util.List;

/**
 * 弱网上报: the receiving side's figures of one stats period together with the streamer's
 * weak-network reports that arrived in it. toString() gives the line that is reported; reset()
 * starts the next period.
 */
public class WeaklyNetworkReport {
    /**
     * The first streamer reports after connecting are skipped.
     */
    public static final int START_STREAMER_WEAKLY_INFO = 3;

    /**
     * One streamer report: a timestamp on the local clock, four counters and its bandwidth
     * estimates as (time, kbps) pairs.
     */
    public static class StreamerWeaklyNetInfo {
        private final long timestamp;
        private final long nackCount;
        private final long futureKeyFrameCount;
        private final long jumpSeconds;
        private final long playSeconds;
        private final List<long[]> bweInfos = new ArrayList<>();

        public StreamerWeaklyNetInfo(long timestamp, long nackCount, long futureKeyFrameCount, long jumpSeconds, long playSeconds) {
            this.timestamp = timestamp;
            this.nackCount = nackCount;
            this.futureKeyFrameCount = futureKeyFrameCount;
            this.jumpSeconds = jumpSeconds;
            this.playSeconds = playSeconds;
        }

        public void addBweInfo(long time, long bandwidth) {
            bweInfos.add(new long[] {time, bandwidth});
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(timestamp).append(':').append(nackCount).append(':').append(futureKeyFrameCount).append(':')
                    .append(jumpSeconds).append(':').append(playSeconds);
            for (long[] bwe : bweInfos) {
                sb.append(';').append(bwe[0]).append('/').append(bwe[1]);
            }
            return sb.toString();
        }
    }

    private int remoteToLocalClockOffset = Integer.MAX_VALUE;
    private long receivingVideoBitrate;
    private long receivingVideoPacketsRate;
    private String packetsLostRate = "";
    private long receivingAudioPackets;
    private long lastReceivingAudioPackets;
    private long receivingAudioPacketsRate;
    private int receivingRtt;
    private int deltaJitter;
    private int avgJitter;
    private int maxJitter;
    private int minJitter;
    private int medianJitter;
    private String freezeIntervals = "";
    private long frameWidth;
    private long frameHeight;
    private long resolutionChangedTime;
    private long reportTime;
    private final List<StreamerWeaklyNetInfo> streamerInfos = new ArrayList<>();

    public int getRemoteToLocalClockOffset() {
        return remoteToLocalClockOffset;
    }

    public void setRemoteToLocalClockOffset(int offset) {
        remoteToLocalClockOffset = offset;
    }

    public void addStreamerWeaklyNetInfo(StreamerWeaklyNetInfo info) {
        streamerInfos.add(info);
    }

    public void setReceivingVideoBitrate(long bitrate) {
        receivingVideoBitrate = bitrate;
    }

    public void setReceivingVideoPacketsRate(long rate) {
        receivingVideoPacketsRate = rate;
    }

    public void setPacketsLostRate(String rate) {
        packetsLostRate = rate;
    }

    public void setReceivingAudioPackets(long packets) {
        lastReceivingAudioPackets = receivingAudioPackets;
        receivingAudioPackets = packets;
    }

    public long getLastReceivingAudioPackets() {
        return lastReceivingAudioPackets;
    }

    public void setReceivingAudioPacketsRate(long rate) {
        receivingAudioPacketsRate = rate;
    }

    public void setReceivingRtt(int rtt) {
        receivingRtt = rtt;
    }

    public void setDeltaJitter(int jitter) {
        deltaJitter = jitter;
    }

    public void setAvgJitter(int jitter) {
        avgJitter = jitter;
    }

    public void setMaxJitter(int jitter) {
        maxJitter = jitter;
    }

    public void setMinJitter(int jitter) {
        minJitter = jitter;
    }

    public void setMedianJitter(int jitter) {
        medianJitter = jitter;
    }

    public void setFreezeIntervals(String intervals) {
        freezeIntervals = intervals == null ? "" : intervals;
    }

    public void setResolutionChanged(long width, long height, long changedTime) {
        frameWidth = width;
        frameHeight = height;
        resolutionChangedTime = changedTime;
    }

    public void setReportTime(long time) {
        reportTime = time;
    }

    /**
     * Clears the figures of the period; the clock offset and the audio packet count carry over.
     */
    public void reset() {
        receivingVideoBitrate = 0;
        receivingVideoPacketsRate = 0;
        packetsLostRate = "";
        receivingAudioPacketsRate = 0;
        receivingRtt = 0;
        deltaJitter = 0;
        avgJitter = 0;
        maxJitter = 0;
        minJitter = 0;
        medianJitter = 0;
        freezeIntervals = "";
        streamerInfos.clear();
    }

    /**
     * The period's figures joined with '_', the streamer reports last, separated by '#'.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(reportTime).append('_').append(receivingVideoBitrate).append('_').append(receivingVideoPacketsRate)
                .append('_').append(packetsLostRate).append('_').append(receivingAudioPacketsRate)
                .append('_').append(receivingRtt).append('_').append(deltaJitter).append('_').append(avgJitter)
                .append('_').append(maxJitter).append('_').append(minJitter).append('_').append(medianJitter)
                .append('_').append(freezeIntervals).append('_').append(frameWidth).append('x').append(frameHeight)
                .append('_').append(resolutionChangedTime).append('_');
        for (int i = 0; i < streamerInfos.size(); i++) {
            if (i > 0) {
                sb.append('#');
            }
            sb.append(streamerInfos.get(i));
        }
        return sb.toString();
    }
}
