/*
 * Holds tasks in a concurrent queue and runs them one at a time on a single-thread executor.
 * enqueue only stores a task, and runNext takes one task and submits it. Nothing here chains
 * tasks, so a caller must call runNext again to start each following one. The running flag and
 * currentTask describe the latest submission, and cancelAll or shutdown clear both along with the
 * queue.
 */
package app.download;

import app.util.SdkLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Single-threaded job queue: tasks are queued and run one at a time on an executor.
 */
public class JobQueue {
    public static final String TAG = "c";

    public ExecutorService executor = Executors.newSingleThreadExecutor(); // 单线程执行队列

    public Queue<Runnable> queue = new ConcurrentLinkedQueue<>(); // 任务队列

    public volatile boolean running = false; // 是否正在执行任务

    public Future<?> currentTask;

    public synchronized void enqueue(Runnable task) {
        queue.add(task);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * On an empty queue this clears running and returns; otherwise it marks running and submits
     * exactly one polled task.
     */
    public void runNext() {
        if (queue.isEmpty()) {
            this.running = false;
            SdkLog.debug(TAG, "jobQueue isEmpty");
            return;
        }

        running = true;
        Runnable task = queue.poll();
        if (task != null) {
            execute(task);
        }
    }

    public void execute(Runnable task) {
        SdkLog.debug(TAG, "jobQueue isEmpty");
        currentTask = executor.submit(task);
    }

    public boolean isRunning() {
        return this.running;
    }

    public synchronized void shutdown() {
        cancelAll();
        // After shutdownNow the executor rejects new work, so a later execute call throws
        // RejectedExecutionException.
        executor.shutdownNow();
    }

    public synchronized void cancelAll() {
        if (currentTask != null) {
            // Passing true interrupts the task's thread if the task has already started.
            currentTask.cancel(true);
            currentTask = null;
        }
        queue.clear();
        running = false;
    }
}
