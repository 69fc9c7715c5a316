/*
 * Optionally wraps an OverlayTextureEncoder, which is created only when a debug config file sets a
 * positive frame_interval. Once startCapture supplies a positive size, the encoder's frame-index
 * callback appends a CaptureInfo to a bounded deque. Each CaptureInfo pairs the reported index
 * with a wrapping counter, and consumers take the oldest entry with pollCaptureInfo. stopCapture
 * releases the encoder.
 */
package org.zallenor;

import android.graphics.SurfaceTexture;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import ixretra.ConfigParser;
import ixretra.PathUtils;

public class CaptureIdGenerator {
    public static final String TAG = "CaptureIdImageGenerator";

    /**
     * Null when settings were null, the config could not be read, or frame_interval was not
     * positive, which is why each method checks it before use.
     */
    public OverlayTextureEncoder generator;
    public final BlockingDeque<CaptureInfo> captureInfos = new LinkedBlockingDeque<>();
    /**
     * Stays between 1 and 3000 once the first valid frame index has arrived.
     */
    public int frameCounter;

    public static class CaptureInfo {
        public int frameId;         // frame index reported by the overlay encoder
        public int frameNumber;

        public CaptureInfo(int frameId, int frameNumber) {
            this.frameId = frameId;
            this.frameNumber = frameNumber;
        }
    }

    public CaptureIdGenerator(CaptureSettings settings) {
        if (settings != null) {
            generator = createGenerator(settings);
        }
    }

    public final OverlayTextureEncoder createGenerator(CaptureSettings settings) {
        // If reading the config throws, frameInterval stays -1 and no encoder is built; a missing
        // freeze_duration key falls back to 10000.
        int frameInterval = -1;
        long freezeDuration = 0;
        try {
            ConfigParser config = new ConfigParser(PathUtils.DebugFiles.getFile("HMRTC_CaptureId_v1.cfg"), "");
            frameInterval = config.getInt("frame_interval", -1);
            freezeDuration = config.getLong("freeze_duration", 10000L);
        } catch (Exception e) {
        }

        if (frameInterval > 0) {
            Logging.d(TAG, "createTextureOverlap: frameInterval=" + frameInterval);

            OverlayTextureEncoder encoder = new OverlayTextureEncoder(
                    settings.getEglContext(), settings.getSurfaceTexture(), settings.getHandler(), frameInterval);
            encoder.setDisplayDuration(freezeDuration);

            return encoder;
        }
        return null;
    }

    public CaptureInfo pollCaptureInfo() {
        if (captureInfos == null) {
            return null;
        }
        // pollFirst returns the oldest entry, or null when the deque is empty.
        return captureInfos.pollFirst();
    }

    public SurfaceTexture getSurfaceTexture() {
        if (generator != null) {
            return generator.getSurfaceTexture();
        }
        return null;
    }


    public void startCapture(int width, int height, boolean flipped) {
        startCaptureInternal(width, height, flipped);
    }

    public final void startCaptureInternal(int width, int height, boolean flipped) {
        if (generator != null) {
            // A non-positive width or height leaves the encoder without a listener, size or flip
            // setting.
            if (width > 0 && height > 0) {
                OverlayTextureEncoder.FrameIndexListener listener =
                        new OverlayTextureEncoder.FrameIndexListener() {
                            @Override
                            public void onFrameIndex(int frameIndex) {
                                // A negative index is ignored without advancing the counter.
                                if (frameIndex < 0) {
                                    return;
                                }
                                frameCounter++;

                                // Wrap the counters if necessary
                                if (frameCounter > 3000) {
                                    frameCounter = 1;
                                }

                                captureInfos.offer(new CaptureInfo(frameIndex, frameCounter));

                                // Limit the size
                                while (captureInfos.size() > 5) {
                                    captureInfos.pollFirst();
                                    Logging.d(TAG, "remove captureInfo: size>5");
                                }

                                if (captureInfos.size() >= 2) {
                                    Logging.d(TAG, "captureInfo list size>=2");
                                }
                            }
                        };
                generator.setListener(listener);
                generator.setTextureSize(width, height);
                generator.setFlipped(flipped);
            }
        }
    }

    public void stopCapture() {
        if (generator != null) {
            generator.release();
        }
    }

}
