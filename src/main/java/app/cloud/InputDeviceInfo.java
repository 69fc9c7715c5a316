/*
 * Holds one input device's vendor id, device id and index as a serializable value object whose
 * equality and hash both cover all three fields.
 */
package app.cloud;

import java.io.Serializable;
import java.util.Objects;

public class InputDeviceInfo implements Serializable {
    public static final long SERIAL_VERSION = 1L;
    public Integer deviceIndex;
    public Integer inputDeviceId;
    public String vendorId;

    public Integer getDeviceIndex() {
        return this.deviceIndex;
    }

    public Integer getInputDeviceId() {
        return this.inputDeviceId;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public void setDeviceIndex(Integer num) {
        this.deviceIndex = num;
    }

    public void setInputDeviceId(Integer num) {
        this.inputDeviceId = num;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an InputDeviceInfo, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InputDeviceInfo inputDeviceInfo = (InputDeviceInfo) obj;
        // Objects.equals treats two nulls as equal, so two objects with every field unset compare
        // equal.
        if (Objects.equals(this.vendorId, inputDeviceInfo.vendorId) && Objects.equals(this.inputDeviceId, inputDeviceInfo.inputDeviceId) && Objects.equals(this.deviceIndex, inputDeviceInfo.deviceIndex)) {
            return true;
        }
        return false;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes;
        // any field may be null.
        return Objects.hash(this.vendorId, this.inputDeviceId, this.deviceIndex);
    }

    @Override
    public String toString() {
        return "InputDeviceInfo{vendorId='" + this.vendorId + "', inputDeviceId=" + this.inputDeviceId + ", deviceIndex=" + this.deviceIndex + '}';
    }
}
