/*
 * Keeps one shared ConnectionConfig for the SDK, created on first read when none has been set.
 */
package app.util;

import app.cloud.ConnectionConfig;

public class SdkConfigManager {

    public static SdkConfigManager instance;

    public ConnectionConfig config;

    public static SdkConfigManager getInstance(){

        if(instance == null){
            synchronized(SdkConfigManager.class){
                if(instance == null){
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates an empty ConnectionConfig on first use, and again after setConfig(null), so callers
     * never receive null.
     */
    public ConnectionConfig getConfig() {
        if(config == null){
            config = new ConnectionConfig();
        }
        return config;
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }
}
