/*
 * Serializable payload carrying a token, an int version and a cid that fastjson keys as cid.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class CloudPayloadInfo implements Payload {
    public String token;
    public int version;
    @JSONField(name = "cid")
    public String cid;
}
