/*
 * Static counterparts of 23 GamePlayer methods, each taking the player as its first argument and
 * never reading it or any other argument. Setters therefore do nothing and getters return
 * constants: ARM, NONE, TOUCH_MODE_NONE, 0.0f or false. StubGamePlayer forwards one method to each
 * of them.
 */
package app.remoteinput;

import app.callback.QueryCallback;
import app.callback.ResultListener;
import app.callback.StartStopCallbackV;

import app.cloud.CpuArch2;
import app.cloud.RemoteCaptureParameters;

import model.enums.QualityPreference;
import model.enums.TouchMode2;

import control.OperateType;

public final class GamePlayerHelper {
    public static void setOperateType(GamePlayer player, OperateType operateType) {
    }

    /**
     * Returns ARM for any player, including null, since the argument is never read.
     */
    public static CpuArch2 getGameArchitectureType(GamePlayer player) {
        return CpuArch2.ARM;
    }

    /**
     * 0.0f whatever setMouseSensitivity received, because that method discards its value; the same
     * holds for getVirtualDeviceAlpha and setVirtualDeviceAlpha.
     */
    public static float getMouseSensitivity(GamePlayer player) {
        return 0.0f;
    }

    public static void setVirtualDeviceAlpha(GamePlayer player, float alpha) {
    }

    public static OperateType getOperateType(GamePlayer player) {
        return OperateType.NONE;
    }

    public static TouchMode2 getTouchMode(GamePlayer player) {
        return TouchMode2.TOUCH_MODE_NONE;
    }

    public static float getVirtualDeviceAlpha(GamePlayer player) {
        return 0.0f;
    }

    public static boolean getVirtualKeyVibrate(GamePlayer player) {
        return false;
    }

    public static boolean isReady(GamePlayer player) {
        return false;
    }

    /**
     * Never invokes captureCallback, so a caller waiting for a capture result gets none.
     */
    public static void remoteCapture(GamePlayer player, RemoteCaptureParameters remoteCaptureParameters, ResultListener captureCallback) {
    }

    public static void setQueryCallback(GamePlayer player, QueryCallback queryCallback) {
    }

    public static void setKeyPressedVibrator(GamePlayer player, boolean enable) {
    }

    public static void setMouseSensitivity(GamePlayer player, float sensitivity) {
    }

    public static void setPCMouseMode(GamePlayer player, boolean enable) {
    }

    public static void setShowVirtualRawKey(GamePlayer player, boolean show) {
    }

    public static void setQualityPreference(GamePlayer player, QualityPreference qualityPreference, StartStopCallbackV startStopCallbackV) {
    }

    /**
     * Reports false for every TouchMode2, including TOUCH_MODE_NONE, which getTouchMode itself
     * returns.
     */
    public static boolean isTouchModeSupported(GamePlayer player, TouchMode2 touchMode2) {
        return false;
    }

    public static void setVirtualStickAlpha(GamePlayer player, float alpha) {
    }

    public static void showVirtualKeyboard(GamePlayer player, boolean show) {
    }

    public static void showVirtualStick(GamePlayer player, boolean show) {
    }

    public static boolean applyVibrate(GamePlayer player, boolean enable) {
        return false;
    }

    public static void switchKeyboard(GamePlayer player, boolean enable) {
    }

    public static void setEnableOnKeyListener(GamePlayer player, boolean enable) {
    }
}
