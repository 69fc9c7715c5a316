/*
 * Two deprecated recording entry points that read none of their arguments and always throw
 * UnsupportedOperationException, so callers get the exception rather than a started or stopped
 * recording.
 */
package app.media;

import android.media.MediaRecorder;

import org.zallenor.CameraVideoCapturer;

public final class UnsupportedRecordingStubs {

    @Deprecated
    public static void startRecordingStub(CameraVideoCapturer cameraCapturer, MediaRecorder mediaRecorder, CameraVideoCapturer.MediaRecorderHandler recordingCallback) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }

    @Deprecated
    public static void stopRecordingStub(CameraVideoCapturer cameraCapturer, CameraVideoCapturer.MediaRecorderHandler recordingCallback) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }
}
