/*
 * Failure report for stopping a cloud service. The five failure values go to ReportBaseFailed, and
 * the cid, package name and app channel are kept here.
 */
package app.cloud;

import java.io.Serializable;

public class ReportStopCloudServiceFailed extends ReportBaseFailed implements Serializable {
    public String appChannel;
    public String pkgName;
    public String cid;

    /**
     * The trailing parameters are ordered cid, pkgName, appChannel, which is the reverse of the
     * field declarations, so callers must pass them in the parameter order. The first five go to
     * the base unchanged.
     */
    public ReportStopCloudServiceFailed(String errorCode, String eventCustomMessage, int httpStatus, String httpMessage, int timeOutMS, String cid, String pkgName, String appChannel) {
        super(errorCode, eventCustomMessage, httpStatus, httpMessage, timeOutMS);
        this.cid = cid;
        this.pkgName = pkgName;
        this.appChannel = appChannel;
    }

    @Override
    public String toString() {
        // Prints cid first, then the package and channel, and then every inherited failure field,
        // eventDataVer and retryRequestCount.
        return "ReportStopCloudServiceFailed{" +
                "cid='" + cid + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", httpStatusCode=" + httpStatusCode +
                ", httpMsg='" + httpMsg + '\'' +
                ", timeoutMS=" + timeoutMS +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
