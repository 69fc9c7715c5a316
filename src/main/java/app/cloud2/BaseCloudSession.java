package app.cloud2;

import android.content.Context;

import app.callback.ControlSession;
import app.cloud.VelteFenInfo;

/**
 * Common base of the SDK's session parts (the request manager, the socket manager and the ws
 * message sender): the context they were built with and the control session that hears their
 * errors.
 */
public class BaseCloudSession {
    public Context context;

    /**
     * Gets onHandle(ErrorType, String) for connection errors; may stay null.
     */
    public ControlSession controlSession;

    /**
     * The connection check flags of the view that uses this session.
     */
    public VelteFenInfo sessionInfo;

    public BaseCloudSession(Context context) {
        this.context = context;
    }

    /**
     * Drops the control session; the context stays, so the session can be used again.
     */
    public void releaseResources() {
        controlSession = null;
        sessionInfo = null;
    }

    public VelteFenInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(VelteFenInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }
}
