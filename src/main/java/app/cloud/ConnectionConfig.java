/*
 * Serializable connection options: reconnect, retry, debug and cache flags, all off by default,
 * and a timeout that starts at 3000. The setters store values as given with no range check, so a
 * zero or negative timeout is kept.
 */
package app.cloud;

import java.io.Serializable;

public class ConnectionConfig implements Serializable {
    public boolean reconnectEnabled = false;

    public boolean retryEnabled = false;

    public long timeoutMs = 3000;

    public boolean debugEnabled = false;

    public boolean cacheEnabled = false;

    /**
     * The getters return the fields directly; since every field is public, callers can also bypass
     * these accessors.
     */
    public long getTimeoutMs() {
        return timeoutMs;
    }

    public boolean getReconnectEnabled() {
        return reconnectEnabled;
    }

    public boolean getRetryEnabled() {
        return retryEnabled;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setTimeoutMs(long timeout) {
        this.timeoutMs = timeout;
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
