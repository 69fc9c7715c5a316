/*
 * Receives a capturer's start outcome, its stop, and each captured VideoFrame.
 */
package app.media;

import org.zallenor.VideoFrame;

public interface CapturerObserver {

    public void onCapturerStarted(boolean success);

    public void onCapturerStopped();

    public void onFrameCaptured(VideoFrame frame);
}
