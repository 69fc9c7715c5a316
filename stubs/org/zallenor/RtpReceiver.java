// Stand-in for WebRTC's org.webrtc.RtpReceiver: the receiving side of one remote track.
package org.zallenor;

public class RtpReceiver {
    private final MediaStreamTrack track;

    public RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
