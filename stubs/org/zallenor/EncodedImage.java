// Stand-in for WebRTC's org.webrtc.EncodedImage: one encoded frame and its metadata.
package org.zallenor;

import java.nio.ByteBuffer;

public class EncodedImage {
    public enum FrameType { EmptyFrame, VideoFrameKey, VideoFrameDelta }

    public final ByteBuffer buffer;
    public final int encodedWidth;
    public final int encodedHeight;
    public final long captureTimeMs;
    public final long captureTimeNs;
    public final FrameType frameType;
    public final int rotation;

    public EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeNs, FrameType frameType, int rotation) {
        this.buffer = buffer;
        this.encodedWidth = encodedWidth;
        this.encodedHeight = encodedHeight;
        this.captureTimeMs = java.util.concurrent.TimeUnit.NANOSECONDS.toMillis(captureTimeNs);
        this.captureTimeNs = captureTimeNs;
        this.frameType = frameType;
        this.rotation = rotation;
    }
}
