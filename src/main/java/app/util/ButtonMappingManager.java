/*
 * Turns mapping JSON into KeyButtonInfo lookup tables and turns those tables or raw button objects
 * back into JSON arrays. parseButtonMappings fills mappingMap, or, when the input has no version,
 * the bean list mappings and currentMapping. parseKeyboardMappings rebuilds keyboardEventMap and
 * also adds its Fn-combination keys to mappingMap. parseMappingSettings picks a numeric mode into
 * mappingType, and buildMappingJson serializes one named button group or keyboardEventMap. Both
 * maps are shared ConcurrentHashMaps that the parsers clear and refill, so a reader calling the
 * getters during a parse can see a partly rebuilt table.
 */
package app.util;

import app.minerix.Minerix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ButtonMapConfig;
import app.cloud.ButtonMapping;
import app.cloud.KeyButtonInfo;
import app.cloud.Point2;
import app.gamepad.GamepadMapper;
import app.parser.ButtonMapJsonUtil;

public class ButtonMappingManager {


    public static String TAG = "ButtonMappingUtil";


    /**
     * buttonJson 数组
     */
    public static final String[] BUTTON_NAMES = {"buttonX", "buttonY", "buttonB", "buttonA", "buttonUp", "buttonDown", "buttonLeft", "buttonRight", "buttonL1", "buttonL2", "buttonR2", "buttonR1", "trackBallL", "trackBallR"};
    /**
     * buttonJson 数组
     */
    public static final String[] EXTRA_BUTTON_NAMES = {"buttonNum0", "buttonNum1", "buttonNum2", "buttonNum3", "buttonNum4", "buttonNum5", "buttonNum6", "buttonNum7", "buttonNum8","buttonNum9", "buttonCenter", "buttonDirection"};

    /**
     * Keyed by fnKeyCode * 1000 + keyCode (see putMapping); filled by parseButtonMappings and
     * extended by parseKeyboardMappings with extKeys combinations.
     */
    public ConcurrentHashMap<Integer, KeyButtonInfo> mappingMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the converted keyCode, or for extKeys combinations by converted fn code * 1000 +
     * keyCode; rebuilt from scratch by each parseKeyboardMappings call.
     */
    public ConcurrentHashMap<Integer, KeyButtonInfo> keyboardEventMap = new ConcurrentHashMap<>();

    /**
     * A non-empty value makes parseButtonMappings read buttonMappingsList field by field instead
     * of using the bean parser.
     */
    public String version;
    public List<ButtonMapping> mappings;
    /**
     * First entry of mappings, set only on the no-version paths when the list is non-empty.
     */
    public ButtonMapping currentMapping;

    public static final int CODE_999 = 999;
    public static final int CODE_998 = 998;
    public static final int CODE_997 = 997;
    public static final int CODE_996 = 996;
    public static final int CODE_995 = 995;
    public static final int CODE_994 = 994;
    public static final int CODE_993 = 993;
    public static final int CODE_991 = 991;
    public static final int CODE_990 = 990;
    public static final int CODE_888 = 888;

    /**
     * Selectors for buildMappingJson; any other value makes it return null.
     */
    public static final int MODE_BUTTON = 0;
    public static final int MODE_EXTRA = 1;
    public static final int MODE_KEYBOARD = 2;

    /**
     * Set from keyboard entries of type 3 and type 4; these entries are never stored in
     * keyboardEventMap, and a later parse without such entries leaves the old values in place.
     */
    public KeyButtonInfo leftTrackBall;
    public KeyButtonInfo rightTrackBall;
    public boolean joypad2Dpad = false;
    public boolean keyboard2Dpad = false;
    /**
     * Distinct nonzero fnKeyCode values in first-seen order, rebuilt by each parseButtonMappings
     * call that gets past the empty check; each one yields a standalone isFn entry in mappingMap.
     */
    public ArrayList<Integer> fnKeyCodes;
    /**
     * Distinct nonzero fnCode values collected only from the "keys" array of
     * parseKeyboardMappings; extKeys Fn codes are not added here.
     */
    public ArrayList<Integer> keyboardFnCodes;

    /**
     * Starts at 1 and is never reset, so parseMappingSettings returns the value left by an earlier
     * call when it changes nothing.
     */
    public int mappingType = 1;

    /**
     * Exactly the four codes 997, 996, 995 and 994 count; 999, 998, 993 and the rest do not.
     */
    public static boolean isTrackBallCode(int keyCode) {
        return keyCode == CODE_997 || keyCode == CODE_996 || keyCode == CODE_995 || keyCode == CODE_994;
    }


    public ButtonMapping getCurrentMapping() {
        return currentMapping;
    }

    /**
     * 根据mappingSettings和keyBoardMappings判断当前的映射模式
     *
     * @return mappingType 映射模式
     */
    public int parseMappingSettings(String mappingSettings, String keyBoardMappings) {
        // Any non-empty input starts at 4; with both strings empty nothing below runs and the
        // previous value is returned unchanged.
        if (!TextUtils.isEmpty(mappingSettings) || !TextUtils.isEmpty(keyBoardMappings)) {
            mappingType = 4;
        }

        if (!TextUtils.isEmpty(mappingSettings)) {
            try {
                // Any failure here, including a null config, is caught below and leaves the 4
                // already set.
                ButtonMapConfig config = ButtonMapJsonUtil.parseButtonMapContent(mappingSettings);
                mappings = config.buttonMappings;
                // Without a version, the 5-or-4 choice needs a non-null first mapping; an empty or
                // missing list keeps the 4 from above.
                if (TextUtils.isEmpty(config.version)) {
                    if (mappings != null && mappings.size() > 0) {
                        currentMapping = mappings.get(0);
                        if (currentMapping != null) {
                            if (config.isJoypad2Dpad || config.isKeyboard2Dpad || GamepadMapper.getInstance().isEnabled()) {
                                mappingType = 5;
                            } else {
                                mappingType = 4;
                            }
                        }
                    }
                    // defaultMouseMode is checked last, so 2 overrides any 5 or 4 set above.
                    if (config.defaultMouseMode) {
                        mappingType = 2;
                    }
                } else {
                    // With a version present the mapping list is not consulted; only the flags and
                    // gamepad state decide 5 or 4.
                    if (config.isJoypad2Dpad || config.isKeyboard2Dpad || GamepadMapper.getInstance().isEnabled()) {
                        mappingType = 5;
                    } else {
                        mappingType = 4;
                    }
                    if (config.defaultMouseMode) {
                        mappingType = 2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Minerix.recordUrlEncodedError("VolleyManager::parseResponse::" + e.toString());
            }
        }

        return mappingType;
    }

    public ConcurrentHashMap getKeyboardEventMap() {
        return keyboardEventMap;
    }


    /**
     * 根据buttonMappings拼装出符合格式的json
     */
    public JSONArray buildMappingJson(JSONObject buttonMappings, int mode) {
        // Stays empty when no listed name is present in buttonMappings.
        JSONArray mappingJson = new JSONArray();
        String[] buttonNames;
        switch (mode) {
            case MODE_BUTTON:
                buttonNames = BUTTON_NAMES;
                try {
                    // Output order follows BUTTON_NAMES, not the input's key order, and keys
                    // outside the list are ignored.
                    for (String name : buttonNames) {
                        if (buttonMappings.has(name)) {
                            // getJSONObject throws when the value is not an object, so one bad
                            // entry makes the whole call return null rather than a partial array.
                            JSONObject data = buttonMappings.getJSONObject(name);
                            JSONObject newData = new JSONObject();
                            newData.put("name", name);
                            // Missing x or y become 0 instead of failing.
                            newData.put("x", data.optDouble("x", 0));
                            newData.put("y", data.optDouble("y", 0));
                            // rx and ry are copied as a pair only when rx exists; a missing ry is
                            // then written as 0.
                            if (data.has("rx")) {
                                newData.put("rx", data.optDouble("rx", 0));
                                newData.put("ry", data.optDouble("ry", 0));
                            }
                            mappingJson.put(newData);
                        }
                    }
                } catch (JSONException e) {
                    SdkLog.error(TAG, e.toString());
                    return null;
                }
                break;
            case MODE_EXTRA:
                // Same shape as MODE_BUTTON but over EXTRA_BUTTON_NAMES.
                buttonNames = EXTRA_BUTTON_NAMES;
                try {
                    for (String name : buttonNames) {
                        if (buttonMappings.has(name)) {
                            JSONObject data = buttonMappings.getJSONObject(name);
                            JSONObject newData = new JSONObject();
                            newData.put("name", name);
                            newData.put("x", data.optDouble("x", 0));
                            newData.put("y", data.optDouble("y", 0));
                            if (data.has("rx")) {
                                newData.put("rx", data.optDouble("rx", 0));
                                newData.put("ry", data.optDouble("ry", 0));
                            }
                            mappingJson.put(newData);
                        }
                    }
                } catch (JSONException e) {
                    SdkLog.error(TAG, e.toString());
                    return null;
                }
                break;

            case MODE_KEYBOARD:
                try {
                    // One object per map entry in the map's unspecified iteration order; each is
                    // written by fastjson and reparsed, so it carries whatever fields fastjson
                    // emits for KeyButtonInfo.
                    for (Integer key : keyboardEventMap.keySet()) {
                        JSONObject data = new JSONObject(JSON.toJSONString(keyboardEventMap.get(key)));
                        mappingJson.put(data);
                    }

                } catch (JSONException e) {
                    SdkLog.error(TAG, e.toString());
                    return null;
                }
                break;

            default:
                return null;
        }
        return mappingJson;
    }

    public ConcurrentHashMap<Integer, KeyButtonInfo> getMappingMap() {
        return mappingMap;
    }


    public String getVersion() {
        return version;
    }

    public ButtonMappingManager parseButtonMappings(String data) {

        // Null or empty input returns immediately, keeping the previous version, flags and maps.
        if (TextUtils.isEmpty(data)) {
            return this;
        }
        try {
            // Line breaks are removed before parsing.
            data = TextUtil.removeLineBreaks(data);
            JSONObject jsonObject = new JSONObject(data);
            // Null when absent, which selects the bean path below.
            version = jsonObject.optString("version", null);
            joypad2Dpad = jsonObject.optBoolean("isJoypad2Dpad", false);
            keyboard2Dpad = jsonObject.optBoolean("isKeyboard2Dpad", false);
            fnKeyCodes = new ArrayList<>();
            // The bean path leaves mappingMap as it is and only replaces mappings and
            // currentMapping.
            if (TextUtils.isEmpty(version)) {
                ButtonMapConfig config = Json2BeanUtil.parseButtonMapContent(data);

                mappings = config.buttonMappings;
                if (mappings != null && mappings.size() > 0) {
                    currentMapping = mappings.get(0);
                    SdkLog.debug(TAG, "current button mappings: " + currentMapping);
                }
            } else {
                // Cleared before refilling so entries missing from the new data disappear.
                mappingMap.clear();

                // getJSONArray throws when the key is missing, which lands in the catch; only the
                // first list element is used.
                JSONArray mappingArray = jsonObject.getJSONArray("buttonMappingsList");
                if (mappingArray != null && mappingArray.length() > 0) {
                    JSONObject obj = mappingArray.getJSONObject(0);
                    if (obj != null) {
                        JSONArray buttonJson = obj.getJSONArray("mapping");
                        for (int i = 0; i < buttonJson.length(); i++) {
                            JSONObject bObj = buttonJson.getJSONObject(i);
                            KeyButtonInfo info = new KeyButtonInfo();
                            info.x = (float) bObj.optDouble("x", 0);
                            info.y = (float) bObj.optDouble("y", 0);
                            // Absent codes become 0.
                            info.keyCode = bObj.optInt("keyCode", 0);
                            info.toKeyCode = bObj.optInt("toKeyCode", 0);
                            info.buttonName = bObj.optString("buttonName");
                            info.rx = (float) bObj.optDouble("rx", 0);
                            info.ry = (float) bObj.optDouble("ry", 0);
                            info.sp = (float) bObj.optDouble("sp", 0);
                            info.fnKeyCode = bObj.optInt("fnKeyCode", 0);
                            // Example: buttons with fnKeyCode 2, 2 and 3 give fnKeyCodes [2, 3].
                            if (info.fnKeyCode != 0 && !fnKeyCodes.contains(info.fnKeyCode)) {
                                fnKeyCodes.add(info.fnKeyCode);
                            }
                            info.pointList = new ArrayList<>();
                            JSONArray points = bObj.optJSONArray("pointList");
                            if (points != null) {
                                for (int pointIndex = 0; pointIndex < points.length(); pointIndex++) {
                                    JSONObject pObj = points.getJSONObject(pointIndex);
                                    Point2 point2 = new Point2();
                                    point2.x = (float) pObj.optDouble("x", 0);
                                    point2.y = (float) pObj.optDouble("y", 0);
                                    point2.keyType = pObj.optInt("keyType", 0);
                                    point2.runTime = pObj.optInt("runTime", 0);
                                    point2.repeatCount = pObj.optInt("repeatCount", 0);
                                    info.pointList.add(point2);
                                }
                            }
                            // Example: fnKeyCode 2 and keyCode 35 give key 2035; a later button
                            // with the same pair replaces the earlier one.
                            putMapping(info);
                        }

                        // Runs after all buttons so each distinct Fn code gets exactly one
                        // standalone isFn entry, stored with keyCode set to that code.
                        for (int i = 0; i < fnKeyCodes.size(); i++) {
                            KeyButtonInfo info = new KeyButtonInfo();
                            info.keyCode = fnKeyCodes.get(i);
                            info.isFn = true;
                            putMapping(info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A failure anywhere leaves mappingMap empty, although version and the 2Dpad flags may
            // already have been updated.
            mappingMap.clear();
            e.printStackTrace();
        }

        return this;
    }

    public void parseKeyboardMappings(String data) {

        try {
            // Only keyboardEventMap is reset here; mappingMap keeps its entries and gains the
            // extKeys combinations below.
            keyboardEventMap.clear();
            keyboardFnCodes = new ArrayList<>();

            data = TextUtil.removeLineBreaks(data);
            JSONObject jsonObject = new JSONObject(data);
            // Both "keys" and "extKeys" must be present, or getJSONArray throws and the map ends
            // up empty.
            JSONArray keyJsonArr = jsonObject.getJSONArray("keys");
            JSONArray ExtkeyJsonArr = jsonObject.getJSONArray("extKeys");

            if (keyJsonArr != null && keyJsonArr.length() > 0) {
                for (int i = 0; i < keyJsonArr.length(); i++) {
                    JSONObject bObj = keyJsonArr.getJSONObject(i);
                    KeyButtonInfo info = new KeyButtonInfo();
                    info.x = (float) bObj.optDouble("pos_x", 0);
                    info.y = (float) bObj.optDouble("pos_y", 0);
                    // The raw value is converted by KeyCodeUtil.mapKeyCodeReverse; entries whose
                    // converted code is not positive are not stored.
                    info.keyCode = KeyCodeUtil.mapKeyCodeReverse(bObj.optInt("value", 0));
                    info.buttonName = bObj.optString("name");
                    info.type = bObj.optInt("type", 0);
                    info.fnKeyCode = bObj.optInt("fnCode", 0);

                    // Type 3 and 4 entries are kept aside and skip both the Fn collection and the
                    // map.
                    if (info.type == 3) {
                        leftTrackBall = info;
                    } else if (info.type == 4) {
                        rightTrackBall = info;
                    } else {

                        if (info.fnKeyCode != 0 && !keyboardFnCodes.contains(info.fnKeyCode)) {
                            keyboardFnCodes.add(info.fnKeyCode);
                        }

                        // Duplicate converted codes keep only the last entry.
                        if (info.keyCode > 0) {
                            keyboardEventMap.put(info.keyCode, info);
                        }
                    }
                }
            }

            if (ExtkeyJsonArr != null && ExtkeyJsonArr.length() > 0) {
                for (int i = 0; i < ExtkeyJsonArr.length(); i++) {
                    JSONObject bObj = ExtkeyJsonArr.getJSONObject(i);
                    KeyButtonInfo info = new KeyButtonInfo();
                    info.x = (float) bObj.optDouble("pos_x", 0);
                    info.y = (float) bObj.optDouble("pos_y", 0);
                    info.keyCode = KeyCodeUtil.mapKeyCodeReverse(bObj.optInt("value", 0));
                    info.buttonName = bObj.optString("name");
                    info.fnKeyCode = bObj.optInt("fnCode", 0);

                    if (info.fnKeyCode != 0) {
                        // Example: a converted Fn code of 59 with keyCode 31 gives key 59031,
                        // written to both maps so the combination resolves from either table.
                        keyboardEventMap.put(KeyCodeUtil.mapKeyCodeReverse(info.fnKeyCode) * 1000 + info.keyCode, info);
                        mappingMap.put(KeyCodeUtil.mapKeyCodeReverse(info.fnKeyCode) * 1000 + info.keyCode, info);
                        KeyButtonInfo fnKeyInfo = new KeyButtonInfo();
                        // The standalone Fn entry is keyed by the converted code but keeps the raw
                        // fnCode as its keyCode.
                        fnKeyInfo.keyCode = info.fnKeyCode;
                        fnKeyInfo.isFn = true;
                        keyboardEventMap.put(KeyCodeUtil.mapKeyCodeReverse(info.fnKeyCode), fnKeyInfo);
                    } else {
                        if (info.keyCode > 0) {
                            keyboardEventMap.put(info.keyCode, info);
                        }
                    }

                }
            }

            SdkLog.debug(TAG, "keyboardEventMap size:" + keyboardEventMap.size() + " data:" + keyboardEventMap.toString());


        } catch (JSONException e) {
            SdkLog.debug(TAG, "initKeyboardMappings JSONException:" + e.toString());
            // Only keyboardEventMap is emptied on failure; extKeys entries already added to
            // mappingMap and any track-ball assignments remain.
            keyboardEventMap.clear();
            e.printStackTrace();
        }
    }

    public final void putMapping(KeyButtonInfo info) {
        // Keys stay distinct only while keyCode is in 0..999; for example fnKeyCode 4 and keyCode
        // 66 give 4066, and fnKeyCode 0 leaves the key equal to keyCode.
        int key = info.fnKeyCode * 1000 + info.keyCode;
        mappingMap.put(key, info);
    }

    public boolean isJoypad2Dpad() {
        return joypad2Dpad;
    }

    public boolean isKeyboard2Dpad() {
        return keyboard2Dpad;
    }
}
