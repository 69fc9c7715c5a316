// Stand-in for WebRTC's org.webrtc.RTCStatsCollectorCallback: receives a standard stats report
// (WebRTC's RTCStatsReport, app.media.StatsReportGroup in this tree).
package org.zallenor;

import app.media.StatsReportGroup;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(StatsReportGroup report);
}
