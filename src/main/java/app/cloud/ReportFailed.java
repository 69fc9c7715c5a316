package app.cloud;

/**
 * 报告失败
 */
public class ReportFailed extends ReportBaseFailed {

    /**
     * Passes every argument through unchanged. The base class stores timeoutMS in timeoutMs.
     */
    public ReportFailed(String errorCode, String errorMsg, int httpStatusCode, String httpMsg, int timeoutMS) {
        super(errorCode, errorMsg, httpStatusCode, httpMsg, timeoutMS);
    }
}
