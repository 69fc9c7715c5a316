/*
 * Callback reporting a boolean success flag together with a message string.
 */
package app.callback;

public interface BoolResultCallback {
    void onResult(boolean success, String message);
}
