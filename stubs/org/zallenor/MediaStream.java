// Stand-in for WebRTC's org.webrtc.MediaStream: the streams a remote track belongs to (the
// stand-in's remote tracks belong to none).
package org.zallenor;

public class MediaStream {
}
