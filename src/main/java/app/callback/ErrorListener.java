/*
 * Single-method callback reporting an error as a message string.
 */
package app.callback;

public interface ErrorListener {
    void onError(String msg);
}
