/*
 * Collects frame render timestamps in a fixed 120-slot ring and, while a listener is set, hands
 * them to it from a background thread. The thread wakes about once a second and passes the
 * timestamps added since its last pass to the listener, as one array or as two when the write
 * position has wrapped. setListener swaps the listener under a lock that flush also takes, and
 * interrupts any earlier thread so that at most one thread from this tracker keeps polling.
 */
package org.zallenor;

import java.util.Arrays;

public class FrameRenderDelayTracker {
    
    private long[] timestamps = new long[120];
    private final int capacity = 120;
    private int writeIndex;
    private int readIndex;
    private EglRenderer.RenderDataListener listener;
    private Object lock = new Object();
    public static final String TAG = "FrameRenderDelayCallback";
    private RenderDataThread thread;

    /**
     * Writes at writeIndex and then advances it. Once writeIndex reaches 119 it resets to 0 first,
     * so writes cycle through indices 0 to 118 and overwrite old entries regardless of readIndex.
     */
    public void addTimestamp(long timestamp) {
        if (writeIndex >= timestamps.length - 1) {
            writeIndex = 0;
        }
        timestamps[writeIndex++] = timestamp;
    }

    /**
     * A null listener interrupts the old thread and starts none, which stops delivery until a new
     * listener is set.
     */
    public void setListener(EglRenderer.RenderDataListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
        if (thread != null) {
            thread.interrupt();
        }
        if (listener != null) {
            thread = new RenderDataThread();
            thread.start();
        }
    }

    /**
     * Works on a snapshot of both indices. When write has wrapped below read, for example read 110
     * and write 5, it sends indices 110..118 and then 0..4 in two calls, and moves readIndex to
     * the snapshot's write.
     */
    private void flush() {
        int read = readIndex;
        int write = writeIndex;
        if (read == write) {
            return;
        }

        if (write > read) {
            long[] base = Arrays.copyOfRange(timestamps, read, write);
            synchronized (lock) {
                if (listener != null) {
                    listener.onTimestamps(base);
                }
            }
        } else {
            //copy to end
            long[] p1 = Arrays.copyOfRange(timestamps, read, capacity - 1);
            synchronized (lock) {
                if (listener != null) {
                    listener.onTimestamps(p1);
                }
            }
            // copy from head to windex
            long[] p2 = Arrays.copyOfRange(timestamps, 0, write);
            EglRenderer.RenderDataListener current = listener;
            if (current != null) {
                current.onTimestamps(p2);
            }
        }
        readIndex = write;
    }

    public class RenderDataThread extends Thread {
        public RenderDataThread() {
        }

        @Override
        public void run() {
            boolean exit = false;
            // The loop ends either through the interrupt flag or through the InterruptedException
            // thrown out of sleep, so setListener can stop it at any point.
            while (!exit && !currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    exit = true;
                    continue;
                }
                flush();
            }
            Logging.debug(TAG, "RenderDataThread interrupte");
        }
    }
}
