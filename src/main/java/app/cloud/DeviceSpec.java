/*
 * Payload describing a device; maxWidth and maxHeight are boxed Integers, so they may be null.
 */
package app.cloud;

public class DeviceSpec implements Payload {
    public String serial;
    public String model;
    public int deviceType;
    public String brand;
    public String osVersion;
    public boolean hasCamera;
    public Integer maxWidth;
    public Integer maxHeight;
}
