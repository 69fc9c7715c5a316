// Stand-in for WebRTC's org.webrtc.YuvConverter: converts texture buffers to I420. No GL exists on
// this JVM, so it holds no GL resources to release.
package org.zallenor;

public class YuvConverter {
    public void release() {
    }
}
