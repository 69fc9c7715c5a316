/*
 * Holds a cloud service result on top of BaseResult: resolution and cloud ids, server, key and
 * address info, zone, region, app credentials, a session token, a callback URL, a queue id and a
 * trace id. toString writes only some of these fields for logging.
 */
package app.cloud;

public class GetCloudServiceResult2 extends BaseResult {

    public String resolutionId;
    /**
     * 云机 cid
     */
    public String cloudId;
    public MsgServerInfo serverAddressInfo;
    public WebRtcInfo keyInfo;
    public GsmAddressInfo gsmAddressInfo;

    public InputSettings resolutionInfo;

    public String secretKey;

    public String zone;
    public ToggleState distanceLimit;

    public String instructionSet;
    public String region;
    public String appId;
    public String appKey;
    public String sessionToken;
    public String callbackUrl;
    public String queueId;
    public String traceId;


    @Override
    public String toString() {
        // A StringBuilder is used because some parts are added only when their objects exist.
        StringBuilder res = new StringBuilder();
        // The parent's text comes first, so BaseResult's fields lead the output.
        res.append("GetCloudServiceResult2{ ").append(super.toString());

        res.append(", cloudId = ").append(cloudId);
        res.append(", secretKey = ").append(secretKey);
        res.append(", instructionSet='").append(instructionSet).append('\'');
        // A null gsmAddressInfo prints as the text null instead of being left out.
        res.append(", gsmAddressInfo=").append(gsmAddressInfo == null ? "null" : gsmAddressInfo.toString());
        res.append(", resolutionId = ").append(resolutionId);
        // The two distanceLimit values print only when the object exists; otherwise neither label
        // appears.
        if (distanceLimit != null) {
            res.append(", distanceLimitExceeded = ").append(distanceLimit.enabled);
            res.append(", minDistance = ").append(distanceLimit.timestamp);
        }

        // The four server entries print only when serverAddressInfo is non-null, and the closing
        // brace is added only inside this branch.
        if (serverAddressInfo != null) {
            res.append(", ip: ").append(serverAddressInfo.url);
            res.append(", serverPort = ").append(serverAddressInfo.token);
            res.append(", socketUrl = ").append(serverAddressInfo.serverId);
            res.append(", socketUrlList = ").append(serverAddressInfo.endpoints);
            res.append("}");
        }

        return res.toString();
    }
}
