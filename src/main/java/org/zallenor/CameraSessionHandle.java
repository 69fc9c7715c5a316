/*
 * Defines a stoppable camera session handle along with its error kinds and two callback sets: one
 * for errors and session closure, and one for opening, captured frames, errors, disconnection and
 * closing.
 */
package org.zallenor;

/** Handle to a camera session that can be stopped. */
public interface CameraSessionHandle {
  void stop();

  enum ErrorType {
    ERROR,
    DISCONNECTED
  }

  interface SessionStateListener {
    void onError(ErrorType errorType, String message);
    void onSessionClosed(CameraSessionHandle sessionHandle);
  }

  interface SessionEvents {
    void onFrameCaptured(CameraSessionHandle sessionHandle, VideoFrame frame);
    void onCameraOpening();
    void onCameraError(CameraSessionHandle sessionHandle, String error);

    void onCameraDisconnected(CameraSessionHandle sessionHandle);

    void onCameraClosed(CameraSessionHandle sessionHandle);
  }
}
