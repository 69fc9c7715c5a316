package app.netstate;

import android.content.Context;

/**
 * Holds the latest ping result to the stream host for the delay report, for the whole process.
 */
public class PingManager {
    private static final PingManager INSTANCE = new PingManager();

    private Context context;
    private volatile PingResult result;

    public static PingManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until a ping run has stored its result.
     */
    public PingResult getResult() {
        return result;
    }

    /**
     * Ends the session's pinging: the stored result is dropped so it cannot be reported for the
     * next session.
     */
    public void stopPing() {
        result = null;
    }
}
