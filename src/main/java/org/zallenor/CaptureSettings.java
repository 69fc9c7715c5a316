package org.zallenor;

import android.graphics.SurfaceTexture;
import android.os.Handler;

/**
 * What a capture-id overlay encoder is built from: the render EGL context to share, the encoder's
 * input SurfaceTexture and the handler its frame callbacks run on.
 */
public class CaptureSettings {
    public final EglBase.Context eglContext;
    public final SurfaceTexture surfaceTexture;
    public final Handler handler;

    public CaptureSettings(EglBase.Context eglContext, SurfaceTexture surfaceTexture, Handler handler) {
        this.eglContext = eglContext;
        this.surfaceTexture = surfaceTexture;
        this.handler = handler;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }
}
