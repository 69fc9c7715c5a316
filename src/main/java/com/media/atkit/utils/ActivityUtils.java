package com.media.atkit.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the Activity the video view is attached to, for dialogs. Without a live attached
 * Activity it falls back to the app's top Activity.
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private WeakReference<Activity> attachContext;

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void setAttachContext(Activity activity) {
        attachContext = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        Activity activity = attachContext == null ? null : attachContext.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }
}
