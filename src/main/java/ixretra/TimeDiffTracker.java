/*
 * Measures wall-clock gaps between a mark and a later addDelta and collects them as a
 * comma-separated list. Once more than 20 s have passed since the window began, the list is logged
 * with its count and reset.
 */
package ixretra;

import android.text.TextUtils;
import android.util.Log;

public class TimeDiffTracker {
    public static final long LOG_INTERVAL_MS = 20000L;
    public static final String TAG = "TimeDiff";
    public String deltas = "";
    public long startTime;
    public long lastMark;
    public final String name;
    public long count;

    public TimeDiffTracker(String name) {
        this.name = (TextUtils.isEmpty(name) ? TAG + hashCode() : name);
        lastMark = 0;
        count = 0;
    }

    public String buildSummary() {
        String msg = "" + name + " startTime:" + startTime + ",count:" + count + ",values:[" + deltas + "]";
        deltas = "";
        count = 0;
        startTime = System.currentTimeMillis();
        return msg;
    }

    /**
     * The delta is taken before the mark, so it measures from the previous mark and the new mark
     * starts the next gap.
     */
    public void addDeltaAndMark() {
        addDelta();
        mark();
    }

    public final void flush(long now) {
        Log.d(TAG, buildSummary());
        startTime = now;
    }

    /**
     * Does nothing until mark has run once. For example, a mark at 1000 and a call at 1016 append
     * 16. On a flush lastMark moves to now, so without a new mark the next gap is measured from
     * the flush time.
     */
    public void addDelta() {
        if (lastMark == 0)
            return;

        final long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        if (deltas.isEmpty()) {
            deltas += (now - lastMark);
        } else {
            deltas += "," + (now - lastMark);
        }
        ++count;

        final long diff = now - startTime;

        if (diff > LOG_INTERVAL_MS) {
            flush(now);
            lastMark = now;
        }

    }

    public void mark() {
        lastMark = System.currentTimeMillis();
    }
}
