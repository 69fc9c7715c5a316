// Stand-in for WebRTC's org.webrtc.audio.JavaAudioDeviceModule, with the fork's injectable
// AudioRecordFactory: while recording and not muted, a thread reads 10 ms PCM frames from the
// factory's recorder (where WebRTC would hand them to the encoder).
package org.zallenor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

import app.audio.AudioDeviceModule;
import app.audio.AudioRecordFactory;
import app.audio.AudioRecordWrapper;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static class Builder {
        private int inputSampleRate = 48000;
        private boolean useStereoInput;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private AudioRecordFactory audioRecordFactory;

        public Builder setInputSampleRate(int inputSampleRate) {
            this.inputSampleRate = inputSampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public Builder setAudioRecordFactory(AudioRecordFactory audioRecordFactory) {
            this.audioRecordFactory = audioRecordFactory;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Builder config;
    private volatile boolean microphoneMute;
    private volatile boolean speakerMute;
    private AudioRecordWrapper audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    private long framesRead;

    private JavaAudioDeviceModule(Builder config) {
        this.config = config;
    }

    public synchronized boolean startRecording() {
        if (recording || config.audioRecordFactory == null) {
            return false;
        }
        int channelConfig = config.useStereoInput ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bytesPerFrame = (config.useStereoInput ? 2 : 1) * 2;
        final int bufferSize = config.inputSampleRate / 100 * bytesPerFrame;
        audioRecord = config.audioRecordFactory.createAudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                config.inputSampleRate, channelConfig, config.audioFormat, bufferSize * 2);
        if (audioRecord == null) {
            return false;
        }
        audioRecord.setMicrophoneMute(microphoneMute);
        audioRecord.startRecording();
        recording = true;
        final AudioRecordWrapper record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
                while (recording) {
                    buffer.clear();
                    int read = record.read(buffer, bufferSize);
                    if (read == bufferSize) {
                        synchronized (JavaAudioDeviceModule.this) {
                            framesRead++;
                        }
                    } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                        // other failures (a muted record) are retried
                        break;
                    }
                }
            }
        }, "AudioRecordJavaThread");
        recordThread.start();
        return true;
    }

    public boolean stopRecording() {
        Thread thread;
        AudioRecordWrapper record;
        synchronized (this) {
            if (!recording) {
                return false;
            }
            recording = false;
            thread = recordThread;
            record = audioRecord;
            recordThread = null;
            audioRecord = null;
        }
        record.stop();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.release();
        return true;
    }

    public synchronized long getRecordedFrameCount() {
        return framesRead;
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return 0;
    }

    @Override
    public void release() {
        stopRecording();
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
        WebRtcAudioTrack.setSpeakerMute(mute);
    }

    @Override
    public synchronized void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
        if (audioRecord != null) {
            audioRecord.setMicrophoneMute(mute);
        }
    }
}
