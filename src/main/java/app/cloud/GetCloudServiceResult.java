/*
 * Result reporting a cloud service's status, result ID, address input settings, WebRTC and GSM
 * address details, and the reason for its last state change.
 */
package app.cloud;

public class GetCloudServiceResult extends BaseResult {

    public int status;
    public String resultId;
    public InputSettings addressInfo;
    public WebRtcInfo wWebRtcInfo;
    public String stateChangeReason;
    public GsmAddressInfo gsmAddressInfo;

    @Override
    public String toString() {
        // Prints this class's fields first, then the inherited BaseResult code, messages and retry
        // count.
        return "GetCloudServiceResult{" +
                "status=" + status +
                ", resultId='" + resultId + '\'' +
                ", addressInfo=" + addressInfo +
                ", wWebRtcInfo=" + wWebRtcInfo +
                ", stateChangeReason='" + stateChangeReason + '\'' +
                ", gsmAddressInfo=" + gsmAddressInfo +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }

}
