/*
 * Background looper thread that numbers frame timestamps and reports each one as a RenderTimeInfo
 * string. sendFrames posts a batch as a message, and the handler on this thread's looper gives
 * every timestamp the next id after frameIndex and hands the string to the listener. quit() clears
 * the listener, drops queued batches and stops the looper.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.callback.StringListener;
import app.cloud.RenderTimeInfo;

public class FrameDataThread extends HandlerThread {

    public static final String TAG = "v";

    public volatile long frameIndex;
    public boolean running = false;
    public StringListener listener;
    public Handler handler;

    public FrameDataThread() {
        super("FrameDataProxy");
    }

    @Override
    public synchronized void start() {
        SdkLog.debug(TAG, "start.");

        running = true;
        super.start();

        // getLooper() waits until the newly started thread has prepared its looper, so the handler
        // runs its messages on this thread.
        if (handler == null) {
            handler = new FrameDataHandler(getLooper());
        }
    }

    @Override
    public boolean quit() {
        SdkLog.debug(TAG, "quit.");

        listener = null;
        running = false;

        /**
         * 取消延时的发送消息
         */
        if (handler != null) {
            // Passing null removes every pending message, so batches queued before quit are never
            // delivered.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        boolean quit = super.quit();
        return quit;
    }

    public void setListener(StringListener listener) {
        this.listener = listener;
    }

    public void setFrameIndex(long frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void sendFrames(long[] frames) {
        // Needs start() called and quit() not yet called. Otherwise handler is null and the frames
        // are dropped.
        Handler handler = this.handler;
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.obj = frames;
        handler.sendMessage(message);
    }

    public boolean isRunning() {
        return running;
    }

    private long nextFrameIndex() {
        return ++frameIndex;
    }

    public class FrameDataHandler extends Handler {
        public FrameDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (listener == null) return;

            final Object obj = message.obj;
            if (obj == null) return;

            final long[] frames = (long[]) obj;
            for (int i = 0; i < frames.length; i++) {
                // Rereads the listener for each timestamp, so a quit() in the middle of a batch
                // stops delivery at the next frame.
                final StringListener current = listener;
                if (current == null) break;

                // Ids continue from frameIndex: with frameIndex 0, a batch of three timestamps
                // gets ids 1, 2 and 3.
                current.onString(new RenderTimeInfo().setId(nextFrameIndex()).setRenderedTimeStamp(frames[i]).toString());
            }
        }
    }
}
