/*
 * Input method type and event with defaults cloud_ime and default_ime; toString renders them as a
 * JSON object with keys type and event, returning whatever was built so far if a put throws.
 */
package app.cloud;

import org.json.JSONException;
import org.json.JSONObject;

//云游戏输入法，默认是cloud_ime
public class ImeTypeInfo {
    public String type = "cloud_ime";
    public String event = "default_ime";

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("event", event);
        } catch (JSONException ignored) {
            return object.toString();
        }
        return object.toString();
    }
}
