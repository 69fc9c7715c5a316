package org.webrtc.privilin.minerix;

/**
 * Receives the events that RtcMinerixUtil records, so the host SDK reports them.
 */
public interface HmMinerixCallback {
    void callBackToSaasSDK(String errorCode, String checkInfo, long millSecond);
}
