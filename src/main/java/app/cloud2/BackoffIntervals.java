package app.cloud2;

import android.text.TextUtils;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.Collections;

import androidx.annotation.NonNull;

/**
 * Reconnect intervals chosen by how long the previous connection lasted
 */
public class BackoffIntervals {
    // Minimum reconnect interval, seconds
    public static final int MIN_INTERVAL = 5;

    // Default interval, seconds
    public static final int DEFAULT_INTERVAL = 60;

    /**
     * Kept sorted by threshold, highest first, so the first match found is the highest threshold
     * reached.
     */
    public ArrayList<IntervalRange> intervals = new ArrayList<>();
    public boolean valid = false;

    public BackoffIntervals(String configString) {
        // valid is true only when at least one entry parsed.
        valid = parseIntervals(configString);
    }

    /**
     * config should be parsed from some config string,
     * a sample of config "20,5;10,20;0,60" the first number is the duration threshold, and the second one is the interval seconds it shall be.
     * This means: if the previous connection has lasted for over 20 seconds, the next interval shall be 5 seconds
     * if the previous connection has lasted for over 10 second, the next interval shall be 20 seconds
     * if the last connection was stayed less than 10 seconds, reconnect after 60 seconds
     */
    public final boolean parseIntervals(String configString) {

        // Entries failing isValid are dropped. A null or empty config leaves the list empty, so
        // every lookup returns DEFAULT_INTERVAL.
        if (!TextUtils.isEmpty(configString)) {
            String[] arrConfig = configString.split(";");
            for (String pconfig : arrConfig) {
                IntervalRange intervalItem = new IntervalRange(pconfig);
                if (intervalItem.isValid()) {
                    intervals.add(intervalItem);
                }
            }
            // Sorting lets the config list entries in any order.
            Collections.sort(intervals);
        }

        return intervals.size() > 0;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Get the next interval, the parameter is the duration of the last connection
     *
     * @param durationMs duration of the last connection, same unit as the thresholds
     * @return Interval in milliseconds
     */
    public int getIntervalMillis(long durationMs) {
        // A negative duration returns MIN_INTERVAL, so -1000 gives 5000.
        if (durationMs < 0) {
            return MIN_INTERVAL * 1000;
        }

        int seconds = DEFAULT_INTERVAL;
        // With "20,10;10,20;0,60": 26 gives 10000, 16 gives 20000 and 6 gives 60000. A 0 threshold
        // means the default is never reached for non-negative durations.
        for (int i = 0; i < intervals.size(); i++) {
            if (durationMs < IntervalRange.getThreshold(intervals.get(i))) {
                continue;
            }
            seconds = IntervalRange.getSeconds(intervals.get(i));
            break;
        }

        return seconds * 1000;
    }

    /**
     * Interval range, representing the configuration items in config
     */
    public static class IntervalRange implements Comparable {
        public int threshold = -1;  // Threshold
        public int seconds = -1;    // Intervals, seconds

        public IntervalRange(String config) {
            if (!TextUtils.isEmpty(config)) {
                String[] parts = config.split(",");
                // Parts after the second are ignored, and fewer than two parts leave both fields
                // at -1.
                if (parts != null && parts.length > 1) {
                    try {
                        threshold = Integer.parseInt(parts[0]);
                        seconds = Integer.parseInt(parts[1]);
                    } catch (Exception e) {
                        SdkLog.error("IntervalUtils", e.toString());
                    }
                }
            }
        }

        public static int getThreshold(IntervalRange intervalRange) {
            return intervalRange.threshold;
        }

        public static int getSeconds(IntervalRange intervalRange) {
            return intervalRange.seconds;
        }

        public boolean isValid() {
            // Rejects negative thresholds and intervals below 5 seconds. A number that fails to
            // parse leaves -1 and fails here.
            return threshold >= 0 && seconds >= MIN_INTERVAL;
        }

        // Sorts by threshold, highest first
        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof IntervalRange) {
                // Both thresholds are non-negative once valid, so the subtraction can't overflow.
                return ((IntervalRange) o).threshold - this.threshold;
            }
            return 0;
        }
    }

    /**
     * With this config, the logged values are 5000, 60000, 20000, 10000, 10000 and 10000.
     */
    public static void printSamples() {
        BackoffIntervals intervals = new BackoffIntervals("20,10;10,20;0,60");
        SdkLog.debug("test", " useTime 6  interval ：" + intervals.getIntervalMillis(-1000));
        SdkLog.debug("test", " useTime 6  interval ：" + intervals.getIntervalMillis(6));
        SdkLog.debug("test", " useTime 16  interval ：" + intervals.getIntervalMillis(16));
        SdkLog.debug("test", " useTime 26  interval ：" + intervals.getIntervalMillis(26));
        SdkLog.debug("test", " useTime 36  interval ：" + intervals.getIntervalMillis(36));
        SdkLog.debug("test", " useTime 6  interval ：" + intervals.getIntervalMillis(1000));
    }

}
