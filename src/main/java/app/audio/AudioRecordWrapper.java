/*
 * Mirrors the recording calls of Android's AudioRecord so callers can read PCM into a ByteBuffer
 * and control recording whether or not a platform AudioRecord backs the wrapper.
 */
package app.audio;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

public interface AudioRecordWrapper {

    AudioRecord getAudioRecord();
    int read(ByteBuffer audioData, int sizeInBytes);
    int getSampleRate();
    int getBufferSizeInFrames();
    int getState();
    int getAudioFormat();
    void startRecording();
    int getAudioSessionId();
    boolean isMicrophoneMuted();
    int getRecordingState();
    int getChannelCount();
    int getAudioSource();
    void release();
    boolean setMicrophoneMute(boolean mute);
    void stop();
}
