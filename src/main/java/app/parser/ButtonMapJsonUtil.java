/*
 * Turns a JSON string into a ButtonMapConfig. Top-level flags and the version are read with
 * org.json opt getters, so absent keys give false or an empty string. Each element of
 * buttonMappingsList then becomes a ButtonMapping, and each of its per-button sub-objects is
 * handed to Json2BeanUtil.parseButtonConfig. Any JSONException is printed, and the method returns
 * whatever config exists at that point: null when the text itself fails to parse.
 */
package app.parser;

import app.util.Json2BeanUtil;
import app.util.SdkLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ButtonMapConfig;
import app.cloud.ButtonMapping;

public class ButtonMapJsonUtil {
    /**
     * Log tag for the debug line below; logs show it as Json2BeanUtil, not this class's name.
     */
    public static final String TAG = "Json2BeanUtil";

    public static ButtonMapConfig parseButtonMapContent(String str) {
        // Logs the entire raw input at debug level before any parsing.
        SdkLog.debug(TAG, "parseButtonMapContent data: " + str);
        // Stays null unless the input parses as a JSON object, so null is what callers get on
        // malformed text.
        ButtonMapConfig buttonMapConfig = null;
        try {
            // Malformed text throws here, before any config exists, so control reaches the catch
            // with buttonMapConfig still null.
            JSONObject jSONObject = new JSONObject(str);
            buttonMapConfig = new ButtonMapConfig();
            // optBoolean gives false for a missing key or a value it cannot read as a boolean, so
            // every absent flag defaults to off.
            buttonMapConfig.defaultMouseMode = jSONObject.optBoolean("defaultMouseMode");
            buttonMapConfig.showTips = jSONObject.optBoolean("showTips");
            buttonMapConfig.showTipsWindow = jSONObject.optBoolean("showTipsWindow");
            buttonMapConfig.showMaps = jSONObject.optBoolean("showMaps");
            buttonMapConfig.isJoypad2Dpad = jSONObject.optBoolean("isJoypad2Dpad");
            // Reads the key spelled exactly "isKeyoard2Dpad"; JSON that uses any other spelling
            // leaves this flag false.
            buttonMapConfig.isKeyboard2Dpad = jSONObject.optBoolean("isKeyoard2Dpad");
            // optString gives an empty string, not null, when the version key is missing.
            buttonMapConfig.version = jSONObject.optString("version");
            // When the key is absent or not an array, buttonMappings is never assigned here and
            // keeps whatever ButtonMapConfig initializes it to, rather than becoming an empty
            // list.
            JSONArray optJSONArray = jSONObject.optJSONArray("buttonMappingsList");
            if (optJSONArray != null) {
                buttonMapConfig.buttonMappings = new ArrayList();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, such as a
                    // number or string.
                    JSONObject mappingObject = optJSONArray.optJSONObject(i);
                    // A ButtonMapping is created for every element, so the list length always
                    // equals the JSON array length; for example, [{...}, 5] yields two mappings,
                    // the second with ButtonMapping's default field values.
                    ButtonMapping buttonMapping = new ButtonMapping();
                    if (mappingObject != null) {
                        buttonMapping.mappingName = mappingObject.optString("mappingName");
                        // The JSON key is "imageURL" while the field is imageUrl; only this exact
                        // key is read.
                        buttonMapping.imageUrl = mappingObject.optString("imageURL");
                        // optInt gives 0 when buttonFn is missing or not numeric.
                        buttonMapping.buttonFn = mappingObject.optInt("buttonFn");
                        // Each button's sub-object, or null when the key is absent or not an
                        // object, goes to parseButtonConfig; how null is handled is decided there.
                        buttonMapping.buttonX = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonX"));
                        buttonMapping.buttonY = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonY"));
                        buttonMapping.buttonB = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonB"));
                        buttonMapping.buttonA = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonA"));
                        buttonMapping.buttonL1 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonL1"));
                        buttonMapping.buttonL2 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonL2"));
                        buttonMapping.buttonR1 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonR1"));
                        buttonMapping.buttonR2 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonR2"));
                        buttonMapping.buttonUp = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonUp"));
                        buttonMapping.buttonDown = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonDown"));
                        buttonMapping.buttonLeft = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonLeft"));
                        buttonMapping.buttonRight = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonRight"));
                        buttonMapping.trackBallL = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("trackBallL"));
                        buttonMapping.trackBallR = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("trackBallR"));
                        buttonMapping.buttonAB = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonAB"));
                        buttonMapping.buttonNum0 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum0"));
                        buttonMapping.buttonNum1 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum1"));
                        buttonMapping.buttonNum2 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum2"));
                        buttonMapping.buttonNum3 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum3"));
                        buttonMapping.buttonNum4 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum4"));
                        buttonMapping.buttonNum5 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum5"));
                        buttonMapping.buttonNum6 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum6"));
                        buttonMapping.buttonNum7 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum7"));
                        buttonMapping.buttonNum8 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum8"));
                        buttonMapping.buttonNum9 = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonNum9"));
                        // Direction and center are read the same way as the face, shoulder and
                        // number buttons above.
                        buttonMapping.buttonDirection = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonDirection"));
                        buttonMapping.buttonCenter = Json2BeanUtil.parseButtonConfig(mappingObject.optJSONObject("buttonCenter"));
                    }
                    // Added outside the null check, so a non-object element still contributes an
                    // entry.
                    buttonMapConfig.buttonMappings.add(buttonMapping);
                }
            }
        } catch (JSONException e) {
            // A JSONException from any step in the try lands here; the config built before it,
            // possibly with a partly filled mapping list, is still returned.
            e.printStackTrace();
        }
        return buttonMapConfig;
    }
}
