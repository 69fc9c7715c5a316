/*
 * Reads typed settings out of a string-to-string cloud config map. Each getter looks up one key,
 * logs the raw value, parses it and falls back to a fixed default on a null map, a missing or
 * empty value, or text that does not parse. The getters share no state: they take the map as an
 * argument rather than reading the public config field. Keyboard-layout loading is handed to
 * LayoutManager with the raw JSON text.
 */
package app.cloud;

import android.content.Context;
import android.text.TextUtils;

import app.input.LayoutManager;
import app.layout.LayoutConfig;
import app.util.SdkLog;
import screen.orientation.OrientationMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配置文件解析类
 */
public class ConfigParser {
    public static final String TAG = "o1";
    public HashMap<String, String> config;
    public boolean enabled = false;

    /**
     * 获取 IME digits
     *
     * @param configs digits 配置
     * @return result IME digits
     */
    public String getImeDigits(HashMap<String, String> configs) {
        // A null or empty map gives null, the same result as an absent key.
        if (configs == null || configs.isEmpty()) {
            return null;
        }

        String result = configs.get("ime_digits");
        SdkLog.debug(TAG, "ime digits config: " + result);
        return result;
    }

    /**
     * 获取 鼠标 滑动 距离
     *
     * @param configs 滑动模式的下一个鼠标配置
     * @return 结果鼠标滑动距离
     */
    public int getMouseSlideDownMoveDistance(HashMap<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return 10;
        }

        // Slide and orientation getters log under OrientationMonitor.TAG, not this class's TAG.
        String configSlideMsg = configs.get("mouse_slide_mode_down_move_distance");
        SdkLog.debug(OrientationMonitor.TAG, "mouse slide offset config is: " + configSlideMsg);
        if (TextUtils.isEmpty(configSlideMsg)) {
            return 10;
        }

        int result = 10;
        try {
            int temp = Integer.parseInt(configSlideMsg);
            // Values that are not positive keep the default: "25" gives 25, while "0", "-5" or
            // "abc" give 10.
            if (temp > 0) {
                result = temp;
            }
        } catch (NumberFormatException nfe) {
            //do nothing
        }
        return result;
    }

    /**
     * 获取 鼠标 滑动 下 类型 持续时间
     *
     * @param configs 滑动模式的下一个鼠标配置
     * @return 返回 鼠标 滑动 下 类型 持续时间
     */
    public long getMouseSlideDownDuration(HashMap<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return 800L;
        }

        String configSlideMsg = configs.get("mouse_slide_mode_down_duration");
        SdkLog.debug(OrientationMonitor.TAG, "mouse slide touch time config is: " + configSlideMsg);
        if (TextUtils.isEmpty(configSlideMsg)) {
            return 800L;
        }

        long result = 800L;
        try {
            // Same pattern as the move distance but parsed as long with default 800: "1500" gives
            // 1500, "0" or "x" give 800.
            long temp = Long.parseLong(configSlideMsg);
            if (temp > 0) {
                result = temp;
            }
        } catch (NumberFormatException nfe) {
            //do nothing
        }
        return result;
    }

    /**
     * 获取 屏幕 定向 监视器 启用
     *
     * @param configs 监视屏自动配置
     * @return 结果监视屏启用
     */
    public int getScreenOrientationMonitorEnable(HashMap<String, String> configs) {
        // Only null is checked up front; an empty map falls through, get returns null and the
        // empty check yields 0.
        if (configs == null) {
            return 0;
        }

        String configEnable = configs.get("screen_orientation_monitor_enable");
        SdkLog.debug(OrientationMonitor.TAG, "Screen monitor enable config is: " + configEnable);
        if (TextUtils.isEmpty(configEnable)) {
            return 0;
        }

        int result = 0;
        try {
            // The parsed value is returned as is, so negative numbers pass through unchanged.
            result = Integer.parseInt(configEnable);
        } catch (NumberFormatException nfe) {
            //do nothing
        }
        return result;
    }

    /**
     * 获取 屏幕 定向 命令 超时
     *
     * @param configs 监视屏自动配置
     * @return 结果监视屏顺序超时时间表
     */
    public Integer[] getScreenOrientationOrderTimeout(HashMap<String, String> configs) {
        if (configs == null) {
            return null;
        }

        String configTimeOut =
                configs.get("screen_orientation_order_time_out");
        SdkLog.debug(OrientationMonitor.TAG, "Screen order timeout config is: " + configTimeOut);

        if (TextUtils.isEmpty(configTimeOut)) {
            return null;
        }

        List<Integer> orderTimeoutList = new ArrayList<>();
        // Entries are split on commas and parsed without trimming, so " 2000" fails to parse and
        // is skipped along with blanks and non-numbers.
        String[] timeoutArr = configTimeOut.split(",");
        orderTimeoutList.clear();
        for (String item : timeoutArr) {
            int temp;
            int minimum = 1000;
            try {
                temp = Integer.parseInt(item);
                // Each entry is raised to at least 1000: "500,abc,3000" gives [1000, 3000].
                temp = Math.max(temp, minimum);
                orderTimeoutList.add(temp);
            } catch (NumberFormatException nfe) {
                continue;
            }
        }

        // If no entry parsed, null is returned rather than an empty array.
        if (!orderTimeoutList.isEmpty()) {
            return orderTimeoutList.toArray(new Integer[orderTimeoutList.size()]);
        }
        return null;
    }

    /**
     * 获取 ime 类型
     *
     * @param configs cloud configs
     * @return result ime type
     */
    public int getImeType(HashMap<String, String> configs) {
        int result = 0;
        // containsKey lets a key mapped to null through; parseInt(null) then throws
        // NumberFormatException, which is caught and leaves 0.
        if (configs != null && configs.containsKey("ime_type")) {
            String ts = configs.get("ime_type");
            try {
                result = Integer.parseInt(ts);
            } catch (NumberFormatException ex) {
                SdkLog.error(TAG, "ime_typeerror:" + ex.getLocalizedMessage());
            }
        }
        return result;
    }

    /**
     * 获取 触摸 屏 模式 单击 延迟
     *
     * @param configs cloud configs
     * @return 返回 触摸 屏 模式 单击 延迟
     */
    public int getTouchScreenModeClickDelay(HashMap<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return 0;
        }

        String configTouchDelay =
                configs.get("touch_screen_mode_click_delay");
        SdkLog.debug(OrientationMonitor.TAG, "x86 touch screen mode click delay config is: " +
                configTouchDelay);

        if (TextUtils.isEmpty(configTouchDelay)) {
            return 0;
        }

        int defaultValue = 0;
        try {
            defaultValue = Integer.parseInt(configTouchDelay);
        } catch (NumberFormatException nfe) {
            //do nothing
        }

        // Negative delays clamp to 0: "-20" gives 0, "150" gives 150.
        return Math.max(defaultValue, 0);
    }

    /**
     * 获取 触摸 向上 策略
     *
     * @param configs cloud configs
     * @return 触摸 弹起 策略
     */
    public int getTouchUpPolicy(HashMap<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return 1;
        }

        int method = 1;
        final int min = 1;
        final int max = 2;
        String temp = configs.get("touch_up_policy");

        SdkLog.debug(TAG, "touch up policy config value : " + temp);
        if (TextUtils.isEmpty(temp)) {
            return method;
        }

        try {
            int value = Integer.parseInt(temp);
            // Only 1 or 2 are accepted; "0", "3" or non-numeric text keep the default 1.
            if (value >= min && value <= max) {
                method = value;
            }
        } catch (NumberFormatException nfe) {
            //do nothing
        }

        return method;
    }

    /**
     * get x86 KeyMap layout
     *
     * @param configs cloud configs
     * @param context application context
     * @param tag layout name
     * @return keymap layout
     */
    public LayoutConfig getX86KeyMapLayout(HashMap<String, String> configs, Context context,
                                           String tag) {
        // Any missing input returns null before the config is read.
        if (configs == null || configs.isEmpty() || context == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        String layoutJsonContent = configs.get("x86_key_map_content");

        SdkLog.info(TAG, "x86 virtual layout config: " + layoutJsonContent);
        // The value may be null when the key is absent; it is passed to the layout loader
        // unchanged together with the tag and context.
        return LayoutManager.getInstance().loadLayoutFromJson(layoutJsonContent, tag, context);
    }

    /**
     * check ime type enable
     *
     * @param configs config
     * @return enable
     */
    public boolean isClientImeTypeEnabled(HashMap<String, String> configs) {
        if (configs != null && configs.containsKey("client_ime_type_enable")) {
            String enableStr = configs.get("client_ime_type_enable");
            SdkLog.debug(TAG, "client_ime_type-> enable: " + enableStr);
            // Only the exact string "1" enables; "true", " 1" or a null value give false.
            return "1".equals(enableStr);
        }

        SdkLog.debug(TAG, "client_ime_type-> client_ime_type_enable is not config");
        return false;
    }
}
