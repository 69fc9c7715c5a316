// Stand-in for WebRTC's org.webrtc.Logging (the native log bridge): messages go to the injected
// Loggable when one is set, else to android.util.Log. Like WebRTC's classes, it loads the RTC native
// library (its stand-in: stubs/native/jingle_peerconnection_so.c), which holds the log compressor.
package org.zallenor;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logging {
    static {
        System.loadLibrary("jingle_peerconnection_so");
    }

    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Loggable loggable;
    private static Severity loggableSeverity = Severity.LS_INFO;

    public static synchronized void injectLoggable(Loggable injectedLoggable, Severity severity) {
        if (injectedLoggable != null) {
            loggable = injectedLoggable;
            loggableSeverity = severity;
        }
    }

    public static synchronized void deleteInjectedLoggable() {
        loggable = null;
    }

    public static void log(Severity severity, String tag, String message) {
        if (tag == null || message == null) {
            throw new IllegalArgumentException("Logging tag or message may not be null.");
        }
        Loggable target;
        Severity min;
        synchronized (Logging.class) {
            target = loggable;
            min = loggableSeverity;
        }
        if (target != null) {
            if (severity.ordinal() >= min.ordinal()) {
                target.onLogMessage(message, severity, tag);
            }
            return;
        }
        switch (severity) {
            case LS_ERROR:
                Log.e(tag, message);
                break;
            case LS_WARNING:
                Log.w(tag, message);
                break;
            case LS_INFO:
                Log.i(tag, message);
                break;
            case LS_VERBOSE:
                Log.v(tag, message);
                break;
            default:
                break;
        }
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message);
        log(Severity.LS_ERROR, tag, e.toString());
        log(Severity.LS_ERROR, tag, getStackTraceString(e));
    }

    public static void w(String tag, String message, Throwable e) {
        log(Severity.LS_WARNING, tag, message);
        log(Severity.LS_WARNING, tag, e.toString());
        log(Severity.LS_WARNING, tag, getStackTraceString(e));
    }

    public static void v(String tag, String message) {
        log(Severity.LS_VERBOSE, tag, message);
    }

    // The fork's level helpers.
    public static void info(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void debug(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void trace(String tag, String message) {
        log(Severity.LS_VERBOSE, tag, message);
    }

    public static void verbose(String tag, String message) {
        log(Severity.LS_VERBOSE, tag, message);
    }

    private static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
}
