package app.netstate;

/**
 * Outcome of one ping run to the stream host: packets sent and received, and the round-trip
 * times in milliseconds (min, avg, max, mdev) once the run has finished.
 */
public class PingResult {
    public int sent;
    public int received;
    public float min;
    public float avg;
    public float max;
    public float mdev;
    public boolean complete;

    public boolean hasPacketLoss() {
        return received < sent;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * The round-trip times joined with '-', in whole milliseconds, e.g. "12-15-21-3".
     */
    public String toDelayKey() {
        return Math.round(min) + "-" + Math.round(avg) + "-" + Math.round(max) + "-" + Math.round(mdev);
    }
}
