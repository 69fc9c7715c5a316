/*
 * Sets up SDK logging, starts the AtKit engine with itself as the callback, and turns the engine's
 * scene events into calls on the registered listeners. Each scene arrives as an id plus a JSON
 * extra string. onSceneChange drops quick repeats, reports most scenes to PriviLioESLogManage,
 * then dispatches by id. Stop scenes go through handleStop and the StopReasonHandlerFactory, whose
 * intercept flag decides whether a stop still becomes an error report. Scenes update shared state
 * that getters expose: playToken, queueSuccess, ipConfig and the dedupe map. checkPlayingGame only
 * sends a request; its listener is answered later, when a userLast scene arrives, and
 * setReleaseByUserId builds a stop-if-running flow on top of that.
 */
package com.media.atkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.media.atkit.beans.ChannelInfo;
import com.media.atkit.beans.IpConf;
import com.media.atkit.beans.ResolutionChanged;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.atkit.business.ResourceManager;
import com.media.atkit.enums.StopGameStatus;
import com.media.atkit.listeners.PriviLioManagerListener;
import com.media.atkit.listeners.OnGameIsAliveListener;
import com.media.atkit.listeners.OnReconnectListener;
import com.media.atkit.listeners.OnSaveGameCallBackListener;
import com.media.atkit.listeners.StopGameStatusListener;
import com.media.atkit.once.Once;
import com.media.atkit.utils.CursorUtils;
import com.media.atkit.utils.ErrorInfo;
import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.utils.MainThreadExecutor;
import com.media.atkit.utils.StopReasonHandlerFactory;
import com.media.sdk.CursorData;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.GsonUtils;

public class PriviLioManager implements IAtKitCallback {

    /**
     * Created lazily by getInstance; the constructor stays public, so other instances can exist
     * beside it.
     */
    public static PriviLioManager instance;
    /**
     * These key names are used both for the init Bundle and for the JSON config passed to
     * AtKit.init.
     */
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";
    public static final String APP_VERSION = "appVersion";
    public static final String IS_TV = "isTV";
    public PriviLioManagerListener listener;
    public String playToken = "";
    public String accessKeyId = "";
    public String channelId = "";
    public static String appVersionName;
    public static boolean INIT_SUCCESS;
    /**
     * Written from scene callbacks and read through isQueueSuccess; volatile makes a write visible
     * to readers on other threads.
     */
    public volatile boolean queueSuccess = false;
    /**
     * Set true in init just before AtKit.init and cleared by release; checkPlayingGame refuses to
     * run while it is false.
     */
    public boolean initialized = false;
    /**
     * Raw map from the Integer hash of "id|extra" to the Long millisecond time that scene was last
     * accepted; the init and play scenes, a normal stop and interceptStop(boolean) empty it.
     */
    public final ConcurrentHashMap sceneTimestamps;

    /**
     * Starts at 2; setVideoViewType only accepts 1 or 2.
     */
    public final AtomicInteger videoViewType = new AtomicInteger(2);

    /**
     * Holds the reason handlers and the intercept flag that handleStop checks; the constructor
     * hands it this manager.
     */
    public final StopReasonHandlerFactory stopReasonHandlerFactory;

    /**
     * Replaced on every checkPlayingGame call and read when GameAliveNotifier runs, so only the
     * latest checker is answered.
     */
    public OnGameIsAliveListener gameAliveListener;
    /**
     * Used only inside setReleaseByUserId, and set to null after its one callback so it fires once
     * per request.
     */
    public OnSaveGameCallBackListener saveGameCallbackListener;
    public OnReconnectListener reconnectListener;
    /**
     * The object handed back to reconnectListener.onReconnect once cloudPcError's stop has ended.
     */
    public JSONObject reconnectData;

    /**
     * Filled from the data object of an ipConf scene and also passed to the ES log manager.
     */
    public IpConf ipConfig;

    public PriviLioManager() {
        LogUtils.Config config = LogUtils.getConfig();
        config.setGlobalTag(Constants.TAG);
        config.setBorderSwitch(false);
        config.setLogHeadSwitch(false);
        // Log lines always go to a file; they reach the console only when Constants.IS_DEBUG is
        // set.
        config.setLog2FileSwitch(true);
        config.setConsoleSwitch(Constants.IS_DEBUG);

        // Log files are kept for three days, under a log/privilio_sdk folder in the app data path,
        // preferring external storage.
        config.setSaveDays(3);
        String path = PathUtils.getAppDataPathExternalFirst();
        config.setDir(path + "/log/privilio_sdk");
        config.setFilePrefix("privilio_sdk");

        this.stopReasonHandlerFactory = new StopReasonHandlerFactory(this);

        sceneTimestamps = new ConcurrentHashMap();
    }

    /**
     * The null check and assignment are not synchronized.
     */
    public static PriviLioManager getInstance() {
        if (instance == null) {
            instance = new PriviLioManager();
        }
        return instance;
    }

    @Override
    public void onESLog(HashMap<String, Object> map) {
        PriviLioESLogManage.getInstance().send(map);
    }

    @Override
    public void onSceneChange(String id, String extra) {
        // Both values must be non-empty, so even scenes whose case never reads extra, such as
        // gameReady, are dropped when extra is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(extra)) {
            return;
        }
        final String IGNORE_LOG_KEY_QUALITY = "keyQuality";
        String contentKey = id + "|" + extra;
        long currentTime = System.currentTimeMillis();
        // Milliseconds, matching System.currentTimeMillis. Example: the same id and extra arriving
        // 50 ms apart drops the second copy, while 150 ms apart passes both.
        long LIMIT_TIME = 120;
        int hashCode = contentKey.hashCode();
        // 同一场景与内容在短时间内重复到达时忽略
        Long ts = (Long) sceneTimestamps.get(hashCode);
        if (ts != null && (currentTime - ts) < LIMIT_TIME) {
            return;
        }
        // The time is stored before any dispatch, so a repeat is suppressed even when handling the
        // first one throws.
        sceneTimestamps.put(hashCode, currentTime);

        boolean logScene = true;
        // Only the ES log upload is throttled here; the keyQuality case in the switch below still
        // reaches the listener every time.
        if (IGNORE_LOG_KEY_QUALITY.equals(id)) {
            // keyQuality 的场景日志 30 秒内只上报一次
            if (Once.beenDone(TimeUnit.SECONDS, 30, "KeyQuality")) {
                logScene = false;
            } else {
                Once.markDone("KeyQuality");
            }
        } else if ("cursorInfo".equals(id)) {
            // Cursor scenes are sent to the cursor log instead of the ES log, but they are still
            // dispatched in the switch.
            String formatCursorData = CursorUtils.formatCursorData(extra);
            LogUtils.e("onSceneChange id = " + id + " extra = " + formatCursorData);
            com.media.atkit.utils.Log.onCursorInfo(formatCursorData);
            logScene = false;
        } else if ("timingFrameInfo".equals(id)) {
            logScene = false;
        }
        if (logScene) {
            LogUtils.e("onSceneChange id = " + id + " extra = " + extra);
            HashMap<String, Object> taskProperties = new HashMap<>();
            taskProperties.put("event", id);
            taskProperties.put("extra", extra);
            // The raw string is always sent; a parsed copy is added as extra1 only when extra is
            // valid JSON, and a parse failure is ignored.
            try {
                JSONObject object = new JSONObject(extra);
                taskProperties.put("extra1", object);
            } catch (JSONException e) {
            }
            taskProperties.put("info", "sceneChange");
            PriviLioESLogManage.getInstance().send(taskProperties);
        }
        // Any JSONException from a case, such as a missing required key or non-JSON extra, is
        // caught here and ends handling of that scene without a listener call.
        try {
            switch (id) {
                case "init":
                    // A new session: dedupe history and the queue flag are reset.
                    sceneTimestamps.clear();
                    queueSuccess = false;
                    break;
                case "queueInfo":
                    // Both ranking and avgTime must be present. waitingPeople and waitingTotalNum
                    // fall back to 0 through optInt when they are absent.
                    JSONObject jsonObject = new JSONObject(extra);
                    boolean containsRanking = jsonObject.has("ranking");
                    boolean containsEstimatedWaitingTime = jsonObject.has("avgTime");
                    if (containsRanking && containsEstimatedWaitingTime) {
                        int ranking = jsonObject.optInt("ranking");
                        // 预估等待时间
                        int estimatedWaitingTime = jsonObject.optInt("avgTime");
                        int people = jsonObject.optInt("waitingPeople");
                        int totalCount = jsonObject.optInt("waitingTotalNum");
                        if (listener != null) {
                            listener.onQueueInfo(estimatedWaitingTime, ranking, people, totalCount);
                        }
                        // 排名为 0 表示排队完成
                        if (ranking == 0) {
                            queueSuccess = true;
                        } else {
                            queueSuccess = false;
                        }
                    }
                    break;
                case "conn":
                    JSONObject object = new JSONObject(extra);
                    // getString throws when state is missing, which ends in the outer catch.
                    // States other than the three below are ignored.
                    String state = object.getString("state");
                    if (listener != null) {
                        if ("connecting".equals(state)) {
                            listener.onConnecting();
                        } else if ("connected".equals(state)) {
                            listener.onConnected();
                        } else if ("failed".equals(state)) {
                            listener.onPlayError(201104, extra);
                        }
                    }
                    break;
                case "keyQuality":
                    // A null result from GsonUtils is skipped, so the listener only ever gets a
                    // parsed object.
                    VideoDelayInfo videoDelayInfo = GsonUtils.fromJson(extra, VideoDelayInfo.class);
                    if (listener != null && videoDelayInfo != null) {
                        listener.onVideoDelayInfo(videoDelayInfo);
                    }
                    break;
                case "resolutionChanged":

                    ResolutionChanged resolutionChanged = GsonUtils.fromJson(extra, ResolutionChanged.class);
                    if (listener != null && resolutionChanged != null) {
                        listener.onResolutionChanged(resolutionChanged);
                    }
                    break;
                case "cursorInfo":
                    CursorData cursorData = GsonUtils.fromJson(extra, CursorData.class);
                    if (cursorData != null && listener != null) {
                        listener.onCursorInfo(cursorData);
                    }
                    break;
                case "play":
                    // Clearing dedupe history lets the scenes of the new session pass even if they
                    // match old ones.
                    sceneTimestamps.clear();
                    JSONObject playObject = new JSONObject(extra);
                    // In party-visitor mode the token is not overwritten, so play reports whatever
                    // playToken already holds, for example one set by a powerJoin scene.
                    if (!Constants.isPlayPartyVisitors) {
                        playToken = playObject.optString("playToken", "");
                    }
                    if (listener != null) {
                        listener.play(playToken);
                    }
                    break;
                case "stop":
                    JSONObject jsonObj = new JSONObject(extra);
                    handleStop(jsonObj);
                    break;
                case "/game/firstFrame":
                    LogUtils.e("game/firstFrame");
                    break;
                case "ipConf":
                    // An ipConf without a data object is caught right here, and ipConfig keeps its
                    // old value.
                    try {
                        JSONObject jsonObj1 = new JSONObject(extra);
                        String ipConfStr = jsonObj1.getJSONObject("data").toString();
                        ipConfig = GsonUtils.fromJson(ipConfStr, IpConf.class);
                        PriviLioESLogManage.getInstance().setIpConf(ipConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "powerJoin":
                    try {
                        JSONObject jsonObject1 = new JSONObject(extra);
                        // powerJoin reads the key playerToken, not playToken, and falls back to an
                        // empty string.
                        playToken = jsonObject1.optString("playerToken", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "gameSignProxy": {
                    // gameSignProxy and gameConfig share the same rule: an error is raised only
                    // when both code and msg are present, and a non-integer code throws into the
                    // outer catch.
                    JSONObject jsonObj1 = new JSONObject(extra);
                    boolean containsCode = jsonObj1.has("code");
                    boolean containsMsg = jsonObj1.has("msg");
                    if (containsCode && containsMsg) {
                        int errorCode = jsonObj1.getInt("code");
                        String errorMsg = jsonObj1.getString("msg");
                        if (listener != null) {
                            listener.onPlayError(errorCode, errorMsg);
                        }
                    }
                    break;
                }
                case "gameConfig": {
                    JSONObject jsonObj1 = new JSONObject(extra);
                    boolean containsCode = jsonObj1.has("code");
                    boolean containsMsg = jsonObj1.has("msg");
                    if (containsCode && containsMsg) {
                        int errorCode = jsonObj1.getInt("code");
                        String errorMsg = jsonObj1.getString("msg");
                        if (listener != null) {
                            listener.onPlayError(errorCode, errorMsg);
                        }
                    }
                    break;
                }
                case "userLast":
                    handleUserLast(extra);
                    break;
                case "gameStart":
                    // Unlike the two cases above, a gameStart error is treated as fatal: the
                    // listener gets a stop error and the game is stopped.
                    JSONObject jsonObj3 = new JSONObject(extra);
                    boolean containsCode = jsonObj3.has("code");
                    boolean containsMsg = jsonObj3.has("msg");
                    if (containsCode && containsMsg) {
                        int errorCode = jsonObj3.getInt("code");
                        String errorMsg = jsonObj3.getString("msg");
                        if (listener != null) {
                            listener.onPlayErrorStop(errorCode, errorMsg);
                            // The intercept flag is set before the stop is posted. A later stop
                            // scene that the factory does not handle then returns at the intercept
                            // check in handleStop instead of raising a second error. Both the
                            // report and the stop only happen when a listener is set.
                            stopReasonHandlerFactory.setInterceptStop(true);
                            AtKit.post(() -> AtKit.stopGame(0));
                        }
                    }
                    break;
                case "startLiveState":
                    JSONObject jsonObj4 = new JSONObject(extra);
                    int startLiveStateCode = jsonObj4.optInt("msg");
                    // The error code is read from the msg key. An error fires only when that code
                    // is non-zero and result is explicitly false; a missing result defaults to
                    // true. Example: {"msg":5,"result":false} gives onPlayError(5,
                    // ErrorInfo.getErrorMessage(5)).
                    boolean result = jsonObj4.optBoolean("result", true);
                    if (startLiveStateCode != 0) {
                        if (!result) {
                            String errorMsg = ErrorInfo.getErrorMessage(startLiveStateCode);
                            if (listener != null) {
                                listener.onPlayError(startLiveStateCode, errorMsg);
                            }
                        }
                    }
                    break;
                case "gameProcessMissing":
                    JSONObject jsonObj5 = new JSONObject(extra);
                    // This code comes from the message key; a missing key or 0 means no error.
                    int processMissingCode = jsonObj5.optInt("message");
                    if (processMissingCode != 0) {
                        String errorMsg = ErrorInfo.getErrorMessage(processMissingCode);
                        if (listener != null) {
                            listener.onPlayError(processMissingCode, errorMsg);
                        }
                    }
                    break;
                case "powerCode":
                    // Missing fields are passed on as 0 or an empty string rather than throwing.
                    JSONObject powerJson = new JSONObject(extra);
                    int powerCode = powerJson.optInt("code");
                    String powerToken = powerJson.optString("playToken");
                    String pinCode = powerJson.optString("pinCode");
                    int validityRemaining = powerJson.optInt("validityRemaining");
                    if (listener != null) {
                        listener.pinCodeResult(powerCode, powerToken, pinCode, validityRemaining);
                    }
                    break;
                case "powerQuery":
                    JSONObject powerQueryJson = new JSONObject(extra);
                    int queryCode = powerQueryJson.optInt("code");
                    // players is null when the key is absent or not an array, and it is passed to
                    // the listener as is.
                    JSONArray players = powerQueryJson.optJSONArray("players");
                    if (listener != null) {
                        listener.powerQuery(queryCode, players);
                    }
                    break;
                case "powerChange":
                    JSONObject changeJson = new JSONObject(extra);
                    int changeCode = changeJson.optInt("code");
                    if (listener != null) {
                        listener.powerChange(changeCode);
                    }
                    break;
                case "reconnect":
                    // The listener gets error 2111118, and Constants.isReconnect is set whether or
                    // not a listener exists.
                    if (listener != null) {
                        String errorMsg = ErrorInfo.getErrorMessage(2111118);
                        listener.onPlayError(2111118, errorMsg);
                    }
                    Constants.isReconnect = true;
                    break;
                case "gameStartClose":
                    if (listener != null) {
                        listener.gameStartClose();
                    }
                    break;
                case "gameReady":
                    if (listener != null) {
                        listener.gameReady();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a stop scene becomes an error. An empty reason is only acted on when both
     * fromDevice and peerID are present. Otherwise the factory gets the first chance; then an
     * intercept ends handling; then any reason other than normal raises 21112001; and a normal
     * stop just resets session state.
     */
    public final void handleStop(JSONObject object) {
        String reason = object.optString("reason", "");
        if (TextUtils.isEmpty(reason)) {
            // An empty reason without both keys is ignored, and no state is reset.
            boolean containsFromDevice = object.has("fromDevice");
            boolean containsPeerID = object.has("peerID");
            if (containsFromDevice && containsPeerID) {
                if (listener != null) {
                    int errorCode = 21112001;
                    String errorMsg = ErrorInfo.getErrorMessage(errorCode);
                    listener.onPlayErrorStop(errorCode, errorMsg);
                    // Intercepting before posting stopGame keeps the stop caused by this call from
                    // being handled as a fresh error.
                    stopReasonHandlerFactory.setInterceptStop(true);
                    AtKit.post(() -> AtKit.stopGame(0));
                }
            }

            return;
        }

        // 原因非空，则处理原因
        boolean handled = stopReasonHandlerFactory.handleStopReason(reason, object);

        // 如果原因已处理或者状态已拦截，则返回
        if (handled || stopReasonHandlerFactory.isInterceptStop()) {
            // A handled reason, or an intercept set earlier by gameStart, interceptStop or this
            // method, ends here, so session state is not reset on this path.
            return;
        }

        // 如果状态不是正常则，
        if (!reason.equals("normal")) {
            // Reached when the reason is non-empty, not handled, not intercepted and not normal:
            // the stop object goes to the unknown-reason log, the game is stopped, then error
            // 21112001 is reported.
            LogUtils.d("这种情况属于收到了stop，但是前面没有拦截，所以加个日志");
            com.media.atkit.utils.Log.sendUNKnowStopReason(object);
            AtKit.post(() -> AtKit.stopGame(0));
            int errorCode = 21112001;
            String errorMsg = ErrorInfo.getErrorMessage(errorCode);
            if (listener != null) {
                listener.onPlayErrorStop(errorCode, errorMsg);
            }
            return;
        }
        // 恢复状态
        sceneTimestamps.clear();
        // Only a normal, unhandled, non-intercepted stop clears the token, so getPlayToken and
        // getCloudId return "" after it.
        playToken = "";
        LogUtils.e("handleStop ending ......");
    }

    /**
     * Answers the pending checkPlayingGame request. channelInfo stays null when resp is not JSON,
     * has no data object or fails Gson parsing, and every such failure is caught as Exception. The
     * finally block makes the notifier post on every path, so success(null) is how "no running
     * game" or a parse failure reaches the caller.
     */
    public final void handleUserLast(String resp) {
        if (gameAliveListener == null) {
            return;
        }
        ChannelInfo channelInfo = null;
        try {
            JSONObject object = new JSONObject(resp);
            JSONObject dataObject = object.optJSONObject("data");
            if (dataObject != null) {
                String channelInfoStr = dataObject.toString();
                channelInfo = GsonUtils.fromJson(channelInfoStr, ChannelInfo.class);
            }
        } catch (Exception e) {
            LogUtils.e("userLast error: " + e.getMessage());
        } finally {
            // GameAliveNotifier reads gameAliveListener when it runs on the main thread, not at
            // this point.
            MainThreadExecutor.runOnMainThread(new GameAliveNotifier(this, channelInfo));
        }
    }

    /**
     * Convenience overload that wraps the id in a new UserInfo.
     */
    public void checkPlayingGame(String userId, final OnGameIsAliveListener listener) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        checkPlayingGame(userInfo, listener);
    }

    /**
     * Sends a request only. The returned ret is just logged, and the listener is answered later
     * from handleUserLast when a userLast scene arrives.
     */
    public void checkPlayingGame(UserInfo userInfo, final OnGameIsAliveListener listener) {
        LogUtils.d("checkPlayingGame userId: " + userInfo.userId);
        // Stored before any check, so even the failure paths below replace the previous listener.
        gameAliveListener = listener;
        // Before init, the listener fails right away with the message for code 2111111 and no
        // request is sent.
        if (!this.initialized) {
            int errorCode = 2111111;
            String errorMsg = ErrorInfo.getErrorMessage(errorCode);
            gameAliveListener.fail(errorMsg);
            LogUtils.d("checkPlayingGame: " + errorMsg);
            return;
        }

        String userId = userInfo.userId;
        if (TextUtils.isEmpty(userId)) {
            listener.fail("checkPlayingGame userId is empty");
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("userID", userId);

            long ts = System.currentTimeMillis();
            // The elapsed time logged below covers only this call.
            int ret = AtKit.getUserGameInfo(object);

            LogUtils.d("userGameInfoRet: " + ret + ".useTime: " + (System.currentTimeMillis() - ts));
            com.media.atkit.utils.Log.userGameInfo(userId,ret);
        } catch (JSONException e) {
            e.printStackTrace();
            gameAliveListener.fail(e.getMessage());
        }
    }

    /**
     * Checks whether the user still has a running game and, if so, stops it. In every outcome the
     * callback is called once and then cleared.
     */
    public void setReleaseByUserId(String userId, OnSaveGameCallBackListener listener) {
        StopGameStatus stopGameStatus = AtKit.stopGameStatus;
        LogUtils.d("setReleaseByUserId: " + userId + " stopGameStatus: " + stopGameStatus);
        com.media.atkit.utils.Log.releaseByUserId(userId, stopGameStatus);
        // While a stop is already in progress the request fails with code 2111119, and no check is
        // made.
        if (stopGameStatus == StopGameStatus.StopGameIng) {
            int errorCode = 2111119;
            String errorMsg = ErrorInfo.getErrorMessage(errorCode);
            listener.fail(errorCode, errorMsg);
            LogUtils.d("setReleaseByUserId fail errorMessage: " + errorMsg);
        } else {
            // Stored so the anonymous listener below can reach it. A second call before the first
            // finishes replaces it, and only the newer callback is answered.
            saveGameCallbackListener = listener;
            checkPlayingGame(userId, new OnGameIsAliveListener() {
                @Override
                public void success(ChannelInfo channelInfo) {
                    // A null ChannelInfo, meaning no game or a parse failure, is reported as
                    // success(false) without stopping anything.
                    if (channelInfo == null) {
                        LogUtils.e("setReleaseByUserId not fond device");
                        if (saveGameCallbackListener != null) {
                            saveGameCallbackListener.success(false);
                        }
                        saveGameCallbackListener = null;
                        return;
                    }
                    LogUtils.e("setReleaseByUserId stopGame 0");
                    // The stop runs through AtKit.post, and the callback is only answered after
                    // stopGame returns. This path also reports success(false).
                    AtKit.post(() -> {
                        int ret = AtKit.stopGame(0);
                        LogUtils.e("checkPlayingGame success stopGameRet: " + ret);
                        if (saveGameCallbackListener != null) {
                            saveGameCallbackListener.success(false);
                        }
                        saveGameCallbackListener = null;
                    });
                }

                @Override
                public void fail(String errorMessage) {
                    // Any check failure, including not-initialized or an empty user id, is passed
                    // on with code 2111120 and the original message.
                    LogUtils.e("setReleaseByUserId fail: " + errorMessage);
                    if (saveGameCallbackListener != null) {
                        saveGameCallbackListener.fail(2111120, errorMessage);
                    }
                    saveGameCallbackListener = null;
                }
            });
        }
    }

    /**
     * Packs the two ids into a Bundle under the shared keys and delegates to the Bundle overload.
     */
    public void init(Context app, String channelId, String accessKeyId) {
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        bundle.putString(ACCESS_KEY_ID, accessKeyId);
        init(bundle, app);
    }

    public void init(Bundle bundle, Context app) {
        // Once must be ready before scene handling, because onSceneChange uses it to throttle
        // keyQuality logging.
        Once.initialise(app);
        try {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            // If the package lookup fails, appVersionName keeps its earlier value, which is null
            // on a first init, and that value goes into the config.
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String cid;
        String akid;
        cid = bundle.getString(CHANNEL_ID, "");
        akid = bundle.getString(ACCESS_KEY_ID, "");

        LogUtils.e("---------------------------init start--------------------------------------------");
        LogUtils.i("PriviLioSDK init" + " channelId: " + cid + ". accessKeyId: " + akid + ". IS_TV: " + Constants.IS_TV + ". " +
                "APP_VERSION: " + appVersionName + ". AtKit_VERSION: " + AtKit.getVersion() + ". IS_DEBUG: " + Constants.IS_DEBUG);
        LogUtils.e("---------------------------init end--------------------------------------------");
        JSONObject data = new JSONObject();
        accessKeyId = akid;
        channelId = cid;
        try {
            data.put(ACCESS_KEY_ID, accessKeyId);
            data.put(CHANNEL_ID, channelId);
            data.put(APP_VERSION, appVersionName);
            data.put(IS_TV, Constants.IS_TV);
            if (Constants.AK_DEBUG) {
                data.put("logLevel", 0);
            }
            // The flag is only set if building the JSON succeeded. ResourceManager and ES log
            // setup below run either way.
            initialized = true;

            AtKit.init(app, data, this);
        } catch (JSONException e) {
            LogUtils.e("init error: " + e.getMessage());
        }

        ResourceManager.getInstance().init(app, "");

        HashMap<String, Object> taskProperties = new HashMap<>();
        taskProperties.put("event", "init");
        taskProperties.put(ACCESS_KEY_ID, akid);
        taskProperties.put(CHANNEL_ID, cid);
        // init(app) returns the log manager, so the init event is sent right after that manager is
        // set up.
        PriviLioESLogManage.getInstance().init(app).send(taskProperties);
    }

    public boolean hasInit() {
        return initialized;
    }

    /**
     * Returns the same playToken as getPlayToken.
     */
    public String getCloudId() {
        return playToken;
    }

    public void cloudPcError() {
        // Uses the same AtKit stop-listener hook as setStopGameListener. Statuses other than
        // StopGameEnding are ignored and leave this listener in place.
        AtKit.setStopGameListener((status) -> {
            // Once the stop ends, the hook is cleared, so the reconnect is scheduled at most once
            // per cloudPcError call.
            if (status == StopGameStatus.StopGameEnding) {
                AtKit.setStopGameListener(null);
                if (reconnectListener != null) {
                    // The reconnect callback is delayed by 1000 ms on the main thread and receives
                    // the data given to setOnReconnectListener. Without a reconnect listener,
                    // nothing is scheduled and nothing is logged.
                    MainThreadExecutor.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectListener.onReconnect(reconnectData);
                        }
                    }, 1000);
                    com.media.atkit.utils.Log.cloudpcErrorReconnect();
                }
            }
        });
    }


    /**
     * @param platform 平台
     * @param userId   用户id
     * @param gameId   游戏id
     * @param channel  账号
     * @return 启动参数串，任一参数为空时返回空串
     */
    public String getAccountInfo(String platform, String userId, String gameId, String channel) {
        if (TextUtils.isEmpty(platform)
                || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(channel)) {
            return "";
        }
        // Example: ("pc", "u1", "g1", "c1") gives "--platform=pc --userid=u1 --gameid=g1
        // --account=c1".
        return "--platform=" + platform + " --userid=" + userId + " --gameid=" + gameId + " --account=" + channel;
    }

    /**
     * Drops the listeners and the initialized flag, so checkPlayingGame fails with the
     * not-initialized error until init runs again. The reconnect listener, playToken and the AtKit
     * engine are left untouched.
     */
    public void release() {
        listener = null;
        gameAliveListener = null;
        saveGameCallbackListener = null;
        initialized = false;
        LogUtils.i("PriviLioManager release");
    }

    public void setStreamType(String streamType) {

    }

    /**
     * Only sets the flag; session state is not reset.
     */
    public void interceptStop() {
        LogUtils.d("interceptStop");
        stopReasonHandlerFactory.setInterceptStop(true);
    }

    /**
     * Sets the flag to the given value and resets dedupe history and playToken, just as a normal
     * stop does.
     */
    public void interceptStop(boolean flag) {
        stopReasonHandlerFactory.setInterceptStop(flag);
        sceneTimestamps.clear();
        playToken = "";
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Values outside 1..2 are ignored without error; for example, 0 or 3 leaves the current type
     * in place.
     */
    public void setVideoViewType(int videoViewType) {
        if (videoViewType < 1 || videoViewType > 2) return;
        this.videoViewType.set(videoViewType);
    }

    public int getVideoViewType() {
        return videoViewType.get();
    }

    public void setStopGameListener(StopGameStatusListener listener) {
        AtKit.setStopGameListener(listener);
    }

    /**
     * The data is held until cloudPcError's stop ends and is then passed to onReconnect unchanged.
     */
    public void setOnReconnectListener(OnReconnectListener listener, JSONObject data) {
        this.reconnectListener = listener;
        this.reconnectData = data;
    }

    /**
     * Scene handling also writes this flag: queueInfo and init scenes can overwrite a value set
     * here.
     */
    public void setQueueSuccess(boolean queueSuccess) {
        this.queueSuccess = queueSuccess;
    }

    public boolean isQueueSuccess() {
        return queueSuccess;
    }

    public String getPlayToken() {
        return playToken;
    }

    public IpConf ipConf() {
        return ipConfig;
    }

    public void setListener(PriviLioManagerListener listener) {
        this.listener = listener;
    }

    public PriviLioManagerListener getListener() {
        return listener;
    }

}
