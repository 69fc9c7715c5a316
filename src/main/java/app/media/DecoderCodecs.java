package app.media;

import org.zallenor.VideoDecoderFactory;

public final class DecoderCodecs {

    @CalledByNative
    public static VideoCodecInfo[] getSupportedDecoders(VideoDecoderFactory decoderFactory) {
        return new VideoCodecInfo[0];
    }
}
