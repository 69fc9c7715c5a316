package com.media.atkit.utils;

/**
 * Callbacks from the native render pipeline to Java.
 */
public class CcallJava {

    /**
     * Frame timing of the render pipeline: the first frame, per-frame delay, delay reports and
     * statistics.
     */
    public interface OnFrameDelayListener {
        void onFirstFrameArrival();

        void onFrameDelay(int delayTime, int delayType, int delayLevel, float frameRate);

        void reportFrameDelayInfo(String info);

        void notifyStasticInfo(int type, long value, String info);
    }
}
