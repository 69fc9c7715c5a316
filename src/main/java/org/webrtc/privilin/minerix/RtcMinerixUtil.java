/*
 * Static event reporter that forwards an event id, a string payload and a duration to one
 * registered callback. Every overload ends in the three-argument recordEvent, which drops events
 * while no callback is registered. Error text is URL-encoded first and has its encoded double
 * quotes removed.
 */
package org.webrtc.privilin.minerix;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.zallenor.Logging;

/**
 * countly事件上报
 */
public class RtcMinerixUtil {
    private final static String        TAG = "RtcMinerixUtil";
    /**
     * One callback for the whole process; init replaces any earlier one.
     */
    private static            HmMinerixCallback hmMinerixCallback;

    /**
     * countly回调类初始化
     */
    public static void init(HmMinerixCallback hmMinerixCallback) {
        Logging.info(TAG, "==init===");
        RtcMinerixUtil.hmMinerixCallback = hmMinerixCallback;
    }

    /**
     * 注销回调接口
     */
    public static void unInit() {
        Logging.info(TAG, "==unInit===");
        if (null != RtcMinerixUtil.hmMinerixCallback) {
            RtcMinerixUtil.hmMinerixCallback = null;
        }
    }

    public static void recordErrorEvent(String evt) {
        try {
            String json = URLEncoder.encode(evt, "utf-8");
            if (!TextUtils.isEmpty(json)) {
                // Example: {"a":1} encodes to %7B%22a%22%3A1%7D and becomes %7Ba%3A1%7D.
                json = json.replaceAll("%22", "");
            }
            recordEvent(12200, json);
        } catch (Exception e) {
            // Any encoding failure is reported under the same id with fixed text.
            RtcMinerixUtil.recordEvent(12200, "URLEncoder.encode.error");
        }
    }

    public static void recordEvent(int evtID, int evtData) {
        // The number is sent as decimal text with zero duration.
        recordEvent(evtID, evtData + "", 0);
    }

    public static void recordEvent(int evtID) {
        recordEvent(evtID, null);
    }

    public static void recordEvent(int evtID, String evtJson) {
        recordEvent(evtID, evtJson, 0);
    }

    public static void recordEvent(int evtID, String evtJson, long duration) {
        if (null != hmMinerixCallback) {
            Logging.info(TAG, "===recordEvent==" + evtID + ", " + evtJson);
            // The id is passed as decimal text.
            hmMinerixCallback.callBackToSaasSDK(Integer.toString(evtID), evtJson, duration);
        }
    }
}
