/*
 * Callback for a boolean value on success, or a failure message.
 */
package app.callback;

public interface BoolFailListener {
    void success(boolean value);

    void fail(String message);
}
