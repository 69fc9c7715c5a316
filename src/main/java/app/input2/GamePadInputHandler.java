/*
 * Feeds gamepad motion and key events into the shared GamepadMapper, sending the start command
 * over the dispatcher's channel until a send succeeds.
 */
package app.input2;

import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud2.GamePadManager;

import app.util.SdkLog;

public class GamePadInputHandler extends BaseInputHandler {

    public static final String TAG = "b";
    public boolean gamePadStarted;

    @Override
    public boolean handleMotionEvent(MotionEvent event) {
        // gamePadStarted holds the send result, so a failed start is retried on the next event.
        if (!gamePadStarted) {
            gamePadStarted = GamePadManager.getInstance().sendCommand(gamePadConfig.getChannel(), GAME_PAD_START_KEY);
        }
        // Batched historical samples are replayed oldest first by index, and -1 then passes the
        // current sample.
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            motionHelper.onMotionEvent(event, i);
        }
        motionHelper.onMotionEvent(event, -1);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        SdkLog.info(TAG, keyCode + "---" + keyEvent.toString() + "---" + motionHelper.mappingMode);
        // Keys are forwarded only in mapping mode 4, with 1 for down and 2 for up, and false is
        // returned either way. Key down starts the gamepad through sendGamePadCommand, which also
        // logs the event; key up and motion call GamePadManager directly.
        if (motionHelper.mappingMode == 4) {
            if (!gamePadStarted) {
                gamePadStarted = sendGamePadCommand(GAME_PAD_START_KEY);
            }
            motionHelper.onKeyEvent(keyEvent, 1);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        SdkLog.info(TAG, keyCode + "---" + keyEvent.toString() + "---" + motionHelper.mappingMode);
        if (motionHelper.mappingMode == 4) {
            if (!gamePadStarted) {
                gamePadStarted = GamePadManager.getInstance().sendCommand(gamePadConfig.getChannel(), GAME_PAD_START_KEY);
            }
            motionHelper.onKeyEvent(keyEvent, 2);
        }
        return false;
    }
}
