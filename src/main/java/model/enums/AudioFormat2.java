package model.enums;

/**
 * Sample format of the recorded audio.
 */
public enum AudioFormat2 {

    PCM
}
