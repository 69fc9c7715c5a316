/*
 * Exposes a request's current timeout and retry count; VolleyManager casts it to Volley's
 * RetryPolicy, so implementations must implement that too.
 */
package app.cloud2;

public interface RetryPolicy2 {
    int getCurrentTimeout();
    int getCurrentRetryCount();
}
