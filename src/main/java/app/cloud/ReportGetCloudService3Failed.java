/*
 * Failure report for a configuration-service request. The constructor hands the error code, custom
 * message, HTTP status, HTTP message and timeout to ReportBaseFailed and keeps app channel,
 * package name, stream type and APK type itself.
 */
package app.cloud;

import java.io.Serializable;

public class ReportGetCloudService3Failed extends ReportBaseFailed implements Serializable {
    public static final long serialVersionUID7 = 1L;// 序列化id
    public String appChannel;
    public String pkgName;
    public String streamType;
    public String apkType;

    public ReportGetCloudService3Failed(String errorCode, String eventCustomMessage, int httpStatus, String httpMessage, int timeOutMS, String appChannel, String pkgName, String streamType, String apkType) {
        // The five failure arguments go to the base unchanged and in order. The four trailing
        // strings are assigned in the same order as the fields are declared.
        super(errorCode, eventCustomMessage, httpStatus, httpMessage, timeOutMS);
        this.appChannel = appChannel;
        this.pkgName = pkgName;
        this.streamType = streamType;
        this.apkType = apkType;
    }

    @Override
    public String toString() {
        // Prints the local strings first, then the inherited errorCode, errorMsg, HTTP status and
        // message, timeout, eventDataVer and retryRequestCount, so the log shows the request
        // context before the failure.
        return "ReportGetCloudService3Failed{" +
                "appChannel='" + appChannel + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", streamType='" + streamType + '\'' +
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
