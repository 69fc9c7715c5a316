package app.cloud2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callback.BoolSuccessListener;
import app.callback.ConnectResultListener;
import app.callback.IndexedListener;
import app.callback.ListFailListener;
import app.callback.PacketListener;
import app.callback.PairListener;
import app.callback.QueryCallback;
import app.callback.RawListFailListener;
import app.callback.ResultListener;
import app.callback.SizeListener;
import app.callback.StringFailListener;
import app.callback.SuccessFailListener;
import app.cloud.ActivityRequest;
import app.cloud.BaseResult;
import app.cloud.CloudIdResult;
import app.cloud.CloudServiceResult2;
import app.cloud.ControlDistributeResult;
import app.cloud.ControlInfo2;
import app.cloud.ControlQueryResult;
import app.cloud.ConfigureResult;
import app.cloud.CpuArch;
import app.cloud.EmptyResult;
import app.cloud.EventCounters;
import app.cloud.GetCloudServiceResult2;
import app.cloud.InputSettings;
import app.cloud.ListResult;
import app.cloud.MsgServerInfo;
import app.cloud.NameHolder;
import app.cloud.NetworkRequestLog;
import app.cloud.RemoteCaptureParameters;
import app.cloud.ReportEnvelope;
import app.cloud.ResolutionInfo2;
import app.cloud.ResponseSpecialInfo;
import app.cloud.StatusInfo;
import app.cloud.TipsInfo;
import app.cloud.UserInfo2;
import app.cloud.UserInfo3;
import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.minerix.Minerix;
import app.util.CryptoUtils;
import app.util.SdkLog;
import callback.DnsRequestCallback;
import dns.result.DnsRequestIpResult;
import model.enums.StreamProtocol;

/**
 * The SDK request manager, parent of WsMessageSenderHolder. Every call becomes one SaaS action:
 * its parameters are put as JSON into an envelope (AES with the key carried in the envelope,
 * Base64), posted by SaasRequestManager, and the parsed result is handed to the caller's listener
 * on the main thread. Each request is also kept as a NetworkRequestLog, with the stages recorded
 * by saveRecord/finishRecord, until getStreamList's caller clears them.
 */
public class CloudGameSession extends BaseCloudSession {
    public static final String TAG = "CloudGameSession";

    // SaaS action ids. SaasRequestManager.parseResponse picks each answer's key by them.
    public static final int ACTION_INIT = 102;
    public static final int ACTION_RESOLUTION_INFO = 104;
    public static final int ACTION_START_STREAM = 108;
    public static final int ACTION_START_SESSION = 110;
    public static final int ACTION_SUBMIT_GAME_DATA = 112;
    public static final int ACTION_ARCHIVE_GAME_LEGACY = 113;
    public static final int ACTION_SWITCH_RESOLUTION = 201;
    public static final int ACTION_STOP_CLOUD_SERVICE = 202;
    public static final int ACTION_GET_CLOUD_SERVICE = 211;
    public static final int ACTION_REMOTE_CAPTURE = 214;
    public static final int ACTION_SUBMIT_GAME_DETAILS = 217;
    public static final int ACTION_ARCHIVE_GAME = 218;
    public static final int ACTION_SUBMIT_SESSION_DATA = 219;
    public static final int ACTION_QUERY_GAME_ARCHIVE = 220;
    public static final int ACTION_CLOUD_SERVICE_STATUS = 221;
    public static final int ACTION_PUBLIC_IP = 226;
    public static final int ACTION_QUERY_CONTROL = 236;
    public static final int ACTION_DISTRIBUTE_CONTROL = 237;
    public static final int ACTION_DOWNLOAD_KEEP_ALIVE = 304;
    public static final int ACTION_STOP_DOWNLOAD_KEEP_ALIVE = 305;
    public static final int ACTION_DNS_REQUEST_IP = 307;

    /**
     * Actions whose answer is keyed by the secret of an earlier answer (see parseResponse).
     */
    public static final List<Integer> SERVER_KEY_ACTIONS = java.util.Arrays.asList(201, 202, 214, 236, 237, 312, 320, 321);

    /**
     * The data key is this prefix and the request's random value, the same key parseResponse
     * uses for the answer.
     */
    public static final String KEY_PREFIX = "and0123456789012";
    public static final int RANDOM_LENGTH = 16;
    public static final String PROTOCOL_VERSION = "1.0";

    /**
     * Set by the video view before startRequest: the operator, the connect params and the stream
     * params, sent with the cloud service request.
     */
    public static String extraInfo1;
    public static String cachedKey;
    public static String cachedUrl;

    public SaasListener listener;
    public QueryCallback callback;
    public SuccessFailListener stateListener;

    public SaasRequestManager saasClient;
    public UserInfo3 userInfo;
    public volatile boolean isStopPlay;
    public boolean muted;
    public int flags;
    public volatile boolean checkPending;
    public String requestId;
    public String cloudId;
    public String sessionId;
    /**
     * The access socket of the granted service (serverId is its socket URL), from the 211 answer.
     */
    public MsgServerInfo serverAddressInfo;

    public Map<String, Object> serviceParams;
    public PacketListener packetListener;
    public SuccessFailListener serviceListener;

    public final ArrayList<NetworkRequestLog> streamList = new ArrayList<>();

    public CloudGameSession(Context context) {
        super(context);
    }

    public void setListener(SaasListener listener) {
        this.listener = listener;
    }

    public void setCallback(QueryCallback callback) {
        this.callback = callback;
    }

    public void setStateListener(SuccessFailListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sets the listener of the SDK init and asks the SaaS server to admit the access key and
     * channel. The answer's cid becomes the client id; the listener hears success or the error.
     */
    public void setStreamListener(SuccessFailListener streamListener) {
        this.stateListener = streamListener;
        Map<String, Object> params = params(
                "accessKeyId", Minerix.accessKeyId,
                "channelId", Minerix.channel,
                "pkgName", context == null ? "" : context.getPackageName(),
                "sdkVersion", HmcpManager.getInstance().getSdkVersion());
        request(ACTION_INIT, params, CloudIdResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (!isOk(item)) {
                    notifyStream(false, errorMessage(item));
                    return;
                }
                CloudIdResult result = (CloudIdResult) item;
                if (!TextUtils.isEmpty(result.cloudId)) {
                    Minerix.cloudId = result.cloudId;
                    if (listener != null) {
                        listener.onCidUpdate(result.cloudId);
                    }
                }
                notifyStream(true, null);
            }

            @Override
            public void onIndexed(int index, String data) {
                notifyStream(false, index + ":" + data);
            }
        });
    }

    public final void notifyStream(boolean success, String message) {
        SuccessFailListener l = stateListener;
        if (l == null) {
            SdkLog.error(TAG, "stream listener is null, init result: " + success + " " + message);
            return;
        }
        if (success) {
            l.success();
        } else {
            l.fail(message);
        }
    }

    /**
     * Runs before each request of the app: the per-action retry counts start again and a stop
     * set by stopSpeedTest no longer holds.
     */
    public void resetKeepAlive() {
        EventCounters.resetCounts();
        if (saasClient != null) {
            saasClient.setFlag(false);
        }
    }

    public void fetchPublicIpv4(final StringFailListener listener) {
        request(ACTION_PUBLIC_IP, params(), ResponseSpecialInfo.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item) && !TextUtils.isEmpty(((ResponseSpecialInfo) item).ip)) {
                    listener.onString(((ResponseSpecialInfo) item).ip);
                } else {
                    listener.fail(errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                listener.fail(index + ":" + data);
            }
        });
    }

    /**
     * Starts a stream: the answer's configuration goes to the SaaS listener, and the size of the
     * chosen resolution (currResolution, else the default one, else the first) to sizeListener.
     */
    public void requestSpeedTest(final int cpuArch, String gameId, String userId, final String currResolution,
                                 String publicIp, String mixIp, final SizeListener sizeListener) {
        Map<String, Object> params = params("cpuType", cpuArch, "gameId", gameId, "userId", userId,
                "resolutionId", currResolution, "publicIp", publicIp, "mixIp", mixIp);
        request(ACTION_START_STREAM, params, ConfigureResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (!isOk(item)) {
                    sizeListener.onSize(false, 0, 0);
                    return;
                }
                ConfigureResult result = (ConfigureResult) item;
                if (listener != null) {
                    HashMap<String, String> streamNames = new HashMap<>();
                    if (result.resolutionInfo != null) {
                        for (ResolutionInfo2 info : result.resolutionInfo) {
                            streamNames.put(info.resolutionId, info.name);
                        }
                    }
                    String streamType = HmcpManager.getInstance().getStreamType();
                    Map<String, List<ResolutionInfo2>> byStream = new HashMap<>();
                    byStream.put(TextUtils.isEmpty(streamType) ? StreamProtocol.RTMP.name() : streamType, result.resolutionInfo);
                    listener.onGameListLoaded(cpuArch, streamNames, result.tipsInfo, byStream, result.introImageInfo);
                }
                int[] size = sizeOf(pickResolution(result.resolutionInfo, currResolution));
                sizeListener.onSize(true, size[0], size[1]);
            }

            @Override
            public void onIndexed(int index, String data) {
                sizeListener.onSize(false, 0, 0);
            }
        });
    }

    /**
     * Starts a session; the pair is the stream URL and the whole answer as JSON.
     */
    public void requestSpecialInfo(String cid, String ccp, String userId, String publicIp, String mixInfo, final PairListener pairListener) {
        Map<String, Object> params = params("cid", cid, "ccp", ccp, "userId", userId, "publicIp", publicIp, "mixInfo", mixInfo);
        request(ACTION_START_SESSION, params, ResponseSpecialInfo.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item)) {
                    pairListener.onPair(((ResponseSpecialInfo) item).url, JSON.toJSONString(item));
                } else {
                    pairListener.fail(errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                pairListener.fail(index + ":" + data);
            }
        });
    }

    public void archiveGame(String gameId, UserInfo3 audit, String currResolution, BoolSuccessListener cb) {
        requestDone(ACTION_SUBMIT_GAME_DATA, params("gameId", gameId, "userInfo", audit, "resolutionId", currResolution), cb);
    }

    public void getSaveGameStatusLegacy(String gameId, UserInfo3 audit, String currResolution, BoolSuccessListener cb) {
        requestDone(ACTION_ARCHIVE_GAME_LEGACY, params("gameId", gameId, "userInfo", audit, "resolutionId", currResolution), cb);
    }

    public void gameArchived(String gameId, UserInfo3 audit, String currResolution, String launchMode, BoolSuccessListener cb) {
        requestDone(ACTION_SUBMIT_GAME_DETAILS, params("gameId", gameId, "userInfo", audit, "resolutionId", currResolution,
                "launchMode", launchMode), cb);
    }

    public void requestSaveGameStatus(String gameId, UserInfo3 audit, String currResolution, String launchMode, BoolSuccessListener cb) {
        requestDone(ACTION_ARCHIVE_GAME, params("gameId", gameId, "userInfo", audit, "resolutionId", currResolution,
                "launchMode", launchMode), cb);
    }

    public void setReleaseCid(String userId, String gameId, String packageId, String updateNow, UserInfo2 info,
                              String currResolution, BoolSuccessListener cb) {
        requestDone(ACTION_SUBMIT_SESSION_DATA, params("userId", userId, "gameId", gameId, "packageId", packageId,
                "updateNow", updateNow, "userInfo", info, "resolutionId", currResolution), cb);
    }

    /**
     * An answer with code 0 is success(true); anything else is fail with its message.
     */
    public final void requestDone(int actionId, Map<String, Object> params, final BoolSuccessListener cb) {
        request(actionId, params, EmptyResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item)) {
                    cb.success(true);
                } else {
                    cb.fail(errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                cb.fail(index + ":" + data);
            }
        });
    }

    public void checkPlayingGame(UserInfo3 audit, String mixInfo, final ListFailListener cb) {
        request(ACTION_QUERY_GAME_ARCHIVE, params("userInfo", audit, "mixInfo", mixInfo), ListResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item)) {
                    List<ListResult.Item> items = ((ListResult) item).items;
                    cb.onList(items == null ? new ArrayList<ListResult.Item>() : items);
                } else {
                    cb.fail(errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                cb.fail(index + ":" + data);
            }
        });
    }

    public void requestResolutionInfos(String gameId, String userId, String mixInfo, StreamProtocol protocol, final RawListFailListener cb) {
        Map<String, Object> params = params("gameId", gameId, "userId", userId, "mixInfo", mixInfo,
                "protocol", protocol == null ? null : protocol.name());
        request(ACTION_RESOLUTION_INFO, params, ConfigureResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item)) {
                    List<ResolutionInfo2> list = ((ConfigureResult) item).resolutionInfo;
                    cb.onRawList(list == null ? new ArrayList<ResolutionInfo2>() : list);
                } else {
                    cb.fail(errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                cb.fail(index + ":" + data);
            }
        });
    }

    /**
     * Stops the stream's requests: answers still on the way are dropped until resetKeepAlive.
     */
    public void stopSpeedTest() {
        if (saasClient != null) {
            saasClient.setFlag(true);
            saasClient.clear();
        }
    }

    public void clearPendingRequests() {
        if (saasClient != null) {
            saasClient.clear();
        }
        checkPending = false;
    }

    /**
     * The live list: the caller may clear it once read.
     */
    public ArrayList<NetworkRequestLog> getStreamList() {
        return streamList;
    }

    /**
     * The session's state under the names the bundle asks for (all of them for a null or empty
     * bundle); an unknown name gets null.
     */
    public Map<String, Object> handleBundleRequest(Bundle bundle) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("cid", cloudId);
        state.put("sessionId", sessionId);
        state.put("requestId", requestId);
        state.put("isStopPlay", isStopPlay);
        state.put("checkPending", checkPending);
        state.put("muted", muted);
        if (bundle == null || bundle.isEmpty()) {
            return state;
        }
        Map<String, Object> asked = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            asked.put(key, state.get(key));
        }
        return asked;
    }

    public void setUserInfo(UserInfo3 userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Asks for a cloud service (action 211), then for its state (221), which goes to the packet
     * listener. The request is kept, so reRequestCloudService and restartCloudService can send it
     * again.
     */
    public void startRequest(String extraInfo, String immediate, String cidCacheInterval, boolean billing, Boolean archived,
                             QueryCallback queryCallback, PacketListener packetListener, SuccessFailListener resultListener) {
        this.callback = queryCallback;
        this.packetListener = packetListener;
        this.serviceListener = resultListener;
        this.serviceParams = params("extraInfo", extraInfo, "immediate", immediate, "cidCacheInterval", cidCacheInterval,
                "billing", billing, "archived", archived, "operator", extraInfo1, "connectParams", cachedKey,
                "streamParams", cachedUrl);
        isStopPlay = false;
        requestCloudService();
    }

    public final void requestCloudService() {
        if (serviceParams == null) {
            SdkLog.error(TAG, "requestCloudService without startRequest");
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>(serviceParams);
        params.put("userInfo", userInfo);
        params.put("flags", flags);
        params.put("muted", muted);
        checkPending = true;
        ReportEnvelope envelope = request(ACTION_GET_CLOUD_SERVICE, params, GetCloudServiceResult2.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                checkPending = false;
                if (isStopPlay) {
                    return;
                }
                if (!isOk(item)) {
                    serviceFailed(item == null ? -1 : item.code, errorMessage(item));
                    return;
                }
                GetCloudServiceResult2 result = (GetCloudServiceResult2) item;
                cloudId = result.cloudId;
                serverAddressInfo = result.serverAddressInfo;
                if (listener != null && !TextUtils.isEmpty(result.instructionSet)) {
                    listener.setGamePlatformType("x86".equalsIgnoreCase(result.instructionSet) ? CpuArch.X86 : CpuArch.ARM);
                }
                requestServiceState();
            }

            @Override
            public void onIndexed(int index, String data) {
                checkPending = false;
                serviceFailed(index, data);
            }
        });
        requestId = envelope.activityRequest.transId;
    }

    public final void requestServiceState() {
        request(ACTION_CLOUD_SERVICE_STATUS, params("cloudId", cloudId), CloudServiceResult2.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isStopPlay) {
                    return;
                }
                if (!isOk(item)) {
                    serviceFailed(item == null ? -1 : item.code, errorMessage(item));
                    return;
                }
                CloudServiceResult2 result = (CloudServiceResult2) item;
                sessionId = result.cid;
                if (listener != null) {
                    listener.onCidUpdate(result.cid);
                    InputSettings address = result.addressInfo;
                    if (address != null) {
                        listener.onConnectionInfo(result.retryRequestCount, address);
                    }
                }
                if (packetListener != null) {
                    packetListener.onPacket(result);
                }
                if (callback != null) {
                    callback.contronResult(true, result.status);
                }
                if (serviceListener != null) {
                    serviceListener.success();
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                serviceFailed(index, data);
            }
        });
    }

    public final void serviceFailed(int code, String message) {
        SdkLog.error(TAG, "cloud service failed: " + code + " " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
        if (callback != null) {
            callback.contronResult(false, message);
        }
        if (serviceListener != null) {
            serviceListener.fail(message);
        }
    }

    /**
     * Ends the play: later answers to the cloud service requests are dropped, and the server is
     * told to stop the service when one was given.
     */
    public void stopRequest() {
        isStopPlay = true;
        checkPending = false;
        if (TextUtils.isEmpty(cloudId)) {
            return;
        }
        request(ACTION_STOP_CLOUD_SERVICE, params("cloudId", cloudId), EmptyResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                SdkLog.info(TAG, "stop cloud service: " + item);
            }

            @Override
            public void onIndexed(int index, String data) {
                SdkLog.error(TAG, "stop cloud service failed: " + index + " " + data);
            }
        });
    }

    public void reRequestCloudService() {
        isStopPlay = false;
        requestCloudService();
    }

    public void restartCloudService(int restartType, int restartMode) {
        if (serviceParams != null) {
            serviceParams.put("restartType", restartType);
            serviceParams.put("restartMode", restartMode);
        }
        reRequestCloudService();
    }

    /**
     * Each flag is one bit of the flags sent with the cloud service request.
     */
    public void setFlagState(int flag, boolean isState) {
        if (isState) {
            flags |= (1 << flag);
        } else {
            flags &= ~(1 << flag);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Switches the resolution of the running service (action 201); the new id is also kept for
     * the next cloud service request.
     */
    public void setParameter(String resolutionId, int waitTimeInterval) {
        if (serviceParams != null) {
            serviceParams.put("resolutionId", resolutionId);
        }
        Map<String, Object> params = params("cloudId", cloudId, "resolutionId", resolutionId, "waitTime", waitTimeInterval);
        request(ACTION_SWITCH_RESOLUTION, params, EmptyResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (!isOk(item) && listener != null) {
                    listener.onError(item == null ? -1 : item.code, errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                if (listener != null) {
                    listener.onError(index, data);
                }
            }
        });
    }

    /**
     * Whether an action may be sent now: not after stopRequest, not while a cloud service request
     * is unanswered, and for the actions keyed by an earlier answer, only once that key is known.
     */
    public StatusInfo validateParams(int actionId) {
        StatusInfo info = new StatusInfo();
        if (isStopPlay) {
            info.enabled = false;
            info.message = "play stopped";
        } else if (checkPending) {
            info.enabled = false;
            info.message = "cloud service request pending";
        } else if (SERVER_KEY_ACTIONS.contains(actionId) && (saasClient == null || TextUtils.isEmpty(saasClient.serverKey))) {
            info.enabled = false;
            info.message = "no server key for action " + actionId;
        }
        return info;
    }

    public boolean isCheckPending() {
        return checkPending;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * Opens the record of one connection stage (e.g. "input").
     */
    public void saveRecord(String stage, String url, long startTime) {
        NetworkRequestLog log = new NetworkRequestLog();
        log.action = stage;
        log.url = url;
        log.cid = cloudId;
        log.uid = userInfo == null ? null : userInfo.userId;
        log.startTime = startTime;
        synchronized (streamList) {
            streamList.add(log);
        }
    }

    /**
     * Closes the stage's record opened with the same start time, or adds a closed one.
     */
    public void finishRecord(String stage, String result, String msg, long startTime) {
        NetworkRequestLog log = null;
        synchronized (streamList) {
            for (NetworkRequestLog item : streamList) {
                if (TextUtils.equals(item.action, stage) && item.startTime == startTime && item.result == null) {
                    log = item;
                    break;
                }
            }
        }
        if (log == null) {
            saveRecord(stage, "", startTime);
            finishRecord(stage, result, msg, startTime);
            return;
        }
        log.responseTime = System.currentTimeMillis();
        log.result = result;
        log.msg = msg;
        if (!"success".equals(result)) {
            log.time = log.responseTime;
        }
    }

    public void reportStage(String stage, String result, String msg, long startTime) {
        finishRecord(stage, result, msg, startTime);
    }

    /**
     * Asks the running X86 instance to capture its screen (action 214, keyed by the cloud service
     * answer). The parameters go as they are, with the session's cloud id when they carry none;
     * the listener hears success or the error, and the upload URL the capture goes to.
     */
    public void remoteCapture(final RemoteCaptureParameters parameters, final ResultListener resultListener) {
        if (TextUtils.isEmpty(parameters.cid)) {
            parameters.cid = cloudId;
        }
        request(ACTION_REMOTE_CAPTURE, parameters, EmptyResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (resultListener != null) {
                    resultListener.onResult(isOk(item), isOk(item) ? "" : errorMessage(item), parameters.uploadUrl);
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                if (resultListener != null) {
                    resultListener.onResult(false, index + ":" + data, parameters.uploadUrl);
                }
            }
        });
    }

    /**
     * Hands the control positions of the X86 instance to the listed clients (action 237); the
     * callback's onQueryResult gets the list the server settled on.
     */
    public void requestControlDistribute(String userId, List<ControlInfo2> controlInfos, final QueryCallback queryCallback) {
        Map<String, Object> params = params("userId", userId, "cid", cidAsLong(), "controlInfos", controlInfos);
        request(ACTION_DISTRIBUTE_CONTROL, params, ControlDistributeResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (queryCallback == null) {
                    return;
                }
                if (isOk(item)) {
                    queryCallback.onQueryResult(true, ((ControlDistributeResult) item).controlInfos, "");
                } else {
                    queryCallback.onQueryResult(false, null, errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                if (queryCallback != null) {
                    queryCallback.onQueryResult(false, null, index + ":" + data);
                }
            }
        });
    }

    /**
     * Asks who holds which control position of the X86 instance (action 236); the answer goes to
     * the callback's controlQuery.
     */
    public void queryX86Control(String userId, final QueryCallback queryCallback) {
        Map<String, Object> params = params("userId", userId, "cid", cidAsLong());
        request(ACTION_QUERY_CONTROL, params, ControlQueryResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (queryCallback == null) {
                    return;
                }
                if (isOk(item)) {
                    queryCallback.controlQuery(true, ((ControlQueryResult) item).controlInfos, "");
                } else {
                    queryCallback.controlQuery(false, null, errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                if (queryCallback != null) {
                    queryCallback.controlQuery(false, null, index + ":" + data);
                }
            }
        });
    }

    /**
     * The control requests carry the cloud id as a number; 0 when it is not numeric.
     */
    public final long cidAsLong() {
        try {
            return Long.parseLong(cloudId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void requestDownloadKeepAlive(String cid, long keepAliveTime, ConnectResultListener cb) {
        requestConnect(ACTION_DOWNLOAD_KEEP_ALIVE, params("cid", cid, "keepAliveTime", keepAliveTime), cb);
    }

    public void requestStopDownloadKeepAlive(String cid, ConnectResultListener cb) {
        requestConnect(ACTION_STOP_DOWNLOAD_KEEP_ALIVE, params("cid", cid), cb);
    }

    public final void requestConnect(int actionId, Map<String, Object> params, final ConnectResultListener cb) {
        request(actionId, params, EmptyResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                cb.onConnectResult(isOk(item), isOk(item) ? "" : errorMessage(item));
            }

            @Override
            public void onIndexed(int index, String data) {
                cb.onConnectResult(false, index + ":" + data);
            }
        });
    }

    /**
     * SaaS action 307: asks the server for the addresses of hosts, answered with
     * DnsRequestIpResult. Calls exactly one of onSuccess or onError.
     */
    public void requestDnsIp(List<String> hosts, final DnsRequestCallback callback) {
        request(ACTION_DNS_REQUEST_IP, params("hosts", hosts), DnsRequestIpResult.class, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                if (isOk(item)) {
                    List<DnsRequestIpResult.Result> results = ((DnsRequestIpResult) item).result;
                    callback.onSuccess(results == null ? Collections.<DnsRequestIpResult.Result>emptyList() : results);
                } else {
                    callback.onError(item == null ? "-1" : (TextUtils.isEmpty(item.errorCode) ? String.valueOf(item.code) : item.errorCode),
                            errorMessage(item));
                }
            }

            @Override
            public void onIndexed(int index, String data) {
                callback.onError(String.valueOf(index), data);
            }
        });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        clearPendingRequests();
    }

    public final SaasRequestManager saas() {
        if (saasClient == null) {
            saasClient = new SaasRequestManager(context);
        }
        return saasClient;
    }

    /**
     * Posts one action and logs it in the stream list. Returns the envelope sent.
     */
    public final ReportEnvelope request(int actionId, Object params, Class<?> resultClass, final IndexedListener listener) {
        final ReportEnvelope envelope = buildEnvelope(actionId, params);
        final SaasRequestManager client = saas();
        final NetworkRequestLog log = new NetworkRequestLog();
        log.url = client.saasUrl;
        log.uid = envelope.userId;
        log.cid = envelope.cid;
        log.action = String.valueOf(actionId);
        log.transId = envelope.activityRequest.transId;
        log.packageName = context == null ? null : context.getPackageName();
        log.startTime = System.currentTimeMillis();
        synchronized (streamList) {
            streamList.add(log);
        }
        client.putValue("", envelope, resultClass, new IndexedListener() {
            @Override
            public void onItem(BaseResult item) {
                log.responseTime = System.currentTimeMillis();
                log.result = isOk(item) ? "success" : "failed";
                log.index = item == null ? -1 : item.retryRequestCount;
                if (!isOk(item)) {
                    log.msg = errorMessage(item);
                    log.time = log.responseTime;
                }
                listener.onItem(item);
            }

            @Override
            public void onIndexed(int index, String data) {
                log.responseTime = System.currentTimeMillis();
                log.result = "failed";
                log.msg = index + ":" + data;
                log.time = log.responseTime;
                listener.onIndexed(index, data);
            }
        });
        return envelope;
    }

    /**
     * The params go as JSON, AES-encrypted with KEY_PREFIX + random and Base64-encoded, into
     * protoData; the key travels in pkgName, where SaasRequestManager.markReapply reads it.
     */
    public final ReportEnvelope buildEnvelope(int actionId, Object params) {
        ActivityRequest action = new ActivityRequest();
        action.actionId = actionId;
        action.clientTransId = Minerix.clientTransId;
        action.random = CryptoUtils.randomAlphanumeric(RANDOM_LENGTH);
        action.sdkType = GameConfig.osType;
        action.did = Minerix.deviceId;
        action.transId = CryptoUtils.md5Hex(UUID.randomUUID().toString() + System.currentTimeMillis());
        action.protocol = PROTOCOL_VERSION;

        ReportEnvelope envelope = new ReportEnvelope();
        envelope.userId = userInfo != null ? userInfo.userId : Minerix.userId;
        envelope.cid = TextUtils.isEmpty(cloudId) ? Minerix.cloudId : cloudId;
        envelope.pkgName = KEY_PREFIX + action.random;
        envelope.protoData = CryptoUtils.aesEncryptToBase64(JSON.toJSONString(params), envelope.pkgName);
        envelope.signature = CryptoUtils.md5Hex(envelope.protoData + Minerix.appSecret);
        envelope.activityRequest = action;
        return envelope;
    }

    public static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }

    public static boolean isOk(BaseResult result) {
        return result != null && result.code == 0;
    }

    public static String errorMessage(BaseResult result) {
        if (result == null) {
            return "empty response";
        }
        if (!TextUtils.isEmpty(result.errorMsg)) {
            return result.errorCode + ":" + result.errorMsg;
        }
        return result.code + ":" + result.msg;
    }

    /**
     * The resolution with the given id, else the default choice, else the first; null for none.
     */
    public static ResolutionInfo2 pickResolution(List<ResolutionInfo2> list, String resolutionId) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ResolutionInfo2 info : list) {
            if (info != null && TextUtils.equals(info.resolutionId, resolutionId)) {
                return info;
            }
        }
        for (ResolutionInfo2 info : list) {
            if (info != null && ("1".equals(info.defaultChoice) || "true".equalsIgnoreCase(info.defaultChoice))) {
                return info;
            }
        }
        return list.get(0);
    }

    /**
     * Width and height from a "1280x720" (or "1280*720") resolution; zeros when there is none.
     */
    public static int[] sizeOf(ResolutionInfo2 info) {
        int[] size = new int[2];
        if (info == null || TextUtils.isEmpty(info.resolution)) {
            return size;
        }
        String[] parts = info.resolution.trim().split("[xX*]");
        if (parts.length == 2) {
            try {
                size[0] = Integer.parseInt(parts[0].trim());
                size[1] = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }

    /**
     * What the SaaS answers tell the SDK facade.
     */
    public interface SaasListener {
        void onGameListLoaded(int cpuType, HashMap<String, String> streamNames, List<TipsInfo> streamInfos,
                              Map<String, List<ResolutionInfo2>> result, List<NameHolder> ipAddress);

        void setGamePlatformType(CpuArch cpuArch);

        void onError(int errorCode, String message);

        void onConnectionInfo(int cnt, InputSettings data);

        void onCloudStarted(String cn, String addr, String mac);

        void onCidUpdate(String id);

        void onGatherStart(String ckId, boolean fa, String msg, int mediaJoinNum);

        void onGatherFail(String error);

        void onDelay(long delay);
    }
}
