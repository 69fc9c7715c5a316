// Stand-in for WebRTC's org.webrtc.EglBase14Impl: an EGL 1.4 EglBase without EGL.
package org.zallenor;

import android.os.Build;

public class EglBase14Impl implements EglBase14 {
    private final EglState state;
    private final android.opengl.EGLContext sharedContext;

    public EglBase14Impl(android.opengl.EGLContext sharedContext, int[] configAttributes) {
        this.sharedContext = sharedContext;
        this.state = new EglState(configAttributes);
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public void createSurface(Object surface) {
        state.createSurface(surface, 0, 0);
    }

    @Override
    public void createDummyPbufferSurface() {
        createPbufferSurface(1, 1);
    }

    @Override
    public void createPbufferSurface(int width, int height) {
        state.createSurface(new Object(), width, height);
    }

    @Override
    public EglBase14.Context getEglBaseContext() {
        return new EglBase14.Context() {
            @Override
            public android.opengl.EGLContext getRawContext() {
                return sharedContext;
            }

            @Override
            public long getNativeEglContext() {
                return 0;
            }
        };
    }

    @Override
    public boolean hasSurface() {
        return state.hasSurface();
    }

    @Override
    public int surfaceWidth() {
        return state.width();
    }

    @Override
    public int surfaceHeight() {
        return state.height();
    }

    @Override
    public void releaseSurface() {
        state.releaseSurface();
    }

    @Override
    public void release() {
        state.release();
    }

    @Override
    public void makeCurrent() {
        state.makeCurrent();
    }

    @Override
    public void detachCurrent() {
        state.detachCurrent();
    }

    @Override
    public void swapBuffers() {
        state.swapBuffers();
    }
}
