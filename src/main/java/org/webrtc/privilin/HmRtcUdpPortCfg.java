/*
 * Wraps the "HMRTC-UdpPort-V1" config entry: a UDP port range written as "min-max" and an
 * RTMP-switch flag. The constructor loads the entry from the given string and falls back to
 * "enable:0", reads both fields, then logs the state. getPortRange parses the range on each call
 * and returns a fresh holder. Any bad or disabled input leaves a port at 0.
 */
package org.webrtc.privilin;

import android.text.TextUtils;
import android.util.Log;

import ixretra.ConfigParser;

public class HmRtcUdpPortCfg extends HMRTConfig {
    private static final String HMRTC_KEY = "HMRTC-UdpPort-V1";
    private static final String DEFAULT_CFG = "enable:0";
    private static final Boolean DEFAULT_ENABLE = false;
    private static final String FIELD_PORTRANGE = "port_range";
    private static final String FIELD_SWITCH_RTMP = "switch_rtmp";
    private static final String TAG = "HmRtcUdpPortCfg";
    private String mPortRange;
    private String mSwitchRtmp;

    /**
     * Plain result holder. Both ports start at 0 and stay 0 unless getPortRange parses a valid
     * value for them.
     */
    public static class HmRtcUdpPortRangeCfg {
        public int udpMinPort;
        public int udpMaxPort;
    }

    public HmRtcUdpPortCfg(String rtcUdpPortCfg) {
        super(DEFAULT_ENABLE);
        loadData(rtcUdpPortCfg, HMRTC_KEY, DEFAULT_CFG, DEFAULT_ENABLE);
        extractValue(getFieldParser());
        if (isEnable()) {
            Log.i(TAG, "HMConf enable the config! " + ToString());
        } else {
            setEnable(false);
            Log.i(TAG, "HMConf disable the config! " + ToString());
        }
    }

    private void extractValue(ConfigParser parser) {
        // Without the field the range is "0-0", which parses to both ports 0.
        mPortRange = mParser.getValue(FIELD_PORTRANGE, "0-0");
        mSwitchRtmp = mParser.getValue(FIELD_SWITCH_RTMP, "0");
    }

    @Override
    public String ToString() {
        // Appends ",port_range:..." and ",switch_rtmp:..." for the fields that are non-empty.
        String outStr = super.ToString();
        if (!TextUtils.isEmpty(mPortRange)) {
            outStr += "," + FIELD_PORTRANGE + ":" + mPortRange;
        }
        if (!TextUtils.isEmpty(mSwitchRtmp)) {
            outStr += "," + FIELD_SWITCH_RTMP + ":" + mSwitchRtmp;
        }
        return outStr;
    }

    /**
     * @return The RTC port range, each port within 0-65535, default value is 0.
     */
    public HmRtcUdpPortRangeCfg getPortRange() {
        // Traced: "1000-2000" gives 1000 and 2000, and "70000-2000" gives 0 and 2000 because each
        // end is range-checked on its own. "a-2000" throws inside the try, so the catch resets
        // both ends to 0 even if one had already parsed. Splitting on "-" means "1000" or "-5-10"
        // yields a part count other than 2, which leaves both ports 0.
        HmRtcUdpPortRangeCfg rangeCfg = new HmRtcUdpPortRangeCfg();
        if(isEnable()) {
            String[] windows = mPortRange.split("-");
            if(windows.length == 2) {
                try {
                    rangeCfg.udpMinPort = Integer.parseInt(windows[0]);
                    rangeCfg.udpMaxPort = Integer.parseInt(windows[1]);
                    if(rangeCfg.udpMinPort < 0 || rangeCfg.udpMinPort > 65535)
                            rangeCfg.udpMinPort = 0;
                    if(rangeCfg.udpMaxPort < 0 || rangeCfg.udpMaxPort > 65535)
                        rangeCfg.udpMaxPort = 0;
                }catch (NumberFormatException e) {
                    rangeCfg.udpMinPort = 0;
                    rangeCfg.udpMaxPort = 0;
                    Log.e(TAG,e.toString());
                }
            }
        }
        return rangeCfg;
    }

    /**
     * @return Whether enable switch to RTMP.
     */
    public boolean isEnableSwitchRtmp() {
        // Only the exact string "1" counts as enabled, and only while the config itself is
        // enabled.
        if (isEnable()) {
            return "1".equals(mSwitchRtmp);
        } else {
            return false;
        }
    }

    /**
     * Static key for this entry, usable without an instance.
     */
    public static String getHMRTCCfgName() {
        return HMRTC_KEY;
    }
}
