/*
 * Reads an integer "timeout" from the config text through the inherited parser, using 6 when the
 * key is missing.
 */
package org.webrtc.privilin;

public class HmCacheDecodersConfig extends HmRtcSdkCloudCfg
{
    private static final String TIMEOUT = "timeout";
    private int timeout = 6;

    public HmCacheDecodersConfig(String ori, String key)
    {
        super(ori, key, "");
        timeout = mParser.getInt(TIMEOUT, 6);
    }

    public int getTimeout()
    {
        return timeout;
    }
}
