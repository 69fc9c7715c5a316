// Stand-in for WebRTC's org.webrtc.HardwareVideoEncoderFactory, with the fork's switches for H.265
// and for encoding at all (only needed while camera video is uploaded).
package org.zallenor;

public class HardwareVideoEncoderFactory {
    public static volatile boolean h265Enabled;
    public static volatile boolean encoderEnabled;

    public static void setH265Enabled(boolean enable) {
        h265Enabled = enable;
    }

    public static void setEncoderEnabled(boolean enable) {
        encoderEnabled = enable;
    }
}
