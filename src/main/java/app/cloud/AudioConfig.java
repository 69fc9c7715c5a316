/*
 * Holds audio settings defaulting to 16-bit samples, two channels, 16000 Hz and PCM; the setters
 * store whatever value they are given, unchecked.
 */
package app.cloud;

import model.enums.AudioFormat2;

public class AudioConfig {
     public int bitDepth = 16;
     public int channelCount = 2;
     public int sampleRate = 16000;
     /**
      * Has no setter, so it changes only by assigning this public field.
      */
     public AudioFormat2 format = AudioFormat2.PCM;

    public int getBitDepth() {
        return bitDepth;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public AudioFormat2 getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        // Gives Object's default class-name-and-hash text, not any of the settings.
        return super.toString();
    }
}
