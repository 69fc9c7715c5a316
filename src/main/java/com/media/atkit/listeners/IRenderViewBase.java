package com.media.atkit.listeners;

import android.view.SurfaceView;

/**
 * A render view: its surface, the first-frame notice, rotation, and the mapping of a touch point
 * to a fraction of the video in landscape and portrait.
 */
public interface IRenderViewBase {
    SurfaceView getView();

    void onFirstFrameRendered();

    void setVideoRotation(int degree);

    float getLandscapeX(float x, float y);

    float getLandscapeY(float x, float y);

    float getPortaitX(float x, float y);

    float getPortaitY(float x, float y);
}
