package com.media.atkit.listeners;

/**
 * Player callbacks of a render pipeline.
 */
public interface PriviLioVideoPlayerListener {
    void onFirstFrameArrival();
}
