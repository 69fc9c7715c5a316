package com.media.atkit.beans;

import com.blankj.utilcode.util.GsonUtils;

/**
 * Public fields are read and written directly, and toString renders them as JSON through
 * GsonUtils.
 */
public class ChannelInfo {
    public String deviceID;
    public String playToken;
    public String businessGameId;
    public String remoteID;
    public int status;

    @Override
    public String toString() {
        return GsonUtils.getGson().toJson(this);
    }
}
