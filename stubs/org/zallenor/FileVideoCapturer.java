// Stand-in for WebRTC's org.webrtc.FileVideoCapturer: a capturer that plays a video file; here it
// checks that the file can be read and reports start and stop to its observer.
package org.zallenor;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.media.CapturerObserver;

public class FileVideoCapturer implements VideoCapturer {
    private final File file;
    private CapturerObserver capturerObserver;

    public FileVideoCapturer(String inputFile) throws IOException {
        file = new File(inputFile);
        if (!file.canRead()) {
            throw new IOException("Could not open video file: " + inputFile);
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(true);
        }
    }

    @Override
    public void stopCapture() {
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
