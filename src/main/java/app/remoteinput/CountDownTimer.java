/*
 * Runs a countdown on an Android Handler. start posts an immediate tick, and each tick passes the
 * time left to onTick and reschedules itself. Once the deadline is reached, onFinish runs and no
 * further tick is posted. Ticks, start and cancel all lock the timer object, so a tick never runs
 * halfway through a cancel. Each start, cancel and finish is recorded as a JSON CommandMessage
 * through Minerix.
 */
package app.remoteinput;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.minerix.Minerix;
import app.util.JsonUtil;

import app.cloud.CommandMessage;

public abstract class CountDownTimer {
    public static final int MSG_TICK = 1;
    public boolean cancelled;
    public final long countDownInterval;
    public String tag;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (CountDownTimer.this.cancelled) {
                    Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(tag, CountDownTimer.this.hashCode() + "", CountDownTimer.this.millisInFuture, false, CommandMessage.CommandAction.CANCEL)));
                    return;
                }
                long millisLeft = CountDownTimer.this.nextTickTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(tag, CountDownTimer.this.hashCode() + "", CountDownTimer.this.millisInFuture, false, CommandMessage.CommandAction.EXECUTE)));
                    CountDownTimer.this.onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    CountDownTimer.this.onTick(millisLeft);
                    // onTick 本身耗费的时间
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // With an interval of 1000 and 400ms left, an onTick that takes 30ms gives a
                    // final delay of 370, landing on the deadline. If onTick took 500ms, the
                    // negative delay is clamped to 0.
                    if (millisLeft < CountDownTimer.this.countDownInterval) {
                        delay = millisLeft - tickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = CountDownTimer.this.countDownInterval - tickDuration;
                        // Adding whole intervals drops the ticks that onTick overran. With an
                        // interval of 1000 and a 2300ms onTick, the delay goes -1300, -300, then
                        // 700.
                        while (delay < 0) {
                            delay += CountDownTimer.this.countDownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
    public final long millisInFuture;
    public long nextTickTime;

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.cancelled = false;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.tag = getClass().getSimpleName();
    }

    /**
     * Removing queued messages stops future ticks, and the flag stops a tick that is already
     * waiting for the lock.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
        Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(this.tag, hashCode() + "", this.millisInFuture, false, CommandMessage.CommandAction.CANCEL)));
    }

    public final synchronized CountDownTimer start() {
        this.cancelled = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no
        // message posted and no CREATE event recorded.
        if (this.millisInFuture <= 0) {
            onFinish();
            return this;
        }
        long now = SystemClock.elapsedRealtime();
        // Saturates, so an endless timer (Long.MAX_VALUE, as CountDownUtil's cid timer) does not
        // wrap into the past and finish at once.
        this.nextTickTime = this.millisInFuture > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + this.millisInFuture;
        this.handler.sendMessage(this.handler.obtainMessage(1));
        Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(this.tag, hashCode() + "", this.millisInFuture, false, CommandMessage.CommandAction.CREATE)));
        return this;
    }
}
