/*
 * Lists camera devices by name and, for a given name, reports its capture formats and facing
 * direction and creates a capturer.
 */
package org.zallenor;

import java.util.List;

public interface CameraEnumerator2 {

  String[] getDeviceNames();

  List<CameraFormats.CaptureFormat> getSupportedFormats(String deviceName);

  CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);

  boolean isFrontFacing(String deviceName);

  boolean isBackFacing(String deviceName);
}
