/*
 * Posted to the main thread by PriviLioManager.handleUserLast; when run it hands the parsed
 * ChannelInfo, which may be null when nothing was parsed, to the manager's current
 * gameAliveListener.
 */
package com.media.atkit;

import com.media.atkit.beans.ChannelInfo;
import com.blankj.utilcode.util.LogUtils;

class GameAliveNotifier implements Runnable {
    public final PriviLioManager manager;
    public final ChannelInfo channelInfo;

    public GameAliveNotifier(PriviLioManager manager, ChannelInfo channelInfo) {
        this.manager = manager;
        this.channelInfo = channelInfo;
    }

    @Override
    public void run() {
        LogUtils.d("notifyOnGameIsAliveListener channelInfo " + channelInfo);
        this.manager.gameAliveListener.success(channelInfo);
    }
}
