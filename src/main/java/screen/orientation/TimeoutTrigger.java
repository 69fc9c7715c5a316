/*
 * Runnable that, when run, hands its stored value to the listener's onTimeout. The value is set
 * before each scheduling, so the same instance is reposted with different messages, and a null
 * listener turns a run into a no-op.
 */
package screen.orientation;

/**
 * 超时控制
 *
 */
public class TimeoutTrigger<T> implements Runnable {

    public PayloadCallback<T> listener;

    public T value;

    public void setValue(T data) {
        value = data;
    }

    public void setListener(PayloadCallback<T> lsr) {
        listener = lsr;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onTimeout(value);
        }
    }
}
