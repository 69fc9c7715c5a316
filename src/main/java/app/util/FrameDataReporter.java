/*
 * Receives batches of frame render timestamps from the renderer and hands copies to a
 * FrameDataThread, which turns them into numbered strings for a StringListener. setListener owns
 * the thread: each call stops the current one and starts a fresh one, seeded with sequence, only
 * for a non-null listener.
 */
package app.util;

import app.callback.StringListener;

import java.util.Arrays;

public class FrameDataReporter implements org.zallenor.EglRenderer.RenderDataListener {
    public static final String TAG = "u";

    public StringListener listener;
    public FrameDataThread thread;
    public long sequence = 0;

    @Override
    public void onTimestamps(long[] data) {
        if (data == null || data.length == 0) return;

        FrameDataThread threadLocal = thread;
        if (threadLocal != null && threadLocal.isRunning()) {
            // Copies the batch so the queued message keeps its own values even if the caller
            // reuses its array.
            long[] workData = Arrays.copyOfRange(data, 0, data.length);
            threadLocal.sendFrames(workData);
        }
    }

    public org.zallenor.EglRenderer.RenderDataListener getFrameListener() {
        // Returns null while no listener is set, so there is nothing to register with the
        // renderer.
        return listener == null ? null : this;
    }

    public void reset() {
        sequence = 0;
        FrameDataThread threadLocal = thread;
        if (threadLocal != null && threadLocal.isRunning()) {
            // Pushes the zeroed start index into the running thread so its next frame gets id 1.
            thread.setFrameIndex(sequence);
        }
    }

    public void setListener(StringListener listener) {
        this.listener = listener;

        stopThread();
        if (listener == null) return;
        startThread(listener);
    }

    public final void startThread(StringListener listener) {
        thread = new FrameDataThread();
        thread.setFrameIndex(sequence);
        thread.setListener(listener);
        thread.start();
    }

    public final void stopThread() {
        if (thread == null) return;
        thread.quit();
        thread = null;
    }
}
