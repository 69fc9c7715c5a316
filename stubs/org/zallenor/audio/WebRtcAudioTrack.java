// Stand-in for WebRTC's org.webrtc.audio.WebRtcAudioTrack: the process-wide speaker mute.
package org.zallenor.audio;

public class WebRtcAudioTrack {
    private static volatile boolean speakerMute;

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean isSpeakerMute() {
        return speakerMute;
    }
}
