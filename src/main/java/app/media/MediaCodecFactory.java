package app.media;

import java.io.IOException;

/**
 * Creates the MediaCodecWrapper a decoder runs on.
 */
public interface MediaCodecFactory {

    MediaCodecWrapper createByCodecName(String name) throws IOException;
}
