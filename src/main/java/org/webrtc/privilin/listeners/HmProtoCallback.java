package org.webrtc.privilin.listeners;

import org.webrtc.privilin.util.RtcProtoBufUtil;

/**
 * 输入法状态的协议数据由业务层生成
 */
public interface HmProtoCallback {
    byte[] handleProtoResult(RtcProtoBufUtil.StatusType status);
}
