/*
 * Runs a callback on one background thread that wakes either periodically or when notified. start
 * stores the callback and launches the thread. The worker waits on lock for timeoutMs, or until
 * wakeWaiters notifies it, then runs the callback outside the lock. stop raises the flag, notifies
 * the worker and joins it, and after the loop ends the callback runs one final time.
 */
package ixretra;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleWorkThread {
    public final String TAG="SimpleWorkThread";
    /**
     * True while idle; start refuses to launch a second thread while it is false.
     */
    public AtomicBoolean stopped;
    public WorkCallback callback;
    public final Object lock = new Object();
    public Thread thread;
    public final long timeoutMs;
    public final String threadName;

    public SimpleWorkThread(String name, long timeoutMs) {
        threadName = (TextUtils.isEmpty(name) ? "SimpleWorkThread_" + hashCode() : name);
        this.timeoutMs = timeoutMs;
        stopped = new AtomicBoolean(true);
    }

    // Runs the callback once more after the worker loop has ended.
    public final void runFinalCallback() {
        if (callback == null)
            return;

        callback.execute();
    }

    public final void runCallback() {
        if (callback == null)
            return;

        callback.execute();
    }

    public final void startThread() {
        thread = new Thread(threadName) {
            @Override
            public void run() {
                // Exceptions from waiting or from the callback are logged and the loop continues;
                // any wake, whether timeout, notify or spurious, runs the callback once.
                while(!stopped.get()) {
                    try {
                        synchronized (lock) {
                            // Rechecked under the lock so that a stop arriving before the wait
                            // breaks out instead of waiting for a notify that was already sent.
                            if (stopped.get())
                                break;
                            // A non-positive timeout means the worker waits indefinitely and runs
                            // only when notified.
                            if (timeoutMs > 0) {
                                lock.wait(timeoutMs);
                            }
                            else {
                                lock.wait();
                            }
                        }

                        runCallback();
                    }catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }

                runFinalCallback();
            }
        };

        thread.start();
    }

    public void wakeWaiters() {
        try {
            synchronized (lock) {
                // notify wakes a single waiter, which suffices because only the worker thread
                // waits on lock.
                lock.notify();
            }
        }catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public void start(WorkCallback callback) {
        if (!stopped.get()) {
            Log.d(TAG, "LogThread start faild!");
            return;
        }

        this.callback = callback;
        stopped.set(false);
        startThread();
    }

    /**
     * Joining is skipped when stop is called from the worker itself, for example inside the
     * callback, because a thread cannot wait for its own end. Otherwise stop returns only after
     * the final callback has run.
     */
    public void stop() {
        try {
            stopped.set(true);

            wakeWaiters();

            if ( thread != null && thread != Thread.currentThread())
                thread.join();
            thread = null;
        }catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public interface WorkCallback {
        public void execute();
    }

}
