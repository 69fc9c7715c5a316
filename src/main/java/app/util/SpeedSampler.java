/*
 * Turns a running byte total into throughput samples, one per elapsed interval, and computes
 * summary figures over them. FileDownloader creates one with a 100 ms interval and hands it to the
 * speed callback. SpeedTestConfig holds the test URL, the time budget and the coefficients.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeedSampler {
    public static final String TAG = "SpeedGather";
    public List<Float> samples;
    public long lastTotalLen = 0;
    public int intervalMs;
    public long lastTime;
    public SpeedTestConfig config;

    /**
     * An empty list gives 0/0, which is NaN.
     */
    public float averageSpeed() {
        float total = 0.0f;
            for(float s :samples) {
            total+=s;
            }
        return total/samples.size();
    }

    public List<Float> getSamples() {
        return samples;
    }

    public String formatSamples() {
        StringBuilder builder = new StringBuilder();
        for(Float f : samples) {
            builder.append(",").append(f);
        }
        return builder.toString();
    }

    /**
     * Reads index size/2 in the list's current order; averageDeficitBelow sorts the list in place.
     */
    public float median() {
        return samples.get(samples.size() / 2);
    }

    public float lowerQuartile() {
        return samples.get(samples.size() / 4);
    }

    public float firstOf(float size, float seconds) {
        return size;
    }

    /**
     * Sorts the samples, skips the skipNumber lowest, and averages how far the remaining samples
     * fall below target, stopping at the first one at or above it. Sorted [1,2,3,5,6,10] with skip
     * 3 and target 8 gives (3+2)/2 = 2.5. If no sample reaches target, the result is 0.
     */
    public float averageDeficitBelow(float target) {
        int skip = config.skipNumber;
        float total = 0;

        Collections.sort(samples);
        for (int i = skip; i < samples.size(); i++) {

            float elem = samples.get(i);
            if (elem < target) {
                total += (target - elem);
            } else {
                int total_samples = i - skip;
                if (total_samples >= 1) {
                    return total / total_samples;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Adds a sample only once intervalMs has passed since the last one. From 0 bytes at 0 ms to
     * 240,000 bytes at 120 ms gives 240000 / 0.12 / 1000 = 2000, in the same unit as the speed
     * callback.
     */
    public void addSample(long nowMs, long totalLen) {
        long elapsedMs = nowMs - lastTime;
        if (elapsedMs >= intervalMs) {
            long bytesDown = totalLen - lastTotalLen;
            lastTotalLen = totalLen;
            lastTime = nowMs;
            final float total_time = (float) (elapsedMs / 1000.0f);
            float downloadSpeed = bytesDown / total_time / 1000.0f;
            samples.add(downloadSpeed);
            SdkLog.info(TAG, "CloudTest>> speed_test_time("+intervalMs+"): " + (long) downloadSpeed);
        }
    }

    public SpeedSampler(int interval, long time, SpeedTestConfig config) {
        intervalMs = interval;
        lastTime = time;
        this.config = config;
        samples = new ArrayList<>();
    }

    /**
     * The defaults give a 3 second test and skip the three lowest samples in averageDeficitBelow.
     */
    public static class SpeedTestConfig {
        public String url = "https://speedtest.example/saas_test_20M.data";
        public int timeoutSeconds = 3;
        public int skipNumber = 3;
        public float peakRateCoefficient = 1.0f;
        public float standardDeviationCoefficient = 0.8f;
        public float extraCoefficient = 1.0f;

    }
}
