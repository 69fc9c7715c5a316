// Stand-in helper for the fork's renderer views (SurfaceViewRenderer, TextureViewRenderer): the
// settings they share, and jank counting of the frames they receive.
package org.zallenor;

import ixretra.JankCounter;

class RendererSettings {
    RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    boolean useDirectSurface;
    boolean useTextureCloning;
    boolean imageAdjustable;
    float brightnessRatio = 1f;
    float contrastRatio = 1f;
    float saturationRatio = 1f;
    boolean monochromeOff;
    JankCounter receiveJankCounter;
    JankCounter renderJankCounter;
    boolean frameInterpolation;
    int firstInterpolationIntervalMs;
    int followingInterpolationIntervalMs;
    int interpolationTopLimit;

    void setFrameInterpolation(boolean enable, int firstIntervalMs, int followingIntervalMs, int topLimit) {
        frameInterpolation = enable;
        firstInterpolationIntervalMs = firstIntervalMs;
        followingInterpolationIntervalMs = followingIntervalMs;
        interpolationTopLimit = topLimit;
    }

    void markFrame() {
        if (receiveJankCounter != null) {
            receiveJankCounter.onFrame();
        }
        if (renderJankCounter != null) {
            renderJankCounter.onFrame();
        }
    }

    String describeLayout(int width, int height) {
        return width + "x" + height + "," + scalingType;
    }
}
