package app.util;

/**
 * Timestamps of one WebRTC play, from the start of the connection to the first rendered frame.
 */
public class GsmAddressInfo {
    public static long startTime;
    public static long firstFrameTime;

    public static String getTimingInfo() {
        return "startTime: " + startTime + ", firstFrameTime: " + firstFrameTime
                + ", firstFrameCost: " + (firstFrameTime - startTime) + "ms";
    }
}
