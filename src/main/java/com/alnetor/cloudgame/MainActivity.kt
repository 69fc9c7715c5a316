package com.alnetor.cloudgame

import android.content.Context
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : io.flutter.embedding.android.FlutterActivity() {

    /**
     * Shares the application-wide engine rather than creating one, so CloudGame.onCreate must
     * already have run.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return CloudGame.flutterEngine
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(ImmersionBar.u3(this, false)) {
            g0(true)
            X0(q8.a_2.FLAG_HIDE_BAR)
            b1()
        }
    }
}
