package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 上传凭证类
 */
public class UploadCredentials implements Serializable {
    /**
     * 访问关键ID
     */
    @JSONField(name="accessKeyID")
    public String accessKeyId;

    /**
     * 渠道
     */
    @JSONField(name="channel")
    public String channel;

    /**
     * 令牌
     */
    public String token;

    /**
     * 秘密钥匙
     */
    public String secretKey;
}
