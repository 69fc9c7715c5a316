// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer, with the fork's start call that opens a
// named camera and reports through a CameraSwitchHandler, and its external camera controls.
package org.zallenor;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface MediaRecorderHandler {
        void onMediaRecorderSuccess();

        void onMediaRecorderError(String errorDescription);
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    // Process-wide overrides of the frame orientation (0/90/180/270) and mirroring per camera API.
    class CameraExternalControl {
        public static int externalForcedlyFrameOrientationFrontCamera1 = -1;
        public static int externalForcedlyFrameOrientationBackCamera1 = -1;
        public static boolean isFrontMirrorCamera1;
        public static boolean isBackMirrorCamera1;
        public static int externalForcedlyFrameOrientationFrontCamera2 = -1;
        public static int externalForcedlyFrameOrientationBackCamera2 = -1;
        public static boolean isFrontMirrorCamera2;
        public static boolean isBackMirrorCamera2;
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void startCapture(CameraSwitchHandler switchEventsHandler, int width, int height, int framerate, String cameraName);
}
