/*
 * Hands out the configured keep-alive retry delays one at a time in array order, advancing index,
 * and returns -1 once all are used; ignoreResponse is always false.
 */
package app.retry;

import java.util.Arrays;

import download.DownloadConfig;

public class KeepAliveRetryStrategy {
    public Long[] intervals;
    public int index = 0;
    public final boolean ignoreResponse;

    public KeepAliveRetryStrategy(DownloadConfig downloadConfig) {
        ignoreResponse = false;
        intervals = downloadConfig.keepAliveRetryStrategy;
    }

    public long nextInterval() {
        // Example: with intervals {1000, 2000}, successive calls return 1000, then 2000, then -1
        // on every later call.
        return index < intervals.length ? intervals[index++] : -1L;
    }

    public boolean hasMoreIntervals() {
        return false;
    }

    @Override
    public String toString() {
        return "KeepAliveRetryStrategy{" +
                "INTERVALS=" + Arrays.toString(intervals) +
                ", index=" + index +
                ", ignoreResponse=" + ignoreResponse +
                '}';
    }
}
