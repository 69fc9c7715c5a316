/*
 * Adapts a platform AudioRecord to AudioRecordWrapper while tolerating its absence. The
 * constructor only stores the parameters, and initRecord builds the AudioRecord through the API 23
 * builder; a failure leaves it null. Every query delegates to the AudioRecord when present and
 * otherwise returns the stored parameters or a fixed value. startRecording and stop update
 * recordingState, so getRecordingState still answers after a failed creation. release drops the
 * AudioRecord, after which the fallbacks apply again and initRecord can build a new one.
 */
package app.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.nio.ByteBuffer;

import org.zallenor.Logging;

public class WrappedAudioRecord implements AudioRecordWrapper {
    public static final String TAG = "WrappedAudioRecord";

    public WrappedAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                              int audioFormat, int bufferSizeInBytes) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSizeInBytes = bufferSizeInBytes;
        recordingState = AudioRecord.RECORDSTATE_STOPPED;
    }

    /**
     * Returns null instead of throwing when the builder rejects the parameters with
     * IllegalArgumentException or UnsupportedOperationException. Other exceptions still propagate.
     */
    public static AudioRecord createAudioRecordSafely(int audioSource, int sampleRateInHz, int channelConfig,
                                                      int audioFormat, int bufferSizeInBytes) {
        AudioRecord nativeAudioRecord = null;
        try {
            nativeAudioRecord = createAudioRecordApi23(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            // creation failed, null is returned
        }
        return nativeAudioRecord;
    }

    public static AudioRecord createAudioRecordLegacy(int audioSource, int sampleRateInHz, int channelConfig,
                                                      int audioFormat, int bufferSizeInBytes) {
        Logging.d(TAG, "createAudioRecordOnLowerThanM");
        return new AudioRecord(
                audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    @TargetApi(23)
    public static AudioRecord createAudioRecordApi23(int audioSource, int sampleRateInHz, int channelConfig,
                                                     int audioFormat, int bufferSizeInBytes) {
        Logging.d(TAG, "createAudioRecordOnMOrHigher");
        // channelConfig is passed as the channel mask, so it must be an AudioFormat channel mask
        // such as CHANNEL_IN_MONO; audioFormat is the encoding.
        return new AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(audioFormat)
                        .setSampleRate(sampleRateInHz)
                        .setChannelMask(channelConfig)
                        .build())
                .setBufferSizeInBytes(bufferSizeInBytes)
                .build();
    }

    public AudioRecord audioRecord;
    public int audioSource;
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;
    public int bufferSizeInBytes;

    /**
     * Stands in for the platform recording state while audioRecord is null; startRecording and
     * stop keep it current.
     */
    public int recordingState;
    /**
     * Filled in by initRecord from the created AudioRecord, and stays 0 if creation failed.
     */
    public int channelCount;

    @Override
    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * Returns 0 bytes, not an error code, when no AudioRecord exists.
     */
    @Override
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        if (audioRecord != null) {
            return audioRecord.read(audioBuffer, sizeInBytes);
        } else {
            return 0;
        }
    }

    @Override
    public int getSampleRate() {
        if (audioRecord != null) {
            return audioRecord.getSampleRate();
        } else {
            return sampleRate;
        }
    }

    @Override
    public int getBufferSizeInFrames() {
        if (audioRecord != null) {
            return audioRecord.getBufferSizeInFrames();
        } else {
            return 0;
        }
    }

    @Override
    public int getState() {
        if (audioRecord != null) {
            return audioRecord.getState();
        } else {
            return AudioRecord.STATE_INITIALIZED;
        }
    }

    @Override
    public int getAudioFormat() {
        if (audioRecord != null) {
            return audioRecord.getAudioFormat();
        } else {
            return audioFormat;
        }
    }

    @Override
    public void startRecording() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        // Set even when no AudioRecord exists, so getRecordingState reports recording either way.
        recordingState = AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public int getAudioSessionId() {
        if (audioRecord != null) {
            return audioRecord.getAudioSessionId();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isMicrophoneMuted() {
        return false;
    }

    @Override
    public int getRecordingState() {
        if (audioRecord != null) {
            return audioRecord.getRecordingState();
        } else {
            return recordingState;
        }
    }

    @Override
    public int getChannelCount() {
        if (audioRecord != null) {
            return audioRecord.getChannelCount();
        } else {
            return channelCount;
        }
    }

    @Override
    public int getAudioSource() {
        if (audioRecord != null) {
            return audioRecord.getAudioSource();
        } else {
            return audioSource;
        }
    }

    /**
     * Does nothing if an AudioRecord already exists and returns whether one is present afterwards.
     * A call after a failure tries creation again.
     */
    public boolean initRecord() {
        if (audioRecord == null) {
            Logging.d(TAG, "initRecord !");
            audioRecord = createAudioRecordSafely(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
            // Read after the assignment so getChannelCount delegates to the new AudioRecord. On
            // failure it returns the current field, leaving it unchanged.
            channelCount = getChannelCount();
            recordingState = AudioRecord.RECORDSTATE_STOPPED;
        }
        return audioRecord != null;
    }

    @Override
    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            // Clearing the reference lets initRecord create a fresh AudioRecord later.
            audioRecord = null;
        }
    }

    @Override
    public boolean setMicrophoneMute(boolean mute) {
        return true;
    }

    @Override
    public void stop() {
        // Stop is forwarded only when an AudioRecord exists, but the fallback state is updated in
        // both cases.
        if (audioRecord != null) {
            audioRecord.stop();
        }
        recordingState = AudioRecord.RECORDSTATE_STOPPED;
    }
}
