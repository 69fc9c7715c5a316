package app.media;

import java.util.List;

/**
 * Receives the frame stats collected since the previous report.
 */
public interface StatsListener {

    void onStatsReported(List<FrameStats> stats);
}
