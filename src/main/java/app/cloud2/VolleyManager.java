/*
 * Implements HttpClient on a Volley request queue whose network stack streams download bodies into
 * files. JSON bodies go out as POSTs that may use a retry policy and a canceller, other bodies go
 * out as plain string POSTs, text requests are GETs, and downloads are DownloadFileRequests. Every
 * request carries the shared TAG, so clear() cancels them all at once and empties the pending map
 * handed to cancellers. Failures pass through handleError, which turns a VolleyError into an HTTP
 * status, a negative sub code and a message.
 */
package app.cloud2;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * A http client works based on volley
 */
public class VolleyManager implements HttpClient {
    /**
     * In-flight JSON requests; VolleyManager never reads this map itself but passes it with the
     * queue to a request's canceller, and clear() empties it.
     */
    public final ConcurrentHashMap<String, Utf8JsonObjectRequest> pendingRequests;
    public final RequestQueue requestQueue;
    public static final String TAG = "VolleyManager";
    /**
     * The negative codes are the sub codes handleError reports; CODE_VOLLEY_ERROR is the code a
     * failed download reports.
     */
    public static final int CODE_PARSE_ERROR = -1000;
    public static final int CODE_AUTH_FAILURE = -1001;
    public static final int CODE_UNKNOWN_HOST = -1002;
    public static final int CODE_TIMEOUT = -1003;
    public static final int CODE_GENERIC_ERROR = -1004;
    public static final int CODE_SEND_FAILED = 1003;
    public static final int CODE_VOLLEY_ERROR = 1004;
    public static final int CODE_CANCELLED = 1006;

    /**
     * Passes a null factory, leaving HurlStack on the platform's default SSL socket factory.
     */
    public VolleyManager(Context context, int cachePoolSize) {
        this(context, cachePoolSize, null);
    }

    public VolleyManager(Context context, int cachePoolSize, SSLSocketFactory sslSocketFactory) {
        // The first HurlStack argument is a URL rewriter; null leaves URLs as given.
        HurlStack hurlStack = new HurlStack(null, sslSocketFactory);
        // The application context keeps the queue from holding on to an Activity. Downloads go
        // through DownloadStack, which streams their body to the file.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new DownloadStack(hurlStack));
        pendingRequests = new ConcurrentHashMap<>();
    }

    @Override
    public void enqueueRequest(final RecordInfo recordInfo, final DownloadCallback callback) {
        // A missing record, an empty path or a missing callback drops the download silently:
        // nothing is queued and no callback runs.
        if (recordInfo == null || TextUtils.isEmpty(recordInfo.getPath()) || callback == null) {
            return;
        }
        DownloadFileRequest downloadFileRequest = new DownloadFileRequest(recordInfo, recordInfo.getPath(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message appears twice, bare as the second argument and prefixed in the
                // description.
                callback.onError(CODE_VOLLEY_ERROR, error.getMessage(), "volley error:" + error.getMessage());
            }
        });

        downloadFileRequest.setDownloadListener(callback);
        // The record's tags become the content types the download accepts.
        downloadFileRequest.setAllowedContentTypes(recordInfo.getTags());
        downloadFileRequest.setTag(TAG);
        // Caching is off so downloaded file bodies aren't kept in Volley's cache.
        downloadFileRequest.setShouldCache(false);
        if (requestQueue != null) {
            requestQueue.add(downloadFileRequest);
        }
    }

    @Override
    public void sendRequest(final HttpRequest<?> request, final ResponseCallback callback) {
        // A request without a body or URL is dropped without calling back.
        if (request == null || request.getBody() == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }

        // Only JSONObject bodies get the retry policy and canceller; any other body must be a
        // String, because sendStringRequest casts it.
        if (request.getBody() instanceof JSONObject) {
            sendJsonRequest(request, request.getUrl(), callback);
        } else {
            sendStringRequest(request, request.getUrl(), callback);
        }
    }

    @Override
    public void sendTextRequest(HttpRequest<?> request, ResponseCallback callback) {
        // Only the URL is used, for a GET; body, retry policy and canceller are ignored.
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(callback, error);
            }
        });
        stringRequest.setTag(TAG);
        if (requestQueue != null) {
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void clear() {
        if (requestQueue != null) {
            // Every request this class queues is tagged TAG, downloads included, so this reaches
            // all of them; Volley delivers neither success nor error for a cancelled request.
            requestQueue.cancelAll(TAG);
        }
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
    }

    public final void sendJsonRequest(final HttpRequest<?> request, String url, final ResponseCallback callback) {
        Utf8JsonObjectRequest jsonRequest = new Utf8JsonObjectRequest(Request.Method.POST, url, (JSONObject) request.getBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The canceller releases the tag before the callback runs, here on success and
                // below on error, so the pending entry is gone whenever the caller hears back.
                if (request.getCanceller() != null) {
                    request.getCanceller().releaseTag(pendingRequests, requestQueue, request.getTag());
                }
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (request.getCanceller() != null) {
                    request.getCanceller().releaseTag(pendingRequests, requestQueue, request.getTag());
                }
                handleError(callback, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers for the JSON POST: the reply is requested as JSON while the body is
                // declared text/plain.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Charset", "UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "text/plain");
                return headers;
            }
        };
        jsonRequest.setTag(TAG);
        if (request.getRetryPolicy() != null) {
            // The cast requires the supplied policy to implement Volley's RetryPolicy as well.
            jsonRequest.setRetryPolicy((RetryPolicy) request.getRetryPolicy());
        }
        // With a canceller, the request is handed to it with the map and queue instead of being
        // added here; without one it goes straight onto the queue.
        if (request.getCanceller() != null) {
            request.getCanceller().addRequest(pendingRequests, requestQueue, jsonRequest, request.getTag());
        } else if (requestQueue != null) {
            requestQueue.add(jsonRequest);
        }
    }

    public final void sendStringRequest(HttpRequest<?> request, String url, final ResponseCallback callback) {
        Request<String> stringRequest = new StringBodyRequest(Request.Method.POST, url, (String) request.getBody(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(callback, error);
            }
        });
        stringRequest.setTag(TAG);
        if (requestQueue != null) {
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the onError arguments: code is the HTTP status, or -1 when no response arrived, and
     * the sub code starts as CODE_GENERIC_ERROR. With a status such as 503, the message gains "
     * responseCode = 503" and no type checks run. Without a status, ParseError gives
     * CODE_PARSE_ERROR, TimeoutError gives CODE_TIMEOUT and ServerError keeps the generic code.
     * Any other error's toString() text is then searched, so a mention of UnknownHostException or
     * SSLHandshakeException yields CODE_UNKNOWN_HOST.
     */
    public final void handleError(ResponseCallback callback, VolleyError error) {
        if (callback == null || error == null) {
            return;
        }
        NetworkResponse networkResponse = error.networkResponse;
        String message = error.toString();
        int code = networkResponse != null ? networkResponse.statusCode : -1;
        int subCode = CODE_GENERIC_ERROR;
        if (code > 0) {
            message += " responseCode = " + code;
        } else if (error instanceof ParseError) {
            subCode = CODE_PARSE_ERROR;
        } else if (error instanceof TimeoutError) {
            subCode = CODE_TIMEOUT;
        } else if (error instanceof ServerError) {
            // server errors keep the generic sub code
        } else if (message.contains("UnknownHostException") || message.contains("SSLHandshakeException")) {
            subCode = CODE_UNKNOWN_HOST;
        } else if (message.contains("ServerError")) {
            // server errors keep the generic sub code
        } else if (message.contains("TimeoutError")) {
            // These text checks catch errors that aren't one of the Volley types above but whose
            // description names one of them.
            subCode = CODE_TIMEOUT;
        }
        callback.onError(code, subCode, message);
    }

    /**
     * Hands a download's response to DownloadFileRequest.parseResponse, which reads the body
     * stream into its file. Volley then gets the status and headers with the bytes parseResponse
     * returned. Other requests pass through unchanged.
     */
    public static class DownloadStack extends BaseHttpStack {
        public final BaseHttpStack stack;

        public DownloadStack(BaseHttpStack stack) {
            this.stack = stack;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            HttpResponse response = stack.executeRequest(request, additionalHeaders);
            // Only a DownloadFileRequest marked as a download is intercepted; every other request
            // gets the live response back, stream included.
            if (!(request instanceof DownloadFileRequest) || !((DownloadFileRequest) request).isDownload()) {
                return response;
            }
            byte[] data;
            try {
                // parseResponse consumes the body stream and returns the bytes Volley will see; if
                // it throws, the finally block still closes the stream and the exception
                // propagates.
                data = ((DownloadFileRequest) request).parseResponse(response);
            } finally {
                // Closing the stream releases the connection, also where parseResponse left the body unread.
                InputStream content = response.getContent();
                if (content != null) {
                    content.close();
                }
            }
            // The rebuilt response keeps the original status and headers but carries the returned
            // bytes in place of the closed stream.
            return new HttpResponse(response.getStatusCode(), response.getHeaders(), data);
        }
    }
}
