/*
 * Writes Android log lines at info, debug, warn and error level with no enable switch. Each tag is
 * a fixed prefix plus either a given tag or the source file name of the calling code. Most methods
 * also put the caller's method name and line in front of the message, found by reading the current
 * thread's stack at a fixed depth. The untagged variants look up the file name themselves and
 * delegate to their tagged counterpart.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class NetworkLog {
    public static final String LOG_PREFIX = "saas_network-";

    public static void printTrace(Throwable error) {
        error.printStackTrace();
    }

    //info: 记录函数中关键用户输入结果；记录关键流程点等。提供可跟踪的信息，方便开发调试
    public static void info(String message) {
        String tag =  NetworkLog.callerFileName();
        infoTagged(tag, message);
    }

    public static void infoTagged(String tag, String message) {
        Log.i(LOG_PREFIX + tag, NetworkLog.callerLocation() + message);
    }

    public static void infoCaller(String message) {
        String tag =  NetworkLog.callerFileName();
        infoCallerTagged(tag,message);
    }

    public static void infoCallerTagged(String tag, String message) {
        Log.i(LOG_PREFIX + tag, NetworkLog.callerLocation() + message);
    }

    /**
     * Unlike most tagged methods, this uses the tag as given, without LOG_PREFIX; formatting uses
     * Locale.US so digits are not localized.
     */
    public static void infoFormatted(String tag, String format, Object ... args) {
        String message = String.format(Locale.US, format, args);
        Log.i(tag, callerLocation() + message);
    }

    public static void infoCallerFormatted(String format, Object ... args) {
        String tag = callerFileName();
        infoFormatted(tag, format, args);
    }

    //记录异常/错误发生原因详细信息； 记录异常回调中关键变量，的值。函数运行出现异常的时候提供诊断信息
    public static void debug(String detail) {
        String tag = callerFileName();
        debugTagged(tag, detail);
    }

    public static void debugTagged(String tag, String detail) {
        Log.d(LOG_PREFIX + tag, callerLocation() + detail);
    }

    public static void warn(String detail) {
        String tag = callerFileName();
        warnTagged(tag, detail);
    }

    public static void warnTagged(String tag, String detail) {
        Log.w(LOG_PREFIX + tag, callerLocation() + detail);
    }

    /**
     * Passes an empty message, which errorWithThrowable turns into "error".
     */
    public static void logException(Exception e) {
        String tag = callerFileName();
        String message = "";
        errorWithThrowable(tag, message, e);
    }

    public static void logExceptionTagged(String  tag, Exception e) {
        String message = "";
        errorWithThrowable(tag, message, e);

    }


    public static void errorTagged( String tag, String message) {
        Log.e(LOG_PREFIX + tag, NetworkLog.callerLocation() + message);
    }

    /**
     * Logs the throwable's stack trace with the message but adds no caller location.
     */
    public static void errorWithThrowable(String tag, String message, Exception e) {
        if (TextUtils.isEmpty(message)) {
            message = "error";
        }
        Log.e(LOG_PREFIX + tag, message, e);
    }

    public static void errorFormatted(String tag, String format, Object ... args) {
        String message = String.format(Locale.US, format, args);
        Log.e(tag, callerLocation() + message);
    }

    public static void errorCaller(String format, Object ... args) {
        String tag = callerFileName();
        errorFormatted(tag, format, args);
    }

    /**
     * caller
     * 获取调用执行点的信息
     * 注意到该函数是在调用者栈帧更高一层
     * 所以获取的是栈帧更高的一层
     */
    public static String callerFileName() {
        // The fixed index 4 assumes a set number of frames between the stack walk and the logged
        // code, so adding or removing a wrapper layer changes which frame is reported.
        StackTraceElement[] stacklist = Thread.currentThread().getStackTrace();
        StackTraceElement stacktrace = stacklist[4];
        return stacktrace.getFileName();
    }

    public static String callerLocation() {
        StackTraceElement[] stacklist = Thread.currentThread().getStackTrace();
        StackTraceElement stacktrace = stacklist[4];
        int line = stacktrace.getLineNumber();
        return String.format("%s()%5s ", stacktrace.getMethodName(), line);
    }
}
