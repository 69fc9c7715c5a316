/*
 * Builds WrappedAudioRecord instances backed by a platform AudioRecord and reports every feature
 * as supported.
 */
package app.audio;

public class DefaultAudioRecordFactory implements AudioRecordFactory {

    public static final String TAG = "DefaultAudioRecordFactory";

    @Override
    public boolean isAudioSourceSupported() {
        return true;
    }

    @Override
    public boolean isAudioFormatSupported() {
        return true;
    }

    @Override
    public AudioRecordWrapper createAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                                                int audioFormat, int bufferSizeInBytes) {
        WrappedAudioRecord wrappedAudioRecord = new WrappedAudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        // The boolean from initRecord is ignored, so a wrapper is returned even when creation
        // failed. Its getters then fall back to the constructor values.
        wrappedAudioRecord.initRecord();
        return wrappedAudioRecord;
    }

    @Override
    public boolean isEffectSupported() {
        return true;
    }
}
