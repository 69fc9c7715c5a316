/*
 * Single-method callback delivering one string value to the listener.
 */
package app.callback;

public interface StringCallback {
    void onString(String manualData);
}
