/*
 * Hands out the configured download retry delays one at a time in array order, advancing index on
 * each call, and returns -1 once every configured delay has been used.
 */
package app.retry;

import java.util.Arrays;

import download.DownloadConfig;

public class DownloadRetryStrategy {
    public Long[] intervals;
    public int index = 0;

    public DownloadRetryStrategy(DownloadConfig downloadConfig) {
        intervals = downloadConfig.downloadRetryStrategy;
    }

    public long nextInterval() {
        return index < intervals.length ? intervals[index++] : -1L;
    }

    public boolean hasMoreIntervals() {
        return false;
    }

    @Override
    public String toString() {
        return "DownloadRetryStrategy{" +
                "intervals=" + Arrays.toString(intervals) +
                ", index=" + index +
                '}';
    }
}
