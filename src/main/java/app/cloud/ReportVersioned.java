/*
 * Report event whose version field the constructor sets to a fixed string.
 */
package app.cloud;

import java.io.Serializable;

public class ReportVersioned extends ReportEventDataVer implements Serializable {
    public String version;

    public ReportVersioned() {
        this.version = "1.0";
    }
}
