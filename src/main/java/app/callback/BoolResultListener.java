/*
 * Callback reporting a boolean success flag together with a message string.
 */
package app.callback;

public interface BoolResultListener {
    void onBoolResult(boolean success, String message);
}
