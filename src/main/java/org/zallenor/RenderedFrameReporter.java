/*
 * Turns a stream of VideoFrames into two listener events: first frame rendered, sent once per
 * instance, and a resolution change whenever the rotated width, height or rotation differ from the
 * last frame. The listener may be null or replaced at any time, and the last size and rotation are
 * tracked even when there is no listener.
 */
package org.zallenor;

public class RenderedFrameReporter {
    public static final String TAG = "FrameInfoAndEvents";
    public RendererCommon.RendererEvents listener = null;
    public boolean firstFrameReported = false;
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int lastRotation = 0;

    public RenderedFrameReporter() {
    }

    public void setListener(RendererCommon.RendererEvents listener) {
        this.listener = listener;
    }

    public void onFrame(VideoFrame frame) {
        if (!this.firstFrameReported) {
            this.firstFrameReported = true;
            Logging.d(TAG, "Reporting first rendered frame.");
            if (this.listener != null) {
                this.listener.onFirstFrameRendered();
            }
        }

        // Because the fields start at zero, the first frame with a non-zero size always reports a
        // change. The comparison uses rotated sizes, but the event passes the buffer's unrotated
        // width and height together with the rotation.
        if (this.lastWidth != frame.getRotatedWidth() || this.lastHeight != frame.getRotatedHeight() || this.lastRotation != frame.getRotation()) {
            Logging.d(TAG, "Reporting frame resolution changed to " + frame.getBuffer().getWidth() + "x" + frame.getBuffer().getHeight() + " with rotation " + frame.getRotation());
            if (this.listener != null) {
                this.listener.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
            }

            this.lastWidth = frame.getRotatedWidth();
            this.lastHeight = frame.getRotatedHeight();
            this.lastRotation = frame.getRotation();
        }

    }
}
