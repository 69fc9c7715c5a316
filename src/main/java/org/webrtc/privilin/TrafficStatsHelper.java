package org.webrtc.privilin;

import org.zallenor.Logging;

/**
 * 执行流量统计命令, e.g. "prefer_uid:10086" makes that uid the owner of the RTC traffic.
 */
public class TrafficStatsHelper {
    private static final String TAG = "TrafficStatsHelper";
    private static volatile int sPreferUid = -1;

    public static boolean executeCommand(String command) {
        String[] kv = command.split(":", 2);
        if (kv.length == 2 && "prefer_uid".equals(kv[0])) {
            try {
                sPreferUid = Integer.parseInt(kv[1].trim());
                Logging.d(TAG, "prefer uid: " + sPreferUid);
                return true;
            } catch (NumberFormatException e) {
                Logging.w(TAG, "bad uid: " + kv[1]);
            }
        }
        return false;
    }

    public static int getPreferUid() {
        return sPreferUid;
    }
}
