/*
 * Player callback for an error code pair, the first frame's arrival, release and stop.
 */
package app.callback;

public interface PlayerErrorListener {
    void onError(int errorCode, int extraCode);

    void onFirstFrameArrival();

    void onPlayerRelease();

    void onPlayerStop();
}
