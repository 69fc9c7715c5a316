package com.media.atkit.once;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Remembers, across launches, when each tagged action was done, so an action can be limited to
 * once per time window. initialise must run before the other calls.
 */
public class Once {
    private static PersistedMap tagLastSeenMap;

    public static synchronized void initialise(Context context) {
        if (tagLastSeenMap == null) {
            tagLastSeenMap = new PersistedMap(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /**
     * Whether the tag was marked done within the last amount of timeUnit. For example,
     * beenDone(TimeUnit.SECONDS, 30, tag) is true for 30 seconds after markDone(tag).
     */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        List<Long> timestamps = (List<Long>) tagLastSeenMap.cache.get(tag);
        if (timestamps == null || timestamps.isEmpty()) {
            return false;
        }
        long since = System.currentTimeMillis() - timeUnit.toMillis(amount);
        for (Long timestamp : timestamps) {
            if (timestamp != null && timestamp >= since) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records that the tag was done now.
     */
    public static void markDone(String tag) {
        tagLastSeenMap.addTimestamp(tag, System.currentTimeMillis());
    }
}
