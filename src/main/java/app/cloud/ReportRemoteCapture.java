/*
 * Serializable report event with a numeric operation type and an interval string, shown with the
 * inherited eventDataVer; it has only the default constructor.
 */
package app.cloud;

import java.io.Serializable;

public class ReportRemoteCapture extends ReportEventDataVer implements Serializable {
    public static final long serialVersionUID = 1L;
    public int opType;
    public String interval;

    @Override
    public String toString() {
        return "ReportRemoteCapture{" +
                "eventDataVer='" + eventDataVer + '\'' +
                ", opType=" + opType +
                ", interval='" + interval + '\'' +
                '}';
    }
}
