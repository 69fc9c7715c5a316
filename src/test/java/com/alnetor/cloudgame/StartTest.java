package com.alnetor.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dart.DartStandIn;
import flutter.cache.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void stop() {
        DartStandIn.stop();
    }

    @Test
    public void appStartsOneCachedEngineThatTheActivityResumesOn() {
        DartStandIn.start();
        FlutterEngine engine = FlutterEngineCache.getInstance().getEngine(CloudGame.FLUTTER_ENGINE_ID);
        assertSame(CloudGame.flutterEngine, engine);
        assertTrue(engine.getDartExecutor().isExecutingDart());
        assertEquals("MainActivity", CloudGame.Companion.getCurrentActivityName());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(engine, second.getFlutterEngine());
    }
}
