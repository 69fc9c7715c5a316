/*
 * Helpers for JSON text. Extraction, map conversion and validity checks use org.json, while
 * parsing into objects or beans and serializing go through fastjson's JSON class. Validation and
 * extraction catch parse errors and answer with false or null instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtil {

    /**
     * 从json的data数组中提取第一个item的itemData值
     *
     * @param json 原始json
     * @return item的json数据
     */
    public static String extractItemData(String json) {
        // Null or empty input is returned unchanged. Any other failure, such as invalid JSON or a
        // first data element that is not an object, yields null. Example:
        // {"data":[{"itemData":"x"}]} gives x, and a first item without itemData gives an empty
        // string from optString.
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        String jsonContent = null;
        try {
            JSONArray jsonArray = new JSONObject(json).optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject obj = jsonArray.getJSONObject(0);
                if (obj != null) {
                    jsonContent = obj.optString("itemData");
                }
            }
        } catch (Exception e) {
        }
        return jsonContent;
    }

    /**
     * 将map转成json
     */
    public static JSONObject mapToJsonObject(Map<String, ?> map) {
        // Entries with a null or empty key are skipped and null values become empty strings. The
        // finally block returns the object even if put throws, holding the entries added before
        // the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            if (map == null || map.isEmpty()) {
                return jsonObject;
            }
            Set<? extends Map.Entry<String, ?>> set = map.entrySet();
            for (Map.Entry<String, ?> entry : set) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    jsonObject.put(entry.getKey(), value == null ? "" : value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return jsonObject;
        }
    }

    public static boolean isValidJson(String content) {
        if (TextUtils.isEmpty(content))
            return false;
        // An object parse is tried first and an array parse only after it fails, so either form
        // counts as valid.
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            try {
                new JSONArray(content);
            } catch (JSONException ex) {
                return false;
            }
        }
        return true;
    }

    public static boolean isJsonArray(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            new JSONArray(content);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public static boolean isJsonObject(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * json字符串解析
     */
    public static final Object parseJson(String jsonString) {
        // This and the next three methods delegate straight to fastjson, so its parse rules and
        // exceptions apply unchanged.
        return JSON.parse(jsonString);
    }

    /**
     * json字符串解析 -> JSONObject
     */
    public static final com.alibaba.fastjson.JSONObject parseJsonObject(String jsonString) {
        return JSON.parseObject(jsonString);
    }

    /**
     * json解析成JavaBean
     */
    public static final <T> T parseJsonAs(String jsonString, Class<T> clazz) {
        return JSON.parseObject(jsonString, clazz);
    }

    /**
     * 把JavaBean转出Json字符串
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
