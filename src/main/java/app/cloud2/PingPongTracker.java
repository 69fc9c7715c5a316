package app.cloud2;

/**
 * Heartbeat state of one socket connection: counts the pings sent and the pongs that answered
 * them. A fresh tracker is made for each connect.
 */
public class PingPongTracker {
    private int pongsReceived;
    // pings sent since the last pong
    private int unanswered;

    public synchronized void onPingSent() {
        unanswered++;
    }

    public synchronized void onPongReceived() {
        pongsReceived++;
        unanswered = 0;
    }

    /**
     * True once a pong has come back and at most the latest ping is still waiting for its answer.
     */
    public synchronized boolean isReady() {
        return pongsReceived > 0 && unanswered <= 1;
    }
}
