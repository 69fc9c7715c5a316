/*
 * Payload for a stream type switch, combining user info, the client's ISP, province, city and
 * routing IP, the stream type and the cloud ID.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class GetSwitchStreamTypeParameters implements Payload {
    public UserInfo2 userInfo;
    //客户端的位置相关信息
    public String clientISP;
    public String clientProvince;
    public String clientCity;
    public String routingIp;
    public String streamType;
    /**
     * fastjson writes this field under the key cid rather than cloudId.
     */
    @JSONField(name = "cid")
    public String cloudId;

    /**
     * Boxed so it can stay null; fastjson leaves null fields out by default, so the flag is sent
     * only once it is set.
     */
    public Boolean enlargeBitRate = null;

    @Override
    public String toString() {
        return "GetSwitchStreamTypeParameters{" +
                "userInfo=" + userInfo +
                ", cloudId='" + cloudId + '\'' +
                ", streamType='" + streamType + '\'' +
                ", clientISP='" + clientISP + '\'' +
                ", clientProvince='" + clientProvince + '\'' +
                ", clientCity='" + clientCity + '\'' +
                ", routingIp='" + routingIp + '\'' +
                ", enlargeBitRate=" + enlargeBitRate +
                '}';
    }
}
