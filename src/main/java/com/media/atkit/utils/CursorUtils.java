package com.media.atkit.utils;

import android.graphics.Bitmap;

import com.media.sdk.CursorData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the remote cursor.
 */
public class CursorUtils {

    /**
     * The cursor image as a bitmap, or null when the data carries no complete image (only a
     * position or visibility change).
     */
    public static Bitmap parseCursorBitmap(CursorData data) {
        if (data == null || data.data == null || data.width <= 0 || data.height <= 0
                || data.data.length < data.width * data.height) {
            return null;
        }
        return Bitmap.createBitmap(data.data, data.width, data.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The cursor JSON for the log: the pixel array is replaced by its length, so a line stays
     * short. Text that is not a JSON object comes back as it is.
     */
    public static String formatCursorData(String cursorJson) {
        try {
            JSONObject object = new JSONObject(cursorJson);
            if (object.has("data")) {
                Object pixels = object.get("data");
                object.remove("data");
                object.put("dataLength", pixels instanceof org.json.JSONArray ? ((org.json.JSONArray) pixels).length() : 0);
            }
            return object.toString();
        } catch (JSONException e) {
            return cursorJson;
        }
    }
}
