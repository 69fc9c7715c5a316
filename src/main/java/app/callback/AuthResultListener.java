/*
 * Callback reporting an auth result as a success flag and a message; StreamPlayer.attach takes
 * one.
 */
package app.callback;

public interface AuthResultListener {
    void onAuthResult(boolean success, String message);
}
