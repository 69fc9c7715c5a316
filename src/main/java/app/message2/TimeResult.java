/*
 * Frame carrying a long timestamp, exposed also through a getter.
 */
package app.message2;

public class TimeResult extends Frame {
    public long timestamp;

    public TimeResult(long j) {
        this.timestamp = j;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
