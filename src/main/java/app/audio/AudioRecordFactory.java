/*
 * Creates AudioRecordWrapper instances and reports which source, format and effect features the
 * implementation handles.
 */
package app.audio;

public interface AudioRecordFactory {
        boolean isAudioSourceSupported();
        boolean isAudioFormatSupported();
        boolean isEffectSupported();

        AudioRecordWrapper createAudioRecord(int audioSource, int sampleRateInHz, int channelConfig,
                                             int audioFormat, int bufferSizeInBytes);
}
