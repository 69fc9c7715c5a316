/*
 * Static string helpers: Base64 encoding without line breaks, wrapping text in a red HTML font
 * tag, spelling out a millisecond duration with quantity strings, and regex removal or replacement
 * of whitespace, line breaks and the first pipe. Most helpers return an empty string for null
 * input.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.cloud2.ResourceManager2;
import app.config2.ResourceIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 文本处理工具
 */
public class TextUtil {

    /***
     * 字符串 base64 加密
     */
    public static String encodeBase64(String in) {

        if (TextUtils.isEmpty(in)) return "";
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line.
        return Base64.encodeToString(in.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 字节数组 base64 加密
     */
    public static String encodeBytesToBase64(byte[] in) {

        if (in == null || in.length == 0) return "";
        return Base64.encodeToString(in, Base64.NO_WRAP);
    }

    /**
     * 将字符串转义为html红色
     */
    public static String toRedHtml(String code) {

        return "<font color='#FF0032'>" + code + "</font>";
    }

    /***
     * 时间转换成语言
     */
    public static String formatDuration(Context context,int duration){
        // Milliseconds are truncated to whole seconds, then split up: 3725000 ms gives 1 hour, 2
        // minutes and 5 seconds. Zero parts are left out, so anything under one second gives an
        // empty string.
        int second = duration/1000;
        StringBuffer buffer = new StringBuffer();
        int hour = second/(60*60);
        int minute;
        if (hour > 0) {
            buffer.append(ResourceManager2.getQuantityString(ResourceIds.ResourceGroupG.resource2131558400, hour,hour));
        }
        second = second % (60*60);
        minute = second/60;
        if (minute > 0) {
            buffer.append(ResourceManager2.getQuantityString(ResourceIds.ResourceGroupG.resource2131558401,minute,minute));
        }
        second = second%60;
        if (second > 0) {
            buffer.append(ResourceManager2.getQuantityString(ResourceIds.ResourceGroupG.resource2131558402,second,second));
        }
        return buffer.toString();
    }

    /**
     * 去除所有空格
     *
     * @param in 原始对象
     */
    public static String removeWhitespace(String in) {
        if (in == null) return "";

        // The pattern also matches empty spans, which replacing with nothing leaves as they are,
        // so only whitespace characters go.
        Pattern pattern = Pattern.compile("\\s*");
        Matcher matcher = pattern.matcher(in);

        return matcher.replaceAll("");
    }

    /***
     * 去除所有换行符
     */
    public static String removeLineBreaks(String in){
        return replaceLineBreaks(in, null);
    }

    /**
     * 替换所有换行符
     *
     * @param in 原始对象
     */
    public static String replaceLineBreaks(String in, String replacement) {
        if (in == null) return "";

        // Tabs are replaced too, each character on its own, so "\r\n" gets two replacements.
        Pattern pattern = Pattern.compile("\t|\r|\n");
        Matcher matcher = pattern.matcher(in);
        return matcher.replaceAll(replacement == null?"":replacement);
    }

    /**
     * 替换字符串中的第一个 “|”
     *
     * @param in          原始对象
     * @param replacement 替换字符串
     */
    public static String replaceFirstPipe(String in, String replacement) {
        if (TextUtils.isEmpty(in)) return "";
        // An empty replacement returns the input unchanged rather than deleting the pipe.
        if (TextUtils.isEmpty(replacement)) return in;

        Pattern pattern = Pattern.compile("\\|");
        Matcher matcher = pattern.matcher(in);

        // replaceFirst treats $ and backslash in the replacement as group references and escapes.
        return matcher.replaceFirst(replacement);
    }
}
