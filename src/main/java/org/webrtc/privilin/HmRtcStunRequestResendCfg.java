/*
 * Wraps the "HMRTC-StunRequestResend-V1" config entry, which holds three fields: STUN resend RTO,
 * resend count and an RTMP-switch flag. The constructor loads the entry from the given string and
 * falls back to "enable:0", so the config is off unless the string turns it on. It then reads the
 * fields. The getters report a field's value only while the config is enabled; otherwise they
 * return -1 or false.
 */
package org.webrtc.privilin;

import android.text.TextUtils;
import android.util.Log;

import ixretra.ConfigParser;

public class HmRtcStunRequestResendCfg extends HMRTConfig {
    private static final String HMRTC_KEY = "HMRTC-StunRequestResend-V1";
    private static final String DEFAULT_CFG = "enable:0";
    private static final Boolean DEFAULT_ENABLE = false;
    private static final String FIELD_RESEND_RTO = "resend_rto";
    private static final String FIELD_RESEND_COUNT = "resend_count";
    private static final String FIELD_SWITCH_RTMP = "switch_rtmp";
    private static final String TAG = "HmRtcStunRequestResendCfg";
    private String mResendRto;
    private String mResendCount;
    private String mSwitchRtmp;

    /**
     * Runs in order: load the entry under HMRTC_KEY with DEFAULT_CFG and DEFAULT_ENABLE as
     * fallbacks, read the three fields, then log the resulting state together with the field
     * values.
     */
    public HmRtcStunRequestResendCfg(String hmReconn) {
        super(DEFAULT_ENABLE);
        loadData(hmReconn,HMRTC_KEY,DEFAULT_CFG,DEFAULT_ENABLE);
        extractValue(getFieldParser());
        if(isEnable()) {
            Log.i(TAG,"HMConf enable the config! " + ToString());
        }else{
            setEnable(false);
            Log.i(TAG,"HMConf disable the config! " + ToString());
        }
    }
    /**
     * The second argument to getValue is the value used when the field is absent: "-1" for the two
     * numbers and "0" for the switch.
     */
    private void extractValue(ConfigParser parser) {
        mResendRto = mParser.getValue(FIELD_RESEND_RTO,"-1");
        mResendCount = mParser.getValue(FIELD_RESEND_COUNT,"-1");
        mSwitchRtmp = mParser.getValue(FIELD_SWITCH_RTMP,"0");
    }
    @Override
    public String ToString() {
        String outStr = super.ToString();
        if(!TextUtils.isEmpty(mResendRto)) {
            outStr += "," + FIELD_RESEND_RTO + ":" + mResendRto;
        }
        if(!TextUtils.isEmpty(mResendCount)) {
            outStr += "," + FIELD_RESEND_COUNT + ":" + mResendCount;
        }
        if(!TextUtils.isEmpty(mSwitchRtmp)) {
            outStr += "," + FIELD_SWITCH_RTMP + ":" + mSwitchRtmp;
        }
        return outStr;
    }

    /**
     * @return Resend count, default is -1, which should be ignored.
     */
    public int getResendCount() {
        // Returns -1 when the config is disabled or the field is not an integer. For example, "3"
        // gives 3, while "abc" is logged and gives -1.
        if(isEnable()) {
            try{
                return Integer.parseInt(mResendCount);
            }catch (NumberFormatException e) {
                Log.e(TAG,e.toString());
            }
        }
        return -1;
    }

    /**
     * @return Resend RTO, default is -1, which should be ignored.
     */
    public int getResendRto() {
        if(isEnable()) {
            try{
                return Integer.parseInt(mResendRto);
            }catch (NumberFormatException e) {
                Log.e(TAG, e.toString());
            }
        }
        return -1;
    }

    /**
     * @return Whether enable switch to RTMP.
     */
    public boolean isEnableSwitchRtmp() {
        if(isEnable()) {
            // Only the exact string "1" enables the switch; "true", " 1" or "2" all give false.
            return "1".equals(mSwitchRtmp);
        }else {
            return false;
        }
    }
    /**
     * Static key under which this entry is looked up, available without building an instance.
     */
    public static String getHMRTCCfgName() {
        return HMRTC_KEY;
    }

}
