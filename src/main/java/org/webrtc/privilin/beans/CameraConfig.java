package org.webrtc.privilin.beans;

/**
 * 摄像头相关配置. Subclasses decide whether permissions are checked before the camera is used.
 */
public class CameraConfig {
    public CameraConfig() {
    }

    /**
     * The base configuration checks no permission.
     */
    public boolean allowPermissionCheck() {
        return false;
    }
}
