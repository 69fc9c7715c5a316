/*
 * Serializable holder for one message channel type integer, reached through a getter and setter
 * pair and printed by toString.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 消息通道类型
 */
public class MsgChannelType implements Serializable {
    public static final long serialVersionUID2 = 1L;
    /**
     * 渠道类型
     */
    public int hm_sys_config_channelType;

    public int getChannelType() {
        // Returns the raw field; after the default constructor it is 0 until set.
        return hm_sys_config_channelType;
    }

    public void setChannelType(int channelType) {
        this.hm_sys_config_channelType = channelType;
    }

    public MsgChannelType(){

    }

    @Override
    public String toString() {
        return "MsgChannelType{" +
                "hm_sys_config_channelType=" + hm_sys_config_channelType +
                '}';
    }
}
