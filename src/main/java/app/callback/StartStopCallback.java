/*
 * Two-event callback: onStart with no data, onStop with a message string.
 */
package app.callback;

public interface StartStopCallback {
    void onStart();

    void onStop(String message);
}
