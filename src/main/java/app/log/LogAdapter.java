/*
 * Filters log calls by level and tag, packs each accepted call into an entry and hands it to a
 * composite of listeners, either at once on the caller's thread or through a background writer
 * thread. The writer buffers entries and flushes them in batches when the buffered message text
 * reaches the size limit, when the wait interval runs out, and once more on shutdown. init or
 * initWithConfig must succeed before log does anything; release stops the writer, waits for its
 * final flush and drops every listener.
 */
package app.log;

import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogAdapter {
    public final static String TAG = "LogAdapter";
    /**
     * Milliseconds handed to Object.wait between timed flushes of the writer thread.
     */
    public final static long DEFAULT_FLUSH_INTERVAL = 5000;
    /**
     * Compared with the total characters of buffered messages, not with the number of entries.
     */
    public final static long DEFAULT_BUFFER_SIZE = 50;
    /**
     * In Logger's numbering 2 is LEVEL_INFO, so by default verbose and debug calls are dropped.
     */
    public final static int DEFAULT_LEVEL = 2;
    public final long pid = Process.myPid();
    public CompositeListener dispatcher;
    public int level = DEFAULT_LEVEL;
    /**
     * Static, so initWithConfig on any adapter changes the limits for all writers; bufferSize is
     * read on every enqueue, flushInterval only when a writer is constructed.
     */
    public static long bufferSize = DEFAULT_BUFFER_SIZE;
    public static long flushInterval = DEFAULT_FLUSH_INTERVAL;
    public AsyncWriter asyncWriter;
    public String[] tags;
    /**
     * Volatile so log calls on any thread see release clearing it.
     */
    public volatile boolean initialized;

    public LogAdapter() {
        this.initialized = false;
        this.dispatcher = new CompositeListener();
    }

    public static long getFlushInterval() {
        return flushInterval;
    }

    public static long getBufferSize() {
        return bufferSize;
    }

    public void addListener(Logger.Listener listener) {
        this.dispatcher.addListenerIfAbsent(listener);
    }

    /**
     * Returns this adapter's threshold whatever the argument.
     */
    public int getLevel(int level) {
        return this.level;
    }

    /**
     * Counts registered listeners, not pending log entries.
     */
    public int getBufferedCount() {
        return this.dispatcher.listeners.size();
    }

    /**
     * A second call fails until release clears the flag; with singleThread true no writer exists
     * and log dispatches on the calling thread.
     */
    public boolean init(boolean singleThread) {
        if (this.initialized) {
            Log.e(TAG, "invalid initializate!  singleThread:" + singleThread);
            return false;
        }

        if (!singleThread) {
            this.asyncWriter = new AsyncWriter(this.dispatcher);
            this.asyncWriter.start6();
        }
        this.initialized = true;
        return true;
    }

    public boolean initWithConfig(boolean singleThread, long _bufferSize, long _flushInterval,
                                  String[] _filterTags) {
        if (this.initialized) {
            Log.e(TAG, "invalid initializate!  singleThread:" + singleThread);
            return false;
        }
        // Stored before the writer is built, because the AsyncWriter constructor reads
        // flushInterval.
        bufferSize = _bufferSize;
        flushInterval = _flushInterval;
        // Kept by reference; null or an empty array turns tag filtering off.
        this.tags = _filterTags;
        if (!singleThread) {
            this.asyncWriter = new AsyncWriter(this.dispatcher);
            this.asyncWriter.start6();
        }

        this.initialized = true;
        return true;
    }

    public void log(int level, String tag, String msg) {
        if (!this.initialized) {
            return;
        }

        // Levels below the threshold are dropped; e.g. with threshold 2, levels 0 and 1 are
        // discarded and 2 through 4 kept.
        if (level < this.level) {
            return;
        }

        // 指定输出日志的tag
        if (isTagFilteredOut(tag)) {
            return;
        }

        // Empty and one-character messages pass unchanged; "ok" becomes "ok\n" and "ok\n" stays as
        // is. A null msg throws here.
        if (msg.length() > 1 && !msg.endsWith("\n")) {
            msg += "\n";
        }
        Logger.LogEntry entry = new Logger.LogEntry();
        entry.message = msg;
        entry.tag = tag;
        entry.timestamp = System.currentTimeMillis();
        // Thread id and time are taken on the caller's thread, so batched entries flushed later by
        // the writer still show where and when they were logged.
        entry.threadId = Thread.currentThread().getId();
        entry.pid = this.pid;
        entry.level = level;
        // A writer exists only after init with singleThread false.
        if (this.asyncWriter != null) {
            this.asyncWriter.enqueue(level, entry);
        } else {
            this.dispatcher.onLog(level, entry);
        }
    }

    // 设置了tag列表且tag不在列表里时返回true，该日志不输出
    public final boolean isTagFilteredOut(String tag) {
        // Matching uses exact, case-sensitive equals; with tags {"net","ui"}, "net" passes while
        // "db" or a null tag is filtered out.
        if (this.tags != null && this.tags.length > 0) {
            for (int i = 0; i < this.tags.length; i++) {
                if (this.tags[i].equals(tag)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void clearListeners() {
        this.dispatcher.clearListeners();
    }

    public void removeListener(Logger.Listener listener) {
        this.dispatcher.removeListener(listener);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void release() {
        // Cleared first so log calls arriving during shutdown are dropped rather than queued to a
        // stopping writer.
        this.initialized = false;
        if (this.asyncWriter != null) {
            // Taken before stop, because stop nulls the field while the thread may still be
            // running.
            Thread writerThread = this.asyncWriter.thread;
            this.asyncWriter.wakeUp();
            // stop sets the flag and notifies; once the loop sees the flag it exits and run
            // performs one last flush.
            this.asyncWriter.stop();
            this.asyncWriter.wakeUp();
            // Wait for the writer's final flush so queued entries still reach the listeners.
            if (writerThread != null && writerThread != Thread.currentThread()) {
                try {
                    writerThread.join();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        this.dispatcher.clearListeners();
    }

    /**
     * Batches entries in a list guarded by the list's own monitor; the LogThread loop calls
     * flushPending after every wait.
     */
    public static class AsyncWriter extends LogThread {
        public List<Logger.LogEntry> pending;
        public CompositeListener dispatcher;
        public int bufferedLength;
        public int pendingCount;

        public AsyncWriter(CompositeListener dispatcher) {
            // The interval is read once here, so later changes to the static value do not affect
            // this writer.
            super(LogAdapter.getFlushInterval());
            this.dispatcher = dispatcher;
            this.pending = new ArrayList<Logger.LogEntry>();
        }

        public void enqueue(int level, Logger.LogEntry entry) {
            synchronized (this.pending) {
                this.pending.add(entry);
                // Counts characters, including any newline log appended.
                this.bufferedLength += entry.message.length();
                this.pending.size();
            }

            // Example: with limit 50, three 20-character messages total 60 after the third
            // enqueue, which wakes the writer to flush before the interval ends.
            if (this.bufferedLength >= LogAdapter.getBufferSize()) {
                wakeUp();
            }
        }

        public void start6() {
            // One callback serves timed, woken and final passes alike.
            super.start5(new Callback() {
                @Override
                public void onEvent() {
                    flushPending();
                }
            });
        }

        public final void flushPending() {
            // Entries are swapped out under the lock and dispatched outside it, so slow listeners
            // never block enqueue; when nothing was queued an empty batch is still dispatched.
            List<Logger.LogEntry> flushList = new ArrayList<Logger.LogEntry>();
            synchronized (this.pending) {
                flushList.addAll(this.pending);
                this.pending.clear();
                this.bufferedLength = 0;
            }
            this.dispatcher.onFlush(flushList);
        }

    }

    public interface Callback {
        void onEvent();
    }

    /**
     * Runs one background thread that waits on lock for waitTime milliseconds or until notified,
     * runs the callback after every wait, and runs it once more after stop.
     */
    public static class LogThread {
        public Callback callback;
        public AtomicBoolean stopped;
        public final Object lock = new Object();
        public Thread thread;
        public long waitTime; // 定时输出时间，默认为５s

        public LogThread(long waitTime) {
            this.waitTime = waitTime;
            // True means not running; start5 only starts a thread while it is set.
            this.stopped = new AtomicBoolean(true);
        }

        public final void startThread() {
            this.thread = new Thread("writeLogThread") {
                @Override
                public void run() {
                    while (!stopped.get()) {
                        try {
                            // 1）通知式定时输出时间
                            // 2）设置循环定时
                            synchronized (lock) {
                                // Rechecked under the lock: a stop flagged earlier is seen here,
                                // and one flagged later cannot notify until wait releases the
                                // lock, so its wakeup is not lost.
                                if (stopped.get())
                                    break;
                                // Zero or negative selects an untimed wait, since Object.wait
                                // rejects negative timeouts; then only a notify ends the wait.
                                if (waitTime > 0) {
                                    lock.wait(waitTime);
                                } else {
                                    lock.wait();
                                }
                            }
                            // Runs after a timeout, a notify or a spurious wakeup alike.
                            invokeCallbackAfterWait();
                        } catch (Exception ex) {
                            // Any exception, interruption included, is logged and the loop
                            // continues.
                            Log.d(TAG, "wait exception, msg:" + ex.toString());
                        }
                    }
                    // Final pass after the loop, so entries queued before stop are still flushed.
                    invokeCallback();
                }
            };
            this.thread.start();
        }

        // 解锁
        public void wakeUp() {
            try {
                synchronized (lock) {
                    lock.notify();
                }
            } catch (Exception ex) {
                Log.d(TAG, "setEvent exception, msg:" + ex.toString());
            }
        }

        public void start5(Callback callback) {
            // Refused while a thread is running.
            if (!this.stopped.get()) {
                Log.d(TAG, "LogThread start faild!");
                return;
            }
            this.callback = callback;
            this.stopped.set(false);
            startThread();
        }

        public void stop() {
            try {
                this.stopped.set(true);
                wakeUp();
            } catch (Exception ex) {
                Log.d(TAG, "stop exception, msg:" + ex.toString());
            } finally {
                // Only the reference is cleared; the thread keeps running until its loop sees the
                // flag.
                this.thread = null;
            }
        }

        public final void invokeCallback() {
            if (this.callback != null) {
                this.callback.onEvent();
            }
        }

        public final void invokeCallbackAfterWait() {
            if (this.callback != null) {
                this.callback.onEvent();
            }
        }
    }

    public class CompositeListener extends Logger.Listener {
        public List<Logger.Listener> listeners;

        public CompositeListener() {
            this.listeners = new ArrayList();
        }

        public void onLog(int level, Logger.LogEntry entry) {
            // Iterates a snapshot so listeners may add or remove listeners during dispatch, and no
            // lock is held while callbacks run.
            Iterator iter = copyListeners().iterator();
            while (iter.hasNext()) {
                ((Logger.Listener) iter.next()).onLog(level, entry);
            }
        }

        public void onFlush(List<Logger.LogEntry> list) {
            Iterator iter = copyListeners().iterator();
            while (iter.hasNext()) {
                ((Logger.Listener) iter.next()).onFlush(list);
            }
        }

        public final void addListenerIfAbsent(Logger.Listener listener) {
            synchronized (this.listeners) {
                if (listener == null) {
                    return;
                }
                boolean exist = false;
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    // Identity comparison: two distinct but equal listener objects are both added.
                    if (((Logger.Listener) iter.next()) == listener) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    this.listeners.add(listener);
                }
            }
        }

        public final List<Logger.Listener> copyListeners() {
            List<Logger.Listener> listeners = new ArrayList();
            synchronized (this.listeners) {
                listeners.addAll(this.listeners);
            }
            return listeners;
        }

        public final void clearListeners() {
            synchronized (this.listeners) {
                listeners.clear();
            }
        }

        public void removeListener(Logger.Listener listener) {
            synchronized (this.listeners) {
                if (listener != null) {
                    // List.remove uses equals and removes only the first match.
                    this.listeners.remove(listener);
                }
            }
        }
    }
}
