package app.dispatch;

/**
 * Delivers messages to one callback and runs delayed work, on a thread chosen by the
 * implementation (MainThreadDispatcher uses the main looper).
 */
public interface MessageDispatcher {
    void setCallback(MessageCallback callback);

    void sendMessage(Object obj);

    void postDelayed(Runnable runnable, long delayMillis);

    /**
     * Drops every message and runnable still pending.
     */
    void removeAll();

    interface MessageCallback {
        void onMessage(Object message);
    }
}
