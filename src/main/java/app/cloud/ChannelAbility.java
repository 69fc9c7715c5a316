/*
 * Holds one channel-type ability value, which fastjson maps to and from the JSON key
 * hm_sys_config_channelType_ability; the class can also be Java-serialized.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChannelAbility implements Serializable {

    public static final long serialVersionUID = 1L;

    @JSONField(name = "hm_sys_config_channelType_ability")
    public long channelType;

    public long getChannelType() {
        return channelType;
    }

    public void setChannelType(long channelType) {
        this.channelType = channelType;
    }

    @Override
    public String toString() {
        // toString labels the value with its JSON key instead of the field name.
        return "MSGSDKAbility{" + "hm_sys_config_channelType_ability=" + channelType + '}';
    }
}
