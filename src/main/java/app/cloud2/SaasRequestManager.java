/*
 * Sends JSON POST requests to a SaaS endpoint and turns the replies into BaseResult subclasses,
 * which reach an IndexedListener on the main thread. The client (VolleyManager) is built with a
 * TLS socket factory that trusts a single CA certificate. postRequest is the normal entry point.
 * On a network error for a retry class, it hands off to retryPostRequest, whose RetryListener
 * counts failures per request body in retryCounts and reschedules with Timer delays, moving
 * through saasUrls. scheduleRetry separately re-sends a request when a successful reply's
 * errorCode matches an EventCounters entry. serverKey carries a decryption key from one reply to
 * later ones, and needStop mutes sending and callbacks.
 */
package app.cloud2;

import app.minerix.Minerix;

import app.callback.IndexedListener;
import app.cloud.BaseResult;
import app.cloud.CountResultInfo;
import app.cloud.ConfigureResult;
import app.cloud.DeviceRecord;
import app.cloud.CloudIdResult;
import app.cloud.CloudServiceResult2;
import app.cloud.EmptyResult;
import app.cloud.EventCounters;
import app.cloud.GetCloudServiceResult;
import app.cloud.GetCloudServiceResult2;
import app.cloud.GetCloudServiceResult3;
import app.cloud.ReportEnvelope;
import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.util.CryptoUtils;
import app.util.NetworkUtil;
import app.util.SdkLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PreferenceStore by mapping its generic setters onto request settings. setString
 * replaces the primary URL, setFlag sets needStop, setEnabled sets rawResponse, clear calls reset,
 * and putValue posts a request.
 */
public class SaasRequestManager implements PreferenceStore {
    public static final String TAG = "m";
    /**
     * Password passed to KeyManagerFactory.init over a key store that holds only one trusted
     * certificate entry, so no private key is read with it.
     */
    public static final String KEY_PASSWORD = "2342342342344433";
    /**
     * Field that markReapply sets to true inside the decrypted request body before any re-send.
     */
    public static final String IS_REAPPLY = "isReapply";

    /**
     * While true, isNeedStop blocks sending and drops replies and errors for every response class
     * except CountResultInfo.
     */
    public boolean needStop = false;

    /**
     * Every listener callback, success or error, is posted to the front of the main looper's queue
     * through this handler.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public HttpClient requestQueue;
    public String saasUrl;
    /**
     * Fail-over URL list that retryPostRequest indexes by failure count. At construction its first
     * element is saasUrl.
     */
    public List<String> saasUrls;
    /**
     * When true, parseResponse returns the object parsed from the whole reply, without checking
     * code or reading the data field.
     */
    public boolean rawResponse;
    /**
     * Lower-cased key taken from a decrypted reply of action 102, 211, 221 or 222. It becomes the
     * AES key for later actions such as 201, 202 or 214.
     */
    public String serverKey;
    /**
     * AES key chosen for the current reply inside parseResponse. It is reset to empty before each
     * choice.
     */
    public String passwdKey;
    /**
     * Failure count per request body, keyed by the Serializable body itself, so lookups follow its
     * equals and hashCode. RetryListener.onError creates it on the first failure.
     */
    public HashMap<Serializable, Integer> retryCounts;
    /**
     * Delay list in seconds. Each retryPostRequest call reloads it from GameConfig, and
     * RetryListener.onError reads it.
     */
    public String[] retryIntervals;

    public SaasRequestManager(Context context) {
        this.context = context;

        SdkLog.debug(TAG, "DownFirstFrame--begin HmcpHttpManager----");
        // The request client is given the single-CA socket factory built below; the 0 argument is
        // passed through unchanged.
        this.requestQueue = new VolleyManager(context, 0, createSslSocketFactory(context));

        // Without an auth URL from HmcpManager, requests go to a fixed default endpoint.
        if (TextUtils.isEmpty(HmcpManager.getInstance().getSaasAuthUrl())) {
            this.saasUrl = "https://saas-rel.cloudgame.example/s/rest/api";
        } else {
            this.saasUrl = HmcpManager.getInstance().getSaasAuthUrl();
        }

        // The init bundle's auth URL comes first and its ACCESS_URL is the back-up for fail-over.
        String saasAuthUrlList = TextUtils.isEmpty(HmcpManager.getInstance().getAccessUrl()) ? "" : this.saasUrl + "," + HmcpManager.getInstance().getAccessUrl();
        // Example: auth URL A and access URL "B,C" give saasUrls [A, B, C]. With no access URL the
        // list is just [saasUrl]. Arrays.asList returns a fixed-size list.
        if (!TextUtils.isEmpty(saasAuthUrlList)) {
            try {
                this.saasUrls = Arrays.asList(saasAuthUrlList.split(","));
                SdkLog.debug(TAG, "SaasAuthReconnectUrlList:" + saasUrls);
            } catch (Exception e) {
                SdkLog.error(TAG, "HMCP_SAAS_AUTH_URLIST data is wrong cannot split");
            }
        } else {
            this.saasUrls = Arrays.asList(new String[]{this.saasUrl});
        }
    }

    @Override
    public void setString(String saasUrl) {
        this.saasUrl = saasUrl;
    }

    @Override
    public void setFlag(boolean needStop) {
        this.needStop = needStop;
    }

    @Override
    public void setEnabled(boolean rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public void clear() {
        reset();
    }

    /**
     * An empty tag posts without a canceller. Any other tag attaches a fresh RequestTagManager as
     * the request's canceller.
     */
    @Override
    public void putValue(final String tag, final Serializable postJson, final Class<?> clazz, final IndexedListener callback) {
        if ("".equals(tag)) {
            postRequest(tag, null, postJson, clazz, callback);
        } else {
            postRequest(tag, new RequestTagManager(), postJson, clazz, callback);
        }
    }

    /**
     * Clears the client's queue and forgets every retry count. A body that fails again afterwards
     * starts from count 1, which means the first fail-over URL.
     */
    public void reset() {
        if (requestQueue != null)
            requestQueue.clear();

        if (retryCounts != null)
            retryCounts.clear();
    }

    /**
     * Builds a TLS socket factory whose trust store holds a single CA. That CA is HmcpManager's
     * certificate when one is set, otherwise the bundled https_certificate.pem asset. If one of
     * the caught exceptions occurs, the method returns null and the client is built with that
     * null.
     */
    public final SSLSocketFactory createSslSocketFactory(Context mContext) {
        SSLSocketFactory ssfFactory = null;

        // 创建TrustManager
        try {
            CertificateFactory cf;
            InputStream caInput;
            Certificate caCrt;
            if (HmcpManager.getInstance().getCertificate() != null) {
                SdkLog.debug(TAG, "initSSLSocketFactory HmcpManager Certificate:");
                caCrt = HmcpManager.getInstance().getCertificate();
            } else {
                SdkLog.debug(TAG, "initSSLSocketFactory asstes certificate");
                cf = CertificateFactory.getInstance("X.509");
                caInput = mContext.getApplicationContext().getAssets().open("https_certificate.pem");
                // The asset stream is closed in finally, so it is released even when certificate
                // parsing throws.
                try {
                    caCrt = cf.generateCertificate(caInput);
                } finally {
                    try {
                        caInput.close();
                    } catch (IOException e) {
                    }
                }
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty in-memory store, which then holds only
            // the "ca" entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", caCrt);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            KeyManagerFactory keyManagerFactory = null;
            // 创建KeyManager
            char[] keyPassword = KEY_PASSWORD.toCharArray();
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            try {
                keyManagerFactory.init(keyStore, keyPassword);
            } catch (UnrecoverableKeyException e) {
            }

            // 获取SSLSocketFactory对象
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The key managers come from a store with no private key, so no client certificate is
            // offered. Server trust is limited to the one CA.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            ssfFactory = sslContext.getSocketFactory();
        } catch (CertificateException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (IOException e) {
        } catch (KeyManagementException e) {
        }

        return ssfFactory;
    }

    /**
     * Acts only on envelopes of action 211 that have a package name. It decrypts protoData (Base64
     * with no wrap, AES keyed by the package name's bytes), adds isReapply=true and re-encrypts
     * the result into the same envelope. The envelope is changed in place and returned. Any other
     * envelope, or a body that does not parse to a JSON object, is returned unchanged.
     */
    public final ReportEnvelope markReapply(ReportEnvelope envelope) {

        if (envelope == null || envelope.activityRequest == null
                || TextUtils.isEmpty(envelope.pkgName) || envelope.activityRequest.actionId != 211) {
            return envelope;
        }

        String postJson = CryptoUtils.aesDecryptToString(Base64.decode(envelope.protoData, Base64.NO_WRAP),
                envelope.pkgName.getBytes());
        SdkLog.info(TAG, "injectParams: decrypt postjson==" + postJson);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(postJson);

        if (json == null) {
            SdkLog.info(TAG, "injectParams：inject failure, use default postjson==" + postJson);
            return envelope;
        }

        // Adding the flag is the only change made to the decrypted body; every other field is
        // written back as it was.
        json.put(IS_REAPPLY, true);

        envelope.protoData = CryptoUtils.aesEncryptToBase64(json.toString(), envelope.pkgName);
        return envelope;
    }

    /**
     * True only for GetCloudServiceResult and GetCloudServiceResult2.
     */
    public final boolean isSpecialClass(Class<?> clazz) {
        boolean needIgnore = false;
        try {
            if (GetCloudServiceResult2.class.equals(clazz) || GetCloudServiceResult.class.equals(clazz)) {
                return true;
            }
        } catch (Exception e) {
        }
        return needIgnore;
    }

    /**
     * Response types whose requests get the retry-class interval policy. On a network error these
     * requests also enter the fail-over loop in retryPostRequest instead of failing at once.
     */
    public boolean isRetryClass(Class<?> clazz) {
        boolean needRetry = false;
        try {
            if (GetCloudServiceResult2.class.equals(clazz) || GetCloudServiceResult.class.equals(clazz) || ConfigureResult.class.equals(clazz)
                    || CountResultInfo.class.equals(clazz) || DeviceRecord.class.equals(clazz)
                    || GetCloudServiceResult3.class.equals(clazz)
                    || EmptyResult.class.equals(clazz)) {
                return true;
            }
        } catch (Exception e) {
        }
        return needRetry;
    }

    /**
     * CountResultInfo requests ignore needStop, so they still send and deliver after the manager
     * is stopped.
     */
    public final boolean isNeedStop(Class<?> clazz) {
        boolean needStop = this.needStop;
        try {
            if (CountResultInfo.class.equals(clazz)) {
                needStop = false;
            }
        } catch (Exception e) {
        }
        return needStop;
    }

    /**
     * Parses the reply into clazz once to read its code. For codes 0, 20126 and 20303, the data
     * field is then parsed into clazz again, after AES decryption when
     * GameConfig.responseEncrypted is set. Any other code returns the first, envelope-level
     * object. Empty data, a missing action, a missing key or any exception yields null.
     */
    public final BaseResult parseResponse(JSONObject jsonObject, Class<?> clazz) {
        BaseResult baseResult = null;
        String data = "";
        try {
            String json = null;
            if (jsonObject != null && clazz != null) {
                json = jsonObject.toString();

                baseResult = (BaseResult) JSON.parseObject(json, clazz);

                if (rawResponse) {
                    return baseResult;
                }

                // Codes 20126 and 20303 are handled like 0, so their data field is still decoded.
                if (baseResult.code == 0 || baseResult.code == 20126 || baseResult.code == 20303) {
                    data = jsonObject.getString("data");
                } else {
                    SdkLog.error(TAG, "parseResponse==> " + json);
                    return baseResult;
                }

                // A success code with empty data still yields null, and the listener receives
                // null.
                if (TextUtils.isEmpty(data)) {
                    baseResult = null;
                    SdkLog.info(TAG, "parseResponse==>null");
                    return baseResult;
                }

                if (GameConfig.responseEncrypted) {//需要解密方式
                    String action = jsonObject.getString("action");
                    if (TextUtils.isEmpty(action)) {
                        return null;
                    }
                    // The action field is itself a JSON string, for example
                    // {"actId":211,"random":"..."}. It is parsed again to read actId and, where
                    // needed, random.
                    int actionId = new JSONObject(action).getInt("actId");
                    SdkLog.debug(TAG, "parseResponse==> actionId + " + actionId);

                    passwdKey = "";

                    // Picks the AES key by action. One group builds it from the reply's random
                    // value behind a fixed prefix. Another reuses serverKey from an earlier reply.
                    // Any other action decrypts with the empty key.
                    switch (actionId) {
                        // key derived from the random value sent with the response
                        case 102:
                        case 104:
                        case 108:
                        case 110:
                        case 112:
                        case 113:
                        case 211:
                        case 217:
                        case 218:
                        case 219:
                        case 220:
                        case 221:
                        case 222:
                        case 223:
                        case 226:
                        case 235:
                        case 304:
                        case 305:
                        case 306:
                        case 307:
                        case 308:
                        case 309:
                            String randomKey = new JSONObject(action).getString("random");
                            SdkLog.debug(TAG, "parseResponse random==>" + (TextUtils.isEmpty(randomKey) ? "empty" : "***"));
                            if (!TextUtils.isEmpty(randomKey)) {
                                passwdKey = "and0123456789012" + randomKey;
                            } else {
                                Minerix.recordUrlEncodedError("actionId:" + actionId + ",randomKey is empty");
                                return null;
                            }
                            break;
                        // key taken from an earlier response
                        case 201:
                        case 202:
                        case 214:
                        case 236:
                        case 237:
                        case 312:
                        case 320:
                        case 321:
                            // These actions need an earlier reply of action 102, 211, 221 or 222
                            // to have set serverKey. Without it they log and return null.
                            if (!TextUtils.isEmpty(serverKey)) {
                                passwdKey = serverKey;
                            } else {
                                Minerix.recordUrlEncodedError("actionId:" + actionId + ",mServerKey is empty");
                                return null;
                            }
                            break;
                        default:

                            break;
                    }

                    SdkLog.debug(TAG, "parseResponse passwdKey==>" + (TextUtils.isEmpty(passwdKey) ? "empty" : "***"));

                    // data is Base64 with no line wraps. The key string is turned into bytes with
                    // the platform default charset.
                    String result = CryptoUtils.aesDecryptToString(Base64.decode(data, Base64.NO_WRAP), passwdKey.getBytes());

                    baseResult = (BaseResult) JSON.parseObject(result, clazz);

                    // After decryption, a successful reply of action 102, 211 or 222 supplies
                    // secretKey, and one of action 221 supplies statusReason. The casts assume
                    // clazz matches the action.
                    String cloudServiceId = "";
                    switch (actionId) {
                        case 102:
                            CloudIdResult cloudIdRes = (CloudIdResult) baseResult;
                            if (cloudIdRes.code == 0) {
                                cloudServiceId = String.valueOf(cloudIdRes.secretKey);
                            }
                            break;
                        case 211:
                            GetCloudServiceResult2 cloudService2 = (GetCloudServiceResult2) baseResult;
                            if (cloudService2.code == 0) {
                                cloudServiceId = String.valueOf(cloudService2.secretKey);
                            }
                            break;
                        case 221:
                            CloudServiceResult2 cloudService20 = (CloudServiceResult2) baseResult;
                            if (cloudService20.code == 0) {
                                cloudServiceId = String.valueOf(cloudService20.statusReason);
                            }
                            break;
                        case 222:
                            GetCloudServiceResult3 cloudService30 = (GetCloudServiceResult3) baseResult;
                            if (cloudService30.code == 0) {
                                GetCloudServiceResult2 getCloudServiceResult2 = cloudService30.cloudServiceResponseV2;
                                if (getCloudServiceResult2 != null) {
                                    cloudServiceId = String.valueOf(getCloudServiceResult2.secretKey);
                                }
                            }
                            break;
                    }
                    // serverKey is replaced only when a value was found, so replies of other
                    // actions keep the previous key. The value is lower-cased before it is stored.
                    if (!TextUtils.isEmpty(cloudServiceId)) {
                        serverKey = cloudServiceId.toLowerCase();
                    }

                } else {//非加密
                    // In plain mode, the data field is parsed directly into clazz.
                    baseResult = (BaseResult) JSON.parseObject(data, clazz);
                }
            } else {
                baseResult = null;
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or decryption, is logged with its stack trace
            // and turns into a null result.
            Minerix.recordUrlEncodedError("VolleyManager::parseResponse::" + Log.getStackTraceString(e));
            baseResult = null;
        }
        return baseResult;
    }

    /**
     * Sends postJson as a JSON body to saasUrl. Nothing is sent when the body, class or URL is
     * missing, or when needStop applies. When offline, -1002 is reported at once on the caller's
     * thread rather than through mainHandler.
     */
    public void postRequest(final String tag, RequestCanceller canceller, final Serializable postJson, final Class<?> clazz, final IndexedListener callback) {
        if (postJson != null && clazz != null && !TextUtils.isEmpty(saasUrl) && !isNeedStop(clazz)) {
            if (!NetworkUtil.isNetworkConnected(context) && callback != null) {
                callback.onIndexed(-1002, "network unavailable");
                return;
            }

            // The body is serialized with fastjson and then re-parsed by org.json, because the
            // request builder is typed to JSONObject.
            String postDataJson = JSON.toJSONString(postJson);

            SdkLog.info(TAG, "==postRequest==saas url ===>" + saasUrl);

            try {
                JSONObject jsonObj = new JSONObject(postDataJson);

                // Retry classes get GameConfig.retryClassIntervals with the flag true; all other
                // classes get defaultRetryIntervals with false.
                ConfigRetryPolicy retryPolicy = isRetryClass(clazz) ? new ConfigRetryPolicy(GameConfig.retryClassIntervals, true) : new ConfigRetryPolicy(GameConfig.defaultRetryIntervals, false);

                HttpClient.HttpRequest<JSONObject> request = new HttpClient.HttpRequest.Builder<JSONObject>()
                        .setUrl(saasUrl)
                        .setBody(jsonObj)
                        .setTag(tag)
                        .setRetryPolicy(retryPolicy)
                        .setCanceller(canceller)
                        .build();

                requestQueue.sendRequest(request, new HttpClient.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        // Replies that arrive after a stop, or that have no callback, are dropped
                        // without being parsed.
                        if (isNeedStop(clazz) || mainHandler == null || callback == null) {
                            return;
                        }

                        final BaseResult result = parseResponse(response, clazz);

                        // When scheduleRetry queues a delayed re-send, this reply is not
                        // delivered. The re-send's own reply is delivered later instead.
                        if (scheduleRetry(tag, result, postJson, clazz, callback)) {
                            return;
                        }

                        // Posting at the front puts the result ahead of other pending main-thread
                        // messages.
                        mainHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                callback.onItem(result);
                            }
                        });
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onError(final int statusCode, final int errorCode, final String message) {
                        if (isNeedStop(clazz)) {
                            SdkLog.error(TAG, "==postRequest onErrorResponse need stop==>" + message);
                            return;
                        }

                        SdkLog.error(TAG, "==postRequest onErrorResponse==>" + message);

                        if (mainHandler == null || callback == null) {
                            return;
                        }

                        // Error codes -1000 and -1003 go straight to the listener, even for retry
                        // classes, and skip fail-over.
                        if (errorCode == -1000 || errorCode == -1003) {
                            mainHandler.postAtFrontOfQueue(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onIndexed(errorCode, message);
                                }
                            });
                            return;
                        }
                        // Retry classes go to retryPostRequest, which marks the body through
                        // markReapply and tracks attempts in retryCounts. All other classes get
                        // the error at once.
                        if (isRetryClass(clazz)) {
                            SdkLog.error(TAG, "==postRequest onErrorResponse retryPostRequest==>");
                            //需要重试
                            retryPostRequest(postJson, clazz, callback);
                        } else {
                            mainHandler.postAtFrontOfQueue(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onIndexed(errorCode, message);
                                }
                            });
                        }
                    }
                });
            } catch (JSONException e) {
                // A body that org.json cannot parse reports -1000 synchronously. Other exceptions
                // are only logged.
                Minerix.recordUrlEncodedError("VolleyManager::postRequest::" + postDataJson + "; error = " + Log.getStackTraceString(e));
                if (callback != null) {
                    callback.onIndexed(-1000, "Json format error");
                }
            } catch (Exception e) {
                Minerix.recordUrlEncodedError("VolleyManager::postRequest::" + postDataJson + "; Exception error = " + Log.getStackTraceString(e));
            }

            return;
        }

        // Reached only when the preconditions at the top failed; no callback is made.
        Minerix.recordUrlEncodedError("postJson or clazz or mSaasAuthUrl is null, or isNeedStop(clazz) is true");
    }

    /**
     * Re-sends a failed request to a URL chosen from how many failures retryCounts holds for this
     * body. postJson must be a ReportEnvelope, because it is cast for markReapply.
     */
    public final void retryPostRequest(final Serializable postJson, final Class<?> clazz, final IndexedListener callback) {
        if (postJson == null || clazz == null || TextUtils.isEmpty(saasUrl) ||
                isNeedStop(clazz)) {
            SdkLog.error(TAG, "retryPostRequest error");
            return;
        }

        if (saasUrls == null || saasUrls.size() == 0) {
            SdkLog.error(TAG, "retryPostRequest error");
            return;
        }
        // The envelope is marked as a re-apply before it is serialized. markReapply changes the
        // envelope in place.
        ReportEnvelope envelope = markReapply((ReportEnvelope) postJson);
        String postDataJson = JSON.toJSONString(envelope);
        SdkLog.info(TAG, "==retryPostRequest== json==> " + postDataJson);
        try {
            int retryServerCount = 0;
            if (retryCounts != null && retryCounts.containsKey(postJson)) {
                retryServerCount = retryCounts.get(postJson);
            }
            // intervalCount is the length of saasRetryIntervals, else of defaultRetryIntervals,
            // else 10. It sets how many failures each URL takes before the next URL is used.
            int intervalCount = 10;
            if (!TextUtils.isEmpty(GameConfig.saasRetryIntervals)) {
                retryIntervals = GameConfig.saasRetryIntervals.split(",");
                intervalCount = retryIntervals.length;
            } else if (!TextUtils.isEmpty(GameConfig.defaultRetryIntervals)) {
                retryIntervals = GameConfig.defaultRetryIntervals.split(",");
                intervalCount = retryIntervals.length;
            }

            // Example with 3 intervals and 2 URLs: no failures uses saasUrl, failures 1 to 3 give
            // index 0 and failures 4 to 6 give index 1. RetryListener gives up once the count
            // exceeds 3×2=6, so the index stays inside the list.
            int reconnectIndex = retryServerCount == 0 ? 0 : (int) Math.floor((double) (retryServerCount - 1)
                    / intervalCount);
            String saasTmpUrl = retryServerCount == 0 ? saasUrl : saasUrls.get(reconnectIndex);

            SdkLog.info(TAG, "==retryPostRequest==saas url ===>" + saasTmpUrl);
            Minerix.recordEvent("12124", "retryPostRequest url:" + saasTmpUrl);

            JSONObject jsonObj = new JSONObject(postDataJson);

            ConfigRetryPolicy retryPolicy = isRetryClass(clazz) ? new ConfigRetryPolicy(GameConfig.retryClassIntervals, true) : new ConfigRetryPolicy(GameConfig.defaultRetryIntervals, false);

            HttpClient.HttpRequest<JSONObject> request = new HttpClient.HttpRequest.Builder<JSONObject>()
                    .setUrl(saasTmpUrl)
                    .setBody(jsonObj)
                    .setRetryPolicy(retryPolicy)
                    .build();

            // Unlike postRequest, this request has no tag or canceller. Its outcome goes to
            // RetryListener, which holds intervalCount for the give-up limit.
            requestQueue.sendRequest(request, new RetryListener(clazz, postJson, callback, intervalCount));
        } catch (JSONException e) {
            Minerix.recordUrlEncodedError("VolleyManager::postRequest::" + postDataJson + "; error = " + e.toString());
            if (callback != null) {
                callback.onIndexed(-1000, "Json format error");
            }
        } catch (Exception e) {
            Minerix.recordUrlEncodedError("VolleyManager::postRequest::" + postDataJson + "; Exception error = " + Log.getStackTraceString(e));
            // Other exceptions are logged and then rethrown to whichever thread called this
            // method.
            throw e;
        }
    }

    /**
     * Only retry classes are ever counted, so calls for any other class do nothing.
     */
    public final void removeRetryCount(Class<?> clazz, Serializable postJson) {
        if (isRetryClass(clazz)) {
            if (retryCounts != null && retryCounts.containsKey(postJson)) {
                retryCounts.remove(postJson);
            }
        }
    }

    /**
     * Compares the reply with the EventCounters entries. The first counter whose code equals the
     * envelope's actionId, whose label equals result.errorCode and whose count is below total
     * schedules a re-send after counter.max seconds, and the method returns true. Otherwise it
     * returns false and the caller delivers the reply normally.
     */
    public final boolean scheduleRetry(final String tag, final BaseResult result, final Serializable postJson, final Class<?> clazz, final IndexedListener callback) {
        if (result == null || EventCounters.entries == null || EventCounters.entries.size() <= 0) {
            return false;
        }
        for (final EventCounters.Counter counter : EventCounters.entries) {
            if (!(postJson instanceof ReportEnvelope) || counter.code != ((ReportEnvelope) postJson).activityRequest.actionId ||
                    !TextUtils.equals(result.errorCode, counter.label) || counter.count >= counter.total) {
                continue;
            }

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The counter is increased when the timer fires, not when the re-send is
                    // scheduled.
                    counter.count++;
                    SdkLog.info(TAG, counter.code + "接口第" + counter.count + "次重试");

                    // The envelope is marked as a re-apply (action 211 only) before it is sent
                    // again.
                    ReportEnvelope envelope = markReapply((ReportEnvelope) postJson);

                    // The re-send goes through putValue and then postRequest, so its reply passes
                    // through scheduleRetry again until count reaches total.
                    putValue(tag, envelope, clazz, callback);
                }
            };
            // Each re-send gets its own Timer, and the task runs on that timer's background
            // thread.
            Timer timer = new Timer();
            timer.schedule(task, counter.max * 1000);

            return true;
        }
        return false;
    }

    /**
     * Sets up URLs the same way as the one-argument constructor, but uses the given socket factory
     * and builds saasUrls without a try/catch or logging.
     */
    public SaasRequestManager(Context context, SSLSocketFactory factory) {
        this.context = context;
        this.requestQueue = new VolleyManager(context, 0, factory);

        if (TextUtils.isEmpty(HmcpManager.getInstance().getSaasAuthUrl())) {
            this.saasUrl = "https://saas-rel.cloudgame.example/s/rest/api";
        } else {
            this.saasUrl = HmcpManager.getInstance().getSaasAuthUrl();
        }

        String accessUrl = HmcpManager.getInstance().getAccessUrl();
        this.saasUrls = TextUtils.isEmpty(accessUrl) ? Arrays.asList(new String[]{this.saasUrl}) : Arrays.asList((this.saasUrl + "," + accessUrl).split(","));
    }

    /**
     * Handles the outcome of one retryPostRequest send. On success it delivers the parsed result
     * together with how many failures came before it. On error it increases the body's count and
     * either schedules the next retryPostRequest or, once the count passes intervalCount ×
     * saasUrls.size(), gives up with the last error.
     */
    public class RetryListener implements HttpClient.ResponseCallback<JSONObject> {
        private final Class<?> clazz;
        private final Serializable data;
        private final IndexedListener callback;
        private final int intervalCount;

        public RetryListener(Class<?> clazz, Serializable data, IndexedListener callback, int intervalCount) {
            this.clazz = clazz;
            this.data = data;
            this.callback = callback;
            this.intervalCount = intervalCount;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (isNeedStop(clazz))
                return;

            // The count is read before removeRetryCount erases it, so it can be reported as
            // retryRequestCount.
            int retryCount = 0;
            if (retryCounts != null && retryCounts.containsKey(data)) {
                retryCount = retryCounts.get(data);
            }

            removeRetryCount(clazz, data);

            if (callback != null && mainHandler != null) {
                // Unlike the success path in postRequest, scheduleRetry is not consulted here.
                final BaseResult result = parseResponse(response, clazz);

                if (result != null) {
                    result.retryRequestCount = retryCount;
                }

                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        callback.onItem(result);
                    }
                });
            }
        }

        @Override
        public void onError(final int statusCode, final int errorCode, final String message) {
            if (isNeedStop(clazz))
                return;

            SdkLog.error(TAG, "onErrorResponse==>" + message);

            if (callback == null || mainHandler == null) {
                return;
            }

            if (isRetryClass(clazz)) {
                if (retryCounts == null) {
                    retryCounts = new HashMap<Serializable, Integer>();
                }

                final Integer count;
                if (retryCounts.containsKey(data)) {
                    count = retryCounts.get(data) + 1;
                    retryCounts.put(data, count);
                } else {
                    count = 1;
                    retryCounts.put(data, 1);
                }

                // Example: with 10 intervals and 2 URLs, the 21st failure ends the loop, clears
                // the count and reports the error.
                if (count > intervalCount * saasUrls.size()) {
                    removeRetryCount(clazz, data);

                    mainHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            callback.onIndexed(errorCode, message);
                        }
                    });

                    return;
                }

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        SdkLog.info(TAG, "请求失败重试：postJson:" + data + ",第" + count + "次重试");
                        retryPostRequest(data, clazz, callback);
                    }
                };
                Timer timer = new Timer();

                // The delay is the entry at (count-1) mod length. For example, intervals "1,2,4"
                // with count 5 give index 1, which is 2 seconds. It stays at 1 second when no list
                // has been loaded.
                int delaySeconds = 1;
                if (retryIntervals != null) {
                    try {
                        delaySeconds = Integer.parseInt(retryIntervals[(count - 1) % retryIntervals.length]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeRetryCount(clazz, data);
                        mainHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                callback.onIndexed(errorCode, message);
                            }
                        });
                    }
                }

                // Seconds are converted to milliseconds. The next retryPostRequest runs on this
                // Timer's thread.
                timer.schedule(task, delaySeconds * 1000);
            } else {
                // Classes outside the retry set get the error at once on the main thread.
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIndexed(errorCode, message);
                    }
                });
            }
        }
    }
}
