/*
 * A render view for video that can also be sized, relaid out and given frame capture and per-frame
 * render data listeners.
 */
package app.webrtc.player;

import app.callback.FrameCaptureListener;
import app.callback.RenderView;

import org.zallenor.EglRenderer;

public interface VideoPlayer extends RenderView {

    void setVideoSize(int width, int height);

    boolean enablePandaMode(boolean enable);

    void requestLayout();

    void setPlayerListener(FrameCaptureListener frameCaptureListener);

    void setFrameProxy(EglRenderer.RenderDataListener frameProxy);
}
