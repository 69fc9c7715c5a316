/*
 * WebSocket message whose string payload counts as valid only when it parses as a JSON object that
 * has a non-empty "type" field.
 */
package app.cloud;

import android.text.TextUtils;

import app.util.JsonUtil;
import app.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscWsMessage extends BaseWsMessage<String> {

    public static final String TAG = "MiscWsMessage";

    public static final String TYPE_KEY = "type";

    @Override
    public boolean isValid() {
        boolean dataIsValid = false;
        try {
            // A payload that is not JSON throws JSONException here, which is logged and leaves the
            // result false.
            JSONObject jsonObject = new JSONObject(data);
            if (JsonUtil.isJsonObject(data) && jsonObject.has(TYPE_KEY)
                    && !TextUtils.isEmpty(jsonObject.getString(TYPE_KEY))) {
                dataIsValid = true;
            }
        } catch (JSONException je) {
            SdkLog.logException(TAG, je);
        }
        SdkLog.debug(TAG, "dataIsValid = " + dataIsValid);
        return dataIsValid;
    }
}
