/*
 * Native-callable query that ignores the decoder and always reports zero frames.
 */
package app.media;

import org.zallenor.VideoDecoder;
import org.zallenor.CalledByNative;

public final class DecoderStatsStub {

    @CalledByNative
    public static long getDecodedFrameCount(VideoDecoder decoder) {
        return 0;
    }
}
