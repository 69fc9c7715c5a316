// Stand-in for WebRTC's org.webrtc.VideoCapturer: the interface every capturer implements.
package org.zallenor;

import android.content.Context;

import app.media.CapturerObserver;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate) throws InterruptedException;

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
