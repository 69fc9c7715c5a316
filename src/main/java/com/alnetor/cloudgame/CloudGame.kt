package com.alnetor.cloudgame

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import c4.b_2
import com.blankj.utilcode.util.f_2
import io.flutter.app.FlutterApplication
import io.flutter.embedding.engine.FlutterEngine
import kotlin.properties.Delegates

/**
 * The base context must be attached before b_2.l receives this application.
 */
class CloudGame : FlutterApplication() {
    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        b_2.l(this)
    }

    val channelName: String
        get() = try {
            packageManager.run {
                val flags = PackageManager.GET_META_DATA
                // API 33 and later take the ApplicationInfoFlags overload; the int overload is
                // deprecated there.
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
                } else {
                    @Suppress("DEPRECATION")
                    getApplicationInfo(packageName, flags)
                }
                val name = info.metaData.getString("CHANNEL_NAME")
                if (name != null) name else "unknown"
            }
        } catch (e: Exception) {
            "unknown"
        }


    fun getProcessName(context: Context, pid: Int): String? {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningAppProcesses =
            manager?.runningAppProcesses ?: return null
        // Returns null when the service is unavailable or no running process has this pid.
        for (processInfo in runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so get() works from here on; reading instance earlier throws
        // IllegalStateException.
        instance = this
        initFlutterEngine()
        registerActivityLifecycleCallbacks(LifecycleLogger())
        f_2.y().P(true)
        f_2.l("onCreate:" + getProcessName(this, Process.myPid()))
    }

    companion object {
        const val TAG = "CloudGame"
        private var instance: CloudGame by Delegates.notNull()

        const val FLUTTER_ENGINE_ID = "cloud_game_flutter_engine"
        /**
         * Set only by initFlutterEngine; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var flutterEngine: FlutterEngine

        /**
         * Stays empty until the first activity resumes.
         */
        var currentActivityName: String = ""
        fun get() = instance

    }


    fun initFlutterEngine() {
        // Reuses an engine already stored under FLUTTER_ENGINE_ID. Otherwise it creates one and
        // stores it under that id, so later lookups return the same instance.
        ec.a_2.d().c(FLUTTER_ENGINE_ID)?.also {
            flutterEngine = it
            f_2.l("Using cached Flutter engine")
        } ?: run {
            flutterEngine = FlutterEngine(this).apply { m().l(fc.a_2.c_2.a()) }
            ec.a_2.d().e(FLUTTER_ENGINE_ID, flutterEngine)
            f_2.l("Created new Flutter engine")
        }
    }

}
