package app.media;

import android.view.Surface;

/**
 * The surface a decoder renders straight into, with the rotation to apply and a sink for the time
 * each render took.
 */
public interface SurfaceProvider {

    /**
     * May return null while the surface is being replaced; the decoder then waits.
     */
    Surface getSurface();

    int getRotateDegree();

    void setRenderDelayMs(int delayMs);
}
