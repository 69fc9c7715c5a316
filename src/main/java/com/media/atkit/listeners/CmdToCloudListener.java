/*
 * Callback that carries one built InputOpData to the cloud channel.
 */
package com.media.atkit.listeners;

import app.cloud.InputOpData;

/**
 * 发送到云端的数据通道
 */
public interface CmdToCloudListener {
    void cmdToCloud(InputOpData data);
}
