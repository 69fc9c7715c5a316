/*
 * Native-callable lookup that ignores the factory and always returns an empty codec array.
 */
package app.media;

import org.zallenor.VideoDecoderFactory;
import org.zallenor.CalledByNative;

public final class DecoderCodecs {

    @CalledByNative
    public static VideoCodecInfo[] getSupportedDecoders(VideoDecoderFactory decoderFactory) {
        return new VideoCodecInfo[0];
    }
}
