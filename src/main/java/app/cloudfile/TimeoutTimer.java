/*
 * Runs one cancellable countdown at a time and hands a stored payload to the subclass's onTimeout
 * when it expires. startTimer cancels any pending countdown, then starts a new OrderTimeoutTask
 * with a 100 ms tick. cancelTimer stops and releases it.
 */
package app.cloudfile;

import app.remoteinput.CountDownTimer;
import app.util.SdkLog;

public abstract class TimeoutTimer<T> {

    public static final String TAG = "e";

    public OrderTimeoutTask timer;

    public abstract void onTimeout(T payload);

    public void cancelTimer() {
        SdkLog.debug(TAG, "cloud-file: : cancel order timer");
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
    }

    public void startTimer(long timeOut, T payload) {
        SdkLog.debug(TAG, "cloud-file: : start order timer");
        if (timer != null) {
            cancelTimer();
        }
        // onTick is empty, so only timeOut decides when onFinish fires.
        timer = new OrderTimeoutTask(timeOut, 100L);
        timer.setPayload(payload);
        timer.start();
    }

    /**
     * This is an inner class so that onFinish can call the enclosing timer's onTimeout with the
     * payload.
     */
    public class OrderTimeoutTask extends CountDownTimer {

        public T payload;

        public OrderTimeoutTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            SdkLog.debug(TAG, "cloud-file: : order time out");
            onTimeout(payload);
        }

        public void setPayload(T payload) {
            this.payload = payload;
        }
    }

}
