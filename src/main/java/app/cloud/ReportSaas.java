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
        // Prints version under the key eventDataVer and configIndex under the key
        // retryRequestCount.
        return "ReportSaas{" +
                "saasUrl='" + saasUrl + '\'' +
                ", opType='" + opType + '\'' +
                ", eventDataVer='" + version + '\'' +
                ", retryRequestCount=" + configIndex +
                '}';
    }
}
