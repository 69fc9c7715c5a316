/*
 * Serializable report extending VersionedConfig with a URL and an operation type, both strings set
 * by the constructor; toString adds the inherited eventDataVer and retryRequestCount.
 */
package app.cloud;

import java.io.Serializable;

public class ReportSaas extends VersionedConfig implements Serializable {


    public String saasUrl;
    public String opType;

    public ReportSaas(String saasUrl, String opType){
        this.saasUrl = saasUrl;
        this.opType = opType;
    }

    @Override
    public String toString() {
        return "ReportSaas{" +
                "saasUrl='" + saasUrl + '\'' +
                ", opType='" + opType + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
