/*
 * Implements a Volley retry policy whose timeouts and retry count come either from a
 * comma-separated list of per-attempt seconds or from fixed defaults. With a non-empty config,
 * parseConfig sets the retry count to the number of entries and the first timeout to entry 0 times
 * 1000. Each retry() call then advances the count and takes the matching entry as the next
 * timeout. Without a config, the constructor applies the 10000 ms, 6-retry defaults.
 */
package app.cloud2;

import android.text.TextUtils;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import app.util.NetworkLog;

public class ConfigRetryPolicy implements RetryPolicy, RetryPolicy2 {

    public static final float DEFAULT_BACKOFF_MULTIPLIER = 1;

    /**
     * Per-attempt timeouts in seconds, indexed by currentRetryCount; only set when a non-empty
     * config was parsed.
     */
    public String[] retryTimeoutParts;

    public int currentRetryCount;
    public String configString;
    public final String TAG = getClass().getSimpleName();
    public int currentTimeoutMs;
    public int initialTimeoutMs = 10000;
    public int maxTimeoutMs = 10000;
    public int initialMaxRetries = 6;
    public int maxRetriesLimit = 6;
    public float backoffMultiplier;
    public int maxNumRetries;

    public ConfigRetryPolicy(int mCurrentTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = mCurrentTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * A null or empty config takes the defaults. Both branches currently give 10000 ms, 6 retries
     * and multiplier 1, because the initial and max defaults are equal.
     */
    public ConfigRetryPolicy(String config, boolean isMaxPolicy) {
        if (!TextUtils.isEmpty(config)) {
            configString = config;
            parseConfig(config);
        } else {
            if (isMaxPolicy) {
                this.currentTimeoutMs = maxTimeoutMs;
                this.maxNumRetries = maxRetriesLimit;
                this.backoffMultiplier = DEFAULT_BACKOFF_MULTIPLIER;
            } else {
                this.currentTimeoutMs = initialTimeoutMs;
                this.maxNumRetries = initialMaxRetries;
                this.backoffMultiplier = DEFAULT_BACKOFF_MULTIPLIER;
            }
            NetworkLog.debugTagged(TAG, "HmRetryPolicy mMaxNumRetries:" + maxNumRetries + " mCurrentTimeoutMs: " + currentTimeoutMs + " mBackoffMultiplier: " + backoffMultiplier);
        }
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        if (!TextUtils.isEmpty(this.configString)) {
            // Only indexes that exist are read. For "5,10,20", the first retry sets 10000 ms and
            // the second sets 20000 ms; from the third retry on, the last timeout is kept.
            if (retryTimeoutParts.length >= currentRetryCount + 1) try {
                currentTimeoutMs = Integer.parseInt(retryTimeoutParts[currentRetryCount]) * 1000;
                NetworkLog.debugTagged(TAG, "retry mCurrentRetryCount:" + currentRetryCount + " mCurrentTimeoutMs: " + currentTimeoutMs);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Retrying continues while the count is at most maxNumRetries, so "5,10,20" allows three
        // retries and the fourth retry() rethrows the error.
        if (!hasAttemptsLeft()) {
            NetworkLog.debugTagged(TAG, "retry  max count");
            throw error;
        } else {
            NetworkLog.debugTagged(TAG, "retry  again");
        }
    }

    public boolean hasAttemptsLeft() {
        return currentRetryCount <= maxNumRetries;
    }

    public final void parseConfig(String config) {
        String[] configStrings = config.split(",");
        retryTimeoutParts = configStrings;
        // The retry limit equals the entry count, including the first entry that only sets the
        // initial timeout.
        maxNumRetries = configStrings.length;
        try {
            // A non-numeric first entry is only printed and leaves currentTimeoutMs unchanged.
            currentTimeoutMs = Integer.parseInt(configStrings[0]) * 1000;
            NetworkLog.debugTagged(TAG, "parseConfig mMaxNumRetries:" + maxNumRetries + " mCurrentTimeoutMs: " + currentTimeoutMs);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
