/*
 * Lets PCM pushed in from outside stand in for microphone capture. The factory's write forwards
 * data into the InputAudioBuffer of the most recently created InputAudioRecord, optionally copying
 * it to a sink file, and that record's read pulls it back out. Each createAudioRecord stops the
 * previous buffer, so readers of an older record get -1. It then builds a new buffer sized from
 * bufferSizeInBytes, with a start-up cushion of readDelayMs worth of audio. The buffer refuses
 * data written before startRecording.
 */
package app.audio;

import android.media.AudioRecord;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zallenor.Logging;

public class InputAudioRecordFactory implements AudioRecordFactory, AudioDataWriter {
    public static final String TAG = "InputAudioRecordFactory";

    public InputAudioBuffer inputBuffer;
    public AudioSimplePcmFile dataSink;

    /**
     * Applied only when createAudioRecord runs; changing it later leaves existing buffers as they
     * are.
     */
    public long readDelayMs = 5;

    public final long maxReadDelayMs = 10;
    public final long minReadDelayMs = 0;

    /**
     * Clamps to the range 0 to 10 ms: 15 becomes 10 and -3 becomes 0.
     */
    public void setReadDelayMs(long readDelayMs) {
        if (readDelayMs < minReadDelayMs) {
            this.readDelayMs = minReadDelayMs;
        } else if (readDelayMs > maxReadDelayMs) {
            this.readDelayMs = maxReadDelayMs;
        } else {
            this.readDelayMs = readDelayMs;
        }
    }

    public InputAudioRecordFactory() {
    }

    public InputAudioRecordFactory(String dataSinkFile) {
        dataSink = new AudioSimplePcmFile(dataSinkFile);
    }

    @Override
    public int write(byte[] data, int off, int len) {
        if (inputBuffer == null) {
            return -1;
        }
        // Returns the buffer's result, which is -1 when the buffer is not started, yet the sink
        // below still receives the data.
        int ret = inputBuffer.write(data, off, len);
        if (dataSink != null) {
            dataSink.getWriter().write(data, off, len);
        }
        return ret;
    }

    @Override
    public boolean isAudioSourceSupported() {
        return false;
    }

    @Override
    public boolean isAudioFormatSupported() {
        return false;
    }

    @Override
    public AudioRecordWrapper createAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                                                int audioFormat, int bufferSizeInBytes) {
        // Stopping the old buffer wakes any reader blocked on it before the reference is replaced.
        if (inputBuffer != null) {
            inputBuffer.stop();
            Logging.d(TAG, "stop last audiobuffer: " + inputBuffer.hashCode());
        }
        // Only mono and stereo input masks are accepted; any other value throws before a new
        // buffer is made.
        int channelCount = AudioFormats.getChannelCountFromConfig(channelConfig);
        long readDelayBytes = AudioFormats.getBufferSizeInBytes(sampleRateInHz, audioFormat, channelCount);
        // 16-bit mono at 48000 Hz is 96000 bytes per second, so readDelayMs 5 gives 96000 * 5 /
        // 1000 = 480 bytes of cushion.
        readDelayBytes = readDelayBytes * readDelayMs / 1000;

        // InputAudioBuffer raises a capacity below MIN_CHUNK_SIZE to that minimum.
        inputBuffer = new InputAudioBuffer(bufferSizeInBytes, (int) readDelayBytes);
        Logging.d(TAG, "create IAudioRecord" + "   bufferPtr:" + inputBuffer.hashCode() +
                " bufferSizeInBytes:" + bufferSizeInBytes +
                " readDelayMs:" + readDelayMs +
                " readDelayBytes:" + readDelayBytes +
                " sampleRate:" + sampleRateInHz +
                " channelConfig:" + channelConfig +
                " audioFormat:" + audioFormat);
        return new InputAudioRecord(audioSource, sampleRateInHz, channelCount,
                audioFormat, bufferSizeInBytes, inputBuffer);
    }

    @Override
    public boolean isEffectSupported() {
        return false;
    }

    /**
     * Presents an InputAudioBuffer through the AudioRecordWrapper calls. It reports fixed values
     * for state, recording state, session id and muting rather than tracking them, and returns
     * null from getAudioRecord because no platform AudioRecord exists.
     */
    public static class InputAudioRecord implements AudioRecordWrapper {
        public int audioSource;
        public int sampleRate;
        public int channelCount;
        public int audioFormat;
        public int bufferSizeInBytes;
        public AtomicBoolean started;
        public InputAudioBuffer inputBuffer;

        public InputAudioRecord(int audioSource, int sampleRateInHz, int channelCount,
                                int audioFormat, int bufferSizeInBytes, InputAudioBuffer buffer)  {
            this.audioSource = audioSource;
            this.sampleRate = sampleRateInHz;
            this.channelCount = channelCount;
            this.audioFormat = audioFormat;
            this.bufferSizeInBytes = bufferSizeInBytes;
            // Gates read: until startRecording is called and after stop, read returns -1 without
            // touching the buffer.
            started = new AtomicBoolean(false);
            this.inputBuffer = buffer;
        }

        @Override
        public AudioRecord getAudioRecord() {
            return null;
        }

        @Override
        public int read(ByteBuffer audioBuffer, int sizeInBytes) {
            if (started.get()) {
                return inputBuffer.read(audioBuffer, sizeInBytes);
            }
            return -1;
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getBufferSizeInFrames() {
            return bufferSizeInBytes;
        }

        @Override
        public int getState() {
            return AudioRecord.STATE_INITIALIZED;
        }

        @Override
        public int getAudioFormat() {
            return audioFormat;
        }

        @Override
        public void startRecording() {
            // The flag is set before the buffer starts, so a read landing in between reaches the
            // buffer and gets -1 from it.
            started.set(true);
            inputBuffer.start();
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }

        @Override
        public boolean isMicrophoneMuted() {
            return false;
        }

        @Override
        public int getRecordingState() {
            return AudioRecord.RECORDSTATE_RECORDING;
        }

        @Override
        public int getChannelCount() {
            return channelCount;
        }

        @Override
        public int getAudioSource() {
            return audioSource;
        }

        @Override
        public void release() {
            // Only stops the buffer; started stays set, so later reads reach the stopped buffer
            // and receive -1 from it.
            inputBuffer.stop();
        }

        @Override
        public boolean setMicrophoneMute(boolean mute) {
            return true;
        }

        @Override
        public void stop() {
            // Stopping the buffer first wakes a reader blocked inside it, which returns -1, before
            // the flag is cleared.
            inputBuffer.stop();
            started.set(false);
        }
    }
}
