/*
 * Failure report for a configuration-service request. The constructor passes five failure values
 * to ReportBaseFailed and keeps stream type and APK type itself.
 */
package app.cloud;

import java.io.Serializable;

public class ReportGetCloudService2Failed extends ReportBaseFailed implements Serializable {
    public static final long serialVersionUID5 = 1L;// 序列化id
    public String streamType;
    public String apkType;

    public ReportGetCloudService2Failed(String errorCode, String eventCustomMessage, int httpStatus, String httpMessage, int timeOutMS, String streamType, String apkType) {
        // The first five arguments go to the base in the same order. The timeout is an int in
        // milliseconds.
        super(errorCode, eventCustomMessage, httpStatus, httpMessage, timeOutMS);
        this.streamType = streamType;
        this.apkType = apkType;
    }

    @Override
    public String toString() {
        // Prints the inherited failure fields, eventDataVer and retryRequestCount along with the
        // two local strings. This constructor never sets retryRequestCount, so it shows whatever
        // the base leaves there.
        return "ReportGetCloudService2Failed{" +
                "streamType='" + streamType + '\'' +
                ", apkType='" + apkType + '\'' +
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
