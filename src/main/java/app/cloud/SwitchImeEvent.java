package app.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchImeEvent {
    public String type = "switch_ime";
    public String event;

    public String extra1;
    public String extra2;
    public String extra3;

    /**
     * Only type and event are written. extra1, extra2 and extra3 do not appear. A JSONException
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
