package org.webrtc.privilin;

/**
 * RTC运行环境: the session's configuration (servers, room, user and device) and the reader of the
 * cloud settings that HmRtcGlobalConfig and HmRtcSdkCloudCfg parse.
 */
public class HmRtcEnvironment {
    private final HmRtcAdapter.Configuration mConfiguration;
    private final String mSignalToken;

    public HmRtcEnvironment(HmRtcAdapter.Configuration configuration, String signalToken) {
        mConfiguration = configuration;
        mSignalToken = signalToken;
    }

    public HmRtcAdapter.Configuration getConfiguration() {
        return mConfiguration;
    }

    public String getSignalToken() {
        return mSignalToken;
    }

    /**
     * The cloud setting named key, or defaultValue when there is no reader or no such setting.
     */
    public String getStringValue(String key, String defaultValue) {
        if (mConfiguration == null || mConfiguration.mEnvVariableReader == null) {
            return defaultValue;
        }
        return mConfiguration.mEnvVariableReader.getStringValue(key, defaultValue);
    }
}
