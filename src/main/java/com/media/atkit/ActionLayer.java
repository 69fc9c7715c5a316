/*
 * Turns touch, key and gamepad input received by a View into mouse and gamepad messages for an
 * SdkObject, and drives device vibration on request. Touch gestures become absolute or relative
 * mouse moves, taps and long-press clicks, according to a mouse mode that onCursorData switches.
 * Gamepad axis and key events update a per-device GamePadData in m_game_pad_data, and each update
 * sends that device's whole state. Input-device listening starts in onAttachedToWindow and stops
 * in onDetachedFromWindow, and no message is sent until setSdkObject supplies the target.
 */
package com.media.atkit;

import android.content.Context;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.media.atkit.listeners.ActionLayerListener;
import com.media.sdk.CursorData;
import com.media.sdk.Define;
import com.media.sdk.KeyboardData;
import com.media.sdk.MediaSdk;
import com.media.sdk.MouseData;
import com.media.sdk.SdkObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionLayer extends View implements InputManager.InputDeviceListener, ActionLayerListener {

    /**
     * Latest state of one controller, sent whole on every change. buttons is a bitmask of
     * Define.GamePadKey values and the triggers run 0..255. Each stick packs X in the low 16 bits
     * and Y in the high 16 bits.
     */
    public static class GamePadData {
        public int buttons;
        public int leftTrigger;
        public int rightTrigger;
        public int leftStick;
        public int rightStick;
    }

    protected InputManager m_input_manager;
    protected SdkObject m_sdk_obj;
    protected String m_virtual_keys;
    /**
     * Written by setFullKeyboardState(int) and returned by getFullKeyboardState; nothing else in
     * this class reads it.
     */
    protected int m_full_keyboard_state;
    /**
     * 2 makes onTouchEvent send absolute touch coordinates, and any other value sends relative
     * deltas. onCursorData switches between 0 and 2.
     */
    protected int m_mouse_mode = 2;
    /**
     * Multiplier applied only to relative touch deltas; absolute mode ignores it.
     */
    protected int m_mouse_move_ratio = 1;
    /**
     * Set by the long-click listener so the ACTION_UP ending that press sends no tap. It is
     * cleared on ACTION_DOWN and ACTION_CANCEL.
     */
    protected boolean m_long_click = false;
    protected Point m_action_dwon_point = new Point();
    protected Point m_action_move_point = new Point();
    /**
     * Previous move position used for relative deltas. (0,0) means there is no previous point, and
     * ACTION_UP resets it to that.
     */
    protected Point m_action_last_move_point = new Point();
    /**
     * Scratch record of the mouse values built here; the send calls below pass plain values rather
     * than this object.
     */
    protected MouseData m_mouse_data = new MouseData();
    /**
     * Controller state keyed by InputDevice id. getGamePadData creates entries on demand and
     * onInputDeviceRemoved drops them.
     */
    protected Map<Integer, GamePadData> m_game_pad_data = new HashMap<Integer, GamePadData>();

    public ActionLayer(Context context) {
        super(context);
    }

    public ActionLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Linearly rescales value from [fromLow, fromHigh] to [toLow, toHigh] and truncates toward
     * zero. On a -1..1 axis mapped to -32768..32767, -1 gives -32768 and 1 gives 32767. For 0 it
     * gives 0.5*65535-32768 = -0.5, which truncates to 0. Values outside the source range are not
     * clamped.
     */
    public static int mapRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        return (int) ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow) + toLow);
    }

    /**
     * Collects the ids of connected devices whose sources contain all the gamepad bits or all the
     * joystick bits, listing each id once.
     */
    private ArrayList getGameControllerIds() {
        ArrayList gameControllerIds = new ArrayList();
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            int sources = dev.getSources();
            // Verify that the device has gamepad buttons, control sticks, or both.
            if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                // This device is a game controller. Store its device ID.
                if (!gameControllerIds.contains(deviceId)) {
                    gameControllerIds.add(deviceId);
                }
            }
        }

        return gameControllerIds;
    }

    /**
     * Translates an Android key code to its Define.GamePadKey value, which callers OR into
     * GamePadData.buttons. -1 marks keys with no gamepad meaning, and callers ignore any negative
     * result.
     */
    public static int mapKeyCodeToGamePadKey(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return Define.GamePadKey.EVK_DPAD_LEFT.value();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return Define.GamePadKey.EVK_DPAD_RIGHT.value();
            case KeyEvent.KEYCODE_DPAD_UP:
                return Define.GamePadKey.EVK_DPAD_UP.value();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return Define.GamePadKey.EVK_DPAD_DOWN.value();
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return Define.GamePadKey.EVK_DPAD_LEFT_THUMB.value();
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return Define.GamePadKey.EVK_DPAD_RIGHT_THUMB.value();
            case KeyEvent.KEYCODE_BUTTON_START:
                return Define.GamePadKey.EVK_DPAD_START.value();
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return Define.GamePadKey.EVK_DPAD_BACK.value();
            case KeyEvent.KEYCODE_BUTTON_L1:
                return Define.GamePadKey.EVK_DPAD_LEFT_SHOULDER.value();
            case KeyEvent.KEYCODE_BUTTON_R1:
                return Define.GamePadKey.EVK_DPAD_RIGHT_SHOULDER.value();
            case KeyEvent.KEYCODE_BUTTON_A:
                return Define.GamePadKey.EVK_DPAD_A.value();
            case KeyEvent.KEYCODE_BUTTON_B:
                return Define.GamePadKey.EVK_DPAD_B.value();
            case KeyEvent.KEYCODE_BUTTON_X:
                return Define.GamePadKey.EVK_DPAD_X.value();
            case KeyEvent.KEYCODE_BUTTON_Y:
                return Define.GamePadKey.EVK_DPAD_Y.value();
            default:
                return -1;
        }
    }

    /**
     * On API 26 and up, strength is passed to createOneShot as the amplitude, so it has to be
     * 1..255 or VibrationEffect.DEFAULT_AMPLITUDE; a strength of 0 cancels vibration instead.
     */
    public static void vibrateDevice(Vibrator vibrator, int strength) {
        // Does nothing when there is no vibrator or it reports that it cannot vibrate.
        if (vibrator != null && vibrator.hasVibrator()) {
            // Strength 0 stops any running vibration and skips every effect below.
            if (strength == 0) {
                vibrator.cancel();
                return;
            }
            // Branches are tested from the newest API level down, so exactly one of them runs
            // before the common pattern at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                VibrationEffect mixedEffect = VibrationEffect.startComposition()
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_SLOW_RISE, 0.5f)
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_FALL, 0.5f)
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 1, 100)
                        .compose();
                vibrator.vibrate(1000);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // API 30 through 33 play two 500 ms one-shots at the given strength, a predefined
                // click, and a composed rise, fall and tick effect.
                vibrator.vibrate(VibrationEffect.createOneShot(500, strength));
                vibrator.vibrate(VibrationEffect.createOneShot(500, strength));
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));

                VibrationEffect mixedEffect = VibrationEffect.startComposition()
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_SLOW_RISE, 0.5f)
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_FALL, 0.5f)
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 1, 100)
                        .compose();
                vibrator.vibrate(mixedEffect);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // API 29 plays the same one-shots and click without the composition.
                vibrator.vibrate(VibrationEffect.createOneShot(500, strength));
                vibrator.vibrate(VibrationEffect.createOneShot(500, strength));
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 to 28 play a 100 ms one-shot and then a 500 ms one-shot.
                vibrator.vibrate(VibrationEffect.createOneShot(100, strength));
                vibrator.vibrate(VibrationEffect.createOneShot(500, strength));
            } else {
                // Below API 26 only the legacy calls exist; repeat index 0 loops this pattern from
                // its first entry.
                long[] pattern = {300, 400, 500};
                vibrator.vibrate(pattern, 0);
                long milliseconds = 1000;
                vibrator.vibrate(milliseconds);
            }
            // Every branch ends here. The pattern waits 300 ms, vibrates 400 ms and pauses 500 ms,
            // and repeat index -1 plays it once. A 1000 ms vibration follows.
            long[] pattern = {300, 400, 500};
            vibrator.vibrate(pattern, -1);
            vibrator.vibrate(1000);
        }
    }

    /**
     * Returns the stored record for the device, creating a zeroed one on first use. Callers
     * therefore change the shared map entry in place, and later events see those changes.
     */
    public final GamePadData getGamePadData(int deviceId) {
        if (!m_game_pad_data.containsKey(deviceId)) {
            GamePadData new_data = new GamePadData();
            m_game_pad_data.put(deviceId, new_data);
            return new_data;
        }
        return m_game_pad_data.get(deviceId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Device listening and the long-click listener are set up here, each time the view is
        // attached.
        registerListeners();
    }

    @Override
    public void setSdkObject(SdkObject obj) {
        m_sdk_obj = obj;
    }

    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onCursorData(CursorData data) {
        // A hidden cursor or cursor type 0 selects mode 0, so touch sends relative moves;
        // otherwise mode 2 sends absolute positions.
        if (data.hide || data.type == 0) {
            setMouseMode(0);
        } else {
            setMouseMode(2);
        }
    }

    @Override
    public void onCursorPos(int x, int y) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is released after unregistering, so registerListeners fetches it again on
        // the next attach.
        m_input_manager.unregisterInputDeviceListener(this);
        m_input_manager = null;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only ACTION_MOVE from devices whose sources contain the full gamepad or joystick bits is
        // handled here. Other actions, other devices and unknown ids go to the View default.
        InputDevice device = InputDevice.getDevice(event.getDeviceId());
        if (device != null) {
            int sources = device.getSources();
            if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        GamePadData new_data = getGamePadData(event.getDeviceId());
                        InputDevice inputDevice = event.getDevice();

                        {
                            // The X axis range also scales Y, and Y is mapped with its bounds
                            // swapped, so the range minimum gives 32767. Masking X to 16 bits and
                            // shifting Y up packs both into one int. With X at max and Y at min
                            // the result is 0x7FFF7FFF.
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_X);
                            if (range != null) {
                                float x, y;
                                x = event.getAxisValue(MotionEvent.AXIS_X);
                                y = event.getAxisValue(MotionEvent.AXIS_Y);
                                int stickX = ActionLayer.mapRange(x, range.getMin(), range.getMax(), -32768, 32767) & 0xffff;
                                int stickY = ActionLayer.mapRange(y, range.getMin(), range.getMax(), 32767, -32768) << 16;

                                new_data.leftStick = stickX | stickY;
                            }
                        }

                        {
                            // The right stick reads Z as X and RZ as Y. Both are scaled by the Z
                            // range and packed like the left stick.
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_Z);
                            if (range != null) {
                                float x, y;
                                x = event.getAxisValue(MotionEvent.AXIS_Z);
                                y = event.getAxisValue(MotionEvent.AXIS_RZ);
                                int stickX = ActionLayer.mapRange(x, range.getMin(), range.getMax(), -32768, 32767) & 0xffff;
                                int stickY = ActionLayer.mapRange(y, range.getMin(), range.getMax(), 32767, -32768) << 16;
                                new_data.rightStick = stickX | stickY;
                            }
                        }

                        {
                            // Triggers scale to 0..255. A device without a given axis keeps that
                            // trigger's previous value.
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_LTRIGGER);
                            if (range != null) {
                                float v = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
                                new_data.leftTrigger = ActionLayer.mapRange(v, range.getMin(), range.getMax(), 0, 255);
                            }
                        }

                        {
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_RTRIGGER);
                            if (range != null) {
                                float v = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
                                new_data.rightTrigger = ActionLayer.mapRange(v, range.getMin(), range.getMax(), 0, 255);
                            }
                        }

                        {
                            // Brake and gas are read after the trigger axes, so on a device
                            // reporting both, these values overwrite leftTrigger and rightTrigger.
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_BRAKE);
                            if (range != null) {
                                float v = event.getAxisValue(MotionEvent.AXIS_BRAKE);
                                new_data.leftTrigger = ActionLayer.mapRange(v, range.getMin(), range.getMax(), 0, 255);
                            }
                        }

                        {
                            InputDevice.MotionRange range = inputDevice.getMotionRange(MotionEvent.AXIS_GAS);
                            if (range != null) {
                                float v = event.getAxisValue(MotionEvent.AXIS_GAS);
                                new_data.rightTrigger = ActionLayer.mapRange(v, range.getMin(), range.getMax(), 0, 255);
                            }
                        }

                        {
                            // Hat axes become d-pad bits. A bit is set only when its axis equals
                            // exactly -1 or 1, and cleared for any other value, so a centred hat
                            // clears both directions. Negative Y maps to up.
                            float hat_x, hat_y;
                            hat_x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                            hat_y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
                            if (Float.compare(hat_x, -1.0f) != 0) {
                                new_data.buttons = (new_data.buttons & ~Define.GamePadKey.EVK_DPAD_LEFT.value());
                            } else {
                                new_data.buttons = (new_data.buttons | Define.GamePadKey.EVK_DPAD_LEFT.value());
                            }
                            if (Float.compare(hat_x, 1.0f) != 0) {
                                new_data.buttons = (new_data.buttons & ~Define.GamePadKey.EVK_DPAD_RIGHT.value());
                            } else {
                                new_data.buttons = (new_data.buttons | Define.GamePadKey.EVK_DPAD_RIGHT.value());
                            }
                            if (Float.compare(hat_y, -1.0f) != 0) {
                                new_data.buttons = (new_data.buttons & ~Define.GamePadKey.EVK_DPAD_UP.value());
                            } else {
                                new_data.buttons = (new_data.buttons | Define.GamePadKey.EVK_DPAD_UP.value());
                            }
                            if (Float.compare(hat_y, 1.0f) != 0) {
                                new_data.buttons = (new_data.buttons & ~Define.GamePadKey.EVK_DPAD_DOWN.value());
                            } else {
                                new_data.buttons = (new_data.buttons | Define.GamePadKey.EVK_DPAD_DOWN.value());
                            }
                        }

                        // The whole state for this device is sent, not just the axes that changed.
                        int index = event.getDeviceId();

                        if (m_sdk_obj != null) {
                            GamePadData data = getGamePadData(index);
                            m_sdk_obj.sendGamePadData(data.buttons, data.leftTrigger, data.rightTrigger, data.leftStick, data.rightStick, index);
                        }
                        break;
                    }

                    default:
                        return super.onGenericMotionEvent(event);
                }
                // Handled moves are consumed, so the View default does not see them.
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onGameInfo(JSONObject info) {

    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        // 当有新的输入设备（例如外接键盘、手柄等）被连接时回调。
        MediaSdk.log(0, "onInputDeviceAdded, deviceId=" + deviceId);
        // Creates a zeroed entry for the new device; the returned record is not used here.
        GamePadData data = getGamePadData(deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        // 当已连接的输入设备的状态发生变化（例如修改了输入设备配置等）时回调。
        MediaSdk.log(0, "onInputDeviceChanged, deviceId=" + deviceId);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // 当已连接的输入设备（例如已外接的键盘、手柄等）被移除时回调。
        MediaSdk.log(0, "onInputDeviceRemoved, deviceId=" + deviceId);
        // Devices with no record are ignored, which also stops getGamePadData from creating one
        // only to delete it.
        if (!m_game_pad_data.containsKey(deviceId)) {
            return;
        }
        GamePadData data = getGamePadData(deviceId);
        // The last report sends buttons as -2 with zeroed triggers and sticks, and then the entry
        // is removed.
        data.buttons = -2;
        data.leftTrigger = 0;
        data.rightTrigger = 0;
        data.leftStick = 0;
        data.rightStick = 0;
        if (m_sdk_obj != null) {
            data = getGamePadData(deviceId);
            m_sdk_obj.sendGamePadData(data.buttons, data.leftTrigger, data.rightTrigger, data.leftStick, data.rightStick, deviceId);
        }
        m_game_pad_data.remove(deviceId);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        MediaSdk.log(0, "onKeyDown, keyCode=" + keyCode + ", deviceId=" + event.getDeviceId());
        // Mapped keys set their bit and send the device state. Unmapped keys are also reported as
        // handled, so the View default does not see them either.
        int key = mapKeyCodeToGamePadKey(keyCode);
        if (key < 0) {
            return true;
        }
        GamePadData data = getGamePadData(event.getDeviceId());
        data.buttons = (data.buttons | key);

        int index = event.getDeviceId();

        if (m_sdk_obj != null) {
            data = getGamePadData(index);
            m_sdk_obj.sendGamePadData(data.buttons, data.leftTrigger, data.rightTrigger, data.leftStick, data.rightStick, index);
        }

        // Each mapped press also vibrates at strength 100. It uses the system vibrator when the
        // event has no device, otherwise the device's own vibrator.
        Vibrator vibrator;
        InputDevice device = event.getDevice();

        if (device == null) {
            Context context = getContext();
            Vibrator systemDefaultVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrateDevice(systemDefaultVibrator, 100);
        } else {
            vibrator = device.getVibrator();
            vibrateDevice(vibrator, 100);

            // On API 31 and up, a 1000 ms one-shot at amplitude 200 plays through the device's
            // VibratorManager. The manager's default vibrator then replaces the device vibrator
            // for the second vibrateDevice call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = device.getVibratorManager();
                vibratorManager.vibrate(CombinedVibration.createParallel(
                        VibrationEffect.createOneShot(1000, 200)
                ));

                vibrator = vibratorManager.getDefaultVibrator();
            }
            vibrateDevice(vibrator, 100);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        MediaSdk.log(0, "onKeyUp, keyCode=" + keyCode + ", deviceId=" + event.getDeviceId());
        // Clears the key's bit and sends the device state; unlike onKeyDown, this does not
        // vibrate.
        int key = mapKeyCodeToGamePadKey(keyCode);
        if (key < 0) {
            return true;
        }
        GamePadData data = getGamePadData(event.getDeviceId());
        data.buttons = (data.buttons & ~key);
        int index = event.getDeviceId();

        if (m_sdk_obj != null) {
            data = getGamePadData(index);
            m_sdk_obj.sendGamePadData(data.buttons, data.leftTrigger, data.rightTrigger, data.leftStick, data.rightStick, index);
        }
        
        return true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Without an SdkObject, touches get only the View default handling.
        if (m_sdk_obj == null) {
            return super.onTouchEvent(event);
        }
        // Coordinates are truncated to whole pixels, and tap detection below compares them
        // exactly.
        int action_x = (int) event.getX();
        int action_y = (int) event.getY();
        int action = event.getAction();

        switch (action) {
            // A new press clears the long-click flag and records where the finger went down.
            case MotionEvent.ACTION_DOWN: {
                m_long_click = false;
                m_action_dwon_point.set(action_x, action_y);
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Resetting to (0,0) makes the next gesture's first relative move start from its
                // own point.
                m_action_last_move_point.set(0, 0);
                // A long press has already sent its click, so its release sends nothing more.
                if (m_long_click) {
                    return true;
                }
                // A release away from the down point counts as a drag and only runs performClick.
                // A release on the same pixel sends a tap: event 4, then event 3, both with button
                // state 1.
                if (!m_action_dwon_point.equals(action_x, action_y)) {
                    return performClick();
                }
                {
                    m_mouse_data.x = 0;
                    m_mouse_data.y = 0;
                    m_mouse_data.event = 4;
                    m_mouse_data.buttonState = 1;
                    m_sdk_obj.sendMouseData(4, 1, 4, 0, 0, 0);
                }
                {
                    m_mouse_data.event = 3;
                    m_mouse_data.buttonState = 1;
                    m_sdk_obj.sendMouseData(3, 1, 0, 0, 0, 0);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                m_action_move_point.set(action_x, action_y);
                // Mode 2 sends the absolute touch position as event 2. Other modes send event 9
                // with the change since the last move times m_mouse_move_ratio. From (100,100) to
                // (110,95) with ratio 2, the delta is (20,-10). The first move after a reset sends
                // (0,0).
                if (m_mouse_mode == 2) {
                    m_mouse_data.x = action_x;
                    m_mouse_data.y = action_y;
                    m_mouse_data.event = 2;
                } else {
                    if (m_action_last_move_point.equals(0, 0)) {
                        m_action_last_move_point.set(action_x, action_y);
                    }
                    m_mouse_data.x = (action_x - m_action_last_move_point.x) * m_mouse_move_ratio;
                    m_mouse_data.y = (action_y - m_action_last_move_point.y) * m_mouse_move_ratio;
                    m_mouse_data.event = 9;
                }
                m_mouse_data.buttonState = 0;
                m_sdk_obj.sendMouseData(m_mouse_data.event, 0, 0, m_mouse_data.x, m_mouse_data.y, 0);
                // Storing the point after sending makes each delta relative to the previous move
                // only.
                m_action_last_move_point.set(action_x, action_y);
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                m_long_click = false;
            }
            break;
            default:
                break;
        }

        // Handled events still reach the View default, which detects the long press for the
        // listener set in registerListeners.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public final void registerListeners() {
        // Register for input device events
        // 注册对输入设备事件的监听器
        {
            // The InputManager is fetched only if absent. The null handler delivers device
            // callbacks on the calling thread's looper.
            if (m_input_manager == null) {
                m_input_manager = (InputManager) getContext().getSystemService(Context.INPUT_SERVICE);
            }
            m_input_manager.registerInputDeviceListener(this, null);
        }
        // The long press sets m_long_click first, so the matching ACTION_UP sends no tap either
        // way. It then sends a click with button state 2, event 4 then event 3, only if the down
        // point equals the last move point.
        this.setOnLongClickListener((v) -> {
            if (m_sdk_obj == null) {
                return true;
            }
            m_long_click = true;
            if (!m_action_dwon_point.equals(m_action_move_point)) {
                return false;
            }
            m_mouse_data.uid = 0;
            m_mouse_data.event = 4;
            m_mouse_data.x = 0;
            m_mouse_data.y = 0;
            m_mouse_data.buttonState = 2;
            m_mouse_data.keyboardState = 0;
            m_sdk_obj.sendMouseData(4, 2, 0, 0, 0, 0);
            m_mouse_data.event = 3;
            m_sdk_obj.sendMouseData(3, 2, 0, 0, 0, 0);
            return true;
        });
    }

    @Override
    public int setFullKeyboardState(int state) {
        // Stores the state and reports 0; the boolean overload below leaves m_full_keyboard_state
        // unchanged.
        m_full_keyboard_state = state;
        return 0;
    }

    @Override
    public void setFullKeyboardState(boolean state) {

    }

    @Override
    public int getFullKeyboardState() {
        return m_full_keyboard_state;
    }

    @Override
    public int setVirtualKeys(JSONObject keys) {
        // Keeps only the JSON text; keys must not be null.
        m_virtual_keys = keys.toString();
        return 0;
    }

    @Override
    public int setMouseMode(int mode) {
        // Accepts any value and returns 0; onTouchEvent treats only 2 as absolute.
        m_mouse_mode = mode;
        return 0;
    }

    @Override
    public int getMouseMode() {
        return m_mouse_mode;
    }

    @Override
    public int setMouseMoveRatio(int ratio) {
        // Takes effect on the next relative move. 0 turns every relative delta into (0,0), and
        // negative values invert the direction.
        m_mouse_move_ratio = ratio;
        return 0;
    }

    @Override
    public int getMouseMoveRatio() {
        return m_mouse_move_ratio;
    }

    @Override
    public void vibrate(KeyboardData data) {
        // extra1 packs the large motor strength in bits 16-23 and the small one in bits 8-15. For
        // 0x00FF8000, large is 255 and small is 128. Only large drives the vibration; small is
        // just logged.
        int state = data.extra1;
        int large = (state >> 16) & 0xff;
        int small = (state >> 8) & 0xff;
        Vibrator vibrator;
        // uid is treated as an InputDevice id, and an unknown id falls back to the system
        // vibrator.
        int deviceId = data.uid;

        MediaSdk.log(0, "vibrate, large=" + large + ", small=" + small + ", uid=" + deviceId);
        InputDevice device = InputDevice.getDevice(deviceId);

        if (device == null) {
            Context context = getContext();
            Vibrator systemDefaultVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrateDevice(systemDefaultVibrator, large);
        } else {
            vibrator = device.getVibrator();
            vibrateDevice(vibrator, large);

            // This is the same API 31 path as onKeyDown: a fixed 1000 ms amplitude-200 effect,
            // then the manager's default vibrator for the second call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = device.getVibratorManager();
                vibratorManager.vibrate(CombinedVibration.createParallel(
                        VibrationEffect.createOneShot(1000, 200)
                ));

                vibrator = vibratorManager.getDefaultVibrator();
            }
            vibrateDevice(vibrator, large);
        }
    }

    @Override
    public void vibrate(int scene, int start, int stop) {

    }

    @Override
    public int enableVibrate(int enable) {
        // Returns 0 and changes no state.
        return 0;
    }
}
