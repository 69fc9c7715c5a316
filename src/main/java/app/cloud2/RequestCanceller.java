/*
 * Lets a request's owner track it by tag: addRequest receives the new request with the shared
 * pending map and the Volley queue, and releaseTag is given the same pair once the request
 * finishes.
 */
package app.cloud2;

import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.RequestQueue;

/**
 * 请求消息取消接口
 */
public interface RequestCanceller {
    void releaseTag(ConcurrentHashMap<String, Utf8JsonObjectRequest> pendingRequests, RequestQueue pRequestQueue, String tag);
    void addRequest(ConcurrentHashMap<String, Utf8JsonObjectRequest> pendingRequests, RequestQueue pRequestQueue, Utf8JsonObjectRequest newRequest, String tag);
}
