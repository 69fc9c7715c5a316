package com.privilin.hmcp.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cloud2.ResourceManager2;
import app.event.EventDispatcher;
import app.gamepad.GamepadMapper;
import app.handle.OverlayKey;
import app.input.LayoutManager;
import app.remoteinput.EmptyHmcpPlayer;
import app.util.InputMethodHelper;
import proto.ControllerInput;

/**
 * The key-layout overlay of the HMCP view: the app shows it, its keys come from the game's x86
 * key map, and a press goes to the cloud as input on the data channel.
 */
@RunWith(RobolectricTestRunner.class)
public class HmcpOverlayTest {
    static final String LAYOUT = "{\"config\":{\"xbox_alpha\":1},\"mouse\":{\"mode\":2},"
            + "\"keyboard\":[{\"kT\":1,\"ks\":[{\"c\":87,\"k\":\"W\"}],\"n\":\"W\",\"p\":{\"h\":120,\"w\":120,\"x\":0.1,\"y\":0.5},\"s\":1,\"sT\":1}],"
            + "\"xbox\":[{\"kT\":1,\"ks\":[{\"c\":4096,\"k\":\"A\"}],\"n\":\"A\",\"p\":{\"h\":120,\"w\":120,\"x\":0.6,\"y\":0.5},\"s\":1,\"sT\":2}]}";

    final List<String> sent = new ArrayList<>();

    @After
    public void tearDown() {
        LayoutManager.instance = null;
        LayoutManager.containerWidth = LayoutManager.containerHeight = LayoutManager.offsetX = 0;
        EventDispatcher.instance = null;
        GamepadMapper.instance = null;
        InputMethodHelper.release();
        ResourceManager2.instance = null;
    }

    void tap(HmcpVideoView view, String label) {
        for (OverlayKey key : view.virtualView.elements) {
            if (label.equals(key.label)) {
                Rect b = key.getBounds();
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY(), 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
            }
        }
    }

    @Test
    public void overlayTheAppShowsSendsItsKeysToTheCloud() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As HmcpManager.init leaves it for the views.
        ResourceManager2.getInstance().init(activity, "");
        HmcpVideoView view = new HmcpVideoView(activity, "WEBRTC");
        activity.setContentView(view);
        view.streamPlayer = new EmptyHmcpPlayer() {
            @Override
            public boolean sendData2(byte[] packet) {
                try {
                    ControllerInput.ControllerMapping m = ControllerInput.InputList.parseFrom(Arrays.copyOfRange(packet, 14, packet.length)).getMapping(0);
                    sent.add(m.getType() + " " + m.getState() + " " + m.getValue());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return true;
            }
        };
        HashMap<String, String> infos = new HashMap<>();
        infos.put("x86_key_map_content", LAYOUT);
        view.onReceiveMetaInfos(-16711936, infos, null, null, null);

        // The keyboard layout's W is the cloud's W key; the finger on it is no mouse input.
        view.showVirtualKeyboard(true);
        assertEquals(View.VISIBLE, view.virtualView.getVisibility());
        tap(view, "W");
        // The gamepad layout's A is the XInput A button.
        view.showVirtualStick(true);
        tap(view, "A");
        assertEquals(Arrays.asList("OP_KEY_KEY_W OP_STATE_DOWN 0", "OP_KEY_KEY_W OP_STATE_UP 0",
                "OP_XINPUT_BUTTONS OP_STATE_UNSPECIFIED 4096", "OP_XINPUT_BUTTONS OP_STATE_UNSPECIFIED 0"), sent);

        view.showVirtualKeyboard(false);
        assertEquals(View.GONE, view.virtualView.getVisibility());
    }
}
