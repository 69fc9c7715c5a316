/*
 * Keeps, per string key, a list of long timestamps both in an in-memory cache and in a
 * SharedPreferences file, where each list is stored as one comma-separated string. The constructor
 * loads every stored key into the cache. addTimestamp, remove and clear then change the cache
 * first and write the matching change to the preferences with apply(), so the next construction
 * sees the same data.
 */
package com.media.atkit.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PersistedMap {
    public final SharedPreferences prefs;
    /**
     * Maps each key to its List<Long>; filled from preferences in the constructor and kept in step
     * with them by the methods below.
     */
    public final ConcurrentHashMap cache;

    public PersistedMap(Context aContext) {
        this.cache = new ConcurrentHashMap();
        this.prefs = aContext.getSharedPreferences("PersistedMap" + "TagLastSeenMap", 0);
        Map<String, ?> allPrefs = prefs.getAll();
        Set<String> keys = allPrefs.keySet();

        for (String key : keys) {
            List listOfTimestamp;
            try {
                String timestamps = prefs.getString(key, null);
                // A missing or empty string loads as an empty list instead of being parsed.
                if (timestamps == null || timestamps.isEmpty()) {
                    listOfTimestamp = Collections.emptyList();
                } else {
                    // For example "5,9,12" becomes [5, 9, 12].
                    String[] aryStrings = timestamps.split(",");
                    List<Long> convertedList = new ArrayList<>(aryStrings.length);
                    for (String str : aryStrings) {
                        convertedList.add(Long.parseLong(str));
                    }
                    listOfTimestamp = convertedList;
                }
            } catch(ClassCastException cce) {
                // This will force the migration if there is a ClassCastException
                long firstValue = prefs.getLong(key, -1L);
                // getString throws ClassCastException when the key holds a long; that long (or -1
                // if absent) becomes a one-element list and is rewritten as a string, e.g. 42
                // becomes "42", so later loads take the string path.
                List<Long> list = new ArrayList<>(1);
                list.add(firstValue);
                StringBuilder builder = new StringBuilder();
                String separator = "";
                for (Long value : list) {
                    builder.append(separator);
                    builder.append(value);
                    separator = ",";
                }
                prefs.edit().putString(key, builder.toString()).apply();
                listOfTimestamp = list;
            }
            cache.put(key, listOfTimestamp);
        }
    }

    /**
     * Synchronized so concurrent calls on this instance append and rewrite the string one at a
     * time.
     */
    public final synchronized void addTimestamp(String key, long timestamp) {
        List<Long> oldTimestamps = (List<Long>) cache.get(key);
        // A key not yet seen starts a new list; otherwise the cached list itself is appended to.
        if (oldTimestamps == null) {
            oldTimestamps = new ArrayList<>(1);
        }
        oldTimestamps.add(timestamp);
        cache.put(key, oldTimestamps);

        SharedPreferences.Editor editor = prefs.edit();

        // Timestamps are persisted as a comma-separated string
        StringBuilder builder = new StringBuilder();
        // The separator is empty for the first value and a comma afterwards, so [5, 9] plus 12 is
        // written as "5,9,12" with no leading comma.
        String separator = "";
        for (Long value : oldTimestamps) {
            builder.append(separator);
            builder.append(value);
            separator = ",";
        }
        editor.putString(key, builder.toString());
        editor.apply();
    }

    public final void remove(String key) {
        cache.remove(key);

        SharedPreferences.Editor editor = prefs.edit();

        // Removing the key from preferences too keeps the next constructor from reloading it.
        editor.remove(key);
        editor.apply();
    }

    public final void clear() {
        cache.clear();

        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();
        editor.apply();
    }

}
