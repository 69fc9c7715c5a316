/*
 * Shared base for device input handlers. It holds the event dispatcher and gamepad mapper
 * singletons, forwards gamepad commands over the dispatcher's channel, and keeps at most one
 * repeating timer task per handler. Subclasses supply key down and key up handling, while motion
 * and touch default to returning false.
 */
package app.input2;

import app.minerix.Minerix;

import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.KeyButtonInfo;

import app.cloud2.InputTransDevice;

import app.event.EventDispatcher;

import app.input.DeviceInputHandler;

import app.gamepad.GamepadMapper;


import app.timer.RepeatTimerTask;

import app.util.SdkLog;

public abstract class BaseInputHandler implements DeviceInputHandler {
    public static final String GAME_PAD_START_KEY = "startGamePad:";
    public final String tag = BaseInputHandler.class.getSimpleName();
    public RepeatTimerTask timeOutTask;
    public boolean inputEnabled = true;
    public final String gamePadOnValue = "1";
    public final String gamePadOffValue = "0";
    public EventDispatcher gamePadConfig = EventDispatcher.getInstance();
    public GamepadMapper motionHelper = GamepadMapper.getInstance();

    @Override
    public boolean handleMotionEvent(MotionEvent motionEvent) {
        return false;
    }

    public void stopTimer() {
        if (timeOutTask != null) {
            SdkLog.error("mTimeOutTask", "cleanTimer");
            timeOutTask.cancel();
            timeOutTask = null;
        }
    }
    public boolean isBackKey(int keyCode) {
        // Subclasses return false for these keys so the system still handles them.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU;
    }
    public boolean handleTouch(MotionEvent event) {
        return false;
    }
    /**
     * Logs event 13001 with "1" for the start command and "0" for anything else, then returns
     * whether InputTransDevice accepted the message.
     */
    public boolean sendGamePadCommand(String command) {
        if (GAME_PAD_START_KEY.equals(command)) {
            Minerix.recordEvent("13001", "1");
        } else {
            Minerix.recordEvent("13001", "0");
        }
        return InputTransDevice.getInstance().sendMessage(gamePadConfig.getChannel(), command);
    }

    /**
     * A task is created and started only when none exists. Repeated calls keep the running one
     * until stopTimer cancels and clears it.
     */
    public void startTimer(int keyCode, KeyButtonInfo keyButtonInfo) {
        SdkLog.error(tag, "===startTimer ====");
        if (timeOutTask == null) {
            timeOutTask = new RepeatTimerTask(80L, 20L, keyCode, keyButtonInfo);
            timeOutTask.start();
        }
    }

    @Override
    public abstract boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    @Override
    public abstract boolean onKeyUp(int keyCode, KeyEvent keyEvent);
}
