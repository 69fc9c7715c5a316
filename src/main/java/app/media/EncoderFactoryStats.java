package app.media;

import org.zallenor.VideoEncoderFactory;

public final class EncoderFactoryStats {

    /**
     * Always null, so native callers must handle a missing info object.
     */
    @CalledByNative
    public static VideoEncoderFactory.a_2 getEncoderFactoryInfo(VideoEncoderFactory videoEncoderFactory) {
        return null;
    }

    @CalledByNative
    public static VideoCodecInfo[] getSupportedCodecs(VideoEncoderFactory videoEncoderFactory) {
        return videoEncoderFactory.getSupportedCodecs();
    }
}
