// Stand-in for WebRTC's org.webrtc.VideoSink: receives video frames.
package org.zallenor;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
