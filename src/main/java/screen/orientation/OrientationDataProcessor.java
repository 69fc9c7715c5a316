/*
 * Builds orientation messages from display rotations, sends them over the WebSocket, and tracks
 * replies with a retry timer. The public entry points notifyOrientation and receivePayload post
 * their work to a private HandlerThread, so sending, parsing, timeout scheduling and resends all
 * run in order on that one thread. After a send, startTimeout posts the shared TimeoutTrigger
 * carrying the message. onTimeout resends it and reschedules with the next MonitorConfig delay
 * until the delays run out, and a reply of the matching type in handlePayload cancels the pending
 * trigger. After release the handler is null and every entry point returns early, so a new
 * instance is needed.
 */
package screen.orientation;

import app.minerix.Minerix;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.util.SdkLog;

import hmcp.model.ScreenConfig;
import hmcp.model.HmScreenOrientation;
import hmcp.model.HmScreenOrientationParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责数据发送、超时、重试、解析、处理结果
 *
 */
public class OrientationDataProcessor implements PayloadCallback<String> {

    public static final String TAG = OrientationMonitor.TAG;

    public static final String KEY_TYPE = "type";

    public static final String KEY_CODE = "code";

    public static final String KEY_MESSAGE = "message";

    public static final int INVALID_ORIENTATION = -1;

    public static final String ORIENTATION_TYPE = "type_screen_orientation";

    public static final int ORIENTATION_UPRIGHT = 0;

    public static final int ORIENTATION_REVERSED = 3;

    public HandlerThread thread;

    public android.os.Handler handler;

    /**
     * Stays null until setConfig is called; while null, sends go out without any timeout or retry.
     */
    public MonitorConfig config;

    /**
     * One trigger instance is reused for every send, so at most one timeout is pending at a time.
     */
    public TimeoutTrigger<String> timeoutTrigger;

    public WebSocketClient webSocket;

    /**
     * The worker thread starts at once, and this object registers as the trigger's listener so
     * onTimeout runs when the trigger fires on that thread.
     */
    public OrientationDataProcessor(WebSocketClient ws) {
        thread = new HandlerThread("ScreenMonitorHandler");
        thread.start();
        handler = new android.os.Handler(thread.getLooper());
        webSocket = ws;
        timeoutTrigger = new TimeoutTrigger<>();
        timeoutTrigger.setListener(this);
    }

    public final void cancelTimeout() {
        if (timeoutTrigger == null) {
            SdkLog.debug(TAG, "can`t cancel timeout, cause trigger is null");
            return;
        }
        if (handler == null) {
            SdkLog.debug(TAG,"can`t cancel timeout, cause handler is null");
            return;
        }
        SdkLog.debug(TAG, "cancel timeout");
        // Removes only pending posts of the trigger runnable; a resend already posted by onTimeout
        // still runs.
        handler.removeCallbacks(timeoutTrigger);
    }

    /**
     * Returns null for empty text or malformed JSON. A missing "code" becomes -999, and a missing
     * "type" or "message" becomes null.
     */
    public final ScreenConfig parsePayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        ScreenConfig screenConfig = new ScreenConfig();
        try {
            JSONObject json = new JSONObject(payload);
            screenConfig.name = json.optString(KEY_TYPE, null);
            screenConfig.type = json.optInt(KEY_CODE,-999);
            screenConfig.value = json.optString(KEY_MESSAGE, null);
        }
        catch (JSONException e) {
            screenConfig = null;
        }

        return screenConfig;
    }

    /**
     * Checks each field in turn and returns null with a log at the first failure. Orientation must
     * be 0 or 3, and rotation must be in the Surface range ROTATION_0..ROTATION_270, that is 0..3.
     */
    public final String convertToJson(
        HmScreenOrientationParams<HmScreenOrientation> data) {

        if (data == null || data.data == null) {
            SdkLog.error(TAG, "can`t convert order data, cause data is null");
            return null;
        }

        if (TextUtils.isEmpty(data.bid)) {
            SdkLog.error(TAG, "can`t convert order data, cause bid is empty");
            return null;
        }

        if (TextUtils.isEmpty(data.cid)) {
            SdkLog.error(TAG, "can`t convert order data, cause cid is empty");
            return null;
        }

        if (TextUtils.isEmpty(data.mid)) {
            SdkLog.error(TAG, "can`t convert order data, cause mid is empty");
            return null;
        }

        if (TextUtils.isEmpty(data.type)) {
            SdkLog.error(TAG, "can`t convert order data, cause type is empty");
            return null;
        }

        if (data.data.orientation != ORIENTATION_UPRIGHT
            && data.data.orientation != ORIENTATION_REVERSED) {
            SdkLog.error(TAG, "can`t convert order data, cause orientation is validate");
            return null;
        }

        if (data.data.rotation < Surface.ROTATION_0 || data.data.rotation > Surface.ROTATION_270) {
            SdkLog.error(TAG,
                "can`t convert order data, cause rotation is out of range");
            return null;
        }

        JSONObject jsonMain = new JSONObject();
        try {
            jsonMain.put("bid", data.bid);
            jsonMain.put("cid", data.cid);
            jsonMain.put("mid", data.mid);
            jsonMain.put("type", data.type);

            JSONObject jsonData = new JSONObject();
            jsonData.put("orientation", data.data.orientation);
            jsonData.put("rotation", data.data.rotation);
            jsonMain.put("data", jsonData);
        }
        catch (JSONException e) {
            SdkLog.error(TAG,"convert to json data error");
        }

        return jsonMain.toString();
    }

    /**
     * Rotations 90 and 270 map to ORIENTATION_UPRIGHT (0), and 0 and 180 map to
     * ORIENTATION_REVERSED (3); any other value gives INVALID_ORIENTATION. For example,
     * Surface.ROTATION_90 (1) yields 0.
     */
    public final int mapOrientation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_270:
            case Surface.ROTATION_90:
                return ORIENTATION_UPRIGHT;
            case Surface.ROTATION_180:
            case Surface.ROTATION_0:
                return ORIENTATION_REVERSED;
            default:
                return INVALID_ORIENTATION;
        }
    }

    /**
     * Fills the type with ORIENTATION_TYPE and the two ids from Minerix statics; the caller sets
     * mid and data afterwards.
     */
    public final HmScreenOrientationParams<HmScreenOrientation> newPayloadTemplate() {
        return new HmScreenOrientationParams<>(ORIENTATION_TYPE,
            Minerix.cloudId,
            Minerix.accessKeyId);
    }

    public final String buildOrientationMessage(int rotation) {
        int orientation = mapOrientation(rotation);
        if (orientation == INVALID_ORIENTATION) {
            String val = "get screen orientation data, unknown orientation = " + orientation;
            Minerix.recordUrlEncodedError(val);
            SdkLog.error(TAG, val);
            return null;
        }
        SdkLog.debug(TAG, "get screen orientation data, orientation = " + orientation);
        HmScreenOrientation screenOrientation = new HmScreenOrientation(orientation, rotation);
        HmScreenOrientationParams<HmScreenOrientation> params = newPayloadTemplate();
        params.data = screenOrientation;
        // The message id is "A" followed by the current millisecond clock value.
        params.mid = "A" + getTimestamp();
        return convertToJson(params);
    }

    public final long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Runs on the handler thread. The type filter comes before cancelTimeout, so only replies of
     * the orientation type stop retries, and the cancel happens before the code is checked, so a
     * failure reply also stops them.
     */
    public final void handlePayload(String payload) {
        ScreenConfig config = parsePayload(payload);
        if (config == null) {
            SdkLog.error(TAG, "parse payload is error");
            return;
        }
        if (!TextUtils.equals(config.name, ORIENTATION_TYPE)) {
            // 传输的通讯类型，与此处处理的类型不匹配
            SdkLog.error(TAG, "payload type is not match: " + config.name);
            return;
        }
        // 解析数据成功，取消超时任务
        cancelTimeout();
        SdkLog.debug(TAG, "payload code: " + config.type);

        // -999 is the same fallback parsePayload uses when "code" is absent or not an integer, so
        // this branch catches replies without a usable code.
        int CODE_SG_RC_ERROR = -999;
        StringBuffer sb = new StringBuffer();
        if(config.type == CODE_SG_RC_ERROR){
            sb.append(KEY_CODE);
            sb.append(":");
            sb.append(config.type);
            sb.append("; ");
            sb.append(KEY_MESSAGE);
            sb.append(":");
            sb.append(config.value);
            Minerix.recordEvent("12724", sb.toString());
            SdkLog.error(TAG, "payload code is not validate");
            return;
        }
        // Codes 0 and 3 count as success; any other code is recorded as a failure event with the
        // code and message.
        if (config.type != ORIENTATION_UPRIGHT && config.type != ORIENTATION_REVERSED) {
            sb.append(KEY_CODE);
            sb.append(":");
            sb.append(config.type);
            sb.append("; ");
            sb.append(KEY_MESSAGE);
            sb.append(":");
            sb.append(config.value);
            SdkLog.debug(TAG, "screen orientation change fail: " + sb);
            Minerix.recordEvent("12724", sb.toString());
            return;
        }
        SdkLog.debug(TAG, "screen orientation change success");
        Minerix.recordEvent("12723");
    }

    /**
     * Runs on the handler thread. The result of sendToSocket is ignored, so the timer starts even
     * when the socket was not connected, and the retries then attempt the send again.
     */
    public final void sendOrientationNow(int rotation) {
        String sendMsg = buildOrientationMessage(rotation);
        if (sendMsg == null) {
            SdkLog.error(TAG, "not send screen orientation, cause sendMsg is null");
            return;
        }
        sendToSocket(webSocket, sendMsg);
        if (config == null) {
            SdkLog.debug(TAG, "config is null, do not start timeout");
            return;
        }
        // Resetting gives each new orientation the full delay schedule, even if an earlier message
        // was still being retried.
        config.resetIndex();
        int timeout = config.nextTimeout();
        if (timeout == MonitorConfig.INVALID) {
            SdkLog.debug(TAG, "timeout counts is out of limit");
            return;
        }
        startTimeout(timeout, sendMsg);
    }

    /**
     * Requires a message, a client and a connected instance-server connection; otherwise it
     * returns false and nothing is queued.
     */
    public final boolean sendToSocket(WebSocketClient ws, String msg) {
        SdkLog.debug(TAG, "ready to send data");
        if (msg == null) {
            SdkLog.error(TAG, "not send screen orientation data to ws, cause msg is null");
            return false;
        }
        if (ws == null) {
            SdkLog.error(TAG, "not send screen orientation data to ws, cause IWebSocket is null");
            return false;
        }
        WebSocketManager.ConnectionType type = WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER;
        if (!ws.isConnected2(type)) {
            SdkLog.error(TAG,
                "not send screen orientation data to ws, cause ws server is not connect");
            return false;
        }
        ws.sendMessage(type, msg);
        return true;
    }

    /**
     * lambda需要
     *
     * @param payload JSON
     */
    public final void resendMessage(String payload) {
        sendToSocket(webSocket, payload);
    }

    /**
     * lambda需要
     *
     * @param payload JSON
     */
    public final void processPayload(String payload) {
        handlePayload(payload);
    }

    /**
     * lambda需要
     *
     * @param rotation 屏幕方向
     */
    public final void sendOrientationAsync(int rotation) {
        sendOrientationNow(rotation);
    }

    // ----------callback----------
    @Override
    public void onTimeout(String payload) {
        // Called by the trigger on the handler thread. With the defaults: the initial send used
        // slot 0, the first timeout takes slot 1 and resends, the second takes slot 2 and resends,
        // and the third gets INVALID, records an event and stops, about 9000 ms in total.
        int timeout = config.nextTimeout();
        if (timeout == MonitorConfig.INVALID) {
            SdkLog.debug(TAG, "timeout counts is out of limit");
            Minerix.recordEvent("12726");
            return;
        }
        if (handler == null) {
            SdkLog.debug(TAG, "handler is null and can`t retry when timeout");
            return;
        }
        SdkLog.debug(TAG, "send data timeout and retry");
        Minerix.recordEvent("12725");

        // The resend is posted instead of called directly, and the trigger is rescheduled with the
        // same payload for the next delay.
        handler.post(() -> resendMessage(payload));
        timeoutTrigger.setValue(payload);
        handler.postDelayed(timeoutTrigger, timeout);
    }

    // ----------public method----------

    /**
     * 接收ws传递过来的屏幕状态信息
     *
     * @param payload ws传递的屏幕状态信息
     */
    public void receivePayload(String payload) {
        // May be called from any thread. Parsing moves to the handler thread so it runs in order
        // with sends and timeouts.
        if (handler == null) {
            SdkLog.debug(TAG, "can`t parse payload, cause handler is null");
            return;
        }
        // 切换到处理线程中解析
        handler.post(() -> processPayload(payload));
    }

    /**
     * 清空所有数据
     */
    public void release() {
        if (handler != null) {
            // Drops every pending send, parse and timeout before the looper is quit.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thread != null) {
            thread.getLooper().quit();
            thread = null;
        }
        if (timeoutTrigger != null) {
            // Clearing the listener detaches the trigger from this processor, so a run that is
            // already under way does nothing.
            timeoutTrigger.setValue(null);
            timeoutTrigger.setListener(null);
            timeoutTrigger = null;
        }
        webSocket = null;
    }

    /**
     * 向云端发送当前屏幕状态
     *
     * @param rotation 屏幕方向
     */
    public void notifyOrientation(int rotation) {
        // A null handler means release has already run.
        if (handler == null) {
            SdkLog.error(TAG, "is already release, need to new class");
            return;
        }
        handler.post(() -> sendOrientationAsync(rotation));
    }

    public void setConfig(MonitorConfig cgf) {
        config = cgf;
    }

    /**
     * Cancels any pending trigger first so only one timeout is outstanding; the trigger carries
     * the message that onTimeout will resend.
     */
    public final void startTimeout(long time, String data) {
        if (timeoutTrigger == null) {
            SdkLog.debug(TAG, "can`t start timeout, cause trigger is null");
            return;
        }
        if (handler == null) {
            SdkLog.debug(TAG, "can`t start timeout, cause handler is null");
            return;
        }
        cancelTimeout();
        timeoutTrigger.setValue(data);
        handler.postDelayed(timeoutTrigger, time);
    }

    /**
     * 停止，但是不回收
     */
    public void stop() {
        // Only cancels the pending timeout. The thread, the socket and the config stay in place,
        // so sending can resume later.
        SdkLog.debug(TAG, "data processor is stop");
        cancelTimeout();
    }
}
