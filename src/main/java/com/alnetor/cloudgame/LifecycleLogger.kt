package com.alnetor.cloudgame

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.f_2

/**
 * Registered in CloudGame.onCreate. Every callback reports the activity's simple class name.
 */
class LifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        f_2.l("onActivityCreated:${activity::class.java.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        f_2.l("onActivityDestroyed:${activity::class.java.simpleName}")
    }

    override fun onActivityPaused(activity: Activity) {
        f_2.l("onActivityPaused:${activity::class.java.simpleName}")
    }

    override fun onActivityResumed(activity: Activity) {
        f_2.l("onActivityResumed:${activity::class.java.simpleName}")
        // Written only on resume, so it keeps the last resumed activity even after that activity
        // pauses or is destroyed.
        CloudGame.currentActivityName = activity::class.java.simpleName
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        f_2.l("onActivitySaveInstanceState:${activity::class.java.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        f_2.l("onActivityStarted:${activity::class.java.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        f_2.l("onActivityStopped:${activity::class.java.simpleName}")
    }
}
