package org.zallenor;

public class RenderedFrameReporter {
    public static final String TAG = "FrameInfoAndEvents";
    public p0_2.c_2 listener = null;
    public boolean firstFrameReported = false;
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int lastRotation = 0;

    public RenderedFrameReporter() {
    }

    public void setListener(p0_2.c_2 listener) {
        this.listener = listener;
    }

    /**
     * The first-frame callback fires once per instance. Size and rotation start at 0x0 with
     * rotation 0, so the first real frame also triggers a resolution-change report.
     */
    public void onFrame(VideoFrame frame) {
        if (!this.firstFrameReported) {
            this.firstFrameReported = true;
            Logging.b(TAG, "Reporting first rendered frame.");
            if (this.listener != null) {
                this.listener.onFirstFrameRendered();
            }
        }

        if (this.lastWidth != frame.i() || this.lastHeight != frame.h() || this.lastRotation != frame.j()) {
            Logging.b(TAG, "Reporting frame resolution changed to " + frame.a().getWidth() + "x" + frame.a().getHeight() + " with rotation " + frame.j());
            if (this.listener != null) {
                this.listener.onFrameResolutionChanged(frame.a().getWidth(), frame.a().getHeight(), frame.j());
            }

            // The last values are stored after notifying, so the next frame with the same size and
            // rotation is not reported again.
            this.lastWidth = frame.i();
            this.lastHeight = frame.h();
            this.lastRotation = frame.j();
        }

    }
}
