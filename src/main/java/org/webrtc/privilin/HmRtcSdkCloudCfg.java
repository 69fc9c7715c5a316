package org.webrtc.privilin;

/**
 * 云端下发的开关配置 ("enable:1,key:value,..."), parsed like the other HMRTConfig settings.
 */
public class HmRtcSdkCloudCfg extends HMRTConfig {
    /**
     * Parses the given config data; defaultCfg is used when data is null.
     */
    public HmRtcSdkCloudCfg(String oriData, String key, String defaultCfg) {
        super(oriData, key, defaultCfg, false);
    }

    /**
     * Reads the setting named key for the cloud id cid from the current environment: a setting
     * under "key.cid" wins over the plain key. Without either, it is enabled as defaultEnable says.
     */
    public HmRtcSdkCloudCfg(String key, boolean defaultEnable, String cid) {
        super(defaultEnable);
        String data = HmRtcGlobalConfig.readCloudValue(key + "." + cid, null);
        if (data == null) {
            data = HmRtcGlobalConfig.readCloudValue(key, null);
        }
        loadData(data, key, "enable:" + (defaultEnable ? "1" : "0"), defaultEnable);
    }
}
