/*
 * Keeps one process-wide session built from the first context passed in; later calls return it and
 * ignore their context. The volatile field with double-checked locking builds the instance once
 * and makes it visible to other threads. release2 clears the context and listeners and drops the
 * instance, so the next getInstance builds a new one.
 */
package app.cloud2;

import android.content.Context;

public class WsMessageSenderHolder extends CloudGameSession {
    public static volatile WsMessageSenderHolder instance;

    public WsMessageSenderHolder(Context context) {
        super(context);
    }

    public static WsMessageSenderHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (WsMessageSenderHolder.class) {
                if (instance == null) {
                    instance = new WsMessageSenderHolder(context);
                }
            }
        }
        return instance;
    }

    public static void release2() {
        if (instance != null) {
            instance.context = null;
            instance.setListener(null);
            instance.setCallback(null);
            instance.setStateListener(null);
            instance = null;
        }
    }
}
