/*
 * Payload pairing a user ID with a cid, which fastjson writes under the key cid.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class CloudIdParams implements Payload {
    public String userId;
    @JSONField(name = "cid")
    public String cid;

}
