package com.privilio.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.media.atkit.AbsIjkVideoView;
import com.media.atkit.AtSdkHarness;
import com.media.atkit.R;
import com.media.atkit.beans.VirtualOperateType;
import com.media.atkit.widgets.PriviLioVideoView;
import com.privilio.keyboard.sa.GameController;
import com.privilio.keyboard.sa.constants.AppVirtualOperateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtKeyboardTest {
    private final AtSdkHarness at = new AtSdkHarness();

    @After
    public void reset() {
        AtSdkHarness.reset();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void press(View key) {
        touch(key, MotionEvent.ACTION_DOWN, 1, 1);
        touch(key, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Keyboard key(View view, int code) {
        if (view instanceof Keyboard && ((Keyboard) view).getCode() == code) {
            return (Keyboard) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Keyboard found = key(((ViewGroup) view).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void expect(String... lines) {
        AtSdkHarness.await(() -> at.sent.size() >= lines.length);
        assertEquals(List.of(lines), at.sent);
        at.sent.clear();
    }

    @Test
    public void theTextKeyboardOpensFromTheViewAndItsKeysSendDownAndUpCodes() throws Exception {
        at.initAt();
        PriviLioVideoView view = at.startGame().videoView;
        at.sent.clear();

        view.setFullKeyboardState(true);
        assertTrue(view.getFullKeyboardState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View letters = dialog.findViewById(R.id.ll_keyboard_base);

        press(key(letters, 'a'));
        expect("key 0 0 0", "key 1 0 0");
        // A cancelled touch still lets the key go.
        touch(key(letters, 'a'), MotionEvent.ACTION_DOWN, 1, 1);
        touch(key(letters, 'a'), MotionEvent.ACTION_CANCEL, 1, 1);
        expect("key 0 0 0", "key 1 0 0");
        // Shift turns the letters to capitals, which go out as left shift (95, modifier bit 2) and the letter.
        press(dialog.findViewById(R.id.kb_shift));
        press(key(letters, 'A'));
        expect("key 0 95 2", "key 0 0 2", "key 1 0 2", "key 1 95 0");
        press(dialog.findViewById(R.id.kb_ctrl_l));
        expect("key 0 97 1", "key 1 97 0");

        press(dialog.findViewById(R.id.kb_symbol));
        assertEquals(View.INVISIBLE, letters.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_keyboard_symbol).getVisibility());
        press(key(dialog.findViewById(R.id.ll_keyboard_symbol), '!'));
        expect("key 0 95 2", "key 0 27 2", "key 1 27 2", "key 1 95 0");

        // A tap beside the keys closes the keyboard and sends nothing.
        dialog.findViewById(R.id.view_hide_keyboard).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(view.getFullKeyboardState());
        assertTrue(at.sent.isEmpty());
    }

    @Test
    public void theVirtualPadAndKeyboardOverlaySwitchByDeviceType() throws Exception {
        at.initAt();
        PriviLioVideoView view = at.startGame().videoView;
        GameController pad = ((AbsIjkVideoView) view.findViewWithTag("BaseVideoView")).gameController;
        AtSdkHarness.await(() -> at.sent.stream().anyMatch(line -> line.contains("startLive")));
        at.sent.clear();

        // The xbox pad's layout is the hand.json asset.
        view.setVirtualDeviceType(VirtualOperateType.VIRTUAL_STICK_XBOX);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(AppVirtualOperateType.APP_STICK_XBOX, pad.getControllerType());

        // A keyboard layout: the W key, an xbox A button (xinput bit 0x1000) and a WASD rocker.
        view.setVirtualDeviceType(VirtualOperateType.VIRTUAL_KEYBOARD,
                "[{\"type\":\"kb-key\",\"text\":\"W\",\"code\":87,\"x\":0.1,\"y\":0.1,\"width\":0.1,\"height\":0.1},"
                        + "{\"type\":\"xbox-key\",\"text\":\"A\",\"code\":1024,\"value\":4096,\"x\":0.8,\"y\":0.1,\"width\":0.1,\"height\":0.1},"
                        + "{\"type\":\"kb-rock-letter\",\"x\":0.5,\"y\":0.5,\"width\":0.2,\"height\":0.2}]");
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(AppVirtualOperateType.APP_KEYBOARD, pad.getControllerType());
        assertEquals(3, pad.getChildCount());
        press(pad.getChildAt(0));
        expect("key 0 22 0", "key 1 22 0");
        press(pad.getChildAt(1));
        expect("pad 4096 0 0 0 0 0", "pad 0 0 0 0 0 0");
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        touch(pad.getChildAt(2), MotionEvent.ACTION_DOWN, 200, 100);   // the rocker is 200 x 200: full right
        expect("key 0 3 0", "key 1 0 0", "key 1 18 0", "key 1 22 0");

        // An empty layout is refused and the overlay stays.
        view.setVirtualDeviceType(VirtualOperateType.VIRTUAL_KEYBOARD, "[]");
        assertTrue(AtSdkHarness.logged("privilioPlayerStatusCallback:")
                .contains("{\"status\":2111112,\"data\":\"The virtual keyboard layout is empty\"}"));
        assertEquals(3, pad.getChildCount());

        view.setVirtualDeviceType(VirtualOperateType.NONE);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(AppVirtualOperateType.NONE, pad.getControllerType());
        assertEquals(0, pad.getChildCount());
    }
}
