package com.media.atkit.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the status string handed to PriviLioPlayerListener.privilioPlayerStatusCallback.
 */
public class StatusCallbackUtil {

    /**
     * {"status": status, "data": data}. data is the payload as given, such as a trace id or the
     * queue info JSON text; null becomes "".
     */
    public static String getCallbackData(int status, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
