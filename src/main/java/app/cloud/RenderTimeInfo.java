/*
 * Pairs a frame id with its rendered timestamp. The setters return this, so calls chain as new
 * RenderTimeInfo().setId(7).setRenderedTimeStamp(t).
 */
package app.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderTimeInfo {
    public long id;
    public long renderedTimeStamp;

    public RenderTimeInfo() {
    }

    public RenderTimeInfo setId(long id) {
        this.id = id;
        return this;
    }

    public RenderTimeInfo setRenderedTimeStamp(long renderedTimeStamp) {
        this.renderedTimeStamp = renderedTimeStamp;
        return this;
    }

    @Override
    public String toString() {
        // Produces JSON such as {"id":7,"rendered_time_stamp":1000}, with the timestamp under a
        // snake_case key. Any JSONException is swallowed.
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
            ret.put("rendered_time_stamp", renderedTimeStamp);
        } catch (JSONException e) {
        }
        return ret.toString();
    }
}
