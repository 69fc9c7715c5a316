/*
 * Callback for success carrying an isAdmin flag, or failure with a message.
 */
package app.callback;

public interface SuccessFailCallback {
    void success(boolean isAdmin);

    void fail(String msg);
}
