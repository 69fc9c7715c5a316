/*
 * Exposes a native module pointer, release, and speaker and microphone muting.
 */
package app.audio;

public interface AudioDeviceModule{
    long getNativeAudioDeviceModulePointer();

    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);
}
