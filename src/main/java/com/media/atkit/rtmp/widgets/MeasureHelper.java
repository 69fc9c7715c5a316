package com.media.atkit.rtmp.widgets;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps the video size and rotation a render view is measured by.
 */
public final class MeasureHelper {
    private final WeakReference<View> weakView;
    private int videoWidth;
    private int videoHeight;
    private int videoRotationDegree;

    public MeasureHelper(View view) {
        weakView = new WeakReference<>(view);
    }

    public View getView() {
        return weakView.get();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }
}
