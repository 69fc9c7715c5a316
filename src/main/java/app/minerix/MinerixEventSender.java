package app.minerix;

import android.content.Context;
import android.text.TextUtils;

import app.util.MinerixRequest;
import app.util.SdkLog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts events as JSON to the event endpoint. A failed event is handed to EventReporter's resend
 * queue, and a sent event that was cached has its stored row deleted.
 */
public class MinerixEventSender {
    private static final String TAG = "MinerixEventSender";
    private final String appKey;
    private final RequestQueue requestQueue;
    /**
     * Event endpoints. Posts go to the current one, and a failed post moves on to the next.
     */
    private volatile List<String> serverList;
    private volatile int serverIndex;
    private volatile String pkgName, appChannel;

    public MinerixEventSender(Context context, String appKey, String serverUrl) {
        this.appKey = appKey;
        this.serverList = TextUtils.isEmpty(serverUrl) ? Collections.<String>emptyList() : Collections.singletonList(serverUrl);
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * True once there is an app key and an endpoint to post to. Until then nothing is sent.
     */
    public boolean isConfigured() {
        return !TextUtils.isEmpty(appKey) && !serverList.isEmpty();
    }

    /**
     * Replaces the endpoints. A null or empty list keeps the current ones.
     */
    public void setServerList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        serverList = new ArrayList<>(list);
        serverIndex = 0;
    }

    /**
     * The package name and channel go into every request body from now on.
     */
    public void configure(String pkgName, String appChannel) {
        this.pkgName = pkgName;
        this.appChannel = appChannel;
    }

    /**
     * Posts one event. On success a cached event (one replayed from the pending queue or the store)
     * has its stored row deleted; on failure the event goes to the resend queue.
     */
    public void sendEvent(String key, final Map event, int count, final boolean cached) {
        if (event == null) {
            return;
        }
        post(key, Collections.singletonList(event), count, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (cached) {
                    Minerix.deleteEventAsync(event);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventReporter.getInstance().addEvent(event);
            }
        });
    }

    /**
     * Posts the queued events in one request. On success their stored rows are deleted; on failure
     * they all go back to the resend queue.
     */
    public void resendFailedEvents(String key, final ConcurrentLinkedQueue<Map> events, int count) {
        if (events == null || events.isEmpty()) {
            return;
        }
        post(key, events, count, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Minerix.deleteEventsAsync(events);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventReporter.getInstance().enqueueAll(events);
            }
        });
    }

    private void post(String key, Collection<Map> events, int count, Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        List<String> servers = serverList;
        if (TextUtils.isEmpty(appKey) || servers.isEmpty()) {
            SdkLog.debug(TAG, "not configured, event not sent");
            errorListener.onErrorResponse(new VolleyError("not configured"));
            return;
        }
        String body;
        try {
            JSONArray eventArray = new JSONArray();
            for (Map event : events) {
                // org.json wraps nested maps and keeps the extension JSONObject as it is.
                eventArray.put(new JSONObject(event));
            }
            JSONObject json = new JSONObject();
            json.put("appKey", appKey);
            json.put("key", key);
            json.put("count", count);
            if (!TextUtils.isEmpty(pkgName)) {
                json.put("pkgName", pkgName);
            }
            if (!TextUtils.isEmpty(appChannel)) {
                json.put("appChannel", appChannel);
            }
            json.put("events", eventArray);
            body = json.toString();
        } catch (Exception e) {
            SdkLog.error(TAG, "build body error " + e.toString());
            errorListener.onErrorResponse(new VolleyError(e));
            return;
        }
        final int index = serverIndex % servers.size();
        String url = servers.get(index);
        SdkLog.debug(TAG, "post " + events.size() + " events to " + url);
        MinerixRequest request = new MinerixRequest(Request.Method.POST, url, body, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SdkLog.error(TAG, "post error " + error);
                serverIndex = index + 1;
                errorListener.onErrorResponse(error);
            }
        });
        // A cached answer must never stand in for a post.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
