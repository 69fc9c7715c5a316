// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory.
package org.zallenor;

public interface VideoDecoderFactory {
}
