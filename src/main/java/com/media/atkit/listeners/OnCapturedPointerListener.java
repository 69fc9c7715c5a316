package com.media.atkit.listeners;

import android.view.MotionEvent;

/**
 * Told of each event the view receives while it holds pointer capture.
 */
public interface OnCapturedPointerListener {
    void onCapturedPointerListener(MotionEvent event);
}
