/*
 * Holds Intent extras grouped by value type, one map per type plus an app link string, and turns
 * them into a JSON object through toJson. Setters and getters pass map references straight
 * through, so a caller that changes a map after setting it also changes what toJson and toString
 * read later. Nothing is built until toJson is called, and each call starts a new JSONObject from
 * the current fields.
 */
package app.cloud;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需带入 Intent 的附加字段，toJson() 按类型分键输出，键为 booleanExtra、integerExtra、integerArrayExtra、
 * integerListExtra、stringExtra、stringArrayExtra、stringListExtra、floatExtra、floatArrayExtra、floatListExtra、longExtra、
 * longArrayExtra、longListExtra、componentNameExtra、uriExtra、appLink
 */
public class IntentExtras implements Serializable {

    /**
     * Each field maps an extra name to its value; a null field means that type is absent, and
     * toJson then writes no key for it.
     */
    public Map<String, Boolean> booleanExtras;
    public Map<String, Integer> integerExtras;
    public Map<String, Integer[]> integerArrayExtras;
    public Map<String, List<Integer>> integerListExtras;
    public Map<String, String> stringExtras;
    public Map<String, String[]> stringArrayExtras;
    public Map<String, List<String>> stringListExtras;
    public Map<String, Float> floatExtras;
    public Map<String, Float[]> floatArrayExtras;
    public Map<String, List<Float>> floatListExtras;
    public Map<String, Long> longExtras;
    public Map<String, Long[]> longArrayExtras;
    public Map<String, List<Long>> longListExtras;
    public Map<String, String> componentNameExtras;
    public Map<String, String> uriExtras;
    /**
     * Written by toJson only when neither null nor empty.
     */
    public String appLink;

    /**
     * Stores the map reference itself; setting null removes the stringArrayExtra key from later
     * toJson output.
     */
    public void setStringArrayExtras(Map<String, String[]> extras) {
        stringArrayExtras = extras;
    }

    public void setLongExtras(Map<String, Long> extras) {
        longExtras = extras;
    }

    public void setLongArrayExtras(Map<String, Long[]> extras) {
        longArrayExtras = extras;
    }

    public void setLongListExtras(Map<String, List<Long>> extras) {
        longListExtras = extras;
    }

    public void setStringExtras(Map<String, String> extras) {
        stringExtras = extras;
    }

    public void setStringListExtras(Map<String, List<String>> extras) {
        stringListExtras = extras;
    }

    public void setUriExtras(Map<String, String> extras) {
        uriExtras = extras;
    }

    /**
     * Getters return the stored reference, not a copy, so changes made through them show up in
     * later toJson and toString calls.
     */
    public String getAppLink() {
        return appLink;
    }

    public Map<String, Boolean> getBooleanExtras() {
        return booleanExtras;
    }

    public Map<String, String> getComponentNameExtras() {
        return componentNameExtras;
    }

    public Map<String, Float[]> getFloatArrayExtras() {
        return floatArrayExtras;
    }

    public Map<String, Float> getFloatExtras() {
        return floatExtras;
    }

    public Map<String, List<Float>> getFloatListExtras() {
        return floatListExtras;
    }

    public Map<String, Integer[]> getIntegerArrayExtras() {
        return integerArrayExtras;
    }

    public Map<String, Integer> getIntegerExtras() {
        return integerExtras;
    }

    public Map<String, List<Integer>> getIntegerListExtras() {
        return integerListExtras;
    }

    /**
     * Builds the JSON by checking each map in turn: a null map is skipped, while a non-null one,
     * even an empty one, becomes a nested object under its singular key, so an empty booleanExtras
     * gives booleanExtra: {}. The keys are string literals here, not taken from the field names,
     * so renaming a field does not change the JSON. If any step throws JSONException, the stack
     * trace is printed and the method returns null instead of a partial object, so callers must
     * check for null.
     */
    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            // Each check stands alone, so a null map drops only its own key and never stops the
            // later ones.
            if (booleanExtras != null) {
                // Example: booleanExtras holding flag mapped to true yields booleanExtra: {flag:
                // true} in the outer object.
                object.put("booleanExtra", new JSONObject(booleanExtras));
            }
            if (integerExtras != null) {
                object.put("integerExtra", new JSONObject(integerExtras));
            }
            if (integerArrayExtras != null) {
                object.put("integerArrayExtra", new JSONObject(integerArrayExtras));
            }
            if (integerListExtras != null) {
                object.put("integerListExtra", new JSONObject(integerListExtras));
            }
            if (stringExtras != null) {
                object.put("stringExtra", new JSONObject(stringExtras));
            }
            if (stringArrayExtras != null) {
                object.put("stringArrayExtra", new JSONObject(stringArrayExtras));
            }
            if (stringListExtras != null) {
                object.put("stringListExtra", new JSONObject(stringListExtras));
            }
            if (floatExtras != null) {
                object.put("floatExtra", new JSONObject(floatExtras));
            }
            if (floatArrayExtras != null) {
                object.put("floatArrayExtra", new JSONObject(floatArrayExtras));
            }
            if (floatListExtras != null) {
                object.put("floatListExtra", new JSONObject(floatListExtras));
            }
            if (longExtras != null) {
                object.put("longExtra", new JSONObject(longExtras));
            }
            if (longArrayExtras != null) {
                object.put("longArrayExtra", new JSONObject(longArrayExtras));
            }
            if (longListExtras != null) {
                object.put("longListExtra", new JSONObject(longListExtras));
            }
            if (componentNameExtras != null) {
                object.put("componentNameExtra", new JSONObject(componentNameExtras));
            }
            if (uriExtras != null) {
                object.put("uriExtra", new JSONObject(uriExtras));
            }
            // TextUtils.isEmpty is true for both null and the empty string, so an appLink of "" is
            // left out just like a null one.
            if (!TextUtils.isEmpty(appLink)) {
                object.put("appLink", appLink);
            }
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; a null return means no JSON was produced.
        return null;
    }

    public Map<String, Long[]> getLongArrayExtras() {
        return longArrayExtras;
    }

    public Map<String, Long> getLongExtras() {
        return longExtras;
    }

    public Map<String, List<Long>> getLongListExtras() {
        return longListExtras;
    }

    public Map<String, String[]> getStringArrayExtras() {
        return stringArrayExtras;
    }

    public Map<String, String> getStringExtras() {
        return stringExtras;
    }

    public Map<String, List<String>> getStringListExtras() {
        return stringListExtras;
    }

    public Map<String, String> getUriExtras() {
        return uriExtras;
    }

    /**
     * A null or empty link makes toJson omit appLink; any other string is written as given.
     */
    public void setAppLink(String link) {
        appLink = link;
    }

    /**
     * Replaces the reference; an empty map still yields an empty booleanExtra object in toJson,
     * while null drops the key.
     */
    public void setBooleanExtras(Map<String, Boolean> extras) {
        booleanExtras = extras;
    }

    public void setComponentNameExtras(Map<String, String> extras) {
        componentNameExtras = extras;
    }

    /**
     * Labels the output IntentExtraData and uses toJson's singular key names, but prints every
     * field, null ones included, as name=null.
     */
    @Override
    public String toString() {
        return "IntentExtraData{" +
                "booleanExtra=" + booleanExtras +
                ", integerExtra=" + integerExtras +
                ", integerArrayExtra=" + integerArrayExtras +
                ", integerListExtra=" + integerListExtras +
                ", stringExtra=" + stringExtras +
                ", stringArrayExtra=" + stringArrayExtras +
                ", stringListExtra=" + stringListExtras +
                ", floatExtra=" + floatExtras +
                ", floatArrayExtra=" + floatArrayExtras +
                ", floatListExtra=" + floatListExtras +
                ", longExtra=" + longExtras +
                ", longArrayExtra=" + longArrayExtras +
                ", longListExtra=" + longListExtras +
                ", componentNameExtra=" + componentNameExtras +
                ", uriExtra=" + uriExtras +
                ", appLink=" + appLink +
                '}';
    }

    public void setFloatArrayExtras(Map<String, Float[]> extras) {
        floatArrayExtras = extras;
    }

    public void setFloatExtras(Map<String, Float> extras) {
        floatExtras = extras;
    }

    public void setFloatListExtras(Map<String, List<Float>> extras) {
        floatListExtras = extras;
    }

    public void setIntegerArrayExtras(Map<String, Integer[]> extras) {
        integerArrayExtras = extras;
    }

    public void setIntegerExtras(Map<String, Integer> extras) {
        integerExtras = extras;
    }

    public void setIntegerListExtras(Map<String, List<Integer>> extras) {
        integerListExtras = extras;
    }
}
