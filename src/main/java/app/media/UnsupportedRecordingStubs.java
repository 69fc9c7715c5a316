package app.media;

import android.media.MediaRecorder;

import org.zallenor.m_2;

/**
 * Both methods always throw UnsupportedOperationException; nothing is started or stopped.
 */
public final class UnsupportedRecordingStubs {

    @Deprecated
    public static void startRecordingStub(m_2 cameraCapturer, MediaRecorder mediaRecorder, m_2.e_2 recordingCallback) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }

    @Deprecated
    public static void stopRecordingStub(m_2 cameraCapturer, m_2.e_2 recordingCallback) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }
}
