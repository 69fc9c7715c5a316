/*
 * Process-wide listener that forwards each stats batch to a replaceable delegate and also carries
 * a ProcessorConfig; enabled and mode are stored, but forwarding checks only the delegate.
 */
package app.media;

import java.util.List;

import processing.ProcessorConfig;

public class SwitchableStatsListener implements StatsListener {

    public static SwitchableStatsListener INSTANCE = new SwitchableStatsListener();

    public boolean enabled;
    public int mode;
    public ProcessorConfig config;

    public StatsListener delegate;

    public static SwitchableStatsListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onStatsReported(List<FrameStats> stats) {
        // With no delegate, or after setDelegate with a null delegate, batches are dropped
        // silently.
        if (delegate != null) {
            delegate.onStatsReported(stats);
        }
    }

    public ProcessorConfig getConfig() {
        return config;
    }

    public void setDelegate(boolean enabled, int mode, StatsListener delegate) {
        this.enabled = enabled;
        this.mode = mode;
        this.delegate = delegate;
    }

    public void setConfig(ProcessorConfig config) {
        this.config = config;
    }
}
