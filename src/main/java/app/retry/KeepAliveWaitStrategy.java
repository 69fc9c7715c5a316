/*
 * Steps through the configured keep-alive wait delays in order, returning -1 once they are used
 * up; hasMoreIntervals reports whether another configured delay remains.
 */
package app.retry;

import java.util.Arrays;

import download.DownloadConfig;

public class KeepAliveWaitStrategy {
    public Long[] intervals;
    public int index = 0;
    public final boolean ignoreResponse;

    public KeepAliveWaitStrategy(DownloadConfig downloadConfig) {
        this.ignoreResponse = false;
        this.intervals = downloadConfig.keepAliveWaitStrategy;
    }

    public long nextInterval() {
        return index < intervals.length ? intervals[index++] : -1L;
    }

    public boolean hasMoreIntervals() {
        // True exactly while nextInterval would still return a configured value rather than -1, so
        // callers can test before taking the next delay.
        return index < intervals.length;
    }

    @Override
    public String toString() {
        return "KeepAliveWaitStrategy{" +
                "INTERVALS=" + Arrays.toString(intervals) +
                ", index=" + index +
                ", ignoreResponse=" + ignoreResponse +
                '}';
    }
}
