// Stand-in for WebRTC's org.webrtc.VideoFrame: a reference-counted buffer with rotation and
// timestamp, plus the fork's per-frame operation delay and its frame-buffer settings.
package org.zallenor;

import android.graphics.Matrix;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void retain();

        void release();

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
    }

    public interface TextureBuffer extends Buffer {
        enum Type { OES, RGB }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    private static volatile int frameBufferSizeLimit;
    private static volatile boolean ptsMatchEnabled;

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;
    private long inputTimestampMs;
    private int lossFrameRatio;
    private long lossFrameCount;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getWidth() {
        return buffer.getWidth();
    }

    public int getHeight() {
        return buffer.getHeight();
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }

    // The fork's timestamp (ms) of the input that produced this frame, 0 when unknown.
    public long getInputTimestampMs() {
        return inputTimestampMs;
    }

    public void setInputTimestampMs(long inputTimestampMs) {
        this.inputTimestampMs = inputTimestampMs;
    }

    // The fork's decoder drop figures carried with the frame: the percentage of decoded frames
    // dropped in the last second and the total dropped so far.
    public void setLossFrameStats(int lossFrameRatio, long lossFrameCount) {
        this.lossFrameRatio = lossFrameRatio;
        this.lossFrameCount = lossFrameCount;
    }

    public static void setFrameBufferSizeLimit(int limit) {
        frameBufferSizeLimit = limit;
    }

    public static int getFrameBufferSizeLimit() {
        return frameBufferSizeLimit;
    }

    public static void setPtsMatchEnabled(boolean enabled) {
        ptsMatchEnabled = enabled;
    }

    public static boolean isPtsMatchEnabled() {
        return ptsMatchEnabled;
    }
}
