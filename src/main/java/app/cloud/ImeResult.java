/*
 * Records the outcome of an IME operation and renders it as JSON in two shapes: toJsonResult for
 * reporting and toString for logging.
 */
package app.cloud;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImeResult {
    public int result;
    public String ime;
    public String code;
    public String message;
    public String remark;

    public String toJsonResult() {
        JSONObject data = new JSONObject();
        try {
            data.put("result", result);
            data.put("ime", ime);
            // code and message are added only when non-empty, and message goes under the key
            // reportMessage. JSONObject.put drops a null ime.
            if (!TextUtils.isEmpty(code)) data.put("code", code);
            if (!TextUtils.isEmpty(message)) data.put("reportMessage", message);
        } catch (JSONException ignore) {
        }
        return data.toString();
    }

    @Override
    public String toString() {
        JSONObject data = new JSONObject();
        try {
            // Writes only code and message, leaving out result and ime.
            data.put("code", code);
            data.put("message", message);
        } catch (JSONException ignore) {
        }
        return data.toString();
    }
}
