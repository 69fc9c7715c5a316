/*
 * Sends JSON payloads to the instance ws-server socket in one of three delivery modes chosen by
 * action type, and settles each pending message when its id comes back through cancelRetry or
 * cancelCountDown. Intent, update-view and misc messages are resent every 2 seconds on one
 * scheduler thread until they are cancelled or hit the attempt limit. GPS and screen-capture
 * messages are sent once and reported as started immediately. Clipboard messages are sent once and
 * reported as failed after 10 seconds unless confirmed. Callbacks, retry futures and timers live
 * in three maps keyed by message id, and release() tears them down.
 */
package app.cloud2;

import android.content.Context;
import android.text.TextUtils;

import app.callback.StartStopCallback;
import app.cloud.BaseWsMessage;
import app.cloud.Capability;
import app.cloud.FutureHolder;
import app.cloud.JsonPayload2;
import app.config2.ResourceIds;
import app.minerix.Minerix;
import app.remoteinput.CountDownTimer;
import app.util.JsonUtil;
import app.util.SdkLog;
import app.util.TextUtil;

import model.enums.ActionType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud2.WebSocketManager.ConnectionType;

public class WsMessageSender extends BaseCloudSession implements WsMessageHandler {
    public final static String TAG = "o0";

    /**
     * Callbacks waiting for an outcome, keyed by message id; cancelRetry or cancelCountDown
     * removes an entry once it reports for that id.
     */
    public ConcurrentHashMap<String, StartStopCallback> responseCallbacks = new ConcurrentHashMap<>();
    /**
     * Per-id retry state: the scheduled resend future and an attempt counter.
     */
    public ConcurrentHashMap<String, FutureHolder> retryTasks = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, CountDownTimer> countDownTimers = new ConcurrentHashMap<>();
    /**
     * A single thread runs every scheduled resend, so resends for all ids run one at a time.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final WebSocketClient webSocket;
    /**
     * Scratch map reused by buildJsonMessage.
     */
    public Map<String, Object> payloadParams = new HashMap<String, Object>();

    public WsMessageSender(Context context, WebSocketClient webSocket) {
        super(context);
        this.webSocket = webSocket;
    }

    @Override
    public void sendWsMessage(BaseWsMessage message, ActionType actionType, StartStopCallback callback) {
        // A null message is ignored without calling back.
        if (message == null) {
            return;
        }

        if (!message.isValid()) {
            SdkLog.info(TAG, "====sendWsMessage===== parameter is not valid");
            // An invalid message fails the callback with the localised invalid-parameter text, and
            // the event is recorded only when a callback exists.
            if (callback != null) {
                Minerix.recordEvent("12903", buildJsonMessage("====sendWsMessage===== parameter is not valid" + JsonUtil.toJsonString(message)));
                callback.onStop(buildJsonMessage(ResourceManager2.getString(ResourceIds.Strings.invalidParameter)));
            }
            return;
        }

        JsonPayload2 payload = null;
        // Screen-capture capability data is sent as its own string with no message id assigned.
        // Every other message is serialized whole, and its mid becomes the payload type that keys
        // all pending state.
        if (actionType == ActionType.CAP_SCREEN_TYPE && (message.data instanceof Capability)) {
            payload = new JsonPayload2();
            payload.data = message.data.toString();
        } else {
            payload = new JsonPayload2();
            payload.data = JsonUtil.toJsonString(message);
            payload.type = message.mid;
        }

        // The payload is logged base64-encoded.
        Minerix.recordEvent("12901", buildJsonMessage("===sendWsMessage  send====mid=" + payload.type + "==payload==" + TextUtil.encodeBase64(payload.data)));
        // Action types outside these three groups are built and recorded but never sent, and their
        // callback is not called.
        if (actionType == ActionType.INTENT_TYPE || actionType == ActionType.UPDATE_VIEW_TYPE || actionType == ActionType.MISC_TYPE) {
            sendWithRetry(payload, callback);

        } else if (actionType == ActionType.GPS_TYPE || actionType == ActionType.CAP_SCREEN_TYPE) {
            sendNormal(payload, callback);

        } else if (actionType == ActionType.CLIPBOARD_TYPE) {
            sendWithCountDown(payload, callback);
        }
    }

    @Override
    public void sendMessage(String cid, String bid, String mid, String message, String type) {
        // Builds an acknowledgement with a fixed code of 1000; a JSONException is printed, and the
        // fields already put are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("cid", cid);
            json.put("bid", bid);
            json.put("mid", mid);
            json.put("code", 1000);
            json.put("message", message);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (webSocket != null) {
            SdkLog.info(TAG, "====sendWsMessage=====" + json);
            webSocket.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, json.toString());
        }
    }

    @Override
    public void release() {
        // The check is on the scheduler, so a second release does nothing. Pending resends are
        // interrupted and the maps are set to null, which sendWithRetry and sendWithCountDown
        // check before tracking anything.
        if (scheduler != null) {
            scheduler.shutdownNow();
            responseCallbacks.clear();
            responseCallbacks = null;
            retryTasks.clear();
            retryTasks = null;
            scheduler = null;
            countDownTimers = null;
        }
    }

    /**
     * Wraps text as {"message": text}; the shared map is cleared first, so that key is the only
     * one in the result.
     */
    public String buildJsonMessage(String message) {
        payloadParams.clear();
        payloadParams.put("message", message);
        return JsonUtil.mapToJsonObject(payloadParams).toString();
    }

    // Sends the payload again after 2 seconds unless the task is cancelled first
    public final Future scheduleResend(final JsonPayload2 payload, final StartStopCallback callback) {
        // Returns null after release, leaving no future for cancelRetry to cancel.
        Future scheduledFuture = null;
        if (scheduler != null) {
            scheduledFuture = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    SdkLog.info(TAG, "====sendWsMessage====resendMessage=" + payload.data);
                    // The resend re-enters sendWithRetry, which sends again and advances the
                    // attempt count, so the chain continues until a cancel or the limit stops it.
                    sendWithRetry(payload, callback);
                }
            }, 2000, TimeUnit.MILLISECONDS);
        }
        return scheduledFuture;
    }

    public final void sendWithCountDown(JsonPayload2 payload, StartStopCallback callback) {
        SdkLog.info(TAG, "====sendWsMessageCountDown=====" + payload.data);
        if (webSocket != null && countDownTimers != null) {
            this.webSocket.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, payload.data);

            // The total time and the tick length are both 10 seconds, so onTick does no work. Only
            // onFinish matters: it fails this id unless cancelCountDown ran first.
            CountDownTimer countDownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    cancelCountDown(false, payload.type);
                }
            };

            // At most 100 confirmations wait at once. Past that the message has already gone out,
            // but no timer or callback is kept, so the caller hears nothing.
            if (countDownTimers.size() < 100) {
                countDownTimer.start();
                countDownTimers.put(payload.type, countDownTimer);
                if (responseCallbacks != null && callback != null) {
                    responseCallbacks.put(payload.type, callback);
                }
            }

        } else {
            SdkLog.info(TAG, "====mWebSocketManager or countDownMap == null ====");
        }
    }

    public final void sendNormal(JsonPayload2 payload, StartStopCallback callback) {
        SdkLog.info(TAG, "====sendWsMessageNormal=====" + payload.data);
        if (webSocket != null) {
            this.webSocket.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, payload.data);
            // Success is reported as soon as the text is handed to the socket; no confirmation is
            // awaited.
            if (callback != null) {
                Minerix.recordEvent("12902", buildJsonMessage("===sendWsMessageNormal success====mid=" + payload.type + "=payload=" + payload.data));
                callback.onStart();
            }
        }
    }

    public final void sendWithRetry(JsonPayload2 payload, StartStopCallback callback) {
        SdkLog.info(TAG, "====sendWsMessage=====" + payload.data);
        // The payload goes out on every call, including the one that then gives up.
        if (webSocket != null) {
            this.webSocket.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, payload.data);
        }
        if (retryTasks != null) {
            FutureHolder holder = retryTasks.get(payload.type);
            if (holder != null) {
                // Each call for an id already tracked raises holder.state by one. Once it reads 3
                // or more, the call fails the id through cancelRetry(false) and schedules nothing
                // further.
                if (holder.state >= 3) {
                    SdkLog.error(TAG, "tried 3 times, stop sending messageId" + "：" + payload.type);
                    cancelRetry(false, payload.type);
                    return;
                }
                holder.state += 1;
            } else {
                holder = new FutureHolder();
            }

            // New ids are tracked only while fewer than 100 are pending; an id already present
            // always passes, so running retries continue.
            if (retryTasks.size() < 100 || retryTasks.containsKey(payload.type)) {
                // Replacing the task on each call keeps holder.task on the latest scheduled
                // resend, which is the one cancelRetry cancels.
                holder.task = scheduleResend(payload, callback);
                this.retryTasks.put(payload.type, holder);
                if (responseCallbacks != null && callback != null) {
                    responseCallbacks.put(payload.type, callback);
                }
            }
        }
    }

    @Override
    public void sendIntentMessage(String cid, String bid, String mid) {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", cid);
            json.put("bid", bid);
            json.put("mid", mid);
            json.put("code", 1000);
            json.put("message", "received intent data");
            json.put("type", "intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (webSocket != null) {
            SdkLog.info(TAG, "====sendWsMessage=====" + json.toString());
            webSocket.sendMessage(ConnectionType.TYPE_INSTANCE_WS_SERVER, json.toString());
        }
    }

    @Override
    public void cancelCountDown(boolean success, String messageId) {
        SdkLog.info(TAG, "====sendWsMessageCountDown====cancelCountDownTimer===mid=" + messageId);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (countDownTimers != null && countDownTimers.containsKey(messageId)) {
            CountDownTimer task = countDownTimers.get(messageId);
            if (task != null) {
                task.cancel();
            }
            countDownTimers.remove(messageId);
        }

        if (responseCallbacks != null && responseCallbacks.containsKey(messageId)) {
            StartStopCallback callback = responseCallbacks.get(messageId);
            if (success) {
                callback.onStart();
                Minerix.recordEvent("12902", buildJsonMessage("===sendWsMessageCountDown success====mid=" + messageId));
            } else {
                callback.onStop(buildJsonMessage(ResourceManager2.getString(ResourceIds.Strings.sendFailed)));
                Minerix.recordEvent("12903", buildJsonMessage("===sendWsMessageCountDown failure====mid=" + messageId));
            }
            responseCallbacks.remove(messageId);
        }
    }

    @Override
    public void cancelRetry(boolean success, String messageId) {
        SdkLog.info(TAG, "====sendWsMessage====removeSendWsMessage===mid=" + messageId);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (retryTasks.containsKey(messageId)) {
            Future future = retryTasks.get(messageId).task;
            // The retry entry is removed only when it holds a non-null future.
            if (future != null) {
                future.cancel(true);
                retryTasks.remove(messageId);
            }
        }

        if (responseCallbacks.containsKey(messageId)) {
            StartStopCallback callback = responseCallbacks.get(messageId);
            if (success) {
                Minerix.recordEvent("12902", buildJsonMessage("===sendWsMessageRetry success====mid=" + messageId));
                callback.onStart();
            } else {
                Minerix.recordEvent("12903", buildJsonMessage("===sendWsMessageRetry failure====mid=" + messageId));
                callback.onStop(buildJsonMessage(ResourceManager2.getString(ResourceIds.Strings.sendFailed)));
            }
            responseCallbacks.remove(messageId);
        }
    }
}
