package org.webrtc.privilin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

import org.zallenor.Logging;
import org.webrtc.privilin.beans.CameraConfig;
import org.webrtc.privilin.camera.HmCameraManager;
import org.webrtc.privilin.listeners.HmPermissionChecker;
import org.webrtc.privilin.listeners.HmPermissionHandler;

/**
 * 摄像头与麦克风的安装和权限: the checker answers whether a permission is granted, the handler
 * asks the user for one.
 */
public class HmCameraWrapper {
    private static final String TAG = "HmCameraWrapper";
    private static final HmCameraWrapper sInstance = new HmCameraWrapper();

    private WeakReference<Activity> mActivityRef;
    private CameraConfig mCameraConfig;
    private HmPermissionHandler mPermissionHandler;
    private HmPermissionChecker mPermissionChecker;

    public static HmCameraWrapper getInstance() {
        return sInstance;
    }

    public synchronized void installCamera(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        HmCameraManager.getInstance().setContext(activity);
        Logging.d(TAG, "installCamera");
    }

    public synchronized void uninstallCamera() {
        mActivityRef = null;
        Logging.d(TAG, "uninstallCamera");
    }

    public synchronized void setCameraConfig(CameraConfig config) {
        mCameraConfig = config;
    }

    public synchronized void registerPermissionHandler(HmPermissionHandler handler) {
        mPermissionHandler = handler;
    }

    public synchronized void unRegisterPermissionHandler() {
        mPermissionHandler = null;
    }

    public synchronized void registerPermissionChecker(HmPermissionChecker checker) {
        mPermissionChecker = checker;
    }

    /**
     * Asks the registered checker; without one, the installed activity's own permission state.
     */
    public boolean checkAudioRecordPermission() {
        HmPermissionChecker checker;
        Activity activity;
        synchronized (this) {
            checker = mPermissionChecker;
            activity = mActivityRef == null ? null : mActivityRef.get();
        }
        if (checker != null) {
            return checker.checkPermissionResult(Manifest.permission.RECORD_AUDIO);
        }
        return activity != null
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the registered handler; without one the callback gets the current permission state.
     */
    public void requestAudioRecordPermission(HmPermissionHandler.Callback callback) {
        HmPermissionHandler handler;
        synchronized (this) {
            handler = mPermissionHandler;
        }
        if (handler != null) {
            handler.requestPermission(Manifest.permission.RECORD_AUDIO, callback);
        } else {
            callback.onPermissionResult(checkAudioRecordPermission());
        }
    }
}
