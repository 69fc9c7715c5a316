// Stand-in for the vendor media SDK's com.media.sdk.SurfaceViewRenderer (no EGL runs on this JVM): the SurfaceView remote video is drawn into.
package com.media.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.webrtc.EglRenderer;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView the session renders remote frames into. Frame listeners added with a scale each
 * get the next rendered frame once, as a bitmap of the frame's size times the scale.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private final List<Float> frameListenerScales = new ArrayList<>();
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFirstFrameRendered() {
        firstFrameRendered = true;
    }

    public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
        frameListenerScales.add(scale);
    }

    /**
     * Draws one frame: the first one marks the first frame rendered, and pending frame listeners
     * get it.
     */
    synchronized void renderFrame(VideoFrame frame) {
        if (!firstFrameRendered) {
            onFirstFrameRendered();
        }
        for (int i = 0; i < frameListeners.size(); i++) {
            int width = Math.max(1, (int) (frame.getRotatedWidth() * frameListenerScales.get(i)));
            int height = Math.max(1, (int) (frame.getRotatedHeight() * frameListenerScales.get(i)));
            frameListeners.get(i).onFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
        frameListeners.clear();
        frameListenerScales.clear();
    }

    public synchronized void release() {
        frameListeners.clear();
        frameListenerScales.clear();
        firstFrameRendered = false;
    }
}
