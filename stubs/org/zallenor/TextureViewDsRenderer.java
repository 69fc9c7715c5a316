// Stand-in for the fork's TextureViewDsRenderer: the direct-surface view a hardware decoder
// renders into; without a decoder it only reports frames and their delay.
package org.zallenor;

import android.content.Context;
import android.view.TextureView;

public class TextureViewDsRenderer extends TextureView implements VideoSink {
    private final EglRenderer frameStats = new EglRenderer("TextureViewDsRenderer");
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    public TextureViewDsRenderer(Context context) {
        super(context);
    }

    public void init(RendererCommon.RendererEvents rendererEvents) {
        frameStats.init(null, rendererEvents);
    }

    public void release() {
        frameStats.release();
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public String getRenderLayout() {
        return getWidth() + "x" + getHeight() + "," + scalingType;
    }

    public long getRenderDelayMs() {
        return frameStats.getRenderDelayMs();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameStats.onFrame(frame);
    }
}
