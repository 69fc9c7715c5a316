package com.media.atkit.utils;

import android.view.View;

/**
 * Maps a touch point to a fraction of a view, the same way RtcSurfaceViewRenderer does in
 * landscape: (x - left) / width. y is not used for X, nor x for Y.
 */
public class ViewUtils {

    public static float getLandscapeX(View view, float x, float y) {
        return (x - view.getX()) / view.getMeasuredWidth();
    }

    public static float getLandscapeY(View view, float x, float y) {
        return (y - view.getY()) / view.getMeasuredHeight();
    }
}
