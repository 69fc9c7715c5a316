/*
 * Models a fastjson-parsed result. The JSONField annotations map the JSON keys cidId, sign,
 * secretKey and msgServInfo onto fields with different names, while resolutionInfos keeps its own
 * name.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CloudIdResult extends BaseResult {
    @JSONField(name = "cidId")
    public String cloudId;
    @JSONField(name = "sign")
    public String signature;
    @JSONField(name = "secretKey")
    public String secretKey;
    @JSONField(name = "msgServInfo")
    public MsgServerInfo msgServInfo;
    public List<ResolutionInfo2> resolutionInfos;

    @Override
    public String toString() {
        String result = "CloudIdResult{ " + super.toString() + ", cloudId = " + cloudId
                + ", signature = " + signature + ", secretKey = " + secretKey;
        result = result + ", resolutionInfo = " + resolutionInfos;
        // The message-server fields are appended only when msgServInfo is non-null.
        if (msgServInfo != null) {
            result += (", ip: " + msgServInfo.url + ", serverPort = " + msgServInfo.token + ", socketUrl = " + msgServInfo.serverId + "}");
        }
        return result;
    }
}
