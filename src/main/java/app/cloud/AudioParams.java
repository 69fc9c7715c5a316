/*
 * Audio settings whose channel count is fixed at two, overriding the inherited value; toString
 * joins bit depth, channel count and sample rate into one semicolon-separated line.
 */
package app.cloud;

/**
 * 音频参数
 */
public class AudioParams extends AudioConfig {

    @Override
    public int getChannelCount() {
        return 2;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("channel:").append(getBitDepth()).append("; ")
                .append("encoding:").append(getChannelCount()).append("; ")
                .append("sampleRate:").append(getSampleRate()).append("; ")
                .toString();
    }
}
