// Stand-in for the vendor media SDK's com.media.sdk.MediaObject: the base of its session objects, owning their worker thread.
package com.media.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A media session object with its worker thread: create starts the thread, post runs tasks on it
 * in order. destroy ends the session, not the thread, so tasks posted afterwards still run; tasks
 * posted before create are dropped.
 */
public class MediaObject {
    protected Context context;
    private HandlerThread thread;
    private Handler handler;

    public void create(Context context) {
        this.context = context;
        if (thread == null) {
            thread = new HandlerThread("MediaObject");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void destroy() {
    }

    public void post(Runnable runnable) {
        Handler current = handler;
        if (current != null) {
            current.post(runnable);
        }
    }
}
