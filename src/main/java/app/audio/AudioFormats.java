/*
 * Converts Android encoding and input channel-mask constants into byte and channel counts. Any
 * value not listed throws IllegalArgumentException. The audio factories use these results to size
 * buffers from sample rate, format and channel count.
 */
package app.audio;

import android.media.AudioFormat;

public final class AudioFormats {

    public static int getBytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_IEC61937:
                return 2;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
        }
    }

    /**
     * Gives bytes per second, not per buffer: 16-bit stereo at 48000 Hz yields 2 * 48000 * 2 =
     * 192000. Callers multiply by milliseconds and divide by 1000 to get a chunk size.
     */
    public static long getBufferSizeInBytes(int sampleRate, int audioFormat, int channelCount) {
        return getBytesPerSample(audioFormat) * sampleRate * channelCount;
    }

    public static int getChannelCountFromConfig(int channelConfig) {
        switch (channelConfig) {
            case AudioFormat.CHANNEL_IN_MONO:
                return 1;
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            default:
                throw new IllegalArgumentException("Bad audio channel config: " + channelConfig);
        }
    }
}
