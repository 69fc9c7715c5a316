/*
 * Reports analytics events: each static method builds a fresh HashMap of fields and passes it to
 * the send method of the PriviLioESLogManage singleton, with no state kept in this class. Keys are
 * the constants below plus method-specific names, and methods differ in which of EXTRA and EXTRA1
 * they fill. When building the JSON fails, some methods still send the map without EXTRA1, while
 * others send nothing. The gamepad and key methods skip sending in debug builds and throttle
 * through Once under separate keys.
 */
package com.media.atkit.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.PriviLioESLogManage;
import com.media.atkit.Constants;
import com.media.atkit.beans.OpXinputData;
import com.media.atkit.enums.StopGameStatus;
import com.media.atkit.once.Once;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds one event map and hands it to the PriviLioESLogManage singleton. EVENT always
 * names the event. EXTRA carries a JSON string and EXTRA1 a JSONObject, and some events fill both
 * with the same content.
 */
public class Log {

    public static final String EVENT = "event";
    public static final String USERID = "userId";
    public static final String EXTRA1 = "extra1";
    public static final String EXTRA = "extra";
    public static final String RESULT = "result";

    /**
     * Sends the user id and result as top-level fields with no JSON payload.
     */
    public static void userGameInfo(String userId, int result) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "GetUserGameInfo");
        events.put(USERID, userId);
        events.put(RESULT, result);

        PriviLioESLogManage.getInstance().send(events);
    }

    public static void init(String accesskeyId, String channelId) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "init");
        events.put("accessKeyId", accesskeyId);
        events.put("channelId", channelId);

        PriviLioESLogManage.getInstance().send(events);
    }

    /**
     * extra must not be null because its string form is taken first. result is stored both inside
     * extra1, next to diff, and at the top level. If building extra1 throws, the event is still
     * sent without EXTRA1.
     */
    public static void sendPlayEsLog(JSONObject extra, int result, long diff) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "playGame");
        events.put(EXTRA, extra.toString());
        try {
            JSONObject extra1 = new JSONObject();
            extra1.put("diff", diff);
            extra1.put(RESULT, result);
            events.put(EXTRA1, extra1);
        } catch (JSONException e) {
        }
        events.put(RESULT, result);

        PriviLioESLogManage.getInstance().send(events);
    }
    /**
     * result must not be null: a null is accepted by the put into extra1, but the comparison with
     * 0 unboxes it and throws outside the catch. Any nonzero result adds code 2111117 and the
     * message ErrorInfo returns for it, so result 0 sends only result and diff, while result 5
     * sends result, diff, code and msg.
     */
    public static void enterQueueStatus(Integer result, long diff) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "EnterQueueStatus");
        try {
            JSONObject extra1 = new JSONObject();
            extra1.put(RESULT , result);
            extra1.put("diff" , diff);
            if (result != 0){
                String   MessageText = ErrorInfo.getErrorMessage(2111117);
                extra1.put("code" , 2111117 );
                extra1.put("msg" ,MessageText );
            }
            events.put(EXTRA1 , extra1);
        } catch (JSONException e) {
        }
        events.put(RESULT, result);

        PriviLioESLogManage.getInstance().send(events);
    }

    /**
     * The send call is inside the try, so a JSON failure drops the whole event rather than sending
     * it without EXTRA1.
     */
    public static void resumeGameProcess(int errorCode) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "resumeGameProcess");
            JSONObject extra1 = new JSONObject();
            extra1.put("code", errorCode);
            events.put(EXTRA1, extra1);
            PriviLioESLogManage.getInstance().send(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopGameStatus must not be null, since its toString is stored inside extra1.
     */
    public static void releaseByUserId(String userId, StopGameStatus stopGameStatus) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "ReleaseByUserId");
            events.put(USERID, userId);
            JSONObject extra1 = new JSONObject();
            extra1.put("stopGameStatus", stopGameStatus.toString());
            events.put(EXTRA1, extra1);
            PriviLioESLogManage.getInstance().send(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller picks the event name. EXTRA is the string form of extra1 taken after both fields
     * are set, so the two carry the same content, and on Android's org.json a null msg removes the
     * msg key instead of storing it.
     */
    public static void onPlayError(String eventName, int code, String msg) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, eventName);
            JSONObject extra1 = new JSONObject();
            extra1.put("code", code);
            extra1.put("msg", msg);
            events.put(EXTRA1, extra1);
            events.put(EXTRA, extra1.toString());
            PriviLioESLogManage.getInstance().send(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * jInfo must not be null; the same object goes into EXTRA1 and its string form into EXTRA.
     */
    public static void onGameInfo(JSONObject jInfo) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "OnGameInfo");
        events.put(EXTRA1, jInfo);
        events.put(EXTRA, jInfo.toString());
        PriviLioESLogManage.getInstance().send(events);
    }

    public static void onCursorInfo(String jInfo) {
        if (jInfo == null) return;

        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "CursorInfo");
        // A string that is not valid JSON is still sent: EXTRA keeps the raw text and only EXTRA1
        // is left out.
        try {
            events.put(EXTRA1, new JSONObject(jInfo));
        } catch (JSONException e) {
        }
        events.put(EXTRA, jInfo);
        PriviLioESLogManage.getInstance().send(events);
    }

    /**
     * Builds the same fields as sendUNKnowStopReason and differs only in the event name; extra
     * must not be null.
     */
    public static void sendStopReason(JSONObject extra) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "stopReasonError");
        events.put(EXTRA, extra.toString());
        events.put(EXTRA1, extra);

        PriviLioESLogManage.getInstance().send(events);
    }

    public static void sendUNKnowStopReason(JSONObject extra) {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "unKnowStopReason");
        events.put(EXTRA, extra.toString());
        events.put(EXTRA1, extra);

        PriviLioESLogManage.getInstance().send(events);
    }

    public static void stopGameStart(int errorCode, StopGameStatus stopGameStatus) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "stopGameStart");
            JSONObject extra1 = new JSONObject();
            extra1.put("code", errorCode);
            extra1.put("stopGameStatus", stopGameStatus.toString());
            events.put(EXTRA1, extra1);
            PriviLioESLogManage.getInstance().send(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopGameTime and stopGameResult travel only inside extra1 and its string copy, not as
     * top-level fields.
     */
    public static void stopGameEnd(int errorCode, long stopGameTime, int stopGameResult) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "stopGameEnd");
            JSONObject extra1 = new JSONObject();
            extra1.put("code", errorCode);
            extra1.put("stopGameTime", stopGameTime);
            extra1.put("stopGameResult", stopGameResult);
            events.put(EXTRA1, extra1);
            events.put(EXTRA, extra1.toString());
            PriviLioESLogManage.getInstance().send(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the EXTRA string is set here, not EXTRA1. The float is widened to double, and org.json
     * rejects NaN or infinite values with JSONException, in which case nothing is sent and the
     * local log line is skipped.
     */
    public static void mouseSensitivity(float mouseSensitivity) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "mouseSensitivity");
            JSONObject extra = new JSONObject();
            extra.put("sensitivity", mouseSensitivity);

            events.put(EXTRA, extra.toString());
            PriviLioESLogManage.getInstance().send(events);
            LogUtils.i("mouseSensitivity: " + mouseSensitivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as mouseSensitivity, but it catches any Exception, so a failure inside send is
     * also swallowed, and it writes no local log line.
     */
    public static void touchScale(float touchScale) {
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "touchScale");
            JSONObject extra = new JSONObject();
            extra.put("scale", touchScale);

            events.put(EXTRA, extra.toString());
            PriviLioESLogManage.getInstance().send(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the event name, with no payload.
     */
    public static void cloudpcErrorReconnect() {
        HashMap<String, Object> events = new HashMap<>();
        events.put(EVENT, "cloudpcErrorReconnect");
        PriviLioESLogManage.getInstance().send(events);

    }




    /**
     * Runs only when Constants.IS_DEBUG is false. data must not be null because its fields are
     * read before the throttle check, so the getters run even on calls that end up skipped.
     */
    public static void sendGamePadLog(int connectId, OpXinputData data,int event) {
        if (!Constants.IS_DEBUG) {
            int leftThumb = data.getLeftThumb();
            int rightThumb = data.getRightThumb();
            int rightTrigger = data.getRightTrigger();
            int leftTrigger = data.getLeftTrigger();
            int keyCode = data.getButtons();
            // send at most once per minute
            if (Once.beenDone(TimeUnit.MINUTES, 1L, "GamePadData")) {
                return;
            }
            // The mark is recorded before the event is built, so a failure while building or
            // sending still counts against the throttle. The key differs from the one in
            // sendKeyLog, so the two throttle separately.
            Once.markDone("GamePadData");
            try {
                HashMap<String, Object> events = new HashMap<>();
                events.put(EVENT, "gamePadData");
                JSONObject extra = new JSONObject();
                extra.put("buttons", keyCode);
                extra.put("leftTrigger", leftTrigger);
                extra.put("rightTrigger", rightTrigger);
                extra.put("leftThumb", leftThumb);
                extra.put("rightThumb", rightThumb);
                extra.put("deviceID", connectId);
                events.put(EXTRA, extra.toString());
                // The caller's event code is stored as the top-level result, while the device id
                // and button state go into the EXTRA string.
                events.put(Log.RESULT, event);
                PriviLioESLogManage.getInstance().send(events);
                LogUtils.i("sendGamePadData: " + GsonUtils.toJson(events));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike sendGamePadLog, this writes the local log line before calling send, so the line
     * appears even if send throws; keyEvent is stored as given under keys.
     */
    public static void sendKeyLog(int keyEvent, int event) {
        if (Constants.IS_DEBUG) {
            return;
        }
        // send at most once per minute
        if (Once.beenDone(TimeUnit.MINUTES, 1L, "key_pad_data")) {
            return;
        }
        Once.markDone("key_pad_data");
        try {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT, "keyData");
            JSONObject extra = new JSONObject();
            extra.put("keys", keyEvent);
            events.put(EXTRA, extra.toString());
            events.put(Log.RESULT, event);
            LogUtils.i("keyData: " + GsonUtils.toJson(events));
            PriviLioESLogManage.getInstance().send(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
