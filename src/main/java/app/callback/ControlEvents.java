/*
 * Callback for an echoed message, a code with an int timeout, an idle event and an alert.
 */
package app.callback;

public interface ControlEvents {
    void onEcho(String message);

    void onCode(int timeout);

    void onIdle();

    void onAlert(String message);
}
