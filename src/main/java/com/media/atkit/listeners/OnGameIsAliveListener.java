package com.media.atkit.listeners;

import com.media.atkit.beans.ChannelInfo;

/**
 * Answer of a running-game check: the running game's channel (null when none), or a failure.
 */
public interface OnGameIsAliveListener {
    void success(ChannelInfo channelInfo);

    void fail(String errorMessage);
}
