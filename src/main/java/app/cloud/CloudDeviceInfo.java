/*
 * Payload naming a device by id, name and model, with a UserInfo2 spec.
 */
package app.cloud;

public class CloudDeviceInfo implements Payload {
    public String deviceId;
    public String deviceName;
    public String deviceModel;
    public UserInfo2 deviceSpec;
}
