/*
 * Watches the default display's rotation and forwards each change to OrientationDataProcessor,
 * which reports it over the WebSocket. register attaches a DisplayManager listener on the main
 * looper. On each display change, DisplayRotationListener reads the rotation and calls
 * onOrientationChanged, which informs an optional external listener and then the processor.
 * Replies from the socket enter through dispatchPayload. The constructor's MonitorConfig is not
 * passed to the processor; only setConfig hands one over, which enables timeouts.
 */
package screen.orientation;

import app.minerix.Minerix;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import app.cloud2.WebSocketClient;
import app.util.SdkLog;

import androidx.annotation.RequiresApi;

/**
 * 屏幕监听
 *
 */
public class OrientationMonitor implements OrientationListener {

    public static final String TAG = "e";

    public static final int INVALID = -1;

    /**
     * Static, so it is shared by all instances: each constructor replaces it, and release on any
     * instance nulls it.
     */
    public static Handler mainHandler;

    public Context context;

    public WebSocketClient webSocket;

    public WindowManager windowManager;

    public MonitorConfig config;

    public DisplayRotationListener displayListener;

    public OrientationDataProcessor processor;

    public OrientationListener listener;

    /**
     * windowManager stays null when the context is null, and register then returns before using
     * it.
     */
    public OrientationMonitor(Context cx, WebSocketClient ws) {
        context = cx;
        webSocket = ws;
        mainHandler = new Handler(Looper.getMainLooper());
        if (cx != null) {
            windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        }
        config = new MonitorConfig();
        processor = new OrientationDataProcessor(webSocket);
    }

    /**
     * @param orientation 当前屏幕方向
     */
    @Override
    public void onOrientationChanged(int orientation) {
        // The external listener is called first, even when the processor is missing; the change
        // event is recorded only when there is a processor to notify.
        SdkLog.debug(TAG, "android os screen orientation changed, orientation = " + orientation);
        if (listener != null) {
            listener.onOrientationChanged(orientation);
        }
        if (processor == null) {
            Minerix.recordUrlEncodedError("send data fail when screen orientation changed");
            SdkLog.debug(TAG, "data processor is null, send data fail");
            return;
        }
        Minerix.recordEvent("12722", "OS rotation: " + orientation);
        processor.notifyOrientation(orientation);
    }

    /**
     * @return 系统版本号
     */
    public final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @param context 上下文
     * @return 当前屏幕方向
     */
    public final int getRotation2(Context context) {
        // Returns INVALID for a null context; otherwise returns a Surface.ROTATION_* value from 0
        // to 3.
        if (context == null) {
            return INVALID;
        }
        int rotation;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rotation = wm.getDefaultDisplay().getRotation();

        return rotation;
    }

    /**
     * 注册监听
     *
     * Android 4.2（API level 17）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void register() {
        // Needs both a context and a socket. If a listener already exists it is unregistered
        // before registering again, so repeated calls leave one registration.
        if (context == null) {
            SdkLog.error(TAG, "not register, cause Context is null");
            return;
        }
        if (webSocket == null) {
            SdkLog.error(TAG, "not register, cause IWebSocket is null");
            return;
        }

        SdkLog.debug(TAG, "config: " + config);

        DisplayManager displayManager =
            (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayListener == null) {
            displayListener = new DisplayRotationListener(windowManager, this);
        } else {
            displayManager.unregisterDisplayListener(displayListener);
        }
        displayManager.registerDisplayListener(
            displayListener,
            mainHandler);
        SdkLog.debug(TAG, "register...");
        Minerix.recordEvent("12720");
    }

    /**
     * 取消注册
     *
     * Android 4.2（API level 17）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void unregister() {
        // Stops the processor's pending timeout and unregisters the listener. clear() empties the
        // listener's references so late callbacks do nothing. This also runs when register was
        // never called; then only the stop and the event happen.
        if (processor != null) {
            processor.stop();
        }
        if (displayListener != null) {
            if (context != null) {
                DisplayManager displayManager =
                    (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                displayManager.unregisterDisplayListener(displayListener);
            }
            displayListener.clear();
        }
        displayListener = null;
        SdkLog.debug(TAG, "unregister...");
        Minerix.recordEvent("12721");
    }

    public boolean isEnabled() {
        return config.isEnabled();
    }

    public void dispatchPayload(String payload) {
        if (processor == null) {
            SdkLog.debug(TAG, "data processor is null, parse message fail");
            return;
        }

        processor.receivePayload(payload);
    }

    /**
     * Android 4.2（API level 17）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void registerIfSupported() {
        // Versions up to JELLY_BEAN (API 16) are refused, because DisplayManager listeners need
        // API 17.
        if (getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN) {
            SdkLog.error(TAG,
                "not register, cause android version is too low, version: " + getSdkVersion());
            return;
        }
        register();
    }

    /**
     * Does not unregister the display listener. Without an earlier unregister, later display
     * changes still reach onOrientationChanged, which then records an error because the processor
     * is null.
     */
    public void release() {
        SdkLog.debug(TAG, "release...");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (processor != null) {
            processor.release();
            processor = null;
        }
        context = null;
        webSocket = null;
        windowManager = null;
    }

    /**
     * With a context present, getRotation2 never returns INVALID here; the current rotation is
     * sent through the same path as a change.
     */
    public void sendCurrentRotation() {
        if (context == null) {
            SdkLog.error(TAG, "not send screen orientation, cause Context is null");
            return;
        }
        int rotation = getRotation2(context);
        SdkLog.debug(TAG, "Android OS rotation = " + rotation);
        if (processor == null) {
            SdkLog.debug(TAG, "data processor is null, send data fail");
            return;
        }
        processor.notifyOrientation(rotation);
    }

    /**
     * A null argument is replaced by a fresh default config. The same object is given to the
     * processor, so both share its cursor and state.
     */
    public void setConfig(MonitorConfig cfg) {
        config = cfg;
        if (config == null) {
            config = new MonitorConfig();
        }
        if (processor == null) {
            SdkLog.debug(TAG, "data processor is null, set config fail");
            return;
        }
        processor.setConfig(config);
    }

    public void setListener(OrientationListener lsr) {
        listener = lsr;
    }

    /**
     * Android 4.2（API level 17）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void unregisterIfSupported() {
        if (getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN) {
            SdkLog.error(TAG,
                "not unregister, cause android version is too low, version: " + getSdkVersion());
            return;
        }
        unregister();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class DisplayRotationListener implements DisplayManager.DisplayListener {
        public WindowManager windowManager;

        public OrientationListener listener;

        public DisplayRotationListener(WindowManager wm, OrientationListener lsr) {
            windowManager = wm;
            listener = lsr;
        }

        public void clear() {
            windowManager = null;
            listener = null;
        }

        @Override
        public void onDisplayAdded(int displayId) {

        }

        @Override
        public void onDisplayChanged(int displayId) {
            // After clear(), late callbacks return here without effect.
            if (windowManager == null) {
                return;
            }
            int rotation = windowManager.getDefaultDisplay().getRotation();
            SdkLog.debug(TAG, "onDisplayChanged: " + rotation);
            if (listener != null) {
                listener.onOrientationChanged(rotation);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }
    }

}
