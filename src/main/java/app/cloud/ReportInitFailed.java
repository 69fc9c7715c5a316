/*
 * Serializable report of an initialization failure, adding an access key ID and a channel ID to
 * the error, HTTP status and timeout fields held by ReportBaseFailed.
 */
package app.cloud;

import java.io.Serializable;

public class ReportInitFailed extends ReportBaseFailed implements Serializable {
    public static final long serialVersionUID = 1L;
    public String accessKeyId;
    public String channelId;
    public ReportInitFailed(String  errorCode, String  errorMsg, int  httpStatusCode, String  httpMsg, int  timoutMS
            , String accessKeyId, String channelId) {
        // The five failure values go to the base constructor; the timeout argument is printed
        // later from the inherited timeoutMS.
        super(errorCode, errorMsg, httpStatusCode, httpMsg, timoutMS);
        this.accessKeyId = accessKeyId;
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // Also prints the inherited eventDataVer and retryRequestCount.
        return "ReportInitFailed{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", channelId='" + channelId + '\'' +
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
