/*
 * Activity lifecycle callbacks registered by CloudGame.onCreate. Each callback logs the event and
 * the activity's simple class name. The resume callback also records that name in
 * CloudGame.currentActivityName, so it always holds the most recently resumed activity.
 */
package com.alnetor.cloudgame

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils

class LifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.d("onActivityCreated:${activity::class.java.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.d("onActivityDestroyed:${activity::class.java.simpleName}")
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.d("onActivityPaused:${activity::class.java.simpleName}")
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.d("onActivityResumed:${activity::class.java.simpleName}")
        // Only resume updates the shared name, so after a pause or stop it still names that
        // activity until another one resumes.
        CloudGame.currentActivityName = activity::class.java.simpleName
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogUtils.d("onActivitySaveInstanceState:${activity::class.java.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.d("onActivityStarted:${activity::class.java.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.d("onActivityStopped:${activity::class.java.simpleName}")
    }
}
