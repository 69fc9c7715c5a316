/*
 * Collects int values into a comma-separated string and logs a summary once more than 10 s have
 * passed since the window began. After each summary it resets the list and running value, so each
 * log line covers one window.
 */
package ixretra;

import android.text.TextUtils;
import android.util.Log;

public class TimeDiffLogger{
    public static final long LOG_INTERVAL_MS = 10000L;
    public static final String TAG = "TimeDiff";
    public String values = "";
    public long startTime;
    public int lastValue;
    public String name;
    public int count;

    public TimeDiffLogger(String name) {
        this.name = (TextUtils.isEmpty(name) ? TAG + hashCode() : name);
        lastValue = 0;
        count = 0;
    }

    /**
     * Resets the window; startTime is set here and then overwritten by flush with the caller's
     * timestamp.
     */
    public final String buildSummary() {
        String msg = "" + name + " startTime:" + startTime + ",count:" + lastValue + ",values:[" + values + "]";
        values = "";
        lastValue = 0;
        count = 0;
        startTime = System.currentTimeMillis();
        return msg;
    }

    /**
     * Adds to a running total, e.g. lastValue 5 and delta 3 append 8; after a flush the total
     * restarts from 0.
     */
    public void addDelta(int delta) {
        addValue(lastValue + delta);
    }

    public final void flush(long now) {

        Log.d(TAG, buildSummary());

        startTime = now;
    }

    public void addValue(int value) {
        lastValue = value;
        ++count;

        if (values.isEmpty()) {
            values += lastValue;
        } else {
            values += "," + lastValue;
        }

        final long now = System.currentTimeMillis();
        // The first value after construction starts the timing window.
        if (startTime == 0) {
            startTime = now;
        }
        final long diff = now - startTime;

        if (diff > LOG_INTERVAL_MS) {
            flush(now);
        }
    }
}
