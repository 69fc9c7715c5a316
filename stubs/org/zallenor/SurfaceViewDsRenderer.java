// Stand-in for the fork's SurfaceViewDsRenderer: the direct-surface view a hardware decoder
// renders into; without a decoder it only reports frames and their delay.
package org.zallenor;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewDsRenderer extends SurfaceView implements VideoSink {
    private final EglRenderer frameStats = new EglRenderer("SurfaceViewDsRenderer");
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    public SurfaceViewDsRenderer(Context context) {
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
