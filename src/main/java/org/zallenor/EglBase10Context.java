/*
 * Declares an EGL10 variant of EglBase whose context exposes its raw EGLContext.
 */
package org.zallenor;

import javax.microedition.khronos.egl.EGLContext;

public interface EglBase10Context extends EglBase {
    public interface RawEglContext extends EglBase.Context {
        EGLContext getRawContext();
    }
}
