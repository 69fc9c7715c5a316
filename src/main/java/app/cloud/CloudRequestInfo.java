/*
 * Serializable request payload made of public fields only. fastjson writes cToken under the key
 * CToken, and the other fields keep their own names.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class CloudRequestInfo implements Payload {

    public UserInfo3 meta;
    public String cloudId;
    public String sign;
    @JSONField(name = "CToken")
    public String cToken;
    @JSONField(name = "pkgName")
    public String pkgName;
    public String appChannel;
    public String apkType;
    public String streamType;
    public int requestType;
    public int retryCount;
}
