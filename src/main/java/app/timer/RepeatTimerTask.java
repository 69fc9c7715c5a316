package app.timer;

import app.cloud.KeyButtonInfo;
import app.event.EventDispatcher;
import app.remoteinput.CountDownTimer;

/**
 * Repeats a held key: each time the countdown runs out, the key's mapping is tapped again and the
 * countdown starts over, until cancel.
 */
public class RepeatTimerTask extends CountDownTimer {
    public final int keyCode;
    public final KeyButtonInfo keyButtonInfo;

    public RepeatTimerTask(long millisInFuture, long countDownInterval, int keyCode, KeyButtonInfo keyButtonInfo) {
        super(millisInFuture, countDownInterval);
        this.keyCode = keyCode;
        this.keyButtonInfo = keyButtonInfo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (cancelled) {
            return;
        }
        EventDispatcher.getInstance().sendButtonEvent(EventDispatcher.ACTION_REPEAT, keyButtonInfo);
        start();
    }
}
