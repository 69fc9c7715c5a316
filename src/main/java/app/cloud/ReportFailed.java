/*
 * Failure report type that adds no fields or behaviour to ReportBaseFailed; only its class
 * differs.
 */
package app.cloud;

/**
 * 报告失败
 */
public class ReportFailed extends ReportBaseFailed {

    /**
     * Passes every argument through unchanged.
     */
    public ReportFailed(String errorCode, String errorMsg, int httpStatusCode, String httpMsg, int timeoutMS) {
        super(errorCode, errorMsg, httpStatusCode, httpMsg, timeoutMS);
    }
}
