// Stand-in for WebRTC's org.webrtc.StatsObserver: receives a legacy stats report.
package org.zallenor;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
