/*
 * Failure report that adds a channel and package name to ReportBaseFailed; the first five
 * constructor arguments go unchanged to the base constructor, and the last two set this class's
 * own fields.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 获取配置出错
 */
public class ReportConfigInfoFailed extends ReportBaseFailed implements Serializable {
    public String appChannel; //渠道
    public String pkgName; //游戏的包名

    public ReportConfigInfoFailed(String errorCode, String errorMsg, int httpStatus, String httpMsg, int timeoutMs, String appChannel, String pkgName) {
        super(errorCode, errorMsg, httpStatus, httpMsg, timeoutMs);
        this.appChannel = appChannel;
        this.pkgName = pkgName;
    }

    /**
     * Prints the channel and package first, then the inherited error, HTTP status and message,
     * timeout, data version and retry fields, which must be declared on ReportBaseFailed or above
     * it for this to compile.
     */
    @Override
    public String toString() {
        // The label reads ReportGetConfigInfoFailed.
        return "ReportGetConfigInfoFailed{" +
                "appChannel='" + appChannel + '\'' +
                ", pkgName='" + pkgName + '\'' +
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
