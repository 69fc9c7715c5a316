package org.webrtc.privilin;

import org.webrtc.privilin.enums.RtcErrorType;

/**
 * 播放统计与首帧, 关键帧时间点的回调
 */
public interface HmPlayerCallback {
    void onDelayInfoNeedSend(HmFrameDelayInfo delayInfo);

    void onBitrate(long bitrate);

    void onFps(int fps);

    void onFrameDecode(int decodeTimeMs);

    void onError(RtcErrorType rtcErrorType, String errorString, Object obj);

    void onFirstFrameArrival();

    void onIDRReadyToRender(long elapseTime);

    void onIDRArrived(long elapseTime);

    void onIDRDecoded(long elapseTime);

    void onIDRRendered(long elapseTime);
}
