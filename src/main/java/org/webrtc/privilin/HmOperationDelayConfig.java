/*
 * Holds the settings for operation-delay reporting, read from the online config under
 * "rtc_operation_delay_sdk". The constructor and reset() set the enable flag, interval, maximum
 * delay, salt and debug-log flag to their defaults. parseConfig loads the config through the
 * inherited loadData, with "enable:0" as the fallback, then reads the four numeric and boolean
 * values from the inherited parser. Any exception during parsing forces mEnable to false.
 */
package org.webrtc.privilin;

import ixretra.ConfigParser;

import org.zallenor.Logging;
import org.webrtc.privilin.minerix.RtcMinerixUtil;

public class HmOperationDelayConfig extends HMRTConfig {
    private static final String TAG = "HmOperationDelayCloudConfig";

    // Keys for online config
    private static final String HMRTC_KEY = "rtc_operation_delay_sdk";

    private final static String INTERVAL_MS_KEY = "interval_ms";
    private final static String MAX_DELAY_MS_KEY = "max_delay_ms";
    private final static String SALT_KEY = "cor";
    private final static String DEBUG_LOG_KEY = "debug_log";

    // Default values
    // 上报delay的间隔
    private final static int DEFAULT_INTERVAL_MS = 1000;
    // Delay max值
    private final static int DEFAULT_MAX_DELAY_MS = 300;
    // 计算后的delay累加的盐
    private final static int DEFAULT_SALT_MS = 20;
    // 是否开启调试日志
    private final static boolean DEFAULT_DEBUG_LOG = false;
    private final static boolean DEFAULT_ENABLE = false;
    /**
     * Passed to loadData as the fallback config string.
     */
    private final static String DEFAULT_CFG = "enable:0";

    private int mIntervalMs;
    private int mMaxDelayMs;
    private int mSaltMs;
    private boolean isDebugLog;

    public HmOperationDelayConfig() {
        super(false);
        reset();
    }

    /**
     * Reads from the inherited mParser rather than its argument, passing each default as the
     * second argument of the getter.
     */
    private void extractValue(ConfigParser fcParser) {
        mIntervalMs = mParser.getInt(INTERVAL_MS_KEY, DEFAULT_INTERVAL_MS);
        mMaxDelayMs = mParser.getInt(MAX_DELAY_MS_KEY, DEFAULT_MAX_DELAY_MS);
        mSaltMs = mParser.getInt(SALT_KEY, DEFAULT_SALT_MS);
        isDebugLog = mParser.getBoolean(DEBUG_LOG_KEY, DEFAULT_DEBUG_LOG);
    }

    public void parseConfig(String config) {
        try {
            loadData(config, HMRTC_KEY, DEFAULT_CFG, false);
            extractValue(getFieldParser());
            // mEnable is logged after loadData has run.
            Logging.info(TAG, String.format("parseConfig, enable:%b, interval:%d, maxDelay:%d, salt:%d, debugLog:%b",
                    mEnable, mIntervalMs, mMaxDelayMs, mSaltMs, isDebugLog));
        } catch(Exception e) {
            // Only the enable flag is reset here; values already read before the exception keep
            // their new values, and the rest keep their previous ones.
            mEnable = false;
            Logging.w(TAG, "because of crashed:" + e.toString());
            RtcMinerixUtil.recordEvent(13339, HMRTC_KEY + ": parse Exception:" + e.toString());
        }
    }

    public int getIntervalMs() {
        return mIntervalMs;
    }

    public int getMaxDelayMs() {
        return mMaxDelayMs;
    }

    public int getSaltMs() {
        return mSaltMs;
    }

    public boolean isDebugLog() {
        return isDebugLog;
    }

    /**
     * Called from the constructor and restores all five settings to their defaults.
     */
    public void reset() {
        mEnable = DEFAULT_ENABLE;
        mIntervalMs = DEFAULT_INTERVAL_MS;
        mMaxDelayMs = DEFAULT_MAX_DELAY_MS;
        mSaltMs = DEFAULT_SALT_MS;
        isDebugLog = DEFAULT_DEBUG_LOG;
    }
}
