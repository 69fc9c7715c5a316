// Stand-in for WebRTC's org.webrtc.MediaSource: the state of a track's source.
package org.zallenor;

public class MediaSource {
    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    private State state = State.LIVE;

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
