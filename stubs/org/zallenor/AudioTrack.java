// Stand-in for WebRTC's org.webrtc.AudioTrack: an audio track with its volume.
package org.zallenor;

public class AudioTrack extends MediaStreamTrack {
    private final AudioSource source;
    private double volume = 1;

    public AudioTrack(String id, AudioSource source) {
        super(id, AUDIO_TRACK_KIND);
        this.source = source;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    public AudioSource getSource() {
        return source;
    }
}
