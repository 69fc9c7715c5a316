package org.webrtc.privilin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理DataChannel设备, 按名称查找; listeners hear of devices as they are added and removed.
 */
public class HmDataChannelManager {
    public interface HmOnDCDeviceStateChangeListener {
        void onAdd(HmDCDevice hmDCDevice);

        void onRemove(HmDCDevice hmDCDevice);
    }

    private static final HmDataChannelManager sInstance = new HmDataChannelManager();
    private final Map<String, HmDCDevice> mDevices = new LinkedHashMap<>();
    private HmOnDCDeviceStateChangeListener mListener;

    public static HmDataChannelManager getInstance() {
        return sInstance;
    }

    public synchronized void setHmOnDCDeviceStateChangeListener(HmOnDCDeviceStateChangeListener listener) {
        mListener = listener;
    }

    public synchronized HmDCDevice getHmDCDeviceByName(String name) {
        return mDevices.get(name);
    }

    public void addDevice(HmDCDevice device) {
        HmOnDCDeviceStateChangeListener listener;
        synchronized (this) {
            mDevices.put(device.getDeviceName(), device);
            listener = mListener;
        }
        if (listener != null) {
            listener.onAdd(device);
        }
    }

    public void removeAll() {
        List<HmDCDevice> removed;
        HmOnDCDeviceStateChangeListener listener;
        synchronized (this) {
            removed = new ArrayList<>(mDevices.values());
            mDevices.clear();
            listener = mListener;
        }
        for (HmDCDevice device : removed) {
            device.release();
            if (listener != null) {
                listener.onRemove(device);
            }
        }
    }
}
