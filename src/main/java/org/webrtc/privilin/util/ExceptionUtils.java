package org.webrtc.privilin.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常转字符串, 用于上报
 */
public class ExceptionUtils {
    /**
     * The throwable with its stack trace, as printStackTrace writes it; "" for null.
     */
    public static String toString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
