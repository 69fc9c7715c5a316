/*
 * Serializable report record holding a confirm value and an operation type on top of the versioned
 * fields inherited from VersionedConfig, which toString prints too.
 */
package app.cloud;

import java.io.Serializable;

public class ReportGetCloudService extends VersionedConfig implements Serializable {
    public static final long serialVersionUID8 = 1;
    public int confirm;
    public int opType;

    /**
     * Sets only the two own fields; the inherited fields keep whatever VersionedConfig's
     * construction gives them.
     */
    public ReportGetCloudService(int confirm, int opType) {
        this.confirm = confirm;
        this.opType  = opType;
    }


    @Override
    public String toString() {
        // eventDataVer and retryRequestCount are the inherited fields.
        return "ReportGetCloudService{" +
                "confirm=" + confirm +
                ", opType=" + opType +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
