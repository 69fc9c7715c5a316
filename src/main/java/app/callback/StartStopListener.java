/*
 * Two-event callback: onStart with no data, onStop with a reason string.
 */
package app.callback;

public interface StartStopListener {
    void onStart();

    void onStop(String reason);
}
