/*
 * Keeps a process-wide map from string keys to values, where an entry may carry a timer on a
 * single-thread scheduler that removes it after a delay. Every public method synchronizes on the
 * class, and the timer task takes the same lock, so changes to the map never interleave. Writing a
 * key first cancels the timer of the entry it replaces.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExpiringCache {
    public static final String TAG = "c";
    public static final Map<String, CacheEntry> cache = new HashMap<>();
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static class CacheEntry {
        public Object value;
        public Future expiryFuture;

        public CacheEntry(Object value, Future expiryFuture) {
            this.value = value;
            this.expiryFuture = expiryFuture;
        }

        public Future getExpiryFuture() {
            return this.expiryFuture;
        }

        public Object getValue() {
            return this.value;
        }
    }

    public static synchronized Object getValue(String key) {
        SdkLog.debug(TAG, cache.toString());
        CacheEntry cacheEntry = cache.get(key);
        return cacheEntry == null ? null : cacheEntry.getValue();
    }

    public static synchronized <T> T getValueAs(String key, Class<T> cls) {
        SdkLog.debug(TAG, cache.toString());
        return cls.cast(getValue(key));
    }

    public static synchronized void removeValue(String key) {
        SdkLog.debug(TAG, "before remove " + cache.toString());
        cache.remove(key);
        SdkLog.debug(TAG, "after remove " + cache.toString());
    }

    public static synchronized void putValue(String key, Object value) {
        putValueWithExpiry(key, value, 0);
    }

    /**
     * A delay of zero or less stores the value with no timer, so it stays until it is removed or
     * replaced.
     */
    public static synchronized void putValueWithExpiry(String str, Object obj, long delayMillisecond) {
        removeAndCancel(str);
        if (delayMillisecond > 0) {
            CacheEntry entry = new CacheEntry(obj, null);
            entry.expiryFuture = scheduler.schedule(() -> {
                synchronized (ExpiringCache.class) {
                    // If the key was rewritten or removed before the timer fired, the stored entry
                    // is a different object and the newer value is kept.
                    if (cache.get(str) == entry) {
                        ExpiringCache.removeValue(str);
                    }
                }
            }, delayMillisecond, TimeUnit.MILLISECONDS);
            cache.put(str, entry);
        } else {
            cache.put(str, new CacheEntry(obj, null));
        }
    }

    /**
     * Returns the removed value, or null when the key is absent, and cancels its timer.
     * removeValue leaves the timer pending, but when that timer fires it finds a different or
     * missing entry and does nothing.
     */
    public static synchronized Object removeAndCancel(String str) {
        CacheEntry remove = cache.remove(str);
        if (remove == null) {
            return null;
        }
        Future expiryFuture = remove.getExpiryFuture();
        if (expiryFuture != null) {
            expiryFuture.cancel(true);
        }
        return remove.getValue();
    }

    public static synchronized int size() {
        return cache.size();
    }
}
