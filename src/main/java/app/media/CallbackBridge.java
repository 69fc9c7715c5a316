/*
 * Calls two static methods of the class named by CLASS_NAME through reflection, resolving them on
 * first use. Both paths share cachedClass but keep separate Method fields, so either one may load
 * the class first. Failures are logged under TAG and swallowed, so callers get no signal.
 */
package app.media;

import android.util.Log;

import java.lang.reflect.Method;

public class CallbackBridge {

    public static final String TAG = "HmCallbackDirectly";
    public static final String CLASS_NAME = "org.webrtc.privilin.HmRtcAdapterImpl";
    public static final String NATIVE_CALLBACK_METHOD = "nativeCallbackDirectly";
    public static final String RECORD_MINERIX_EVENT_METHOD = "recordMinerixEvent";
    public static final String THROW_EXCEPTION_MSG = "throwExceptionMsg";

    public static Class<?> cachedClass = null;
    public static Method cachedMethod = null;
    // Cached separately so it never gets mixed up with the callback method
    private static Method cachedMinerixMethod = null;

    public static void callNativeCallback(String callback, String data) {
        if (cachedMethod == null || cachedClass == null) {
            try {
                // If getMethod then fails, cachedMethod stays null and the next call repeats the
                // whole lookup.
                cachedClass = Class.forName(CLASS_NAME);
                cachedMethod = cachedClass.getMethod(NATIVE_CALLBACK_METHOD, String.class, String.class);
            } catch (Exception e) {
                Log.e(TAG, "Can't find class: " + NATIVE_CALLBACK_METHOD);
                return;
            }
        }

        try {
            // Method.invoke ignores the receiver only for static targets; exceptions thrown by the
            // target arrive wrapped in InvocationTargetException and land in the catch below.
            cachedMethod.invoke(cachedClass, callback, data);
        } catch (Exception e) {
            Log.e(TAG, "Fatal error: call HmRtcAdapterImpl failed:" + callback + ", exception: " + e);
        }
    }

    public static void recordMinerixEvent(int logLevel, String eventMsg) {
        if (cachedMinerixMethod == null || cachedClass == null) {
            try {
                cachedClass = Class.forName(CLASS_NAME);
                cachedMinerixMethod = cachedClass.getMethod(RECORD_MINERIX_EVENT_METHOD, int.class, String.class);
            } catch (Exception e) {
                Log.e(TAG, "Can't find class: " + e);
                return;
            }
        }

        try {
            // logLevel is boxed to Integer here and unboxed by invoke to match the int parameter.
            cachedMinerixMethod.invoke(cachedClass, logLevel, eventMsg);
        } catch (Exception e) {
            Log.e(TAG, "Fatal error: call HmRtcAdapterImpl failed:" + RECORD_MINERIX_EVENT_METHOD + ", exception: " + e);
        }
    }
}
