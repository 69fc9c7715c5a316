/*
 * Camera config whose permission check is allowed only once both the camera and microphone flags
 * are set; both flags start false.
 */
package app.cloud;

import org.webrtc.privilin.beans.CameraConfig;

public class CameraPermissionConfig extends CameraConfig {

    public boolean cameraEnabled = false;
    public boolean micEnabled = false;

    public CameraPermissionConfig() {
    }

    @Override
    public boolean allowPermissionCheck() {
        return cameraEnabled && micEnabled;
    }
}
