package app.parser;

import app.util.SdkLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ButtonMapConfig;
import app.cloud.ButtonMapping;

public class ButtonMapJsonUtil {
    public static final String TAG = "Json2BeanUtil";

    public static ButtonMapConfig parseButtonMapContent(String str) {
        SdkLog.debug(TAG, "parseButtonMapContent data: " + str);
        // Stays null when parsing throws, so callers get null for malformed JSON.
        ButtonMapConfig buttonMapConfig = null;
        try {
            JSONObject jSONObject = new JSONObject(str);
            buttonMapConfig = new ButtonMapConfig();
            // The opt getters fall back to false or an empty string for missing keys instead of
            // throwing.
            buttonMapConfig.defaultMouseMode = jSONObject.optBoolean("defaultMouseMode");
            buttonMapConfig.showTips = jSONObject.optBoolean("showTips");
            buttonMapConfig.showTipsWindow = jSONObject.optBoolean("showTipsWindow");
            buttonMapConfig.showMaps = jSONObject.optBoolean("showMaps");
            buttonMapConfig.isJoypad2Dpad = jSONObject.optBoolean("isJoypad2Dpad");
            // The key is read with exactly this spelling; changing it changes which JSON field is
            // read.
            buttonMapConfig.isKeyboard2Dpad = jSONObject.optBoolean("isKeyoard2Dpad");
            buttonMapConfig.version = jSONObject.optString("version");
            JSONArray optJSONArray = jSONObject.optJSONArray("buttonMappingsList");
            // Without the array, buttonMappings is not assigned here.
            if (optJSONArray != null) {
                buttonMapConfig.buttonMappings = new ArrayList();
                // The list ends up with one entry per array element, so its size matches the array
                // length.
                for (int i = 0; i < optJSONArray.length(); i++) {
                    buttonMapConfig.buttonMappings.add(new ButtonMapping());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buttonMapConfig;
    }
}
