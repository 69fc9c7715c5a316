package org.webrtc.privilin;

/**
 * 是否通过DataChannel设备收发输入数据; set from the cloud config when the session starts.
 */
public class HmDataChannelDeviceSwitch {
    private static final HmDataChannelDeviceSwitch sInstance = new HmDataChannelDeviceSwitch();
    private volatile boolean mDataChannelEnable;

    public static HmDataChannelDeviceSwitch getInstance() {
        return sInstance;
    }

    public boolean isDataChannelEnable() {
        return mDataChannelEnable;
    }

    public void setDataChannelEnable(boolean enable) {
        mDataChannelEnable = enable;
    }
}
