// Stand-in for WebRTC's org.webrtc.SdpObserver: results of creating and setting descriptions.
package org.zallenor;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
