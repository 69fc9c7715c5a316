// Stand-in for WebRTC's org.webrtc.Metrics: turns native metrics collection on.
package org.zallenor;

public class Metrics {
    private static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
