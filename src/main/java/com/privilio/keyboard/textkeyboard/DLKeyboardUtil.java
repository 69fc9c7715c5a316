package com.privilio.keyboard.textkeyboard;

import android.content.Context;
import android.util.SparseArray;

/**
 * Looks up the key codes that the keyboard layout keeps as integer resources. init must run
 * first; each value is read once and then cached.
 */
public class DLKeyboardUtil {
    private static DLKeyboardUtil instance;

    private Context context;
    private final SparseArray<Integer> cache = new SparseArray<>();

    public static synchronized DLKeyboardUtil getDefault() {
        if (instance == null) {
            instance = new DLKeyboardUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The integer resource's value, or null before init.
     */
    public Integer getInteger(int id) {
        Integer value = cache.get(id);
        if (value == null && context != null) {
            value = context.getResources().getInteger(id);
            cache.put(id, value);
        }
        return value;
    }
}
