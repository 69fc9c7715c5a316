package org.webrtc.privilin.listeners;

import org.zallenor.SessionDescription;

/**
 * X86 GS平台: 将Sdp回调给SaaS. isAskOffer is true when the offer is to be requested and the
 * description is null; false when the local answer is handed over.
 */
public interface HmGSCallback {
    void callBackToSaasSdk(SessionDescription description, boolean isAskOffer);
}
