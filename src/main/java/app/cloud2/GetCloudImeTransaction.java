/*
 * Asks the cloud instance, over the websocket server connection, which input method it uses, and
 * reports the answer once through a ResultCallback as code (1 success, 0 failure) plus status.
 * start validates its inputs, sends an ImeTypeInfo message and starts the inherited timer.
 * parseResponse consumes the reply and cancels the timer, while TimeoutTask reports a timeout if
 * no reply arrives. All outcomes pass through deliverResult, which logs, records an event and
 * calls the callback.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResultCallback;
import app.cloud.CommandMessage;
import app.cloud.ImeSwitchConfig;
import app.cloud.ImeTypeInfo;
import app.cloud.LabelHolder;
import app.util.JsonUtil;
import app.util.SdkLog;
import app.cloud2.WebSocketManager.ConnectionType;
import androidx.annotation.NonNull;

public class GetCloudImeTransaction
        extends TransactionTimer {
    public final String TAG = "GetCloudImeTransaction";
    /**
     * Replaced on every start call with a non-null callback, so a query already running reports to
     * the newest callback.
     */
    public ResultCallback callback;

    /**
     * Static bridge that lets the inner TimeoutTask invoke the final onTimeout on its outer
     * transaction.
     */
    public static void dispatchTimeout(GetCloudImeTransaction flow) {
        flow.onTimeout();
    }

    public GetCloudImeTransaction(@NonNull Context context) {
        super(context, "GetCloudImeTransaction");
    }

    /**
     * Acts only while the query is running; it stops the timer before reporting code 0 with the
     * given text.
     */
    public void fail(String returnString) {
        if (isRunning()) {
            cancel();
            LabelHolder result = new LabelHolder();
            result.code = 0;
            result.setText(returnString);
            deliverResult(result);
        }
    }

    @Override
    public TimerTask2 createTask() {
        // Supplies the base timer with a TimeoutTask bound to this transaction.
        return this.new TimeoutTask();
    }

    public final void onTimeout() {
        SdkLog.debug(TAG, "getCloudImeType timeout");
        LabelHolder result = new LabelHolder();
        result.code = 0;
        // timeout is in seconds here; TimeoutTask converts it to milliseconds for its record.
        String message = "getCloudImeType TimeOut: " + timeout;
        result.setText(message);

        deliverResult(result);

        // Drops the reference to the task that has just fired.
        timerTask = null;
    }

    /**
     * 开始执行查询
     */
    public void start(ResultCallback callback, ImeSwitchConfig imeConfig, WebSocketClient client) {
        SdkLog.debug(TAG, "start getCloudImeType");
        // The start event is recorded before any validation, so it is logged even for rejected
        // calls.
        Minerix.recordEvent("12709");
        // With no callback there is nobody to tell, so only an error is recorded.
        if (callback == null) {
            Minerix.recordUrlEncodedError("getCloudImeType Parameter not valid");
            return;
        }
        this.callback = callback;
        // A second start during a query does not send again; it reports an "is running" failure to
        // the newly set callback.
        if (isRunning()) {
            SdkLog.debug(TAG, "getCloudImeType is running");
            final LabelHolder result = new LabelHolder();
            result.code = 0;
            String message = "getCloudImeType is running";
            result.setText(message);
            deliverResult(result);
            return;
        }
        if (imeConfig != null && client != null) {
            // Must be set before start(), because both the timeout message and TimeoutTask's
            // millisecond value read timeout.
            timeout = imeConfig.getAckTimeout();
            // The request goes out only on an open websocket server connection; otherwise failure
            // is reported at once and no timer starts.
            boolean connected = client.isConnected2(ConnectionType.TYPE_INSTANCE_WS_SERVER);
            if (!connected) {
                final LabelHolder result = new LabelHolder();
                result.code = 0;
                String message = "ws server is not active"
                        + "ws server connected: "
                        + connected;
                result.setText(message);
                deliverResult(result);
                return;
            }

            String text = new ImeTypeInfo().toString();
            // The request is sent first and the timer is started right after it.
            client.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, text);
            start();
        } else {
            final LabelHolder result = new LabelHolder();
            result.code = 0;
            String message = "webSocketManager is null: "
                    + (client == null)
                    + "; "
                    + "imeConfig is null: "
                    + (imeConfig == null);
            result.setText(message);
            deliverResult(result);
        }
    }

    public void deliverResult(LabelHolder result) {
        SdkLog.debug(TAG, "end getCloudImeType result: " + result.getText());
        Minerix.recordEvent("12710", result.getText());
        if (callback != null) {
            callback.onResult(result.code, result.status);
        }
    }

    /**
     * 解析单次查询执行结果
     */
    public void parseResponse(String payload) {
        SdkLog.debug(TAG, "parse getCloudImeType message: " + payload);
        // Replies that arrive when no query is running are ignored, such as duplicates or replies
        // after a result was already delivered.
        if (!isRunning()) {
            return;
        }
        // The timer is cancelled before parsing, so every path below ends the query.
        cancel();
        if (TextUtils.isEmpty(payload)) {
            final LabelHolder result = new LabelHolder();
            result.code = 0;
            String message = "payload null cannot parse";
            result.setText(message);

            deliverResult(result);
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payload);
        }
        catch (JSONException e) {
            final LabelHolder result = new LabelHolder();
            result.code = 0;
            String message = "ack parse error; "
                    + "payload: "
                    + payload;
            result.setText(message);

            deliverResult(result);
            return;
        }
        // A missing "imeType" key yields null, which matches neither known value and falls through
        // to "unknown result".
        String valueOfKey = jsonObject.optString("imeType", null);
        if (TextUtils.equals(valueOfKey, "error")) {
            final LabelHolder result = new LabelHolder();
            result.code = 0;
            String message = "rom getCloudImeType error";
            result.setText(message);

            deliverResult(result);
            return;
        }
        if (TextUtils.equals(valueOfKey, "cloud_ime")
                || TextUtils.equals(valueOfKey, "local_ime")) {
            LabelHolder result = new LabelHolder();
            // Code 1 is used only on this path; every other outcome reports 0.
            result.code = 1;
            /* status 为本地输入法类型，0: 使用云应用输入法，1: 使用云机自带输入法 */
            result.status = TextUtils.equals(valueOfKey, "cloud_ime") ? 0 : 1;
            String sb = "rom getCloudImeType success,"
                    + "type:"
                    + valueOfKey;
            result.setText(sb);
            deliverResult(result);
            return;
        }

        // Reached for any other imeType value, including a missing key.
        final LabelHolder result = new LabelHolder();
        result.code = 0;
        String message = "rom getCloudImeType unknown result";
        result.setText(message);
        deliverResult(result);
    }

    public class TimeoutTask
            extends TimerTask2 {
        public TimeoutTask() {
        }

        @Override
        public void run() {
            // A task cancelled before it ran does nothing.
            if (this.cancelled) {
                return;
            }
            int hashCode = hashCode();
            // Records the timeout as a command message keyed by this task's hash code, with the
            // timeout converted from seconds to milliseconds.
            CommandMessage message = new CommandMessage("GetCloudImeTransaction", "" + hashCode, timeout * 1000L, false, CommandMessage.CommandAction.EXECUTE);

            Minerix.recordErrorEvent(JsonUtil.toJsonString(message));
            GetCloudImeTransaction.dispatchTimeout(GetCloudImeTransaction.this);
        }
    }
}
