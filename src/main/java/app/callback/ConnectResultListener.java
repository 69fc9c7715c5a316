/*
 * Callback reporting a connect attempt's success flag and a message.
 */
package app.callback;

public interface ConnectResultListener {
    void onConnectResult(boolean success, String message);
}
