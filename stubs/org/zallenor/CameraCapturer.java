// Stand-in for WebRTC's org.webrtc.CameraCapturer: the capturer of one named camera. No camera
// delivers frames on this JVM; starting reports success to the observer and the switch handler.
package org.zallenor;

import android.content.Context;

import app.media.CapturerObserver;

public class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator2 enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private CapturerObserver capturerObserver;
    private boolean capturing;
    private int width;
    private int height;
    private int framerate;

    public CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator2 enumerator) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
        capturing = true;
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(true);
        }
    }

    @Override
    public synchronized void startCapture(CameraSwitchHandler switchEventsHandler, int width, int height, int framerate, String cameraName) {
        if (cameraName != null && !cameraName.isEmpty()) {
            this.cameraName = cameraName;
        }
        startCapture(width, height, framerate);
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator != null && enumerator.isFrontFacing(this.cameraName));
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator == null ? new String[0] : enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(cameraName)) {
                index = i;
            }
        }
        cameraName = names[(index + 1) % names.length];
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
