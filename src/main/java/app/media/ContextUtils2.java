/*
 * Stores the application Context in a static field; initialize rejects null and overwrites any
 * earlier value, and the getter returns null until initialize runs.
 */
package app.media;

import android.content.Context;

public class ContextUtils2 {
    public static final String TAG = "ContextUtils";
    public static Context applicationContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        applicationContext = context;
    }

    @Deprecated
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
