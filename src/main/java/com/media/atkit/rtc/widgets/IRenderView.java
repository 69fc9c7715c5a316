package com.media.atkit.rtc.widgets;

import app.callback.FrameCaptureListener;
import com.media.atkit.listeners.IRenderViewBase;

/**
 * Extends the base render-view contract with video sizing, layout, frame capture and a mode
 * toggle.
 */
public interface IRenderView extends IRenderViewBase {
    void setVideoSize(int width, int height);

    void requestLayout();

    void frameCapture(FrameCaptureListener listener);

    boolean enablePandaMode(boolean enable);
}
