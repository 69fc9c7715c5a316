/*
 * Base for one-shot timeouts posted to the main looper's handler. start cancels any pending task,
 * asks the subclass for a new one through createTask, posts it after timeout seconds and logs a
 * create event; cancel marks the task cancelled, removes it from the handler, logs a cancel event
 * and clears the field. removeCallbacks cannot stop a run already in progress, and the cancelled
 * flag only matters if run checks it.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.content.Context;
import android.os.Handler;

import app.cloud.CommandMessage;
import app.util.JsonUtil;
import app.util.SdkLog;

public abstract class TransactionTimer {
    public String taskId;

    public final String TAG = TransactionTimer.class.getSimpleName();

    public TimerTask2 timerTask = null;

    /**
     * 超时时间值，单位秒
     */
    public int timeout = 5;

    public Handler handler;

    public TransactionTimer(Context appcontext, String taskId) {
        this.taskId = taskId;
        // Uses the context's main looper, so tasks run on the main thread.
        handler = new Handler(appcontext.getMainLooper());
    }

    public abstract TimerTask2 createTask();

    public void cancel() {
        if (timerTask == null)
            return;

        SdkLog.debug(TAG, "cancel timer:" + taskId);

        Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(taskId, timerTask.hashCode() + "", timeout * 1000, false, CommandMessage.CommandAction.CANCEL)));

        timerTask.cancel();
        handler.removeCallbacks(timerTask);
        timerTask = null;
    }

    public boolean isRunning() {
        // timerTask is not cleared after it runs, so this stays true after the timeout fires until
        // cancel or start.
        return timerTask != null && !timerTask.isCancelled();
    }

    public abstract class TimerTask2 implements Runnable {
        public boolean cancelled = false;

        public TimerTask2() {
        }

        public void run() {
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    public void start() {
        cancel();

        SdkLog.debug(TAG, "start task:" + taskId);

        timerTask = createTask();
        if (timerTask != null && handler != null) {
            // timeout is read here, so a change takes effect on the next start; the default 5
            // gives a 5000 ms delay.
            handler.postDelayed(timerTask, timeout * 1000);

            Minerix.recordErrorEvent(JsonUtil.toJsonString(new CommandMessage(taskId, timerTask.hashCode() + "", timeout * 1000, false, CommandMessage.CommandAction.CREATE)));
        } else {
            Minerix.recordUrlEncodedError("baseTransaction cannot start timerTask");
        }
    }
}
