package app.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchImeEvent {
    public String type = "switch_ime";
    public String event;

    public String pay;
    public String code;
    public String message;

    /**
     * Only type and event are written. pay, code and message do not appear. A JSONException
     * leaves the partly filled object.
     */
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("event", event);
        } catch (JSONException e) {
        }
        String s = jsonObject.toString();
        return s;
    }
}
