package com.privilin.hmcp.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

import app.cloud2.ResourceManager2;
import app.cloud2.WebSocketManager;
import app.event.EventDispatcher;
import app.gamepad.GamepadMapper;
import app.util.HmcpInputConnection;
import app.util.InputMethodHelper;

/**
 * The HMCP view's physical input: gamepad and keyboard through the game's key map, and the IME
 * field, as the text messages the cloud gets on the instance channel.
 */
@RunWith(RobolectricTestRunner.class)
public class HmcpInputTest {
    static final String KEY_MAP = "{\"version\":\"2\",\"buttonMappingsList\":[{\"mapping\":["
            + "{\"keyCode\":96,\"x\":0.5,\"y\":0.6},"
            + "{\"keyCode\":97,\"toKeyCode\":32},"
            + "{\"keyCode\":96,\"fnKeyCode\":102,\"x\":0.1,\"y\":0.2},"
            + "{\"keyCode\":999,\"x\":0.2,\"y\":0.7,\"rx\":0.1,\"ry\":0.2}]}]}";

    final List<String> sent = new ArrayList<>();
    Activity activity;
    HmcpVideoView view;
    final InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("pad")
            .setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD).build();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As HmcpManager.init leaves it for the views.
        ResourceManager2.getInstance().init(activity, "");
        view = new HmcpVideoView(activity, "WEBRTC");
        activity.setContentView(view);
        view.webSocketClient = new WebSocketManager(activity) {
            @Override
            public void sendMessage(ConnectionType type, String message) {
                sent.add(type + " " + message);
            }
        };
    }

    @After
    public void tearDown() {
        EventDispatcher.instance = null;
        GamepadMapper.instance = null;
        InputMethodHelper.release();
        ResourceManager2.instance = null;
    }

    void meta(String keyMap) {
        HashMap<String, String> infos = new HashMap<>();
        if (keyMap != null) {
            infos.put("key_map_content_tv", keyMap);
        }
        view.onReceiveMetaInfos(-16711936, infos, null, null, null);
    }

    void key(int action, int code) {
        KeyEvent event = new KeyEvent(action, code);
        if (action == KeyEvent.ACTION_DOWN) {
            view.onKeyDown(code, event);
        } else {
            view.onKeyUp(code, event);
        }
    }

    void stick(float x, float y) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{props}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(event).setDevice(pad);
        view.onGenericMotionEvent(event);
    }

    List<String> take() {
        List<String> copy = new ArrayList<>(sent);
        sent.clear();
        return copy;
    }

    @Test
    public void gamepadButtonsAndStickFollowTheServerButtonMap() {
        meta(KEY_MAP);

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(Arrays.asList("TYPE_INSTANCE startGamePad:",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:1:0:0.5000:0.6000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:2:0:0.5000:0.6000"), take());

        // B is mapped to the cloud's space key.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B);
        assertEquals(Arrays.asList("TYPE_INSTANCE keyDown:32", "TYPE_INSTANCE keyUp:32"), take());

        // With L1 held, A plays its combo mapping instead.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1);
        assertEquals(Arrays.asList("TYPE_INSTANCE gamePad:TOUCH_EVENT:1:0:0.1000:0.2000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:2:0:0.1000:0.2000"), take());

        // The left stick drags a finger round the trackball's centre, within its radii, and lifts
        // it a moment after the stick is centred again.
        stick(0.5f, 0f);
        stick(0f, -1f);
        stick(0f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(Arrays.asList("TYPE_INSTANCE gamePad:TOUCH_EVENT:1:0:0.2500:0.7000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:3:0:0.2000:0.5000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:3:0:0.2000:0.7000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:2:0:0.2000:0.7000"), take());
    }

    @Test
    public void releasingTheLaterModifierFirstEndsTheModifierMode() {
        meta(KEY_MAP.replace("]}]}", ",{\"keyCode\":96,\"fnKeyCode\":103,\"x\":0.3,\"y\":0.4}]}]}"));
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R1);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1);
        take();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(Arrays.asList("TYPE_INSTANCE gamePad:TOUCH_EVENT:1:0:0.5000:0.6000",
                "TYPE_INSTANCE gamePad:TOUCH_EVENT:2:0:0.5000:0.6000"), take());
    }

    @Test
    public void keyboardKeysBecomeCloudKeyCodes() {
        meta(null);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // A key without a cloud code goes by its Android name; back stays with the system.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("TYPE_INSTANCE keyDown:65", "TYPE_INSTANCE keyUp:65",
                "TYPE_INSTANCE keyName:1:" + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F1)), take());
    }

    @Test
    public void imeFieldSendsTypedTextAndKeyCodes() {
        view.onInputChannelMessage("IME:StartIM:0:1:0");
        HmcpHideEditText field = view.imeController.editText;
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());

        InputConnection ic = field.onCreateInputConnection(new EditorInfo());
        ic.commitText("hi", 1);
        // Backspace goes as its cloud key code.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(Arrays.asList("TYPE_INSTANCE textIM:hi", "TYPE_INSTANCE keyDown:8",
                "TYPE_INSTANCE keyUp:8"), take());
        // With no imeOptions, the Done action goes as Enter.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("TYPE_INSTANCE keyDown:13", "TYPE_INSTANCE keyUp:13"), take());

        view.onInputChannelMessage("stopIM");
        assertEquals(View.INVISIBLE, field.getVisibility());
    }

    @Test
    public void imeDeletionBeforeTheCursorSendsOneBackspacePerCharacter() {
        view.onInputChannelMessage("IME:StartIM:0:1:0");
        InputConnection field = view.imeController.editText.onCreateInputConnection(new EditorInfo());
        field.commitText("ab\uD83D\uDE00", 1);
        List<Integer> keys = new ArrayList<>();
        HmcpInputConnection ic = new HmcpInputConnection(field, true, null, activity) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                keys.add(event.getAction());
                return true;
            }
        };
        // "b" and the emoji (two chars) are two characters to the cloud.
        ic.deleteSurroundingText(3, 0);
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP,
                KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys);
    }
}
