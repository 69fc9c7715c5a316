/*
 * Delivers objects and delayed tasks on Android's main thread through one Handler bound to the
 * main Looper. sendMessage wraps an object in an obtained Message. handleMessage passes its obj to
 * whatever callback is set at delivery time, dropping it when none is set. removeAll clears every
 * pending message and posted runnable at once.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dispatch.MessageDispatcher;

public class MainThreadDispatcher implements MessageDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (callback != null) {
                callback.onMessage(message.obj);
            }
        }
    };

    public MessageCallback callback;

    @Override
    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendMessage(Object obj) {
        Message message = handler.obtainMessage();
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
