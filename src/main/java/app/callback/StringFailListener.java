/*
 * Callback delivering a JSON string on success, or a failure message.
 */
package app.callback;

public interface StringFailListener {
    void onString(String json);

    void fail(String msg);
}
