package com.media.atkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import game.video.PriviLioGameVideo;

@RunWith(RobolectricTestRunner.class)
public class AtInputTest {
    private final AtSdkHarness at = new AtSdkHarness();

    @After
    public void reset() {
        AtSdkHarness.reset();
    }

    private static MotionEvent event(int action, float x, float y, int source) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(source);
        return event;
    }

    private void expect(String... lines) {
        AtSdkHarness.await(() -> at.sent.size() >= lines.length);
        assertEquals(List.of(lines), at.sent);
        at.sent.clear();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void keysTouchMouseAndGamepadOnTheVideoViewReachTheSdkWithTheirCodes() throws Exception {
        at.initAt();
        PriviLioGameVideo game = at.startGame();
        AbsIjkVideoView player = (AbsIjkVideoView) game.videoView.findViewWithTag("BaseVideoView");
        at.sent.clear();

        // Keys: virtual key codes (A is 0, left shift 95), shift held sets modifier bit 2.
        player.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        player.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        player.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        player.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        expect("key 0 95 2", "key 0 0 2", "key 1 0 2", "key 1 95 0");
        // Left Alt is the left menu key (92, modifier bit 4), not the left Windows key.
        player.onKeyDown(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT));
        player.onKeyUp(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ALT_LEFT));
        expect("key 0 92 4", "key 1 92 0");

        // Touch in mouse mode: a drag moves the cursor by 3x the finger (event 9, relative), a tap
        // clicks the left button (event 4 down, 3 up 300 ms later).
        player.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 300, InputDevice.SOURCE_TOUCHSCREEN));
        player.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 510, 320, InputDevice.SOURCE_TOUCHSCREEN));
        player.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 510, 320, InputDevice.SOURCE_TOUCHSCREEN));
        expect("mouse 9 0 30 60");
        player.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 300, InputDevice.SOURCE_TOUCHSCREEN));
        player.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 600, 300, InputDevice.SOURCE_TOUCHSCREEN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        expect("mouse 4 1 0 0", "mouse 3 1 0 0");

        // Mouse: hovering moves the cursor to the point (event 2, absolute); the right button is 2.
        player.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, 960, 540, InputDevice.SOURCE_MOUSE));
        MotionEvent press = event(MotionEvent.ACTION_BUTTON_PRESS, 960, 540, InputDevice.SOURCE_MOUSE);
        press.setActionButton(MotionEvent.BUTTON_SECONDARY);
        player.dispatchGenericMotionEvent(press);
        expect("mouse 2 0 960 540", "mouse 4 2 0 0");

        // Gamepad: left stick full right and right trigger pressed go out as one packet.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 1f);
        coords[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
        player.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0,
                1f, 1f, 7, 0, InputDevice.SOURCE_JOYSTICK, 0));
        expect("pad 0 0 255 32767 0 0");

        // A pad whose L2 is a key and that has no trigger axes: moving a stick keeps L2 held.
        KeyEvent l2 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2, 0, 0, 8, 0);
        shadowOf(l2).setDevice(new InputDevice.Builder().setId(8).setSources(InputDevice.SOURCE_GAMEPAD).build());
        player.onKeyDown(KeyEvent.KEYCODE_BUTTON_L2, l2);
        coords[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 0f);
        player.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0,
                1f, 1f, 8, 0, InputDevice.SOURCE_JOYSTICK, 0));
        expect("pad 0 255 0 0 0 1", "pad 0 255 0 32767 0 1");
    }

    @Test
    public void theGamesViewIsOnTheActivitysScreenWhileItPlaysAndATapThereReachesTheSdk() throws Exception {
        at.initAt();
        PriviLioGameVideo game = at.startGame();
        Activity activity = ActivityUtils.getTopActivity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(game.videoView, content.getChildAt(content.getChildCount() - 1));
        at.sent.clear();

        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100, InputDevice.SOURCE_TOUCHSCREEN));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100, InputDevice.SOURCE_TOUCHSCREEN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        expect("mouse 4 1 0 0", "mouse 3 1 0 0");

        at.call("exit_game", null);
        assertNull(game.videoView.getParent());
    }
}
