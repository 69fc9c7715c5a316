/*
 * Payload pairing a cloud id with keep-alive and no-input time values, both starting at 0 unless
 * set.
 */
package app.cloud;

public class UpdateInstanceTimeParameters implements Payload {
    public String cid;
    public int keepAliveTimeSeconds = 0;
    public int noInputTimeSeconds = 0;

    @Override
    public String toString() {
        return "UpdateInstanceTimeParameters{" +
                "cid='" + cid + '\'' +
                ", keepAliveTimeSeconds=" + keepAliveTimeSeconds +
                ", noInputTimeSeconds=" + noInputTimeSeconds +
                '}';
    }
}
