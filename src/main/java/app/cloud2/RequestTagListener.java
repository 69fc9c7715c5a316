/*
 * Declares two notifications, each given the tag map and Volley queue: one when a tagged request
 * is added, one when its tag is removed.
 */
package app.cloud2;

import com.android.volley.RequestQueue;

import java.util.concurrent.ConcurrentHashMap;

public interface  RequestTagListener {
    void onRequestAdded(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue,Utf8JsonObjectRequest request, String requestTag);
    void onRequestRemoved(ConcurrentHashMap<String, Utf8JsonObjectRequest> requestTagMap, RequestQueue mRequestQueue,String requestTag);
}
