/*
 * Reads keep-alive results from WebSocket text messages. Each message is parsed with fastjson into
 * a ConnectionState, and for type 2 its payload string is parsed again with org.json. Operation 41
 * passes its data flag to the listener's onBuffer. Any parse or runtime failure is recorded
 * through Minerix and reported as onBuffer(false).
 */
package app.message;

import app.minerix.Minerix;

import app.callback.ActionListener;
import app.callback.TransferStateListener;
import app.cloud.ConnectionState;
import app.cloud2.WebSocketManager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;


import org.json.JSONException;
import org.json.JSONObject;

public class KeepAliveHandler implements ActionListener {
    public static final String TAG = "a";
    public TransferStateListener callback;

    public KeepAliveHandler(TransferStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onAction(WebSocketManager.ConnectionType type, int action) {
    }

    @Override
    public void onActionMessage(WebSocketManager.ConnectionType type, String name) {
        if (TextUtils.isEmpty(name)) return;

        try {
            ConnectionState cs = JSON.parseObject(name, ConnectionState.class);
            // Other types, payloads without an operation key, and operations other than 41 are
            // dropped without a callback.
            if (cs.type == 2) {
                String payload = cs.payload;
                JSONObject json = new JSONObject(payload);
                if (json.has("operation")) {
                    Integer operation = json.getInt("operation");
                    String data = json.optString("data");
                    if (operation == 41) {
                        JSONObject dataJson = new JSONObject(data);
                        boolean flag = dataJson.getBoolean("flag");

                        if (callback != null) {
                            callback.onBuffer(flag);
                        }
                        // This runs after every operation 41 result, whether the flag is true or
                        // false.
                        Minerix.recordUrlEncodedError("keep alive unknow result");
                    }
                }
            }
        } catch (JSONException | RuntimeException e) {
            // Catching RuntimeException also covers fastjson parse errors and a null
            // ConnectionState, so each such failure reaches the listener as false.
            Minerix.recordUrlEncodedError("keep alive exception: " + Log.getStackTraceString(e));
            if (callback != null) {
                callback.onBuffer(false);
            }
        }

    }

    public void release(){
        callback = null;
    }
}
