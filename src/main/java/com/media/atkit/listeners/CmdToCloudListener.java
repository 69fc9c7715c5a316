package com.media.atkit.listeners;

import com.privilio.keyboard.sa.constants.HMInputOpData;

/**
 * 发送到云端的数据通道
 */
public interface CmdToCloudListener {
    /**
     * The rocker listener sends every input op it builds through this one call.
     */
    void cmdToCloud(HMInputOpData data);
}
