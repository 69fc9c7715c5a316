// Stand-in for the WebRTC Java API's org.webrtc.EglRenderer (no WebRTC runs on this JVM): its frame-capture listener.
package org.webrtc;

import android.graphics.Bitmap;

/**
 * Holds the listener type a renderer hands captured frames to.
 */
public class EglRenderer {

    /**
     * Receives one rendered frame as a bitmap.
     */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
