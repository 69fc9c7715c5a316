package app.logging;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace at debug level.
 */
public class ExceptionLogger {
    public static final String TAG = "ExceptionLogger";

    public static void d(Exception e) {
        Log.d(TAG, String.valueOf(e), e);
    }
}
