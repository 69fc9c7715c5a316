/*
 * Application that keeps one Flutter engine for the process. onCreate stores the instance for
 * get() and calls initFlutterEngine. That method reuses the engine cached under FLUTTER_ENGINE_ID,
 * or builds and caches a new one. Either way the engine lands in the companion's flutterEngine,
 * which activities read. onCreate also registers LifecycleLogger, which keeps currentActivityName
 * current.
 */
package com.alnetor.cloudgame

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.multidex.MultiDex
import app.connectivity.ConnectivityPlugin
import app.game.GameMessageHandler
import com.blankj.utilcode.util.LogUtils
import flutter.cache.FlutterEngineCache
import flutter.channel.AppChannelHandler
import io.flutter.app.FlutterApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import kotlin.properties.Delegates

/**
 * The base context must be attached before MultiDex.install receives this application.
 */
class CloudGame : FlutterApplication() {
    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    /**
     * Re-reads the CHANNEL_NAME meta-data on every access; a missing key or any exception, such as
     * a null meta-data bundle, yields "unknown".
     */
    val channelName: String
        get() = try {
            packageManager.run {
                val flags = PackageManager.GET_META_DATA
                // API 33 and later take flags as ApplicationInfoFlags; older releases use the
                // deprecated int overload.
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


    /**
     * Returns the name of the running process whose pid matches, or null when the process list is
     * null or nothing matches.
     */
    fun getProcessName(context: Context, pid: Int): String? {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningAppProcesses =
            manager?.runningAppProcesses ?: return null
        for (processInfo in runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // get() throws until this assignment, because the property uses Delegates.notNull.
        instance = this
        initFlutterEngine()
        registerActivityLifecycleCallbacks(LifecycleLogger())
        LogUtils.getConfig().setLogSwitch(true)
        LogUtils.d("onCreate:" + getProcessName(this, Process.myPid()))
    }

    companion object {
        const val TAG = "CloudGame"
        private var instance: CloudGame by Delegates.notNull()

        const val FLUTTER_ENGINE_ID = "cloud_game_flutter_engine"
        lateinit var flutterEngine: FlutterEngine

        /**
         * Simple name of the last resumed activity; empty before the first resume and never
         * cleared on pause or destroy.
         */
        var currentActivityName: String = ""
        fun get() = instance

    }


    fun initFlutterEngine() {
        // On a cache hit the engine is reused without registering channels or the plugin again;
        // only a newly built engine gets them before being cached.
        FlutterEngineCache.getInstance().getEngine(FLUTTER_ENGINE_ID)?.also {
            flutterEngine = it
            LogUtils.d("Using cached Flutter engine")
        } ?: run {
            flutterEngine = FlutterEngine(this).apply { dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault()) }
            AppChannelHandler(this).registerChannel(flutterEngine.dartExecutor)
            GameMessageHandler(this).setupChannel(flutterEngine.dartExecutor)
            flutterEngine.plugins.add(ConnectivityPlugin())
            FlutterEngineCache.getInstance().putEngine(FLUTTER_ENGINE_ID, flutterEngine)
            LogUtils.d("Created new Flutter engine")
        }
    }

}
