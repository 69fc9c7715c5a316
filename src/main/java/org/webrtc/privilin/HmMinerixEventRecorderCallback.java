package org.webrtc.privilin;

/**
 * RTC内部打点回调给业务层
 */
public interface HmMinerixEventRecorderCallback {
    void recordMinerixEvent(String id, String event, long count);
}
