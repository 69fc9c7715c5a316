/*
 * Native-callable encoder queries; three return fixed values and ignore the encoder, and only
 * encodeWithBitrate calls into it.
 */
package app.media;

import org.zallenor.VideoEncoder;
import org.zallenor.CalledByNative;

public final class EncoderStats {

    @CalledByNative
    public static long getPendingFrames(VideoEncoder videoEncoder) {
        return 0L;
    }

    @CalledByNative
    public static boolean isHardwareAccelerated(VideoEncoder videoEncoder) {
        return true;
    }

    @CalledByNative
    public static VideoEncoder.ResolutionBitrateLimits[] getSupportedCodecs(VideoEncoder videoEncoder) {
        return new VideoEncoder.ResolutionBitrateLimits[0];
    }

    @CalledByNative
    public static DecodeResult encodeWithBitrate(VideoEncoder encoder, VideoEncoder.RateControlParameters encodeInfo) {
        // The frame rate is rounded up before truncating to int, so 29.97 becomes 30 and 15.0
        // stays 15.
        int framerateFps = (int) Math.ceil(encodeInfo.framerateFps);
        return encoder.setRateAllocation(encodeInfo.bitrate, framerateFps);
    }
}
