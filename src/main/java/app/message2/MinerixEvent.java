package app.message2;

import org.json.JSONException;
import org.json.JSONObject;

public class MinerixEvent {
    public String data;
    public String eventId;


    public MinerixEvent(String eventId, String data) {
        this.eventId = eventId;
        this.data    = data;
    }

    @Override
    public String toString() {
        // Produces {"minerix":{"event_id":...,"data":...}} and returns "" if building the JSON
        // fails. org.json drops a key whose value is null.
        try {
            JSONObject json = new JSONObject();
            json.put("event_id", eventId);
            json.put("data", data);
            JSONObject json2 = new JSONObject();
            json2.put("minerix", json);
            return json2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
