/*
 * Collects typed key/value maps, an app link and a free-form extraFields map, and turns them into
 * one org.json object. Callers fill the public maps directly or through setters, and fill
 * extraFields through putExtraField or setSteamID. getIntentExtraDataJson then nests each non-null
 * typed map under its own key and copies extraFields entries to the top level. Serializable is
 * declared, so every value placed in these maps must itself be serializable for Java serialization
 * to succeed.
 */
package com.media.atkit.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentExtraData implements Serializable {
    public Map<String, Boolean> booleanExtra;
    public Map<String, Integer> integerExtra;
    public Map<String, Integer[]> integerArrayExtra;
    public Map<String, List<Integer>> integerListExtra;
    public Map<String, String> stringExtra;
    public Map<String, String[]> stringArrayExtra;
    public Map<String, List<String>> stringListExtra;
    public Map<String, Float> floatExtra;
    public Map<String, Float[]> floatArrayExtra;
    public Map<String, List<Float>> floatListExtra;
    public Map<String, Long> longExtra;
    public Map<String, Long[]> longArrayExtra;
    public Map<String, List<Long>> longListExtra;
    /**
     * Component names and URIs are held as plain strings rather than platform objects, so they
     * serialize and convert to JSON the same way as stringExtra.
     */
    public Map<String, String> componentNameExtra;
    public Map<String, String> uriExtra;

    public String appLink;

    /**
     * Created lazily by putExtraField and null until the first put, which is why every reader
     * below checks it for null first.
     */
    public HashMap<String, Object> extraFields;

    public Map<String, Boolean> getBooleanExtra() {
        return booleanExtra;
    }

    public Map<String, Integer> getIntegerExtra() {
        return integerExtra;
    }

    public Map<String, Integer[]> getIntegerArrayExtra() {
        return integerArrayExtra;
    }

    public Map<String, List<Integer>> getIntegerListExtra() {
        return integerListExtra;
    }

    public Map<String, String> getStringExtra() {
        return stringExtra;
    }

    public Map<String, String[]> getStringArrayExtra() {
        return stringArrayExtra;
    }

    public Map<String, List<String>> getStringListExtra() {
        return stringListExtra;
    }

    public Map<String, Float> getFloatExtra() {
        return floatExtra;
    }

    public Map<String, Float[]> getFloatArrayExtra() {
        return floatArrayExtra;
    }

    public Map<String, List<Float>> getFloatListExtra() {
        return floatListExtra;
    }

    public Map<String, Long> getLongExtra() {
        return longExtra;
    }

    public Map<String, Long[]> getLongArrayExtra() {
        return longArrayExtra;
    }

    public Map<String, List<Long>> getLongListExtra() {
        return longListExtra;
    }

    public Map<String, String> getComponentNameExtra() {
        return componentNameExtra;
    }

    public Map<String, String> getUriExtra() {
        return uriExtra;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setBooleanExtra(Map<String, Boolean> booleanExtra) {
        this.booleanExtra = booleanExtra;
    }

    public void setIntegerExtra(Map<String, Integer> integerExtra) {
        this.integerExtra = integerExtra;
    }

    public void setIntegerArrayExtra(Map<String, Integer[]> integerArrayExtra) {
        this.integerArrayExtra = integerArrayExtra;
    }

    public void setIntegerListExtra(Map<String, List<Integer>> integerListExtra) {
        this.integerListExtra = integerListExtra;
    }

    public void setStringExtra(Map<String, String> stringExtra) {
        this.stringExtra = stringExtra;
    }

    public void setStringArrayExtra(Map<String, String[]> stringArrayExtra) {
        this.stringArrayExtra = stringArrayExtra;
    }

    public void setStringListExtra(Map<String, List<String>> stringListExtra) {
        this.stringListExtra = stringListExtra;
    }

    public void setFloatExtra(Map<String, Float> floatExtra) {
        this.floatExtra = floatExtra;
    }

    public void setFloatArrayExtra(Map<String, Float[]> floatArrayExtra) {
        this.floatArrayExtra = floatArrayExtra;
    }

    public void setFloatListExtra(Map<String, List<Float>> floatListExtra) {
        this.floatListExtra = floatListExtra;
    }

    public void setLongExtra(Map<String, Long> longExtra) {
        this.longExtra = longExtra;
    }

    public void setLongArrayExtra(Map<String, Long[]> longArrayExtra) {
        this.longArrayExtra = longArrayExtra;
    }

    public void setLongListExtra(Map<String, List<Long>> longListExtra) {
        this.longListExtra = longListExtra;
    }

    public void setComponentNameExtra(Map<String, String> componentNameExtra) {
        this.componentNameExtra = componentNameExtra;
    }

    public void setUriExtra(Map<String, String> uriExtra) {
        this.uriExtra = uriExtra;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    /**
     * Creates the backing map on first use; a repeated key replaces its earlier value, and HashMap
     * accepts null keys and values.
     */
    public void putExtraField(String key, Object value) {
        if (extraFields == null) {
            extraFields = new HashMap<>();
        }

        extraFields.put(key, value);
    }

    /**
     * Returns null both when the key is absent and when it maps to null, so callers cannot tell
     * those two cases apart.
     */
    public Object getExtraField(String key) {
        Object o = null;
        if (extraFields != null) {
            o = extraFields.get(key);
        }
        return o;
    }

    /**
     * Returns the removed value, or null if there was none; the map is kept even when it becomes
     * empty.
     */
    public Object removeExtraField(String key) {
        Object o = null;
        if (extraFields != null) {
            o = extraFields.remove(key);
        }
        return o;
    }

    /**
     * Stored in extraFields under "steamID", so a non-empty value ends up as a top-level "steamID"
     * key in getIntentExtraDataJson.
     */
    public void setSteamID(String steamID) {
        putExtraField("steamID", steamID);
    }

    /**
     * Returns null when nothing was set or when the value under "steamID" is not a String, for
     * example after putExtraField("steamID", 42).
     */
    public String getSteamID() {
        Object o = getExtraField("steamID");
        if (o instanceof String) {
            return (String) o;
        }
        return null;
    }

    /**
     * Leaves out extraFields, so values set through putExtraField or setSteamID do not appear;
     * array values inside the maps print as type@hash identities, not their contents.
     */
    @Override
    public String toString() {
        return "IntentExtraData{" +
                "booleanExtra=" + booleanExtra +
                ", integerExtra=" + integerExtra +
                ", integerArrayExtra=" + integerArrayExtra +
                ", integerListExtra=" + integerListExtra +
                ", stringExtra=" + stringExtra +
                ", stringArrayExtra=" + stringArrayExtra +
                ", stringListExtra=" + stringListExtra +
                ", floatExtra=" + floatExtra +
                ", floatArrayExtra=" + floatArrayExtra +
                ", floatListExtra=" + floatListExtra +
                ", longExtra=" + longExtra +
                ", longArrayExtra=" + longArrayExtra +
                ", longListExtra=" + longListExtra +
                ", componentNameExtra=" + componentNameExtra +
                ", uriExtra=" + uriExtra +
                ", appLink=" + appLink +
                '}';
    }

    /**
     * Builds a fresh object on every call; a null map is omitted entirely, while an empty map
     * still yields an empty nested object.
     */
    public JSONObject getIntentExtraDataJson() {
        try {
            JSONObject intentType = new JSONObject();
            
            if (booleanExtra != null) {
                intentType.put("booleanExtra", new JSONObject(booleanExtra));
            }
            if (integerExtra != null) {
                intentType.put("integerExtra", new JSONObject(integerExtra));
            }
            // Array- and list-valued maps rely on the JSONObject(Map) constructor wrapping each
            // value, which on Android turns arrays and collections into JSONArray.
            if (integerArrayExtra != null) {
                intentType.put("integerArrayExtra", new JSONObject(integerArrayExtra));
            }
            if (integerListExtra != null) {
                intentType.put("integerListExtra", new JSONObject(integerListExtra));
            }
            if (stringExtra != null) {
                intentType.put("stringExtra", new JSONObject(stringExtra));
            }
            if (stringArrayExtra != null) {
                intentType.put("stringArrayExtra", new JSONObject(stringArrayExtra));
            }
            if (stringListExtra != null) {
                intentType.put("stringListExtra", new JSONObject(stringListExtra));
            }
            if (floatExtra != null) {
                intentType.put("floatExtra", new JSONObject(floatExtra));
            }
            if (floatArrayExtra != null) {
                intentType.put("floatArrayExtra", new JSONObject(floatArrayExtra));
            }
            if (floatListExtra != null) {
                intentType.put("floatListExtra", new JSONObject(floatListExtra));
            }
            if (longExtra != null) {
                intentType.put("longExtra", new JSONObject(longExtra));
            }
            if (longArrayExtra != null) {
                intentType.put("longArrayExtra", new JSONObject(longArrayExtra));
            }
            if (longListExtra != null) {
                intentType.put("longListExtra", new JSONObject(longListExtra));
            }
            if (componentNameExtra != null) {
                intentType.put("componentNameExtra", new JSONObject(componentNameExtra));
            }
            if (uriExtra != null) {
                intentType.put("uriExtra", new JSONObject(uriExtra));
            }
            // Unlike the maps, appLink is skipped when it is empty as well as when it is null.
            if (!TextUtils.isEmpty(appLink)) {
                intentType.put("appLink", appLink);
            }
            
            // These entries sit beside the typed keys at top level and are written last, so an
            // entry named "appLink" or "stringExtra" replaces the value put above.
            if (extraFields != null && !extraFields.isEmpty()) {
                for (Map.Entry<String, Object> entry : extraFields.entrySet()) {
                    Object value = entry.getValue();
                    // Null values and empty strings are dropped; every other value, including
                    // non-empty strings, numbers and nested objects, is put as is.
                    if (value != null) {
                        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                            intentType.put(entry.getKey(), value);
                        } else if (!(value instanceof String)){
                            intentType.put(entry.getKey(), value);
                        }
                    }
                }
            }
            return intentType;
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }
}
