// Stand-in for the vendor media SDK's com.media.sdk.SurfaceEglRenderer (no EGL runs on this JVM): a renderer into a SurfaceTexture.
package com.media.sdk;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

/**
 * Renders frames into a SurfaceTexture: init with the shared EGL context, createEglSurface with
 * the target, then onFrame per frame until release. It keeps the size of the last frame drawn.
 */
public class SurfaceEglRenderer {
    private final String name;
    private EGLContext sharedContext;
    private SurfaceTexture surfaceTexture;
    private int frameWidth;
    private int frameHeight;
    private long framesRendered;

    public SurfaceEglRenderer(String name) {
        this.name = name;
    }

    public void init(EGLContext sharedContext) {
        this.sharedContext = sharedContext;
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Frames arriving before createEglSurface are dropped.
     */
    public void onFrame(VideoFrame frame) {
        if (surfaceTexture == null || frame == null) {
            return;
        }
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        framesRendered++;
    }

    public void release() {
        surfaceTexture = null;
        sharedContext = null;
    }
}
