// Stand-in for WebRTC's org.webrtc.VideoDecoder, with the fork's size and frame-count queries.
package org.zallenor;

import app.media.DecodeResult;

public interface VideoDecoder {
    class Settings {
        public final int numberOfCores;
        public final int width;
        public final int height;

        public Settings(int numberOfCores, int width, int height) {
            this.numberOfCores = numberOfCores;
            this.width = width;
            this.height = height;
        }
    }

    class DecodeInfo {
        public final boolean isMissingFrames;
        public final long renderTimeMs;

        public DecodeInfo(boolean isMissingFrames, long renderTimeMs) {
            this.isMissingFrames = isMissingFrames;
            this.renderTimeMs = renderTimeMs;
        }
    }

    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp);
    }

    DecodeResult initDecode(Settings settings, Callback decodeCallback);

    DecodeResult release();

    DecodeResult decode(EncodedImage frame, DecodeInfo info);

    String getImplementationName();

    // 0: frames are delivered through the callback; the fork's decoders that render straight to a
    // surface report the same.
    default int getPreferredOutputMode() {
        return 0;
    }

    default int getFrameCount() {
        return 0;
    }

    default int getWidth() {
        return 0;
    }

    default int getHeight() {
        return 0;
    }

    default long getDecodedFrameCount() {
        return 0;
    }
}
