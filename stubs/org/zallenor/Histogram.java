// Stand-in for WebRTC's org.webrtc.Histogram (native UMA histograms): counts samples per value.
package org.zallenor;

import java.util.HashMap;
import java.util.Map;

public class Histogram {
    private final String name;
    private final Map<Integer, Integer> samples = new HashMap<>();

    private Histogram(String name) {
        this.name = name;
    }

    public static Histogram createCounts(String name, int min, int max, int bucketCount) {
        return new Histogram(name);
    }

    public static Histogram createEnumeration(String name, int max) {
        return new Histogram(name);
    }

    public synchronized void addSample(int sample) {
        Integer count = samples.get(sample);
        samples.put(sample, count == null ? 1 : count + 1);
    }
}
