/*
 * Builds a JSON string with an integer status and a data string. The key names are public and not
 * final, so reassigning one changes every later response.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJson {
    public static String statusKey = "status";
    public static String dataKey = "data";
    public static String playerStateKey = "playerState";
    public static String serviceFinishKey = "isServiceFinish";

    public static String buildResponse(int status, String data) {
        JSONObject response = new JSONObject();
        try {
            response.put(statusKey, status);
            response.put(dataKey, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response.toString();
    }
}
