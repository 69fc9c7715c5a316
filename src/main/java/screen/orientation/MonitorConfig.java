/*
 * Holds the retry schedule for orientation sends: an array of timeout delays walked by a cursor,
 * plus an on/off state flag. Callers reset the cursor before a fresh send, then call nextTimeout
 * once per wait and get INVALID after the array is used up.
 */
package screen.orientation;

import java.util.Arrays;

/**
 * 屏幕监听配置
 *
 */
public class MonitorConfig {

    public static final int ENABLED = 1;

    public static final int DISABLED = 0;

    public static final int INVALID = -1;

    public static final int DEFAULT_TIMEOUT = 1000;

    /**
     * Three waits of 3000 ms each; with these defaults a send gets one initial wait and two more
     * waits for resends.
     */
    public static final Integer[] DEFAULT_TIMEOUTS = new Integer[]{
        DEFAULT_TIMEOUT * 3,
        DEFAULT_TIMEOUT * 3,
        DEFAULT_TIMEOUT * 3
    };

    public Integer[] timeouts;

    public int timeoutIndex = 0;

    public int state = DISABLED;

    public MonitorConfig() {
        setTimeouts(DEFAULT_TIMEOUTS);
    }

    public int nextTimeout() {
        if (timeouts == null || timeouts.length == 0) {
            return INVALID;
        }
        if (timeoutIndex >= timeouts.length) {
            return INVALID;
        }
        // Post-increment returns the current slot and then advances the cursor, so with the
        // defaults the fourth call returns INVALID.
        return timeouts[timeoutIndex++];
    }

    public boolean isEnabled() {
        return state == ENABLED;
    }

    public void resetIndex() {
        timeoutIndex = 0;
    }

    public void setState(int s) {
        state = s;
    }

    /**
     * The cursor is reset even when the array is replaced. Null or empty input falls back to
     * DEFAULT_TIMEOUTS, and a given array is stored by reference, not copied.
     */
    public void setTimeouts(Integer[] tms) {
        resetIndex();
        if (tms == null || tms.length == 0) {
            timeouts = DEFAULT_TIMEOUTS;
            return;
        }
        timeouts = tms;
    }

    @Override
    public String toString() {
        return "HmScreenMonitorConfig{" +
            "enable=" + state +
            ", timeout=" + Arrays.toString(timeouts) +
            ", timeoutIndex=" + timeoutIndex +
            '}';
    }
}
