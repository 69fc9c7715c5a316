/*
 * Native-callable helpers: the selector query always returns null, while the codec query delegates
 * to the factory, so a null factory throws NullPointerException.
 */
package app.media;

import org.zallenor.VideoEncoderFactory;
import org.zallenor.CalledByNative;

public final class EncoderFactoryStats {

    @CalledByNative
    public static VideoEncoderFactory.VideoEncoderSelector getEncoderFactoryInfo(VideoEncoderFactory videoEncoderFactory) {
        return null;
    }

    @CalledByNative
    public static VideoCodecInfo[] getSupportedCodecs(VideoEncoderFactory videoEncoderFactory) {
        return videoEncoderFactory.getSupportedCodecs();
    }
}
