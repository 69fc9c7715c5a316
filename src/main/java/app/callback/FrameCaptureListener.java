/*
 * Callback delivering a captured frame as an Android Bitmap.
 */
package app.callback;

import android.graphics.Bitmap;

public interface FrameCaptureListener {
    void onFrameCapture(Bitmap frame);
}
