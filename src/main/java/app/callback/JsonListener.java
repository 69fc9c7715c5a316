/*
 * Callback delivering an org.json JSONObject; StreamPlayer.setHmStreamerIPCallback takes one.
 */
package app.callback;

import org.json.JSONObject;

public interface JsonListener {
    void onJson(JSONObject json);
}
