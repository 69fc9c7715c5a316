// Stand-in helper for the EglBase implementations (WebRTC's EglBase10Impl/EglBase14Impl): the
// surface and current-context bookkeeping they share, without EGL.
package org.zallenor;

class EglState {
    private final int[] configAttributes;
    private Object surface;
    private int width;
    private int height;
    private boolean current;
    private boolean released;

    EglState(int[] configAttributes) {
        this.configAttributes = configAttributes;
    }

    synchronized void createSurface(Object surface, int width, int height) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    synchronized boolean hasSurface() {
        return surface != null;
    }

    synchronized int width() {
        return width;
    }

    synchronized int height() {
        return height;
    }

    synchronized void releaseSurface() {
        surface = null;
        width = 0;
        height = 0;
    }

    synchronized void makeCurrent() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        current = true;
    }

    synchronized void detachCurrent() {
        current = false;
    }

    synchronized void swapBuffers() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
    }

    synchronized void release() {
        checkNotReleased();
        releaseSurface();
        detachCurrent();
        released = true;
    }

    private void checkNotReleased() {
        if (released) {
            throw new RuntimeException("This object has been released");
        }
    }
}
