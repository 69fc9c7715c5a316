// Stand-in for the RTMP SDK's native frame-delay snapshot (filled by its native player; nothing fills it on this JVM).
package com.privilin.hmcp.beans;

public class FrameDelayInfo {
    // Times in ms: captureTime on the cloud's clock, decodeTime and renderTime on this device's clock.
    public long captureTime;
    public long decodeTime;
    public long renderTime;
    public long duration;
    public int lost;
    public int jitter;
    public int retries;
    public int frames;

    public int getLost() {
        return lost;
    }

    public int getJitter() {
        return jitter;
    }

    // Capture-to-render delay; clockDiff is the cloud clock minus this device's clock. No frame gives 0.
    public long getDelayTime(long clockDiff) {
        if (captureTime == 0 || renderTime == 0) {
            return 0;
        }
        return Math.max(0, renderTime + clockDiff - captureTime);
    }

    // Capture-to-decode delay, with the same clockDiff.
    public int getFrameDelay(long clockDiff) {
        if (captureTime == 0 || decodeTime == 0) {
            return 0;
        }
        return (int) Math.max(0, decodeTime + clockDiff - captureTime);
    }

    public int getRetries() {
        return retries;
    }

    public long getDuration() {
        return duration;
    }

    public int getFrames() {
        return frames;
    }

    @Override
    public String toString() {
        return "FrameDelayInfo{captureTime=" + captureTime + ", decodeTime=" + decodeTime + ", renderTime=" + renderTime
                + ", duration=" + duration + ", lost=" + lost + ", jitter=" + jitter + ", retries=" + retries + ", frames=" + frames + "}";
    }
}
