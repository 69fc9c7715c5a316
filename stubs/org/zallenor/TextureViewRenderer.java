// Stand-in for WebRTC's org.webrtc.TextureViewRenderer with the fork's settings (direct surface,
// texture cloning, image adjustment, jank counters, frame interpolation): a TextureView whose
// frames go to an EglRenderer.
package org.zallenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import ixretra.JankCounter;

public class TextureViewRenderer extends TextureView implements VideoSink {
    private final EglRenderer eglRenderer;
    private final RendererSettings settings = new RendererSettings();
    private TextureViewDsRenderer dsSurface;

    public TextureViewRenderer(Context context) {
        super(context);
        eglRenderer = new EglRenderer(getResourceName());
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        eglRenderer = new EglRenderer(getResourceName());
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        eglRenderer.init(sharedContext, rendererEvents);
    }

    public void release() {
        eglRenderer.release();
    }

    // The fork's release of the EGL surface while the renderer itself stays initialised.
    public void releaseEglSurface() {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        settings.scalingType = scalingType;
        requestLayout();
    }

    public void setErrorCallback(EglRenderer.RendererErrorCallback errorCallback) {
        eglRenderer.setErrorCallback(errorCallback);
    }

    public void setUseDirectSurface(boolean useDirectSurface) {
        settings.useDirectSurface = useDirectSurface;
    }

    public void setDsSurface(TextureViewDsRenderer dsSurface) {
        this.dsSurface = dsSurface;
    }

    public void setUseTextureCloningFlag(boolean useTextureCloning) {
        settings.useTextureCloning = useTextureCloning;
    }

    public void setImageAdjustable(boolean adjustable) {
        settings.imageAdjustable = adjustable;
    }

    public void setBrightnessRatio(float ratio) {
        settings.brightnessRatio = ratio;
    }

    public void setContrastRatio(float ratio) {
        settings.contrastRatio = ratio;
    }

    public void setSaturationRatio(float ratio) {
        settings.saturationRatio = ratio;
    }

    public void setEglMonochromeOff(boolean off) {
        settings.monochromeOff = off;
    }

    public void setJankCounters(JankCounter receiveJankCounter, JankCounter renderJankCounter) {
        settings.receiveJankCounter = receiveJankCounter;
        settings.renderJankCounter = renderJankCounter;
    }

    public void setFrameInterpolation(boolean enable, int firstIntervalMs, int followingIntervalMs, int topLimit) {
        settings.setFrameInterpolation(enable, firstIntervalMs, followingIntervalMs, topLimit);
    }

    public void setRenderDataListener(EglRenderer.RenderDataListener listener) {
        eglRenderer.setRenderDataListener(listener);
    }

    public String getRenderLayout() {
        return settings.describeLayout(getWidth(), getHeight());
    }

    public int getEglRenderFps() {
        return Math.round(eglRenderer.getRenderFps());
    }

    public long getRenderDelayMs() {
        return eglRenderer.getRenderDelayMs();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        settings.markFrame();
        eglRenderer.onFrame(frame);
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
