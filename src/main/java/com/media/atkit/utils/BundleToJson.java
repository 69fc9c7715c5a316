package com.media.atkit.utils;

import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a Bundle to JSON: nested bundles become objects, arrays and collections arrays, other
 * values as JSONObject.wrap gives them. Values it cannot represent are left out.
 */
public class BundleToJson {

    public static JSONObject convertBundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                if (value instanceof Bundle) {
                    json.put(key, convertBundleToJson((Bundle) value));
                } else {
                    Object wrapped = JSONObject.wrap(value);
                    if (wrapped != null) {
                        json.put(key, wrapped);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("convertBundleToJson key: " + key + " " + e.getMessage());
            }
        }
        return json;
    }
}
