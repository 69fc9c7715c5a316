package app.media;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * The MediaCodec calls a decoder makes, behind an interface so that another codec can stand in.
 */
public interface MediaCodecWrapper {

    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

    void start();

    void stop();

    void release();

    int dequeueInputBuffer(long timeoutUs);

    ByteBuffer[] getInputBuffers();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    MediaFormat getOutputFormat();

    void releaseOutputBuffer(int index, boolean render);
}
