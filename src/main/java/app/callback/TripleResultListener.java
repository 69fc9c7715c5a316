/*
 * Callback for two separate boolean-and-message results, then a final done event.
 */
package app.callback;

public interface TripleResultListener {
    void onFirstResult(boolean success, String message);
    void onSecondResult(boolean success, String message);
    void onDone();
}
