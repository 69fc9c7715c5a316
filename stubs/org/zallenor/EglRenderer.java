// Stand-in for WebRTC's org.webrtc.EglRenderer: the frame sink behind the renderer views. Without
// EGL it only counts frames and render delay, and reports render timestamps to the fork's
// RenderDataListener.
package org.zallenor;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class EglRenderer implements VideoSink {
    // The fork's callbacks for GL failures inside the renderer.
    public interface RendererErrorCallback {
        void onGlOutOfMemory(Exception e);

        void onRuntimeException(Exception e);
    }

    // Receives one rendered frame as a bitmap; no GL exists to read pixels back, so the bitmap has
    // the frame's scaled size and no picture.
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    // The fork's listener for batches of render timestamps.
    public interface RenderDataListener {
        void onTimestamps(long[] timestamps);
    }

    protected final String name;
    private final Object statisticsLock = new Object();
    private long statisticsStartTimeMs;
    private int framesRendered;
    private float renderFps;
    private long renderDelayMs;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererErrorCallback errorCallback;
    private RenderDataListener renderDataListener;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int lastWidth;
    private int lastHeight;
    private int lastRotation;
    private final List<FrameListener> frameListeners = new ArrayList<>();
    private final List<Float> frameListenerScales = new ArrayList<>();

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (statisticsLock) {
            this.rendererEvents = rendererEvents;
            initialized = true;
            firstFrameRendered = false;
            statisticsStartTimeMs = SystemClock.elapsedRealtime();
            framesRendered = 0;
        }
    }

    public void release() {
        synchronized (statisticsLock) {
            initialized = false;
        }
    }

    public void setErrorCallback(RendererErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setRenderDataListener(RenderDataListener listener) {
        this.renderDataListener = listener;
    }

    // The listener gets the next rendered frame once.
    public void addFrameListener(FrameListener listener, float scale) {
        synchronized (statisticsLock) {
            frameListeners.add(listener);
            frameListenerScales.add(scale);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first = false;
        boolean resized = false;
        long nowMs = SystemClock.elapsedRealtime();
        synchronized (statisticsLock) {
            if (!initialized) {
                return;
            }
            events = rendererEvents;
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                first = true;
            }
            if (lastWidth != frame.getRotatedWidth() || lastHeight != frame.getRotatedHeight()
                    || lastRotation != frame.getRotation()) {
                lastWidth = frame.getRotatedWidth();
                lastHeight = frame.getRotatedHeight();
                lastRotation = frame.getRotation();
                resized = true;
            }
            framesRendered++;
            long elapsed = nowMs - statisticsStartTimeMs;
            if (elapsed >= 1000) {
                renderFps = framesRendered * 1000f / elapsed;
                framesRendered = 0;
                statisticsStartTimeMs = nowMs;
            }
            long frameMs = frame.getTimestampNs() / 1000000L;
            renderDelayMs = frameMs > 0 && frameMs <= nowMs ? nowMs - frameMs : 0;
        }
        if (events != null) {
            if (first) {
                events.onFirstFrameRendered();
            }
            if (resized) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
            }
        }
        List<FrameListener> captured;
        List<Float> scales;
        synchronized (statisticsLock) {
            captured = new ArrayList<>(frameListeners);
            scales = new ArrayList<>(frameListenerScales);
            frameListeners.clear();
            frameListenerScales.clear();
        }
        for (int i = 0; i < captured.size(); i++) {
            int width = Math.max(1, (int) (frame.getRotatedWidth() * scales.get(i)));
            int height = Math.max(1, (int) (frame.getRotatedHeight() * scales.get(i)));
            captured.get(i).onFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
        RenderDataListener listener = renderDataListener;
        if (listener != null) {
            listener.onTimestamps(new long[] {frame.getTimestampNs(), nowMs});
        }
    }

    public float getRenderFps() {
        synchronized (statisticsLock) {
            return renderFps;
        }
    }

    public long getRenderDelayMs() {
        synchronized (statisticsLock) {
            return renderDelayMs;
        }
    }
}
