// Stand-in for WebRTC's org.webrtc.NativeAndroidVideoTrackSource. There is no native source on
// this JVM: it keeps the source state and takes every frame of a live source uncropped.
package org.zallenor;

public class NativeAndroidVideoTrackSource {
    private final long nativeAndroidVideoTrackSource;
    private volatile boolean live;

    public NativeAndroidVideoTrackSource(long nativeAndroidVideoTrackSource) {
        this.nativeAndroidVideoTrackSource = nativeAndroidVideoTrackSource;
    }

    public void setState(boolean isLive) {
        live = isLive;
    }

    public VideoProcessor.FrameAdaptationParameters adaptFrame(VideoFrame frame) {
        if (!live) {
            return null;
        }
        return new VideoProcessor.FrameAdaptationParameters(0, 0, frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getTimestampNs(), false);
    }

    // The frame would go to the native source, which does not exist here.
    public void onFrameCaptured(VideoFrame frame) {
    }
}
