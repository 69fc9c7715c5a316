/*
 * Creates transport devices and keeps them keyed by channel name, so that one release call tears
 * all of them down. A device is stored only when its init succeeds. A repeated channel name
 * overwrites the earlier map entry.
 */
package org.webrtc.privilin;

import java.util.HashMap;
import java.util.Iterator;

import org.zallenor.Logging;
import org.zallenor.PeerConnection;

public class HmTransDeviceManager {
    private static final String TAG = "HmTransDeviceManager";
    private HashMap<String, HmTransDeviceImpl> mDeviceMap = new HashMap();

    /**
     * Returns null, and stores nothing, when the data channel could not be created.
     */
    public HmTransDevice createDevice(PeerConnection pc, String channelName, int flag, HmTransDevice.Observer observer) {
        HmTransDeviceImpl device = new HmTransDeviceImpl();
        if (device.init(pc, channelName, flag, observer)) {
            mDeviceMap.put(channelName, device);
            Logging.d(TAG, "Add transport device " + channelName + " to manager");
            return device;
        }
        return null;
    }

    /**
     * Releases each stored device, then empties the map, so a later call finds nothing to release.
     */
    public void release() {
        Iterator it = mDeviceMap.values().iterator();
        while (it.hasNext()) {
            HmTransDeviceImpl device = (HmTransDeviceImpl) it.next();
            device.release();
        }
        mDeviceMap.clear();
        Logging.d(TAG, "Release all trnasport device");
    }
}
