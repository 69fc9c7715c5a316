/*
 * Payload that carries user and cloud identifiers, playing time, the SDK type and ability values,
 * a tip, proto data and a token. toString builds a semicolon-separated log line by hand.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class CloudUserInfo implements Payload {

    public UserInfo2 userInfo;
    /**
     * fastjson reads and writes this field under the JSON key cid.
     */
    @JSONField(name = "cid")
    public String cloudId;
    public long playingTime;
    public int sdkType;
    public long[] sdkAbility;

    public String tip;

    public String protoData;
    public String cToken;

    @Override
    public String toString() {
        // Each part ends with "; ", so the whole string also ends with a trailing separator.
        StringBuffer buffer = new StringBuffer();
        buffer.append("UserInfo:").append(userInfo).append("; ");
        buffer.append("cloudId:").append(cloudId).append("; ");
        buffer.append("playingTime:").append(playingTime).append("; ");
        buffer.append("sdkType:").append(sdkType).append("; ");
        buffer.append("tip:").append(tip).append("; ");
        buffer.append("protoData:").append(protoData).append("; ");
        buffer.append("cToken:").append(cToken).append("; ");

        buffer.append("sdkAbility:");
        buffer.append("[");
        // Commas go only between elements. For {3, 7} the output is sdkAbility:[3,7]; and both a
        // null and an empty array give [].
        if (sdkAbility != null && sdkAbility.length > 0) {
            for (int i = 0; i < sdkAbility.length; i++) {
                buffer.append(sdkAbility[i]);
                buffer.append(i == sdkAbility.length - 1 ? "" : ",");
            }
        }
        buffer.append("]");
        buffer.append("; ");
        return buffer.toString();
    }
}
