// Stand-in for WebRTC's org.webrtc.EglBase14: an EglBase on an EGL 1.4 (android.opengl) context.
package org.zallenor;

public interface EglBase14 extends EglBase {
    interface Context extends EglBase.Context {
        android.opengl.EGLContext getRawContext();
    }
}
