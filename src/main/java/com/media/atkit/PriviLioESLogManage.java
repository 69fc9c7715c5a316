package com.media.atkit;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.beans.IpConf;
import com.media.atkit.beans.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's analytics events. Each event map gets the common fields (time, user, channel,
 * app version, device, network location once known) and is written as one JSON line to the SDK's
 * log file, in the order sent, on a single background thread. The code names no event server, so
 * the log file is where the events go.
 */
public class PriviLioESLogManage {
    private static PriviLioESLogManage instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PriviLioESLog");
        thread.setDaemon(true);
        return thread;
    });
    private Context context;
    private IpConf ipConf;
    private UserInfo userInfo;

    public static synchronized PriviLioESLogManage getInstance() {
        if (instance == null) {
            instance = new PriviLioESLogManage();
        }
        return instance;
    }

    public PriviLioESLogManage init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public void setIpConf(IpConf ipConf) {
        this.ipConf = ipConf;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The map is copied when called, so the caller may reuse it.
     */
    public void send(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        final HashMap<String, Object> event = new HashMap<>(params);
        final long time = System.currentTimeMillis();
        final UserInfo user = userInfo;
        final IpConf ip = ipConf;
        executor.execute(() -> {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : event.entrySet()) {
                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
                json.put("time", time);
                json.put("sdk", Constants.TAG);
                json.put("channelId", PriviLioManager.getInstance().getChannelId());
                json.put("appVersion", PriviLioManager.appVersionName);
                json.put("isTV", Constants.IS_TV);
                json.put("brand", Build.BRAND);
                json.put("model", Build.MODEL);
                json.put("osVersion", Build.VERSION.RELEASE);
                if (context != null) {
                    json.put("packageName", context.getPackageName());
                }
                if (user != null) {
                    json.put("userId", user.userId);
                }
                if (ip != null) {
                    json.put("ipConf", ip.toJson());
                }
            } catch (JSONException e) {
                LogUtils.e("ES log event: " + e.getMessage());
                return;
            }
            LogUtils.file(LogUtils.I, "ESLog", json.toString());
        });
    }
}
