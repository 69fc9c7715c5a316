// Stand-in for WebRTC's org.webrtc.EglBase10Impl: an EGL 1.0 EglBase without EGL.
package org.zallenor;

public class EglBase10Impl implements EglBase10Context {
    private final EglState state;
    private final javax.microedition.khronos.egl.EGLContext sharedContext;

    public EglBase10Impl(javax.microedition.khronos.egl.EGLContext sharedContext, int[] configAttributes) {
        this.sharedContext = sharedContext;
        this.state = new EglState(configAttributes);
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
    public EglBase.Context getEglBaseContext() {
        return new EglBase10Context.RawEglContext() {
            @Override
            public javax.microedition.khronos.egl.EGLContext getRawContext() {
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
