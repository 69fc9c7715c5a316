// Stand-in for the vendor media SDK's com.media.sdk.MediaSdk (no media transport runs on this JVM): its static entry point.
package com.media.sdk;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

/**
 * Process-wide media state: the init parameters, the registered session callback, the session
 * credentials (id, pwd) and the system info pushed before a session starts.
 */
public class MediaSdk {
    private static final String TAG = "MediaSdk";

    public static String id = "";
    public static String pwd = "";

    private static Context appContext;
    private static final HashMap<String, String> params = new HashMap<>();
    private static final HashMap<String, String> systemInfo = new HashMap<>();
    private static SdkObject callback;
    private static EGLContext eglBaseContext;

    /**
     * Returns 0, or -1 without a context.
     */
    public static int init(Context context, HashMap<String, String> initParams) {
        if (context == null) {
            return -1;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        params.clear();
        if (initParams != null) {
            params.putAll(initParams);
        }
        log(0, "init " + params);
        return 0;
    }

    public static void setCallback(SdkObject object) {
        callback = object;
    }

    public static void free() {
        callback = null;
        appContext = null;
        params.clear();
        id = "";
        pwd = "";
    }

    public static void setSystemInfo() {
        systemInfo.put("brand", Build.BRAND);
        systemInfo.put("model", Build.MODEL);
        systemInfo.put("release", Build.VERSION.RELEASE);
        systemInfo.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        log(0, "systemInfo " + systemInfo);
    }

    /**
     * The EGL context renderers share; none exists while no EGL runs (null).
     */
    public static EGLContext getEglBaseContext() {
        return eglBaseContext;
    }

    /**
     * level 0 debug, 1 info, 2 warning, anything higher error.
     */
    public static void log(int level, String message) {
        int priority = level <= 0 ? Log.DEBUG : level == 1 ? Log.INFO : level == 2 ? Log.WARN : Log.ERROR;
        Log.println(priority, TAG, message);
    }
}
