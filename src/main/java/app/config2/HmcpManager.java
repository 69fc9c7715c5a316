/*
 * Manages a single shared cloud-gaming client: it checks the data-report opt-in, validates the
 * access key and channel, and then creates a request manager whose stream listener completes
 * initialization. Most later calls (streaming, sessions, archive reports, resolution queries)
 * follow the same pattern. Each one lazily recreates the request manager, resets its keep-alive,
 * and relays the asynchronous result to the caller's listener. Endpoint and key settings live in
 * static fields that a Bundle can overwrite before init. Game metadata arrives through the
 * SaasListener callbacks and is cached per platform type. The class also runs ping and
 * network-diagnosis tasks, one at a time each, and reports their results as events.
 */
package app.config2;

import app.callback.BoolSuccessListener;
import app.callback.ListFailListener;
import app.callback.PairListener;
import app.callback.RawListCallback;
import app.callback.RawListFailListener;
import app.callback.SizeListener;
import app.callback.StringCallback;
import app.callback.StringFailListener;
import app.callback.SuccessFailListener;

import app.cloud.CpuArch;
import app.cloud.CpuArch2;
import app.cloud.IconInfo;
import app.cloud.InputSettings;
import app.cloud.ListResult;
import app.cloud.NameHolder;
import app.cloud.NetworkRequestLog;
import app.cloud.ReportEvent;
import app.cloud.ReportInitFailed;
import app.cloud.ResolutionInfo2;
import app.cloud.TipsInfo;
import app.cloud.UserInfo2;
import app.cloud.UserInfo3;

import app.cloud2.CloudGameSession;
import app.cloud2.ResourceManager2;
import app.cloud2.WsMessageSenderHolder;

import app.minerix.Minerix;
import app.language.AbstractLanguageManager;
import app.netdiag.NetDiagCallback;

import app.util.CryptoUtils;
import app.util.DeviceUtil;
import app.util.FileDownloader;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.PreferenceStore;
import app.util.SdkLog;
import app.util.SharedMappingHolder;
import app.util.TextUtil;

import model.enums.StreamProtocol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.RequiresApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SaasListener so the request manager created in initSdk can push game lists and
 * platform type back into this object and its video view.
 */
public class HmcpManager implements CloudGameSession.SaasListener {

    /**
     * True from the moment parameters validate until the stream listener reports success or
     * failure; validateInitParams also clears it when the key or channel is missing.
     */
    public boolean initializing = false;

    public static final int RENDER_SURFACE = 0x0001;
    public static final int RENDER_TEXTURE = 0x0002;
    /**
     * Defaults to texture rendering; setVideoViewType2 only accepts RENDER_SURFACE or
     * RENDER_TEXTURE, and the atomic lets other threads read it without locking.
     */
    public AtomicInteger renderType = new AtomicInteger(RENDER_TEXTURE);

    public static final int UNKNOWN = -1;
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public static HmcpManager instance = null;

    public static int status;

    /**
     * Cached opt-in flag, read from PreferenceStore once by isDataReportEnabled and overwritten by
     * updateDataReportEnabled; the archive methods check this field directly.
     */
    public volatile boolean dataReportEnabled = false;
    /**
     * Set after the first preference read so later isDataReportEnabled calls return the cached
     * value instead of reading storage again.
     */
    public volatile boolean dataReportChecked = false;
    /**
     * Notified in insertion order by updateDataReportEnabled; the same listener can be added more
     * than once and is then called once per entry.
     */
    public final ArrayList<StatusListener> statusListeners = new ArrayList<>();

    public FileDownloader sessionHandle;

    public void setSessionHandle(FileDownloader sessionHandle) {
        this.sessionHandle = sessionHandle;
    }

    /**
     * Marks the current download handle inactive before dropping it, so its owner can see it
     * should stop; with no handle set this does nothing.
     */
    public void releaseSession() {
        if (sessionHandle != null) {
            sessionHandle.active = false;
            sessionHandle = null;
        }
    }

    public CpuArch2 platformType = CpuArch2.ARM;

    public WsMessageSenderHolder requestManager;
    public IconInfo recommendInfo;
    public HmcpVideoView videoView;

    /**
     * Static, so it is shared by every instance; set only by the init stream listener's success
     * and cleared by failure, by disabling data reporting, or by a changed auth URL in
     * loadConfigFromBundle.
     */
    public static boolean initialized;

    /**
     * True while startStream waits for its SizeListener result; it stays true if that callback
     * never arrives.
     */
    public static boolean requesting;

    public Context appContext;

    public List<ResolutionInfo2> resolutions;


    public com.netcheck.LDNetDiagnoService.LDNetDiagnoService netCheckTask;

    public com.netcheck.LDNetDiagnoService.LDNetPing pingTask;

    public List<TipsInfo> streamInfos;
    /**
     * The four cached game-list fields below are filled together by onGameListLoaded, and only for
     * the one cpuType value its switch matches.
     */
    public HashMap<String, String> streamNames;
    public Map<String, List<ResolutionInfo2>> resolutionsByStream;
    public List<NameHolder> lineInfos;
    public String streamType;


    public List<String> netTexts;


    /**
     * Anonymous subclass of the abstract language manager; initSdkWithOptions uses it to apply the
     * chosen language before initSdk runs.
     */
    public final AbstractLanguageManager localeHelper = new AbstractLanguageManager() {
    };

    public boolean launchFlag;


    /**
     * Held until the stream listener fires, then cleared so a later success or failure callback
     * cannot reach the caller a second time.
     */
    public SuccessFailListener initCallback;

    public String logTag = "HmcpManager";

    /**
     * 获取单例
     */
    public static HmcpManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new HmcpManager();
        }
        return instance;
    }

    public static void clearRequestManager() {
        HmcpManager manager = instance;
        if (manager != null) {
            manager.requestManager = null;
        }
    }


    // 初始化
    public void initSdk(final Context context, final SuccessFailListener callBack) {
        // Runs before any checks, so the mapping holder is initialized even when init goes on to
        // fail.
        SharedMappingHolder.init(context);

        Minerix.recordEvent("12058");
        // With no callback, init stops here after only the mapping setup and the start event,
        // because there would be no way to report the outcome.
        if (callBack == null) {
            SdkLog.error(logTag, "callBack is null");
            return;
        }
        ResourceManager2.getInstance().init(context, "");
        // A stored opt-out stops init at once with the localized disabled message. A null context
        // makes isDataReportEnabled return -1, so it is also reported through this branch rather
        // than the null check below.
        if (isDataReportEnabled(context) != 1) {
            callBack.fail(ResourceManager2.getString(ResourceIds.Strings.initDisabled));
            return;
        }
        initCallback = callBack;
        if (context == null) {
            SdkLog.error(logTag, "context is null");

            if (initCallback != null) {
                initCallback.fail("context is null");
            }
            return;
        }

        Context applicationContext = context.getApplicationContext();


        // On failure validateInitParams has already called the callback, so only the stored
        // reference is cleared here.
        if (!validateInitParams(applicationContext, initCallback)) {
            initCallback = null;
            return;
        }

        // appContext is set only after validation passes, so initRequestManager cannot create a
        // request manager before a successful init attempt.
        appContext = context.getApplicationContext();
        Minerix.initStore(context);
        // The process name read from /proc goes into this field; it is null when the file cannot
        // be read.
        Minerix.serverUrl = readProcessName();


        initializing = true;


        // Any leftover config string is logged, truncated to 120 characters, and then erased. A
        // 300-character value logs its first 120 characters with len:300.
        String string = PreferenceStore.getInstance(applicationContext).getString("config_info_key", "");
        if (!TextUtils.isEmpty(string)) {
            int len = string.length();
            String str = string.substring(0, len > 120 ? 120 : len);
            Minerix.recordUrlEncodedError("old configInfo :" + str + " ,len:" + len);
            PreferenceStore.getInstance(applicationContext).putString("config_info_key", "");
        }

        // The storage path is filled only once, and only if the platform returns a non-empty
        // directory; it always ends with a separator.
        if (TextUtils.isEmpty(FileUtil.storagePath)) {
            String path = FileUtil.getDefaultStorageDir(context);
            if (!TextUtils.isEmpty(path)) {
                FileUtil.storagePath = path + File.separator;
            }
        }
        // Drops any download handle left from an earlier init before a new request manager is set
        // up.
        releaseSession();

        if (TextUtils.isEmpty(GameConfig.libDirPath)) {
            File dir = context.getDir("libs", Context.MODE_PRIVATE); //Creating an internal dir;
            GameConfig.libDirPath = dir.getPath();
            SdkLog.error(logTag, GameConfig.libDirPath);
        }
        // A random UUID joined with the current milliseconds is hashed to form the transaction id,
        // and only when none is set yet, so an id from setClientTransId is kept.
        String cid = UUID.randomUUID().toString() + System.currentTimeMillis();

        if (TextUtils.isEmpty(Minerix.clientTransId)) {
            Minerix.clientTransId = CryptoUtils.md5Hex(cid);
        }

        // The shared holder instance gets this object as its SaasListener; the stream listener
        // below is what finishes init.
        requestManager = WsMessageSenderHolder.getInstance(context);
        requestManager.setListener(this);
        requestManager.setStreamListener(new SuccessFailListener() {
            @Override
            public void success() {
                // Minerix is initialized with the static key and URL only on success, so those
                // must be loaded (for example from the Bundle) before init.
                initializing = false;
                initialized = true;
                Minerix.init(appContext, getMinerixKey(), getMinerixUrl());
                if (initCallback != null) {
                    SdkLog.debug(logTag, "onInitCallBack success");
                    initCallback.success();
                    initCallback = null;
                } else {
                    SdkLog.error(logTag, "onInitCallBack is null");
                }
            }

            @Override
            public void fail(String errorMsg) {
                initializing = false;
                initialized = false;
                if (initCallback != null) {
                    SdkLog.debug(logTag, "onInitCallBack fail" + errorMsg);
                    initCallback.fail(errorMsg);
                    initCallback = null;
                } else {
                    SdkLog.debug(logTag, "onInitCallBack is null");
                }
            }
        });
        // Counts every init call that reaches this point, whether or not the stream listener later
        // succeeds.
        int launchTimes = PreferenceStore.getInstance(applicationContext).getInt("launchTimes", 0);
        PreferenceStore.getInstance(applicationContext).putInt("launchTimes", launchTimes + 1);
    }

    public final void addEvent(String event, String data) {
        SdkLog.debug(logTag, "addEvent eventId:" + event + ",data:" + data);
        Minerix.recordEvent(event, data);
    }

    /**
     * 初始化
     */
    public void initSdkWithBundle(final Bundle bdl, final Context ctx, final SuccessFailListener callBack) {
        initSdkWithOptions(bdl, ctx, callBack,false);

    }


    /**
     * 初始化
     */
    public void initSdkWithOptions(final Bundle bdl, final Context ctx, final SuccessFailListener callBack,boolean isLaunch) {
        // Stored for the session even when the bundle is null.
        this.launchFlag = isLaunch;
        // With a null bundle the Minerix keys stay as they were, so validateInitParams falls back
        // to manifest meta-data.
        if (bdl != null) {
            // Endpoints and the certificate are loaded before the key and channel below, so a
            // changed auth URL resets initialized first.
            loadConfigFromBundle(bdl);
            Minerix.channel = bdl.getString(channelIdKey, "");
            // The access key from the bundle is used both as the app secret and the access key id;
            // a missing key sets both to an empty string, which makes validateInitParams fall back
            // to meta-data.
            Minerix.appSecret = Minerix.accessKeyId = bdl.getString(accessKeyIdKey, "");
            // An explicit language_config wins at level 0. If it is empty and the language manager
            // is enabled, the system locale is used at level 10. Otherwise an empty language is
            // passed at level 0.
            String lang = bdl.getString("language_config", "");
            int languageConfigLevel = 0;
            if (TextUtils.isEmpty(lang) && AbstractLanguageManager.enabled) {
                lang = getSystemLocale(10);
                languageConfigLevel = 10;
            }
            localeHelper.updateLanguage(lang, "SDK init", languageConfigLevel);
        }
        initSdk(ctx, callBack);
    }


    /**
     * Returns -1 for a null context, otherwise 1 or 0 to match the new value. The choice is
     * persisted, pushed to Minerix, and then sent to every listener.
     */
    public int updateDataReportEnabled(final Context context, boolean isEnable) {
        if (context == null) {
            SdkLog.error(logTag, "updateDataReportIsEnable context == null ,return false");
            return -1;
        }
        SdkLog.debug(logTag, "updateDataReportIsEnable isEnable = " + isEnable);
        PreferenceStore.getInstance(context).setDataReportEnabled(isEnable);

        dataReportEnabled = isEnable;
        Minerix.initStore(context);
        Minerix.setReportEnabled(isEnable);


        // Turning reporting off also marks the SDK uninitialized, so getResolutionInfos fails
        // until init runs again.
        if (!isEnable) {
            initialized = false;
        }

        // The listener's boolean return value is ignored.
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(isEnable);
        }


        return isEnable ? 1 : 0;
    }

    public int isDataReportEnabled(final Context context) {
        if (context == null) {
            SdkLog.error(logTag, "isDataReportEnabled context == null ,return false");
            return -1;
        }
        // Only the first call with a non-null context reads storage; later calls return the cached
        // field.
        if (!dataReportChecked) {
            dataReportEnabled = PreferenceStore.getInstance(context.getApplicationContext()).isDataReportEnabled();
            dataReportChecked = true;
        }
        SdkLog.debug(logTag, "isDataReportEnabled isDataReportEnabled = " + dataReportEnabled);
        return dataReportEnabled ? 1 : 0;
    }


    /**
     * 添加数据上报状态变化监听
     *
     * @param listener 监听器
     */
    public void addStatusListener(StatusListener listener) {
        // Null listeners are skipped, but the current count is still logged.
        if (listener != null) {
            statusListeners.add(listener);
        }
        SdkLog.debug(logTag, "addOnUpdateDataReportStatusListener " + statusListeners.size());
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeStatusListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.remove(listener);
        }
        SdkLog.debug(logTag, "removeOnUpdateDataReportStatusListener " + statusListeners.size());
    }

    public void startStreamOptional(boolean test, final int cpuArch, final String gameId,
                                    final String userId, final String currResolution, final SizeListener developerCb) {
        startStreamOptionalFull(test, cpuArch, gameId, userId, currResolution, "", developerCb);
    }

    public void startStreamOptionalFull(boolean test, final int cpuArch, final String gameId,
                                        final String userId, final String currResolution, String mixIp,
                                        final SizeListener developerCb) {
        // the public IP is only fetched when the (empty) constant below is set
        if (TextUtils.isEmpty("") || !GameConfig.publicIpEnabled || !test) {
            startStream(cpuArch, gameId, userId, currResolution, "", mixIp, developerCb);
        } else {
            // With no request manager the method returns and the listener is never called.
            if (requestManager == null) {
                return;
            }
            requestManager.resetKeepAlive();
            requestManager.fetchPublicIpv4(new StringFailListener() {
                @Override
                public void onString(String value) {
                    startStream(cpuArch, gameId, userId, currResolution, value, mixIp, developerCb);
                }

                @Override
                public void fail(String errorMsg) {
                    startStream(cpuArch, gameId, userId, currResolution, "", mixIp, developerCb);
                }
            });
        }
    }


    public void startStreamDefault(final int cpuArch, final String gameId, final String userId, final String currResolution, final SizeListener developerCb) {
        startStream(cpuArch, gameId, userId, currResolution, "", "", developerCb);
    }


    public final void startStream(final int cpuArch, final String gameId, final String userId,
                                  final String currResolution, String msg, String mixIp, final SizeListener developerCb) {
        // May create the request manager from appContext; before a successful init it stays null
        // and the listener is never called.
        initRequestManager();
        if (requestManager == null) {
            return;
        }

        // Keep-alive is reset before each request; the other request methods below do the same.
        requestManager.resetKeepAlive();
        requesting = true;
        requestManager.requestSpeedTest(cpuArch, gameId, userId, currResolution, msg, mixIp, new SizeListener() {
            @Override
            public void onSize(boolean test, int width, int height) {
                // The flag is cleared before the caller's listener runs, so isRequesting reads
                // false inside that callback.
                requesting = false;
                if (developerCb != null) {
                    developerCb.onSize(test, width, height);
                }
            }
        });
    }

    public String getSdkVersion() {
        return "master-6.15-169d23b8";
    }


    /**
     * 开启session
     */
    public void startSessionOptional(boolean test, final String cid, final String ccp, final String userId,
                                     final PairListener cb) {
        startSessionOptionalFull(test, cid, ccp, userId, "", cb);
    }


    /**
     * 开启session
     */
    public void startSessionOptionalFull(boolean test, final String cid, final String ccp, final String userId,
                                         final String mixInfo,
                                         final PairListener cb) {
        // the public IP is only fetched when the (empty) constant below is set
        if (TextUtils.isEmpty("") || !GameConfig.publicIpEnabled || !test) {
            startSession(cid, ccp, userId, "", mixInfo, cb);
        } else {
            if (requestManager == null) {
                return;
            }
            requestManager.resetKeepAlive();
            requestManager.fetchPublicIpv4(new StringFailListener() {
                @Override
                public void onString(String value) {
                    startSession(cid, ccp, userId, value, mixInfo, cb);
                }

                @Override
                public void fail(String errorMsg) {
                    startSession(cid, ccp, userId, "", mixInfo, cb);
                }
            });
        }
    }

    public final void startSessionDefault(final String cid, final String ccp, final String userId,
                                          final String msg, final PairListener cb) {
        startSession(cid, ccp, userId, msg, "", cb);
    }

    public final void startSession(final String cid, final String ccp, final String userId, String msg,
                                   final String mixInfo, final PairListener cb) {
        initRequestManager();
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        requestManager.requestSpecialInfo(cid, ccp, userId, msg, mixInfo, new PairListener() {
            @Override
            public void onPair(String url, String streamName) {
                if (cb != null) {
                    cb.onPair(url, streamName);
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (cb != null) {
                    cb.fail(errorMsg);
                }

            }
        });
    }

    public final void setClientTransId(String clientTransId) {
        SdkLog.debug(logTag, "setClientTransId transId:" + clientTransId);
        // Empty or null ids are ignored, so the id generated in initSdk stays in place.
        if (!TextUtils.isEmpty(clientTransId)) {
            Minerix.clientTransId = clientTransId;
        }
    }

    @Deprecated
    public void archiveGame(String ccp, UserInfo3 audit, final BoolSuccessListener cb) {
        archiveGameWithExtra(ccp, audit, "", cb);

    }


    @Deprecated
    public void submitGameData(String ccp, UserInfo3 audit, final BoolSuccessListener cb) {
        submitGameDataWithExtra(ccp, audit, "", cb);

    }


    public void submitSessionData(String ud, String gi, String pi, String updateNow, UserInfo2 info, BoolSuccessListener cb) {
        submitSessionDataWithExtra(ud, gi, pi, updateNow, info, "", cb);
    }


    @Deprecated
    public void submitGameDataWithExtra(String gi, UserInfo3 audit, String currResolution, final BoolSuccessListener listener) {
        initRequestManager();
        // This method and the three archive variants below fail with the localized
        // data-report-disabled message when reporting is off. They log instead when no listener is
        // given.
        if (!dataReportEnabled) {
            if (listener != null) {
                listener.fail(getDefaultErrorMessage());
            } else {
                SdkLog.error(logTag, "gameArchived DataReport is disable and listener is null");

            }
            return;
        }
        // A missing request manager ends the call silently, even when a listener was given.
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        requestManager.archiveGame(gi, audit, currResolution, new BoolSuccessListener() {
            @Override
            public void success(boolean value) {
                if (listener != null) {
                    listener.success(value);
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (listener != null) {
                    listener.fail(errorMsg);
                }
            }
        });

    }

    @Deprecated
    public void archiveGameWithExtra(String gi, UserInfo3 audit, String currResolution, final BoolSuccessListener listener) {
        initRequestManager();
        if (!dataReportEnabled) {
            if (listener != null) {
                listener.fail(getDefaultErrorMessage());
            } else {
                SdkLog.error(logTag, "gameArchived DataReport is disable and listener is null");
            }
            return;
        }


        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        // Same gating as submitGameDataWithExtra, but it calls the legacy save-status request
        // instead of archiveGame.
        requestManager.getSaveGameStatusLegacy(gi, audit, currResolution, new BoolSuccessListener() {
            @Override
            public void success(boolean value) {
                if (listener != null) {
                    listener.success(value);
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (listener != null) {
                    listener.fail(errorMsg);
                }
            }
        });

    }


    public void submitGameDataDetails(String gi, UserInfo3 audit, String currResolution, String launchMode, final BoolSuccessListener listener) {
        initRequestManager();
        if (!dataReportEnabled) {
            if (listener != null) {
                listener.fail(getDefaultErrorMessage());
            } else {
                SdkLog.error(logTag, "gameArchived DataReport is disable and listener is null");
            }
            return;
        }
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        // Like the deprecated variants, but it also passes the launch mode to the request manager.
        requestManager.gameArchived(gi, audit, currResolution, launchMode, new BoolSuccessListener() {

            @Override
            public void success(boolean value) {
                if (listener != null) {
                    listener.success(value);
                }
            }

            @Override
            public void fail(String result) {
                if (listener != null) {
                    listener.fail(result);
                }
            }
        });
    }

    public void archiveGameWithDetails(String gi, UserInfo3 audit, String currResolution, String launchMode, final BoolSuccessListener listener) {
        initRequestManager();
        if (!dataReportEnabled) {
            if (listener != null) {
                listener.fail(getDefaultErrorMessage());
            } else {
                SdkLog.error(logTag, "gameArchived DataReport is disable and listener is null");
            }
            return;
        }
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        // Save-status request that carries the launch mode; it is gated by the same opt-in check.
        requestManager.requestSaveGameStatus(gi, audit, currResolution, launchMode, new BoolSuccessListener() {

            @Override
            public void success(boolean value) {
                if (listener != null) {
                    listener.success(value);
                }
            }

            @Override
            public void fail(String result) {
                if (listener != null) {
                    listener.fail(result);
                }
            }
        });
    }

    public void submitSessionDataWithExtra(String ud, String gi, String pi, String updateNow, UserInfo2 info, String currResolution, final BoolSuccessListener listener) {
        // Unlike the archive methods, this one is not gated by the data-report opt-in.
        initRequestManager();
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        requestManager.setReleaseCid(ud, gi, pi, updateNow, info, currResolution, new BoolSuccessListener() {
            @Override
            public void success(boolean value) {
                if (listener != null) {
                    listener.success(value);
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (listener != null) {
                    listener.fail(errorMsg);
                }
            }
        });
    }

    public final String getDefaultErrorMessage() {
        return ResourceManager2.getString(ResourceIds.Strings.dataReportDisabled);
    }

    public void stopPlayback() {
        // Records a stop event marked as app-initiated before halting any speed test. The event is
        // sent even when no request manager exists.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "stop");
            jsonObject.put("stopByApp", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Minerix.recordEvent("13704", jsonObject.toString());
        if (requestManager != null) {
            requestManager.stopSpeedTest();
        }
    }


    public void releaseRequestManager() {
        // The shared holder is released first. The local reference then drops its pending requests
        // and is cleared, so the next initRequestManager builds a fresh one.
        WsMessageSenderHolder.release2();
        if (requestManager == null) {
            return;
        }
        requestManager.clearPendingRequests();
        requestManager = null;


    }

    @Deprecated
    public String collectNetText(final HmcpVideoView view) {
        initRequestManager();
        if (requestManager == null) {
            return null;
        }


        // Merges the request manager's log entries with the view's entries. If only one list
        // exists, an empty list stands in for the other, and null is returned when both are
        // missing.
        ArrayList<NetworkRequestLog> streamList = requestManager.getStreamList();
        ArrayList<NetworkRequestLog> networkRequestList = view != null ? view.getNetText() : null;
        if (streamList == null && networkRequestList == null) {
            return null;
        }

        if (streamList == null) {
            streamList = new ArrayList<>();
        } else if (networkRequestList == null) {
            networkRequestList = new ArrayList<>();
        }
        // After copying, the view's list is cleared, so each entry is reported only once.
        streamList.addAll(networkRequestList);
        networkRequestList.clear();

        String json = JSON.toJSONString(streamList);

        for (NetworkRequestLog item : streamList) {
            SdkLog.info("Manager", item.toString());
        }
        // The merged list is also emptied after serialization. When it is the request manager's
        // own list, the next call starts from an empty list.
        streamList.clear();


        return json;
    }


    public void setVideoViewType2(final int type) {
        SdkLog.debug(logTag, "setVideoViewType renderType = " + type);
        // Only values 1 and 2 are accepted; for example, 3 or 0 leaves the current type unchanged.
        if (type >= RENDER_SURFACE && type <= RENDER_TEXTURE) {
            renderType.set(type);
        }

    }


    public int getRenderType() {
        return renderType.get();
    }

    public CpuArch2 getPlatformType() {
        return platformType;
    }

    public void setPlatformType(final CpuArch2 type) {
        platformType = type;
    }

    /**
     * @deprecated use {@link #getRenderType} instead.
     */
    @Deprecated
    public int getRenderTypeForContext(Context context) {
        return renderType.get();
    }

    /**
     * @deprecated remove this method by next version, please use setVideoViewType(int type)
     */
    @Deprecated
    public void setRenderTypeByModels(List<String> models) {
        SdkLog.debug(logTag, "setSurfaceViewList is  Deprecated ,remove this method by next version,please use setVideoViewType(int type)");
        // The device model must match an entry exactly to select surface rendering; a null list or
        // no match selects texture.
        if (models != null && models.contains(Build.MODEL)) {
            setVideoViewType2(RENDER_SURFACE);
        } else {
            setVideoViewType2(RENDER_TEXTURE);
        }
    }


    public String getSystemLocale(int languageConfigLevel) {
        String result;

        // From Android N the first entry of the user's locale list is used; older versions use the
        // default Locale. Both give strings such as en_US.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = this.getLocaleString(languageConfigLevel, LocaleList.getDefault().get(0));
        } else {
            result = this.getLocaleString(languageConfigLevel, Locale.getDefault());
        }
        SdkLog.debug(logTag, "languageConfigLevel = " + languageConfigLevel + " getSystemLocal SDK_INT = " + android.os.Build.VERSION.SDK_INT + " , result = " + result);

        return result;
    }

    public final String getLocaleString(int languageConfigLevel, Locale locale) {
        String result;
        // A null locale falls back to the JVM default locale string.
        if (locale == null) {
            result = Locale.getDefault().toString();

            SdkLog.debug(logTag, "languageConfigLevel = " + languageConfigLevel + " getLocalStr SDK_INT = " + android.os.Build.VERSION.SDK_INT + " locale == null,return Locale.getDefault() , result = " + result);
        } else {
            result = locale.toString();
            SdkLog.debug(logTag, "languageConfigLevel = " + languageConfigLevel + " getLocalStr SDK_INT = " + android.os.Build.VERSION.SDK_INT + " , result = " + result);
        }
        return result;
    }



    @RequiresApi(api = Build.VERSION_CODES.P)
    public float[] getSafeAreaInsets(final Activity activity) {
        return DeviceUtil.getCutoutHeightPercent(activity);
    }

    public final void initRequestManager() {
        // The instance is built directly from appContext instead of through the shared getInstance
        // used by initSdk, and only when none exists and init has stored a context.
        if (requestManager == null && appContext != null) {
            SdkLog.error(logTag, "==initRequestManager======== ");
            requestManager = new WsMessageSenderHolder(appContext);
        }
    }

    public final boolean validateInitParams(Context context, SuccessFailListener callBack) {
        // Each failure below reports the callback, records an init-failed event, and returns
        // false. Checks run in order: context, network, access key, channel.
        if (context == null) {
            SdkLog.error(logTag, "context cannot be null!");
            if (callBack != null) {
                callBack.fail("context cannot be null!");
            }
            Minerix.recordEvent("12066", JsonUtil.toJsonString(new ReportInitFailed("100104003", "context is null", 0, "", 0, Minerix.accessKeyId, Minerix.channel)));
            return false;
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            SdkLog.error(logTag, "Network unavailable!");
            if (callBack != null) {
                callBack.fail("Network unavailable");
            }
            Minerix.recordEvent("12066", JsonUtil.toJsonString(new ReportInitFailed("100104003", "Network unavailable", 0, "", 0, Minerix.accessKeyId, Minerix.channel)));
            return false;
        }

        String mAccessKeyId = "";
        String mChannelId = "";
        // Values already set (from the Bundle) are used only when both are non-empty; otherwise
        // both are read from the manifest's application meta-data.
        if (!TextUtils.isEmpty(Minerix.accessKeyId) && !TextUtils.isEmpty(Minerix.channel)) {
            mAccessKeyId = Minerix.accessKeyId;
            mChannelId = Minerix.channel;
        } else {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // Any exception while reading meta-data, including a missing metaData bundle, is
                // printed and leaves both values empty, so the key check below fails.
                Bundle bdl = applicationInfo.metaData;
                mAccessKeyId = bdl.getString(accessKeyIdKey);
                mChannelId = bdl.getString(channelIdKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null or empty key clears both init flags before failing; the event carries the channel
        // but not the key.
        if (mAccessKeyId == null || mAccessKeyId.isEmpty()) {
            Minerix.recordEvent("12066", JsonUtil.toJsonString(new ReportInitFailed("100104003", "Must specify Access Key ID", 0, "", 0, "", mChannelId)));
            initializing = false;
            initialized = false;
            if (callBack != null) {
                callBack.fail("mAccessKeyId cannot be null!");
            }
            SdkLog.error(logTag, "mAccessKeyId cannot be null!");

            return false;
        }
        if (mChannelId == null || mChannelId.isEmpty()) {
            Minerix.recordEvent("12066", JsonUtil.toJsonString(new ReportInitFailed("100104003", "Must specify Channel Key ID", 0, "", 0, "", "")));
            initializing = false;
            initialized = false;
            if (callBack != null) {
                callBack.fail("mChannelId cannot be null!");
            }
            SdkLog.error(logTag, "mChannelId cannot be null!");

            return false;
        }

        return true;
    }

    public String queryStreamStatus(Bundle bundle) {
        // Returns an empty string when no request manager can be created; otherwise it returns the
        // request manager's answer to the bundle, serialized as JSON.
        initRequestManager();
        if (requestManager == null) {
            SdkLog.error(logTag, "mHmcpRequestManager is null");
            return "";
        }
        return JsonUtil.toJsonString(requestManager.handleBundleRequest(bundle));
    }

    public void queryGameArchiveDefault(UserInfo3 audit, final ListFailListener cb) {
        queryGameArchive(audit, "", cb);
    }

    public void queryGameArchive(UserInfo3 audit, String mixInfo, final ListFailListener cb) {
        initRequestManager();
        if (requestManager == null) {
            return;
        }
        requestManager.resetKeepAlive();
        // Both outcomes are forwarded only when a listener was given; with no request manager
        // nothing is called.
        requestManager.checkPlayingGame(audit, mixInfo, new ListFailListener() {
            @Override
            public void onList(List<ListResult.Item> result) {
                if (cb != null) {
                    cb.onList(result);
                }
            }

            @Override
            public void fail(String result) {
                if (cb != null) {
                    cb.fail(result);
                }
            }
        });
    }


    public void setRecommendInfo(IconInfo info) {
        this.recommendInfo = info;
        // The icon is fetched in the background only when the info has a non-empty path; the field
        // is replaced even when it is null.
        if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.path)) {
            new ImageDownloadTask(recommendInfo).execute(recommendInfo.path);
        } else {
            SdkLog.debug("setRecommandInfo ", "mRecommendInfo is null");
        }
    }

    public IconInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setResolutions(int cpuType, List<ResolutionInfo2> rs) {
        // Only the single matched cpuType stores the list; any other value leaves the current
        // resolutions unchanged.
        switch (cpuType) {
            case -16711936:
                this.resolutions = rs;
                break;
            default:
                break;
        }
    }


    public List<NameHolder> getLineInfos(int cpuType) {
        switch (cpuType) {
            case -16711936:
                return this.lineInfos;
            default:
                break;
        }
        return null;
    }


    /**
     * 清除已经缓存的证书文件信息
     */
    public void clearCertificate() {
        certificate = null;
    }


    /**
     * Returns an empty string instead of null when Minerix has no cloud id.
     */
    public String getClientId() {
        String id = Minerix.cloudId;
        if (TextUtils.isEmpty(id)) {
            return "";
        } else {
            return id;
        }
    }

    public static boolean isRequesting() {
        return requesting;
    }


    /**
     * Downloads the icon URL in the background and attaches the decoded bitmap to the IconInfo
     * captured at construction.
     */
    public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        public IconInfo recommendInfo;

        public ImageDownloadTask(IconInfo info) {
            recommendInfo = info;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A network or decode error is logged and yields null,
            // which onPostExecute still passes to setIcon.
            String urlDisplay = urls[0];
            SdkLog.debug("DownloadImageTask", urlDisplay);
            Bitmap icon = null;
            try {
                InputStream in = new URL(urlDisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                SdkLog.error("download icon Error: ", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread after the download finishes, so the icon is set there.
            recommendInfo.setIcon(result);
        }
    }


    /**
     * Callback for data-report opt-in changes; updateDataReportEnabled discards the returned
     * boolean.
     */
    public interface StatusListener {
        /**
         * 监听数据上报控制器变化事件
         *
         * @param dataReportEnabled 控制器当前的值 true 允许上报
         */
        boolean onStatusChanged(boolean dataReportEnabled);
    }


    @Override
    public void onGameListLoaded(int cpuType, HashMap<String, String> streamNames, List<TipsInfo> streamInfos,
                                 Map<String, List<ResolutionInfo2>> result, List<NameHolder> ipAddress) {

        // Only the matched cpuType value replaces the four cached fields together; other values
        // are not cached.
        switch (cpuType) {
            case -16711936:
                this.streamNames = streamNames;
                this.streamInfos = streamInfos;
                this.resolutionsByStream = result;
                this.lineInfos = ipAddress;

                break;
            default:
                break;
        }
        // The view that plays gets the game's meta infos too.
        if (videoView != null) {
            videoView.onReceiveMetaInfos(cpuType, streamNames, streamInfos, result, ipAddress);
        }
    }

    public boolean isWebRtc() {
        // Case-sensitive match: only the exact string WEBRTC counts, and a null streamType yields
        // false.
        return "WEBRTC".equals(streamType);
    }

    @Override
    public void setGamePlatformType(CpuArch cpuArch) {
        // The platform type is applied only to an attached view; with none set, it is dropped.
        if (videoView != null) {
            videoView.cpuArch = cpuArch;
        }
    }


    public HashMap<String, String> getStreamNames(int cpuType) {
        switch (cpuType) {
            // Returns the cached map only for the matched cpuType and null for any other value;
            // getStreamInfos works the same way.
            case -16711936:
                return this.streamNames;
        }
        return null;
    }

    public List<TipsInfo> getStreamInfos(int cpuType) {
        switch (cpuType) {
            case -16711936:
                return this.streamInfos;
        }
        return null;
    }

    /**
     * This and the following SaasListener callbacks take no action in this class.
     */
    @Override
    public void onError(int errorCode, String message) {
    }

    @Override
    public void onConnectionInfo(int cnt, InputSettings data) {
    }

    @Override
    public void onCloudStarted(String cn, String addr, String mac) {
    }


    @Override
    public void onCidUpdate(String id) {

    }


    @Override
    public void onGatherStart(String ckId, boolean fa, String msg, int mediaJoinNum) {

    }


    @Override
    public void onGatherFail(String error) {

    }

    @Override
    public void onDelay(long delay) {
    }


    /**
     * streamType selects the entry that getResolutions reads from the per-stream map.
     */
    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }


    public String getAccessUrl() {
        return accessUrl;
    }

    public String getMinerixKey() {
        return minerixKey;
    }

    public String getMinerixUrl() {
        return minerixUrl;
    }

    public String getSaasAuthUrl() {
        return saasAuthUrl;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * Key names looked up in the init Bundle or, for the access key and channel, in manifest
     * meta-data.
     */
    public static String accessKeyIdKey = "HMCP_ACCESS_KEY_ID";
    public static String gameBidKey = "GAME_BID";
    public static String channelIdKey = "HMCP_CHANNEL_ID";
    public static String accessUrlKey = "ACCESS_URL";
    public static String minerixUrlKey = "MINERIX_URL";
    public static String minerixKeyKey = "MINERIX_KEY";
    public static String saasAuthUrlKey = "HMCP_SAAS_AUTH_URL";
    public static String certificateKey = "BUNDLE_CERTIFICATE";
    /**
     * Static endpoint and key values shared by all instances, filled by loadConfigFromBundle and
     * read through the getters above.
     */
    public static String accessUrl = "";
    public static String minerixUrl = "";
    public static String minerixKey = "";
    public static String saasAuthUrl = "";
    public static Certificate certificate;


    /**
     * Bundle must not be null. A non-empty auth URL that differs from the stored one clears
     * initialized, so the new endpoints replace the old ones. An empty auth URL never forces a
     * reload. While initialized stays true, nothing is overwritten. A key the bundle lacks keeps
     * the value already set in the static field. Returns true when the values were (re)loaded.
     */
    public boolean loadConfigFromBundle(Bundle bundle) {
        String saasAuthUrl = bundle.getString(HmcpManager.saasAuthUrlKey, HmcpManager.saasAuthUrl);
        if (!TextUtils.isEmpty(saasAuthUrl) && !saasAuthUrl.equals(HmcpManager.saasAuthUrl)) {
            initialized = false;
        }
        if (!initialized) {
            HmcpManager.saasAuthUrl = saasAuthUrl;
            HmcpManager.accessUrl = bundle.getString(HmcpManager.accessUrlKey, HmcpManager.accessUrl);
            HmcpManager.minerixUrl = bundle.getString(HmcpManager.minerixUrlKey, HmcpManager.minerixUrl);
            HmcpManager.minerixKey = bundle.getString(HmcpManager.minerixKeyKey, HmcpManager.minerixKey);

            // The certificate replaces the stored one only when the bundle holds a Certificate;
            // any other object or a missing key keeps the current value.
            Object certificateObject = bundle.getSerializable(HmcpManager.certificateKey);
            if (certificateObject instanceof Certificate) {
                HmcpManager.certificate = (Certificate) certificateObject;
                SdkLog.debug(logTag, "initSSLSocketFactory HmcpManager Certificate success");
            }
        }

        return !initialized;
    }

    public final String readProcessName() {
        BufferedReader cmdlineReader = null;
        try {
            // Reads the first line of this process's cmdline file. trim strips the trailing NUL
            // terminators, leaving the bare process name.
            cmdlineReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            String processName = cmdlineReader.readLine().trim();
            return processName;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }


    public List<ResolutionInfo2> getResolutions() {
        // A missing stream type is only logged; the lookup below still runs with it.
        if (TextUtils.isEmpty(streamType)) {
            Minerix.recordUrlEncodedError("getResolutionDatas-->streamType is null");
        }
        if (resolutionsByStream == null) {
            return null;
        }
        // A stream type without an entry returns null after logging that type.
        List<ResolutionInfo2> strings = resolutionsByStream.get(streamType);
        if (strings == null) {
            Minerix.recordUrlEncodedError("getResolutionDatas-->" + streamType + " Resolution Info List is null");
        }
        return strings;
    }

    /**
     * Defaults to an empty mixInfo; the next overload adds RTMP as the protocol.
     */
    public void getResolutionInfos(String gameId, String userId, RawListFailListener listener) {
        getResolutionInfos(gameId, userId, "", listener);
    }

    public void getResolutionInfos(String gameId, String userId, String mixInfo, RawListFailListener listener) {
        getResolutionInfos(gameId, userId, mixInfo, StreamProtocol.RTMP, listener);
    }

    public void getResolutionInfos(String gameId, String userId, String mixInfo, StreamProtocol protocol, final RawListFailListener listener) {
        if (listener == null) {
            SdkLog.error(logTag, "getResolutionInfos listener can't be null,return ");
            return;
        }
        initRequestManager();
        // Queries require a completed init and a request manager. Otherwise the listener fails at
        // once with the localized init-incomplete message, or an English fallback when that
        // resource is empty.
        if (initialized && requestManager != null) {
            requestManager.resetKeepAlive();
            requestManager.requestResolutionInfos(gameId, userId, mixInfo, protocol, new RawListFailListener() {
                @Override
                public void onRawList(List list) {
                    listener.onRawList(list);
                }

                @Override
                public void fail(String errorMsg) {
                    listener.fail(errorMsg);
                }
            });
            return;
        }
        String message = ResourceManager2.getString(ResourceIds.Strings.initIncomplete);
        if (TextUtils.isEmpty(message)) {
            message = "Initialization incomplete";
        }
        SdkLog.error(logTag, "getResolutionInfos: " + message);
        listener.fail(message);
    }


    public void cancelPingTest() {
        // cancel(true) asks the task to stop and may interrupt it; the field is cleared so a new
        // test can start.
        AsyncTask task = pingTask;
        if (task != null) {
            task.cancel(true);
            pingTask = null;
        }
    }

    public void startPingTest(final String host, int count, int packetSize, final StringCallback listener) {
        // While the current task is running, a new call is ignored and the listener is never
        // invoked.
        if (pingTask != null && pingTask.isRunning()) {
            return;
        }
        // When the ping finishes, the result string goes to the listener first and is then
        // recorded as an event, even when no listener was given.
        pingTask = new com.netcheck.LDNetDiagnoService.LDNetPing(new com.netcheck.LDNetDiagnoService.LDNetPing.PingListener() {
            @Override
            public void onPingFinished(String result) {
                if (listener != null) {
                    listener.onString(result);
                }
                Minerix.recordEvent("14021", result);
            }
        }, count, packetSize, host);
        pingTask.execute();
    }

    public void startNetDiagnosis(final Context context, final String host, int maxTime, final RawListCallback listener) {
        // While the current task is running, a new call is ignored and the listener is never
        // invoked.
        if (netCheckTask != null && netCheckTask.isRunning()) {
            return;
        }
        String streamHost = host;
        if (host.contains("//")) {
            streamHost = host.substring(host.indexOf("//") + 2);
        }
        if (streamHost.contains(":")) {
            streamHost = streamHost.substring(0, streamHost.lastIndexOf(":"));
        } else if (streamHost.contains("/")) {
            streamHost = streamHost.substring(0, streamHost.indexOf("/"));
        }
        final String sHost = streamHost;

        // The diagnosis targets only the reduced host. The sHost copy lets the callback label its
        // report with the same host.
        netCheckTask = new com.netcheck.LDNetDiagnoService.LDNetDiagnoService(context, "hmsdk", "1.0",
                "examplevendor", "deviceID(option)", streamHost, "carriname", "ISOCountyCode",
                "MobilCountryCode", "MobileNetCode", new NetDiagCallback() {
            @Override
            public void onDiagnosisFinished(String logInfo, List<String> netTexts) {
                if (listener != null) {
                    listener.onRawList(netTexts);
                }
                // Line breaks are removed and the host is prefixed before the log is recorded. The
                // host is also URL-encoded in the event's first field.
                logInfo = TextUtil.removeLineBreaks(logInfo);
                logInfo = sHost + ":" + logInfo;
                Minerix.recordEvent("10051", JsonUtil.toJsonString(new ReportEvent(URLEncoder.encode(sHost), logInfo)));
            }

            @Override
            public void onDiagnosisUpdated(String logInfo) {
            }
        });
        // The connect test and time limit must be set before startDiagnosis, because they
        // configure the run it starts.
        netCheckTask.setConnectTestEnabled(true);
        netCheckTask.setMaxTime(maxTime);
        netCheckTask.startDiagnosis();
    }

    public void stopNetDiagnosis() {
        // Stops any running diagnosis and clears the field so a new one can start; with no task
        // this does nothing.
        if (netCheckTask != null) {
            netCheckTask.stopDiagnosis();
            netCheckTask = null;
        }
    }




}
