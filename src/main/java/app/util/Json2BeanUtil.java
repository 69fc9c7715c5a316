/*
 * Turns JSON text into button-mapping model objects. parseButtonMapContent reads the top-level
 * flags and a list of mappings, calling parseButtonConfig once for each named button slot;
 * parseResponse reads a code, uid and description reply. Fields are read with org.json opt
 * getters, so missing keys take defaults (false, 0, empty string, NaN for doubles) instead of
 * failing. Malformed text is reported by returning null.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ButtonMapConfig;
import app.cloud.ButtonMapping;
import app.cloud.JsonPayload;
import app.cloud.KeyButtonInfo;
import app.cloud.Point2;

public class Json2BeanUtil {

    public final static String TAG = "Json2BeanUtil";



    /**
     * Text that is not a JSON object returns null, because the exception comes before result is
     * assigned. A missing buttonMappingsList leaves buttonMappings unassigned; each array element
     * becomes one ButtonMapping, in order.
     */
    public static ButtonMapConfig parseButtonMapContent(String jsonString) {
        SdkLog.debug(TAG, "parseButtonMapContent data: " + jsonString);
        ButtonMapConfig result = null;
        try {
            JSONObject jObj = new JSONObject(jsonString);
            result = new ButtonMapConfig();

            result.defaultMouseMode = jObj.optBoolean("defaultMouseMode", false);
            result.showTips = jObj.optBoolean("showTips", false);
            result.showTipsWindow = jObj.optBoolean("showTipsWindow", false);
            result.showMaps = jObj.optBoolean("showMaps", false);
            result.isJoypad2Dpad = jObj.optBoolean("isJoypad2Dpad", false);
            result.version = jObj.optString("version");

            JSONArray mappingList = jObj.optJSONArray("buttonMappingsList");
            if (mappingList != null) {
                result.buttonMappings = new ArrayList<>();
                for (int i = 0; i < mappingList.length(); i++) {
                    // An element that is not an object makes optJSONObject return null; the next
                    // read then throws NullPointerException, which the JSONException handler does
                    // not catch.
                    JSONObject mappingObj = mappingList.optJSONObject(i);
                    ButtonMapping buttonMapping = new ButtonMapping();
                    buttonMapping.mappingName = mappingObj.optString("mappingName");
                    // The JSON key is imageURL, in upper case, while the field is imageUrl.
                    buttonMapping.imageUrl = mappingObj.optString("imageURL");
                    buttonMapping.buttonFn = mappingObj.optInt("buttonFn");
                    // A slot is null when its key is absent or not an object, so every button
                    // field may be null.
                    buttonMapping.buttonX = parseButtonConfig(mappingObj.optJSONObject("buttonX"));
                    buttonMapping.buttonY = parseButtonConfig(mappingObj.optJSONObject("buttonY"));
                    buttonMapping.buttonB = parseButtonConfig(mappingObj.optJSONObject("buttonB"));
                    buttonMapping.buttonA = parseButtonConfig(mappingObj.optJSONObject("buttonA"));
                    buttonMapping.buttonL1 = parseButtonConfig(mappingObj.optJSONObject("buttonL1"));
                    buttonMapping.buttonL2 = parseButtonConfig(mappingObj.optJSONObject("buttonL2"));
                    buttonMapping.buttonR1 = parseButtonConfig(mappingObj.optJSONObject("buttonR1"));
                    buttonMapping.buttonR2 = parseButtonConfig(mappingObj.optJSONObject("buttonR2"));
                    buttonMapping.buttonUp = parseButtonConfig(mappingObj.optJSONObject("buttonUp"));
                    buttonMapping.buttonDown = parseButtonConfig(mappingObj.optJSONObject("buttonDown"));
                    buttonMapping.buttonLeft = parseButtonConfig(mappingObj.optJSONObject("buttonLeft"));
                    buttonMapping.buttonRight = parseButtonConfig(mappingObj.optJSONObject("buttonRight"));
                    buttonMapping.trackBallL = parseButtonConfig(mappingObj.optJSONObject("trackBallL"));
                    buttonMapping.trackBallR = parseButtonConfig(mappingObj.optJSONObject("trackBallR"));
                    buttonMapping.buttonAB = parseButtonConfig(mappingObj.optJSONObject("buttonAB"));
                    buttonMapping.buttonNum0 = parseButtonConfig(mappingObj.optJSONObject("buttonNum0"));
                    buttonMapping.buttonNum1 = parseButtonConfig(mappingObj.optJSONObject("buttonNum1"));
                    buttonMapping.buttonNum2 = parseButtonConfig(mappingObj.optJSONObject("buttonNum2"));
                    buttonMapping.buttonNum3 = parseButtonConfig(mappingObj.optJSONObject("buttonNum3"));
                    buttonMapping.buttonNum4 = parseButtonConfig(mappingObj.optJSONObject("buttonNum4"));
                    buttonMapping.buttonNum5 = parseButtonConfig(mappingObj.optJSONObject("buttonNum5"));
                    buttonMapping.buttonNum6 = parseButtonConfig(mappingObj.optJSONObject("buttonNum6"));
                    buttonMapping.buttonNum7 = parseButtonConfig(mappingObj.optJSONObject("buttonNum7"));
                    buttonMapping.buttonNum8 = parseButtonConfig(mappingObj.optJSONObject("buttonNum8"));
                    buttonMapping.buttonNum9 = parseButtonConfig(mappingObj.optJSONObject("buttonNum9"));
                    buttonMapping.buttonDirection = parseButtonConfig(mappingObj.optJSONObject("buttonDirection"));
                    buttonMapping.buttonCenter = parseButtonConfig(mappingObj.optJSONObject("buttonCenter"));
                    result.buttonMappings.add(buttonMapping);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkLog.debug(TAG, "result: " + result);
        return result;
    }

    /**
     * Null or empty text returns null without parsing; malformed text returns null after the stack
     * trace is printed. Missing fields become 0 or empty strings.
     */
    public static JsonPayload parseResponse(String jsonString) {
        JsonPayload result = null;
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONObject jObj = new JSONObject(jsonString);
            result = new JsonPayload();
            result.code = jObj.optInt("code");
            result.uid = jObj.optString("uid");
            result.description = jObj.optString("description");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null for a null object. Absent doubles become NaN (kept as NaN after the float cast)
     * and absent ints become 0; the keys oX and oY fill ox and oy. A pointList, when present,
     * gives one Point2 per element in order, and a non-object element throws NullPointerException.
     */
    public static KeyButtonInfo parseButtonConfig(JSONObject jObj) {
        if (jObj == null) return null;
        KeyButtonInfo keyButtonInfo = new KeyButtonInfo();
        keyButtonInfo.x = (float) jObj.optDouble("x");
        keyButtonInfo.y = (float) jObj.optDouble("y");
        keyButtonInfo.rx = (float) jObj.optDouble("rx");
        keyButtonInfo.ry = (float) jObj.optDouble("ry");
        keyButtonInfo.sp = (float) jObj.optDouble("sp");
        keyButtonInfo.ox = (float) jObj.optDouble("oX");
        keyButtonInfo.oy = (float) jObj.optDouble("oY");
        keyButtonInfo.keyCode = jObj.optInt("keyCode");
        keyButtonInfo.fnKeyCode = jObj.optInt("fnKeyCode");
        keyButtonInfo.toKeyCode = jObj.optInt("toKeyCode");
        keyButtonInfo.isFn = jObj.optBoolean("isFn");
        keyButtonInfo.buttonName = jObj.optString("buttonName");
        JSONArray pointList = jObj.optJSONArray("pointList");
        if (pointList != null) {
            keyButtonInfo.pointList = new ArrayList<>();
            for (int i = 0; i < pointList.length(); i++) {
                Point2 point = new Point2();
                JSONObject pObj = pointList.optJSONObject(i);
                point.runTime = pObj.optInt("runTime");
                point.keyType = pObj.optInt("keyType");
                point.repeatCount = pObj.optInt("repeatCount");
                point.x = (float) pObj.optDouble("x");
                point.y = (float) pObj.optDouble("y");
                keyButtonInfo.pointList.add(point);
            }
        }
        return keyButtonInfo;
    }




}
