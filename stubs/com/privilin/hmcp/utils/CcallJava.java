// Stand-in for the RTMP SDK's JNI bridge class (native code calls back into Java through it; no native code here).
package com.privilin.hmcp.utils;

import com.privilin.hmcp.beans.FrameDelayInfo;

public class CcallJava {

    /**
     * Frame timing from the native render pipeline: the first frame, per-frame delay, delay reports and statistics.
     */
    public interface Callback {
        void onFirstFrameArrival();

        void onFrameDelay(int delayTime, int delayType, int delayLevel, float frameRate);

        void reportFrameDelayInfo(String info);

        void notifyStasticInfo(int type, long value, String info);
    }

    // The latest snapshot the native player wrote; a fresh empty one while no frame has been rendered.
    private volatile FrameDelayInfo frameDelayInfo;

    public FrameDelayInfo getFrameDelayInfoNow() {
        FrameDelayInfo info = frameDelayInfo;
        return info != null ? info : new FrameDelayInfo();
    }
}
