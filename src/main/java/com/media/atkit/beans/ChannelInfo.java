package com.media.atkit.beans;

import ub.GsonUtils2;

/**
 * Public fields are read and written directly, and toString renders them as JSON through
 * GsonUtils2.
 */
public class ChannelInfo {
    public String deviceID;
    public String playToken;
    public String businessGameId;
    public String remoteID;
    public int status;

    @Override
    public String toString() {
        return GsonUtils2.getGson().toJson(this);
    }
}
