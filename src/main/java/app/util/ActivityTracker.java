/*
 * Static helpers that share no instance state: they format sockets, addresses and exceptions for
 * logs, read typed Bundle values with fallbacks, check whether the heap can take a new bitmap,
 * test host and IP strings with regexes and splits, map a 2D vector to a WASD key, and inspect the
 * running app (main thread, screen rotation, foreground activity). The methods can be called in
 * any order; the only mutable shared value is socketDetailEnabled, which describeSocket reads. The
 * Safely variants return the exception text instead of letting an Exception escape.
 */
package app.util;

import app.minerix.Minerix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.config2.GameConfig;

public class ActivityTracker {
    /**
     * Read on every describeSocket call; while false, the four address fields print as NULL.
     */
    public static boolean socketDetailEnabled = false;
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes that checkMemoryForAllocation keeps free on top of the
     * request; it is a float because that check does its arithmetic in float.
     */
    public static final float MIN_FREE_MEMORY = 3 * 1024 * 1024;
    /**
     * The identity hash stays stable even for objects that override hashCode, so log lines can be
     * tied to one instance; null gives the text null.
     */
    public static String identityHashString(Object obj) {
        String log;
        try {
            if (obj == null) {
                log = "null";
            } else {
                log = "" + System.identityHashCode(obj);
            }
        } catch (Exception e) {
            log = "Exception.null";
        }
        return log;

    }
    /**
     * A null map or an absent key leaves the map unchanged. Removal goes through the key-set
     * iterator, which writes through to the map, and the loop stops at the first key
     * TextUtils.equals accepts.
     */
    public static void removeMapKey(String key, Map<String, ? extends Object> map) {
        if (map != null && map.containsKey(key)) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(key, it.next())) {
                    it.remove();
                    map.remove(key);
                    break;
                }
            }
        }
    }

    public static String describeAddressSafely(String str, InetAddress inetAddress, SocketAddress socketAddress) {
        try {
            return describeAddress(str, inetAddress, socketAddress);
        } catch (Exception e) {
            return e.toString();
        }
    }

    public static String describeSocketSafely(Socket socket) {
        try {
            return describeSocket(socket);
        } catch (Exception e) {
            return e.toString();
        }
    }

    public static String describeAddress(String str, InetAddress inetAddress, SocketAddress socketAddress) {
        Object[] objArr = new Object[3];
        String str2 = "NULL";
        objArr[0] = str == null ? str2 : str;
        objArr[1] = inetAddress != null ? inetAddress.toString() : str2;
        // str2 is overwritten only after slots 0 and 1 have taken the NULL placeholder; moving
        // this earlier would print the remote address in place of a null argument.
        if (socketAddress != null) {
            str2 = socketAddress.toString();
        }
        objArr[2] = str2;
        return String.format("---  localIp: %s, inetAddr: %s, remotSockAddr: %s,  ---", objArr);
    }

    /**
     * A null socket yields just NULL. The identity hash, toString and the connected and closed
     * flags are always printed; the addresses are queried only while socketDetailEnabled is true.
     */
    public static String describeSocket(Socket socket) {
        String str2 = "NULL";
        if (socket == null) {
            return str2;
        }
        InetAddress localAddress;
        InetAddress inetAddress;
        SocketAddress localSocketAddress;
        SocketAddress remoteSocketAddress;
        if (socketDetailEnabled) {
            localAddress = socket.getLocalAddress();
            inetAddress = socket.getInetAddress();
            localSocketAddress = socket.getLocalSocketAddress();
            remoteSocketAddress = socket.getRemoteSocketAddress();
        } else {
            localAddress = null;
            inetAddress = null;
            localSocketAddress = null;
            remoteSocketAddress = null;
        }
        return String.format("--- Socket-%s: %s localAddr: %s, inetAddr: %s, localSockAddr: %s, remotSockAddr: %s, connected: %s, closed: %s ---", new Object[]{identityHashString(socket), socket.toString(), localAddress != null ? localAddress.toString() : "NULL", inetAddress != null ? inetAddress.toString() : "NULL", localSocketAddress != null ? localSocketAddress.toString() : "NULL", remoteSocketAddress != null ? remoteSocketAddress.toString() : str2, Boolean.valueOf(socket.isConnected()), Boolean.valueOf(socket.isClosed())});
    }

    /**
     * Builds the exception text plus one frame per line, then URL-encodes it as UTF-8 so the trace
     * fits on one line, with newlines as %0A and spaces as +. Null gives Null Exception and any
     * failure gives BAD Exception.
     */
    public static String encodeStackTrace(Exception exc) {
        try {
            if (exc == null) {
                return "Null Exception";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(exc.toString());
            sb.append("\n");
            if (exc.getStackTrace() != null) {
                StackTraceElement[] stackTrace = exc.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTrace) {
                    sb.append(stackTraceElement.toString());
                    sb.append("\n");
                }
            }
            return URLEncoder.encode(sb.toString(), "utf-8");
        } catch (Exception ignored) {
            return "BAD Exception";
        }
    }

    public static boolean getBundleBoolean(Bundle bundle, String key) {
        return getBundleBooleanOr(bundle, key, false);
    }

    /**
     * Falls back when the bundle is null or lacks the key; the other getBundle*Or methods follow
     * the same rule.
     */
    public static boolean getBundleBooleanOr(Bundle bundle, String key, boolean defaultValue) {
        return (bundle == null || !bundle.containsKey(key)) ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    public static float getBundleFloat(Bundle bundle, String key) {
        return getBundleFloatOr(bundle, key, 0.0f);
    }

    public static float getBundleFloatOr(Bundle bundle, String key, float defaultValue) {
        return (bundle == null || !bundle.containsKey(key)) ? defaultValue : bundle.getFloat(key, defaultValue);
    }

    public static int getBundleInt(Bundle bundle, String key) {
        return getBundleIntOr(bundle, key, 0);
    }

    public static int getBundleIntOr(Bundle bundle, String key, int defaultValue) {
        return (bundle == null || !bundle.containsKey(key)) ? defaultValue : bundle.getInt(key, defaultValue);
    }

    /**
     * Null or empty input comes back unchanged, so no empty brackets appear; abc becomes [abc].
     */
    public static String wrapInBrackets(String in) {
        if (TextUtils.isEmpty(in)) {
            return in;
        }
        return '[' + in + ']';
    }
    // Returns the ASCII code of the W, A, S or D letter matching the vector's direction
    public static int wasdKeyForVector(float x, float y) {
        // The axis with the larger magnitude wins: +y gives W, -y gives S, -x gives A and +x gives
        // D. Example: (3, -5) is in the right half and x + y = -2 < 0, so S. On an exact diagonal
        // the horizontal key wins, and (0, 0) gives A.
        int wasdKey = 'W';
        if (x <= 0){//left
            if (y <= 0){
                if (x > y){
                    wasdKey = 'S';
                }else{
                    wasdKey = 'A';
                }
            }else{
                if (x + y > 0){
                    wasdKey = 'W';
                }else{
                    wasdKey = 'A';
                }
            }
        }else{//right
            if (y <= 0){
                if (x + y < 0){
                    wasdKey = 'S';
                }else{
                    wasdKey = 'D';
                }
            }else{
                if (x < y){
                    wasdKey = 'W';
                }else{
                    wasdKey = 'D';
                }
            }
        }
        return wasdKey;
    }

    public static long getBundleLong(Bundle bundle, String key) {
        return getBundleLongOr(bundle, key, 0L);
    }

    public static long getBundleLongOr(Bundle bundle, String key, long defaultValue) {
        return (bundle == null || !bundle.containsKey(key)) ? defaultValue : bundle.getLong(key, defaultValue);
    }

    public static String getBundleString(Bundle bundle, String key) {
        return getBundleStringOr(bundle, key, "");
    }
    public static String getBundleStringOr(Bundle bundle, String key, String defaultValue) {
        return (bundle == null || !bundle.containsKey(key)) ? defaultValue : bundle.getString(key, defaultValue);
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * -1 for a null context, otherwise the display's rotation constant from 0 to 3 (0, 90, 180 and
     * 270 degrees).
     */
    public static int getScreenRotation(Context context) {
        if (context == null) {
            return -1;
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Uses reflection on the framework's ActivityThread: currentActivityThread() gives the
     * instance, and its private mActivities map holds one record per activity. The activity field
     * of the first record whose paused flag is false is returned, and the map's iteration order
     * decides between several. The result is null when every record is paused, and reflection
     * failures reach the caller.
     */
    public static Activity getTopActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Method declaredMethod = cls.getMethod("currentActivityThread", new Class[0]);
        Object invoke = declaredMethod.invoke(null, new Object[0]);
        Field declaredField = cls.getDeclaredField("mActivities");
        declaredField.setAccessible(true);
        Map map = (Map) declaredField.get(invoke);
        for (Object next : map.values()) {
            Class<?> cls2 = next.getClass();
            Field declaredField2 = cls2.getDeclaredField("paused");
            declaredField2.setAccessible(true);
            if (!declaredField2.getBoolean(next)) {
                Field declaredField3 = cls2.getDeclaredField("activity");
                declaredField3.setAccessible(true);
                return (Activity) declaredField3.get(next);
            }
        }
        return null;
    }

    /**
     * Headroom is maxMemory minus the heap in use (totalMemory - freeMemory), and it must exceed
     * MIN_FREE_MEMORY plus the request. Example: max 256 MiB, total 100 MiB and free 20 MiB leave
     * 176 MiB, so a 4 MiB request passes because 176 > 3 + 4.
     */
    public static boolean checkMemoryForAllocation(int bitmapSizeByte) {
        boolean sufficient = false;
        float maxMemoryByte = (float) ActivityTracker.getMaxMemory();
        float freeMemoryByte = (float) ActivityTracker.getFreeMemory();
        float totalMemoryByte = (float) ActivityTracker.getTotalMemory();
        if (GameConfig.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            Locale locale = Locale.US;
            sb.append(String.format(locale, "maxMemory: %.2f MB", maxMemoryByte / (1024.0f * 1024.0f))).append(";").append(" ");
            sb.append(String.format(locale, "totalMemory: %.2f MB", totalMemoryByte / (1024.0f * 1024.0f))).append(";").append(" ");
            // A positive free value is truncated to whole megabytes first, so 20.7 MiB prints as
            // 20.00 MB.
            sb.append(String.format(locale, "freeMemory: %.2f MB", (float) (freeMemoryByte > 0 ? (int) (freeMemoryByte / (1024.0f * 1024.0f)) : freeMemoryByte))).append(";").append(" ");
            sb.append(String.format(locale, "needAllocate: %.2f MB", bitmapSizeByte / (1024.0f * 1024.0f)));

            SdkLog.debug(ActivityTracker.class.getSimpleName(), "ScreenShot->check memory, " + sb);
        }
        if (maxMemoryByte - (totalMemoryByte - freeMemoryByte) > MIN_FREE_MEMORY + bitmapSizeByte)
            sufficient = true;
        // Every failed check is reported to Minerix, whether or not debug logging is on.
        if (!sufficient){
            StringBuffer sb = new StringBuffer();
            Locale locale = Locale.US;
            sb.append(String.format(locale, "maxMemory: %.2f MB", maxMemoryByte / (1024.0f * 1024.0f))).append(";").append(" ");
            sb.append(String.format(locale, "totalMemory: %.2f MB", totalMemoryByte / (1024.0f * 1024.0f))).append(";").append(" ");
            sb.append(String.format(locale, "freeMemory: %.2f MB", (float) (freeMemoryByte > 0 ? (int) (freeMemoryByte / (1024.0f * 1024.0f)) : freeMemoryByte))).append(";").append(" ");
            sb.append(String.format(locale, "needAllocate: %.2f MB", bitmapSizeByte / (1024.0f * 1024.0f)));

            Minerix.recordEvent("12816", sb.toString());
        }


        return sufficient;
    }

    public static boolean isValidHost(@Nullable String host) {
        boolean domainMatches = false;
        if (host != null)
            domainMatches = Patterns.DOMAIN_NAME.matcher(host).matches();

        if (!domainMatches)
            return false;

        if (isIpv4Strict(host) || isIpv6Address(host))
            return false;

        return true;
    }

    public static boolean isValidIp(String ip) {
        return isIpv4Strict(ip) || isIpv6Address(ip);
    }

    /**
     * The full form needs exactly eight groups of one to four hex digits. The compressed form
     * allows hex groups on either side of a single ::, so fe80::1 and a bare :: match. Both
     * patterns are compiled on every call.
     */
    public static boolean isIpv6Address(@NonNull String input) {
        Pattern pFull = Pattern
            .compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
        Pattern pCompressed = Pattern
                .compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
        return pFull.matcher(input).matches()
                || pCompressed.matcher(input).matches();
    }

    public static boolean isMainThread() {
        boolean result = false;
        try {
            result = Looper.getMainLooper().getThread() == Thread.currentThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isIpv4Address(String ipInfo) {
        boolean result = false;
        try {
            String[] ip = ipInfo.split("\\.");
            result = (ip.length == 4) && !ipInfo.contains(":");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isIpv4WithOptionalPort(String ipInfo) {
        boolean result = false;
        if (!TextUtils.isEmpty(ipInfo)){
            String[] ip = ipInfo.split("\\.");
            if (ip.length == 4) {
                if (ipInfo.split(":").length == 2) {
                    result = true;
                } else if (!ipInfo.contains(":")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Any colon counts, so both an IPv4 port suffix and IPv6 text return true; null gives false.
     */
    public static boolean containsPortSeparator(@NonNull String ipInfo) {
        boolean result = false;
        if (ipInfo != null){
            result = ipInfo.indexOf(':') != -1;
        }
        return result;
    }

    public static boolean isIpv4Strict(@NonNull String asdfghjkl) {
        Pattern patt = Pattern.compile(new StringBuilder().append("(\\d{1,2}|(0|1)\\d{2}|2[0-4]\\d|25[0-5])")
                .append("\\.")
                .append("(\\d{1,2}|(0|1)\\d{2}|2[0-4]\\d|25[0-5])")
                .append("\\.")
                .append("(\\d{1,2}|(0|1)\\d{2}|2[0-4]\\d|25[0-5])")
                .append("\\.")
                .append("(\\d{1,2}|(0|1)\\d{2}|2[0-4]\\d|25[0-5])").toString());
        if (asdfghjkl == null)
            return false;
        return patt.matcher(asdfghjkl).matches();
    }
}
