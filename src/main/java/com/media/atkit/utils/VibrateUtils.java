package com.media.atkit.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.media.sdk.KeyboardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's rumble on the controller it is meant for, or on the phone when that controller
 * has no vibrator.
 */
public class VibrateUtils {
    /**
     * How long one rumble command lasts when the game sends no stop.
     */
    public static final long RUMBLE_MILLIS = 300;

    /**
     * A vibration packet: extra1 carries the large motor level in bits 16..23 and the small one in
     * bits 8..15, uid the controller index.
     */
    public static void vibrate(KeyboardData data) {
        int large = (data.extra1 >> 16) & 0xff;
        int small = (data.extra1 >> 8) & 0xff;
        vibrate(large, small, data.uid);
    }

    /**
     * Levels run from 0 to 255; both 0 stops the rumble. The stronger motor sets the amplitude.
     */
    public static void vibrate(int lowFrequencyRumble, int highFrequencyRumble, int controllerIndex) {
        int amplitude = Math.min(255, Math.max(lowFrequencyRumble, highFrequencyRumble));
        Vibrator vibrator = controllerVibrator(controllerIndex);
        if (vibrator == null) {
            vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        }
        LogUtils.d("vibrate low: " + lowFrequencyRumble + " high: " + highFrequencyRumble + " controller: " + controllerIndex);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (amplitude <= 0) {
            vibrator.cancel();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(RUMBLE_MILLIS, amplitude));
        } else {
            vibrator.vibrate(RUMBLE_MILLIS);
        }
    }

    /**
     * The vibrator of the controllerIndex-th game controller, in device id order, if it has one.
     */
    private static Vibrator controllerVibrator(int controllerIndex) {
        List<InputDevice> controllers = new ArrayList<>();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device == null) {
                continue;
            }
            int sources = device.getSources();
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                controllers.add(device);
            }
        }
        if (controllerIndex < 0 || controllerIndex >= controllers.size()) {
            return null;
        }
        Vibrator vibrator = controllers.get(controllerIndex).getVibrator();
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }
}
