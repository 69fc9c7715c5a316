package org.webrtc.privilin.enums;

/**
 * 虚拟设备的传输方式
 */
public enum VirtualDeviceTransportType {
    UNKNOWN,
    RTC_MEDIA_CHANNEL
}
