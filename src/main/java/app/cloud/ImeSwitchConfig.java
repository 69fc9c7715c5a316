/*
 * Holds the input-method switching settings. parseConfig reads an enable flag, an ACK timeout and
 * a default IME from a string map and records the parsed values through Minerix. setImeList and
 * setAppImeType then add runtime state. Because parseConfig clears imeList and re-enables
 * switching, any list must be set again after each parse.
 */
package app.cloud;

import app.minerix.Minerix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.InputMethodHelper;
import app.util.SdkLog;
import app.config2.GameConfig;

public class ImeSwitchConfig {
    public static final int IME_TYPE_NONE = 0;
    public static final int IME_TYPE_DEFAULT = 1;
    public static final int IME_SWITCH_ON = 1;
    public static final int IME_SWITCH_OFF = 0;
    public static final int ENABLE_TRUE = 1;
    public static final int ENABLE_FALSE = 0;
    public static final int DEFAULT_ACK_TIMEOUT_SEC = 5;
    /**
     * getHolderImeName returns this component string, which is written in Android's package/.Class
     * form.
     */
    public static final String HOLDER_IME_COMPONENT = "com.heshle.holderime/.HMHolderKeyboard";

    /**
     * A value of -1 means the app has set no type. Any other value makes isImeSwitchSupported skip
     * the GameConfig check.
     */
    public int appImeType = -1;
    public int imeType;
    public ArrayList<NamedCounter> imeList;
    /**
     * parseConfig replaces this only when instance_ime_default is non-empty. Otherwise this value
     * or an earlier one stays.
     */
    public String defaultIme = "com.sohu.inputmethod.sogou/.SogouIME";
    /**
     * Measured in seconds. parseConfig does not reset it, so when a map lacks
     * ime_switch_ack_timeout the previous value is kept.
     */
    public int ackTimeoutSec = DEFAULT_ACK_TIMEOUT_SEC;
    public boolean enabled = true;

    public int getImeType() {
        return imeType;
    }

    public ArrayList<NamedCounter> getImeList() {
        return imeList;
    }

    public String getDefaultIme() {
        return defaultIme;
    }

    /**
     * 获取当前正在使用的IME名称
     */
    public String getCurrentIme() {
        // Returns the name of the first non-null entry whose count is 1, which is how
        // ImeListParser.parseImeList marks the current IME. Null entries are skipped, and if no
        // entry matches the result is null.
        if (imeList == null || imeList.size() == 0) {
            return null;
        }
        for (NamedCounter value : imeList) {
            if (value != null && value.count == 1) {
                return value.name;
            }
        }
        return null;
    }

    public String getHolderImeName() {
        return HOLDER_IME_COMPONENT;
    }

    public int getAckTimeout() {
        return ackTimeoutSec;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void parseConfig(HashMap<String, String> config) {
        // Resets state first, so a map without ime_switch_enable leaves switching on and any
        // earlier list is dropped. imeType is reloaded from GameConfig.clientImeType.
        enabled = true;
        imeList = null;
        imeType = GameConfig.clientImeType;

        // 解析开关状态
        String enableStr = config.get("ime_switch_enable");
        if (!TextUtils.isEmpty(enableStr)) {
            try {
                // Any integer of 1 or more enables switching. "0", negatives and non-numeric text
                // such as "on" disable it.
                enabled = Integer.parseInt(enableStr) >= ENABLE_TRUE;
            } catch (NumberFormatException e) {
                enabled = false;
            }
        }
        // 解析输入法切换ACK超时时间
        String ackTimeoutSecStr = config.get("ime_switch_ack_timeout");
        if (!TextUtils.isEmpty(ackTimeoutSecStr)) {
            try {
                int ackTime = Integer.parseInt(ackTimeoutSecStr);
                // Values below the default are raised to it: "3" gives 5, "8" gives 8, and
                // unparsable text resets to 5.
                ackTimeoutSec = Math.max(ackTime, DEFAULT_ACK_TIMEOUT_SEC);
            } catch (NumberFormatException e) {
                SdkLog.debug(InputMethodHelper.TAG, "parse act timeout error and set default value: " + DEFAULT_ACK_TIMEOUT_SEC);
                ackTimeoutSec = DEFAULT_ACK_TIMEOUT_SEC;
            }
        }
        SdkLog.debug(InputMethodHelper.TAG, "config->ime_type: " + imeType + "; enable: " + enabled + "; ack_time_out: " + ackTimeoutSec);
        // 打点记录
        JSONObject json = new JSONObject();
        // JSON errors are ignored, so the event is still recorded, possibly with fewer fields.
        try {
            json.put("ime_type", imeType);
            json.put("enable", enabled);
            json.put("ack_time_out", ackTimeoutSec);
        } catch (JSONException ex) {
        }
        Minerix.recordEvent("12704", json.toString());

        // 如果默认输入法更新了，进行更新
        String defaultIme = config.get("instance_ime_default");
        if (!TextUtils.isEmpty(defaultIme)) {
            this.defaultIme = defaultIme;
            SdkLog.debug(InputMethodHelper.TAG, "config->instance_ime_default =>" + defaultIme);
        } else {
            SdkLog.debug(InputMethodHelper.TAG, "config->instance_ime_default is null! Use default ime:" + this.defaultIme);
        }
    }

    public void setAppImeType(int appImeType) {
        this.appImeType = appImeType;
    }

    public void setImeType(int imeType) {
        this.imeType = imeType;
    }

    public void setImeList(ArrayList<NamedCounter> imeList) {
        this.imeList = imeList;
        // A null or empty list also turns enabled off. A later non-empty list does not turn it
        // back on; only parseConfig does that.
        if (imeList == null || imeList.size() == 0) {
            this.enabled = false;
        }
    }

    public boolean isImeSwitchSupported() {
        boolean is108 = false;
        // Any app-set type other than -1, including 0, counts as support. Otherwise
        // GameConfig.clientImeType must equal 1.
        if (appImeType != -1) {
            is108 = true;
            SdkLog.debug(InputMethodHelper.TAG, "client_ime_type-> check ime switch support, app set ime type: " + appImeType + " and support ime switch");
        } else {
            is108 = GameConfig.clientImeType == IME_SWITCH_ON;
            SdkLog.debug(InputMethodHelper.TAG, "client_ime_type-> check ime switch support，108 config is: "
                    + GameConfig.clientImeType
                    + " and is support: "
                    + is108);
        }
        // The enabled flag is not consulted, so this can return true even while switching is
        // disabled.
        boolean isListOk = imeList != null && imeList.size() > 0;
        return is108 && isListOk;
    }
}
