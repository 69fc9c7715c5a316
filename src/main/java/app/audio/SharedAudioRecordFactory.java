/*
 * Builds audio records whose microphone can be muted while running. While muted, each read
 * releases the system record, waits up to 10 ms and returns -1 without filling the buffer. Once
 * unmuted, the next read recreates and starts the record before reading. setMicrophoneMute flips
 * an atomic flag and notifies a shared lock, so a read waiting on it wakes early.
 * isMicrophoneMuted can report whether the last read was silenced.
 */
package app.audio;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zallenor.Logging;

public class SharedAudioRecordFactory implements AudioRecordFactory {
    public static final String TAG = "SharedAudioRecordFactory";

    /**
     * Copied into every record this factory creates.
     */
    public boolean initiallyMuted;
    public boolean reportsMuteState;

    public SharedAudioRecordFactory() {
        // By default records start muted and report their mute state.
        this(true, true);
    }

    public SharedAudioRecordFactory(boolean initiallyMuted, boolean reportsMuteState) {
        this.initiallyMuted = initiallyMuted;
        this.reportsMuteState = reportsMuteState;
    }

    @Override
    public boolean isEffectSupported() {
        return true;
    }

    @Override
    public boolean isAudioSourceSupported() {
        return true;
    }

    @Override
    public boolean isAudioFormatSupported() {
        return true;
    }

    public static class MutableAudioRecord extends WrappedAudioRecord {

        /**
         * Atomic so that a flag set on one thread is seen by the thread calling read.
         */
        public AtomicBoolean muted;

        public Object lock = new Object();    // 同步锁
        public boolean reportsMuteState;
        /**
         * True only when the most recent read returned early because of mute.
         */
        public boolean silenced = false;

        public MutableAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                                  int audioFormat, int bufferSizeInBytes, boolean initiallyMuted, boolean reportsMuteState) {
            super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            muted = new AtomicBoolean();
            muted.set(initiallyMuted);
            this.reportsMuteState = reportsMuteState;
            // A record that starts muted builds no system record until the first read after
            // unmuting.
            if (!initiallyMuted) {
                initRecord();
            }
        }

        @Override
        public int read(ByteBuffer audioBuffer, int sizeInBytes) {
            updateRecordState();
            // Reset first so an unmuted read reports not silenced.
            silenced = false;
            if (muted.get()) {
                try {
                    synchronized (lock) {
                        // The wait is capped at 10 ms, so a caller looping on read while muted
                        // does not spin; setMicrophoneMute ends the wait early.
                        lock.wait(10);
                    }
                } catch (Exception e) {
                }
                silenced = true;
                return -1;
            }
            return super.read(audioBuffer, sizeInBytes);
        }

        @Override
        public boolean isMicrophoneMuted() {
            // With reporting off this always answers false.
            return reportsMuteState ? silenced : false;
        }

        // Releases the system record while muted and recreates it once unmuted.
        public final void updateRecordState() {
            Logging.v(TAG, "muted: " + muted.get() + ", systemAudioRecord: " + getAudioRecord());
            if (muted.get() && getAudioRecord() != null) {
                // The record is stopped before release.
                super.stop();
                super.release();
                Logging.d(TAG, "mute release record!");
            }
            if (!muted.get() && getAudioRecord() == null) {
                // The record is built and started before super.read is called below.
                initRecord();
                super.startRecording();
                Logging.d(TAG, "mute startRecording record!");
            }
        }

        public final void wakeWaiter() {
            synchronized (lock) {
                // notify wakes at most one thread waiting in read.
                lock.notify();
            }
        }

        @Override
        public boolean setMicrophoneMute(boolean state) {
            Logging.d(TAG, "setMicrophoneMute " + state);
            // Applies from the next read; the call always returns true.
            muted.set(state);
            wakeWaiter();
            return true;
        }
    }

    @Override
    public AudioRecordWrapper createAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                                                int audioFormat, int bufferSizeInBytes) {
        // Each call yields a new record that uses the factory's current flags.
        return new MutableAudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,
                initiallyMuted, reportsMuteState);
    }
}
