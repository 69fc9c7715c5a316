/*
 * Player callback for a ready event or an error message string.
 */
package app.callback;

public interface PlayerEventListener {
    void onError(String msg);

    void onReady();
}
