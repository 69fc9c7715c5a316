/*
 * Keeps at most one Volley request per tag in flight and holds later requests for a busy tag in a
 * waiting map rather than dropping them. addRequest sends a request at once when its tag is free,
 * parks it when the tag is active, and overwrites an already waiting one, so only the newest
 * request per tag waits. releaseTag frees the tag and then promotes every waiting request whose
 * tag is no longer active into the caller's map and queue.
 */
package app.cloud2;

import app.util.NetworkLog;
import com.android.volley.RequestQueue;

import java.util.concurrent.ConcurrentHashMap;

public class TempRequestTagManager implements RequestCanceller {
    public static final String TAG = "g0";
    /**
     * Static, so it is shared by all instances. It is created on the first addRequest and holds
     * at most one waiting request per tag.
     */
    public static ConcurrentHashMap<String, Utf8JsonObjectRequest> tempRequestMap;

    @Override
    public void releaseTag(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue, String requestTag) {
        if (requestTagMap != null) {
            if (requestTagMap.containsKey(requestTag)) {
                NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap remove requestTag==" + requestTag);
                requestTagMap.remove(requestTag);
            }
        }

        // Promotion scans every waiting key, not just the released tag. Example: "a" active with
        // A2 waiting under "a"; releaseTag("a") removes "a", the loop finds "a" free, queues A2
        // and marks it active.
        if (tempRequestMap != null && !tempRequestMap.isEmpty() && requestTagMap != null) {
            for (String key : tempRequestMap.keySet()) {
                if (!requestTagMap.containsKey(key)) {
                    NetworkLog.infoTagged(TAG, "requestTag==add reqeust to mRequestQueue from tempMap==key is" + key);
                    mRequestQueue.add(tempRequestMap.get(key));
                    requestTagMap.put(key, tempRequestMap.get(key));
                    // Removing while iterating is allowed here because ConcurrentHashMap's key set
                    // iterator does not throw ConcurrentModificationException.
                    tempRequestMap.remove(key);
                }
            }
        }
    }

    @Override
    public void addRequest(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue, Utf8JsonObjectRequest request, String requestTag) {
        if (mRequestQueue == null || requestTagMap == null || request == null) {
            NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap=" + requestTagMap + "=mRequestQueue=" + mRequestQueue + "==request=" + request);
            return;
        }

        if (tempRequestMap == null) {
            tempRequestMap = new ConcurrentHashMap<>();
        }

        // The waiting check comes before the active check, so a third request for a busy tag
        // replaces the second, which is then never queued by this class.
        if (tempRequestMap.containsKey(requestTag)) {
            NetworkLog.infoTagged(TAG, "requestTag==tempMap already has requestTag then replace it=" + requestTag);
            tempRequestMap.replace(requestTag, request);
            return;
        }

        // While the tag is active, the request waits here until releaseTag frees that tag.
        if (requestTagMap.containsKey(requestTag)) {
            NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap already has requestTag then put it in tempMap=" + requestTag);
            tempRequestMap.put(requestTag, request);
            return;
        }

        NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap and mRequestQueue add requestTag==" + requestTag);

        requestTagMap.put(requestTag, request);
        mRequestQueue.add(request);
    }
}
