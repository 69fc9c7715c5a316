package app.cloud2;

import java.util.concurrent.ConcurrentHashMap;

import pa.RequestQueue;

/**
 * 请求消息取消接口
 */
public interface RequestCanceller {
    void cancelAll(ConcurrentHashMap<String, JsonRequest> pendingRequests, RequestQueue pRequestQueue, String tag);
    /**
     * Once given a canceller, VolleyManager leaves queuing the new request to it.
     */
    void cancelRequest(ConcurrentHashMap<String, JsonRequest> pendingRequests, RequestQueue pRequestQueue, JsonRequest newRequest, String tag);
}
