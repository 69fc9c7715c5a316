// Stand-in for WebRTC's org.webrtc.NetworkChangeDetector: the observer a detector reports to.
package org.zallenor;

public interface NetworkChangeDetector {
    interface Observer {
        void onConnectionTypeChanged(int newConnectionType);
    }
}
