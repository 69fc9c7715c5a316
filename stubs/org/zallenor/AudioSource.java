// Stand-in for WebRTC's org.webrtc.AudioSource: the source behind a local audio track.
package org.zallenor;

public class AudioSource extends MediaSource {
    private final MediaConstraints constraints;

    public AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public MediaConstraints getConstraints() {
        return constraints;
    }
}
