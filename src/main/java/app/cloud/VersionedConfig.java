/*
 * Serializable defaults: event data version "1.0" and a retry count of -1.
 */
package app.cloud;

import java.io.Serializable;

public class VersionedConfig implements Serializable {
    public static final long serialVersionUID = 1L;

    public String eventDataVer = "1.0";
    public int retryRequestCount = -1;
}
