/*
 * Holds the single shared StreamConfig and keeps it usable: getConfig creates it when it is absent
 * and replaces non-positive rotation and delay values with defaults before returning it.
 */
package app.util;

import app.cloud.StreamConfig;

public class WebSocketConfigManager {
    public static final String TAG = WebSocketConfigManager.class.getSimpleName();

    public static volatile WebSocketConfigManager instance;

    public StreamConfig config;
    public static final int DEFAULT_SIZE_LIMIT = 100;
    public static final int DEFAULT_TIMEOUT_MS = 1000 * 60;

    public static final String SEPARATOR = ":";

    public static WebSocketConfigManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketConfigManager.class) {
                if (instance == null) {
                    instance = new WebSocketConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the web socket config, creating it and filling in defaults where unset.
     */
    public StreamConfig getConfig() {
        if (config == null) {
            SdkLog.debug(TAG, "WebSocketConfig: is null");
            config = new StreamConfig();
        }

        // The defaults are written into the stored object itself, so a config passed to setConfig
        // is changed in place. For example, rotation 0 becomes 60000 and delay -5 becomes 100.
        if (config.getRotation() <= 0) {
            config.setRotation(DEFAULT_TIMEOUT_MS);
        }
        if (config.getDelay() <= 0) {
            config.setDelay(DEFAULT_SIZE_LIMIT);
        }
        return config;
    }

    /**
     * Stores the config as given; defaults are filled in only on the next getConfig call.
     */
    public void setConfig(StreamConfig config) {
        this.config = config;

        SdkLog.debug(TAG, "WebSocketConfig:" + config);
    }

}
