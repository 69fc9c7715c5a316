/*
 * Failure report that adds confirm and opType values to ReportBaseFailed; the first five
 * constructor arguments go unchanged to the base constructor, and the last two set this class's
 * own fields.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 获取云服务出错
 */
public class ReportCloudServiceFailed extends ReportBaseFailed implements Serializable {
    public static final long SERIAL_VERSION = 1L;
    public int confirm;
    public int opType;

    public ReportCloudServiceFailed(String errorCode, String errorMsg, int httpStatus, String httpMsg, int timeoutMs, int confirm, int opType) {
        super(errorCode, errorMsg, httpStatus, httpMsg, timeoutMs);
        this.confirm = confirm;
        this.opType = opType;
    }

    /**
     * Prints the two own fields first, then the inherited error, HTTP status and message, timeout,
     * data version and retry fields, which must be declared on ReportBaseFailed or above it for
     * this to compile.
     */
    @Override
    public String toString() {
        // The label reads ReportGetCloudServiceFailed.
        return "ReportGetCloudServiceFailed{" +
                "confirm=" + confirm +
                ", opType=" + opType +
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
