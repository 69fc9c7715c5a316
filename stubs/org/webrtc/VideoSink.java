// Stand-in for the WebRTC Java API's org.webrtc.VideoSink (no WebRTC runs on this JVM): the type a renderer is held as.
package org.webrtc;

/**
 * Something video frames can be rendered into.
 */
public interface VideoSink {
}
