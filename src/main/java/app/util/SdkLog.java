/*
 * Wraps Android logging behind GameConfig switches: info output follows infoLogEnabled, debug
 * follows debugLogEnabled, and warn, error and printTrace follow enabledLower. infoAndReport also
 * sends each message to Minerix. callerPrefix returns an empty string, so messages carry no caller
 * location.
 */
package app.util;

import app.minerix.Minerix;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import app.config2.GameConfig;

public class SdkLog {
    public static final String LOG_PREFIX = "saas_sdk-";

    public static void printTrace(Throwable error) {
        if (GameConfig.enabledLower) {
            error.printStackTrace();
        }

    }

    //info: 记录函数中关键用户输入结果；记录关键流程点等。提供可跟踪的信息，方便开发调试
    public static void info(String tag,String message) {
        if (GameConfig.infoLogEnabled) {
            Log.i(LOG_PREFIX + tag, callerPrefix() + message);
        }
    }

    /**
     * The error is always sent to Minerix, even when info logging is off; only the local log is
     * gated.
     */
    public static void infoAndReport(String tag, String error) {
        // The reported text takes the form "[tag] error"; for example, tag net and error timeout
        // give "[net] timeout".
        String message = String.format("[%s] %s",tag,error);
        Minerix.recordUrlEncodedError(message);
        if (GameConfig.infoLogEnabled) {
            Log.i(LOG_PREFIX + tag, callerPrefix() + error);
        }
    }

    /**
     * Uses the tag without LOG_PREFIX and formats with Locale.US.
     */
    public static void infoFormatted(String tag, String format, Object ... args) {
        if (GameConfig.infoLogEnabled) {
            String message = String.format(Locale.US, format, args);
            Log.i(tag, message);
        }
    }

    //记录异常/错误发生原因详细信息； 记录异常回调中关键变量，的值。函数运行出现异常的时候提供诊断信息
    public static void debug(String tag, String error) {
        if (GameConfig.debugLogEnabled) {
            Log.d(LOG_PREFIX + tag, callerPrefix() + error);
        }
    }

    /**
     * The empty message becomes "error:" in errorWithThrowable.
     */
    public static void logException(String tag, Exception error) {
        String message = "";
        errorWithThrowable(tag, message, error);
    }

    public static void error(String tag, String error) {
        if (GameConfig.enabledLower) {
            Log.e(LOG_PREFIX + tag, callerPrefix() + error);
        }
    }

    public static void warn(String tag, String error) {
        if(GameConfig.enabledLower) {
            Log.w(LOG_PREFIX + tag,callerPrefix() + error);
        }
    }

    public static void errorWithThrowable(String tag, String message, Exception error) {
        if (GameConfig.enabledLower) {
            if (TextUtils.isEmpty(message)) {
                message = "error:";
            }
            Log.e(LOG_PREFIX + tag, callerPrefix() + message, error);
        }
    }

    public static void errorFormatted(String tag, String format, Object ... args) {
        if (GameConfig.enabledLower) {
            String message = String.format(Locale.US, format, args);
            Log.e(tag, message);
        }
    }

    /**
     * Returns an empty string, so every prefixed message is logged unchanged.
     */
    public static String callerPrefix() {
        return "";
    }
}
