/*
 * Stores cloud connection settings in public fields. The setters store any value unchanged, and
 * the getters replace zero, negative or out-of-range values with defaults or bounds when the value
 * is read.
 */
package app.cloud;

public class CloudConfig {
    public String cloudId;
    public String signKey;
    public String token;
    public int level = 1;
    public int maxConnections = 2;
    public int maxRetries = 2;
    public long sessionTimeoutMs = 120000L;
    public long ackTimeoutMs = 3000L;

    public long getAckTimeoutMs() {
        // A value of zero or less reads as 3000 ms. getMaxRetries and getSessionTimeoutMs apply
        // the same rule, with fallbacks of 2 and 120000 ms.
        return ackTimeoutMs <= 0 ? 3000L : ackTimeoutMs;
    }

    /**
     * Clamps the level to 1..2, so 0 reads as 1, 5 reads as 2 and 2 stays 2.
     */
    public int getLevel() {
        if (level < 1) return 1;
        if (level > 2) return 2;
        return level;
    }

    public int getMaxRetries() {
        return maxRetries <= 0 ? 2 : maxRetries;
    }

    public int getMaxConnections() {
        // Zero or less reads as 2, and anything from 128 upward reads as 128. For example, 64
        // passes through unchanged and 500 becomes 128.
        if (maxConnections <= 0) return 2;
        if (maxConnections >= 128) return 128;
        return maxConnections;
    }

    public long getSessionTimeoutMs() {
        return sessionTimeoutMs <= 0 ? 120000L : sessionTimeoutMs;
    }

    public void setAckTimeoutMs(long ackTimeout) {
        this.ackTimeoutMs = ackTimeout;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setSessionTimeoutMs(long sessionTimeoutMs) {
        this.sessionTimeoutMs = sessionTimeoutMs;
    }
}
