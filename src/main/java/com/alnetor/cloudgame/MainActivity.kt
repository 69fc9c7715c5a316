/*
 * Full-screen Flutter activity that runs on the application's shared engine instead of creating
 * its own.
 */
package com.alnetor.cloudgame

import android.content.Context
import android.os.Bundle
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : io.flutter.embedding.android.FlutterActivity() {

    /**
     * Relies on CloudGame.onCreate having set flutterEngine first.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return CloudGame.flutterEngine
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(ImmersionBar.with(this, false)) {
            fullScreen(true)
            hideBar(BarHide.FLAG_HIDE_BAR)
            init()
        }
    }
}
