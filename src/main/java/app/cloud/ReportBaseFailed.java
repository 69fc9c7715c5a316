package app.cloud;

import java.io.Serializable;

/**
 * 报告基本失败
 */
public class ReportBaseFailed extends VersionedConfig implements Serializable {

    public static final long serialVersionUID2 = 1L;

    public String errorCode;
    public String errorMsg;
    // http response code
    public int httpStatusCode;
    public String httpMsg;
    public int timeoutMS;
    /**
     * The timeout parameter is stored in timeoutMS. No argument is checked, so any string may be
     * null.
     */
    public ReportBaseFailed(String errorCode, String errorMsg, int httpStatusCode, String httpMsg, int timeout)
    {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.httpStatusCode = httpStatusCode;
        this.httpMsg = httpMsg;
        this.timeoutMS = timeout;
    }

    /**
     * eventDataVer and retryRequestCount come from VersionedConfig.
     */
    @Override
    public String toString(){
        return  "ReportBaseFailed{" +
                "errorCode='"+ errorCode + '\'' +
                ", errorMsg='"+ errorMsg + '\'' +
                ", httpStatusCode="+ httpStatusCode +
                ", httpMsg='"+ httpMsg + '\'' +
                ", timeoutMS="+ timeoutMS +
                ", eventDataVer='"+ eventDataVer + '\'' +
                ", retryRequestCount="+ retryRequestCount +
                '}';
    }
}
