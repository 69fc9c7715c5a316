/*
 * Holds a set of strings in memory, loaded once from SharedPreferences; changes to values persist
 * only when save() writes the whole set back.
 */
package com.media.atkit.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

class PersistedSet {
    public final SharedPreferences prefs;
    public final HashSet values;
    private final static String KEY = "PersistedSetValues";

    public PersistedSet(@SuppressWarnings("SameParameterValue") Context aContext) {
        this.prefs = aContext.getSharedPreferences("PersistedSet" + "ToDoSet", Context.MODE_PRIVATE);
        // Copied into a new HashSet so edits stay in memory until save().
        values = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
    }

    public final void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(KEY, values);
        editor.apply();
    }
}
