package org.webrtc.privilin;

/**
 * setParameter的模块名与参数格式
 */
public class HmRtcParameterHelper {
    /**
     * Traffic accounting of the RTC sockets: the parameter names the uid that owns the traffic.
     */
    public static class TrafficStats {
        private static final String MODULE_NAME = "traffic_stats";
        private static final String PREFER_UID = "prefer_uid";

        public static String getModuleName() {
            return MODULE_NAME;
        }

        public static boolean IsMatched(String type) {
            return MODULE_NAME.equals(type);
        }

        public static String preferUid(Object uid) {
            return PREFER_UID + ":" + uid;
        }
    }
}
