package org.zallenor;

import org.zallenor.CalledByNative;

/**
 * Implementation of an app.media.CapturerObserver that adapts, crops and scales the frames
 * and forwards them to a NativeAndroidVideoTrackSource object.
 */
public class SourceFrameForwarder implements app.media.CapturerObserver {
  public final NativeAndroidVideoTrackSource nativeAndroidVideoTrackSource;

  @CalledByNative
  public SourceFrameForwarder(long nativeSource) {
    // Wraps the native source pointer; frames and state changes go through this wrapper.
    nativeAndroidVideoTrackSource = new NativeAndroidVideoTrackSource(nativeSource);
  }

  @Override
  public void onCapturerStarted(boolean success) {
    nativeAndroidVideoTrackSource.setState(success);
  }

  @Override
  public void onCapturerStopped() {
    nativeAndroidVideoTrackSource.setState(false);
  }

  @Override
  public void onFrameCaptured(VideoFrame frame) {
    // 1. adapt the frame
    VideoProcessor.FrameAdaptationParameters adaptationParameters = nativeAndroidVideoTrackSource.adaptFrame(frame);
    // A null result means the source does not want this frame, and no buffer is allocated for it.
    if (adaptationParameters == null) {
      // Drop frame.
      return;
    }

    // 2. crop and scale
    VideoFrame.Buffer croppedBuffer   = frame.getBuffer().cropAndScale(
        adaptationParameters.cropX, adaptationParameters.cropY, adaptationParameters.cropWidth,
        adaptationParameters.cropHeight, adaptationParameters.scaleWidth,
        adaptationParameters.scaleHeight);
    // Carries the adapted timestamp rather than the one on the incoming frame.
    VideoFrame         croppedFrame   = new VideoFrame(croppedBuffer, frame.getRotation(), adaptationParameters.timestampNs);
    // 3. forward to the native source
    nativeAndroidVideoTrackSource.onFrameCaptured(croppedFrame);
    // Releases only the cropped buffer made here, once it has been forwarded; the incoming frame
    // remains the caller's to release.
    croppedBuffer.release();
  }

}
