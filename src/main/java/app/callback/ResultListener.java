/*
 * Callback with an active flag, a message and a URL string.
 */
package app.callback;

public interface ResultListener {
    void onResult(boolean active, String message, String url);
}
