/*
 * Callback delivering a MediaStats value, the type StreamPlayer.getClockDiffVideoLatencyInfo
 * returns.
 */
package app.callback;

import app.cloud.MediaStats;

public interface VideoInfoListener {
    void onVideoInfo(MediaStats latency);

}
