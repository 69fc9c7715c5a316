// Stand-in for WebRTC's org.webrtc.SSLCertificateVerifier.
package org.zallenor;

public interface SSLCertificateVerifier {
    boolean verify(byte[] certificate);
}
