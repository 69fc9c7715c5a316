/*
 * Two independent boolean-and-message results, first and second, one method each.
 */
package app.callback;

public interface DualResultListener {
    void onFirstResult(boolean success, String message);
    void onSecondResult(boolean success, String message);
}
