/*
 * Keeps at most one Volley request per tag in flight: addRequest queues a request only when its
 * tag is absent from the map, and releaseTag removes the tag so a later request with it can be
 * queued. The map and queue are passed in by the caller and hold all state.
 */
package app.cloud2;

import app.util.NetworkLog;
import com.android.volley.RequestQueue;

import java.util.concurrent.ConcurrentHashMap;

public class RequestTagManager implements RequestCanceller {

    public static final String TAG = "e0";

    @Override
    public void releaseTag(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue, String requestTag) {
        // A null map or unknown tag does nothing; the queue is not touched and the request itself
        // is not cancelled.
        if (requestTagMap != null) {
            if (requestTagMap.containsKey(requestTag)) {
                NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap remove requestTag=="+requestTag);
                requestTagMap.remove(requestTag);
            }
        }
    }

    @Override
    public void addRequest(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue, Utf8JsonObjectRequest request, String requestTag) {
        if(mRequestQueue == null || requestTagMap == null || request == null){
            NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap="+requestTagMap+"=mRequestQueue="+mRequestQueue+"==request="+request);
            return;
        }

        // A duplicate tag drops the new request: it is neither queued nor swapped in for the
        // active one.
        if (requestTagMap.containsKey(requestTag)) {
            NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap already has requestTag=="+requestTag);
            return;
        }

        NetworkLog.infoTagged(TAG, "requestTag==mRequestTagMap and mRequestQueue add requestTag=="+requestTag);

        requestTagMap.put(requestTag, request);
        mRequestQueue.add(request);
    }
}
