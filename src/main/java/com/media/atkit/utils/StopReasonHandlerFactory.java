package com.media.atkit.utils;

import com.blankj.utilcode.util.LogUtils;
import com.media.atkit.AtKit;
import com.media.atkit.Constants;
import com.media.atkit.PriviLioManager;
import com.media.atkit.enums.StopReasonType;
import com.media.atkit.listeners.PriviLioManagerListener;

import org.json.JSONObject;

/**
 * Handles the reason of a "stop" scene. A reason that ends the game with an error is reported to
 * the manager's listener through onPlayErrorStop with its status code, the native session is
 * stopped, and later stops are intercepted. A stop the client asked for (leaving the queue) is
 * taken as handled without a report. "normal" and unknown reasons are left to the caller.
 * While interception is set, nothing is handled here: the stop was already reported.
 */
public class StopReasonHandlerFactory {
    public final PriviLioManager manager;
    private volatile boolean interceptStop = false;

    public StopReasonHandlerFactory(PriviLioManager manager) {
        this.manager = manager;
    }

    public boolean handleStopReason(String reason, JSONObject object) {
        if (interceptStop) {
            return false;
        }
        StopReasonType type = StopReasonType.fromString(reason);
        int code;
        switch (type) {
            case NORMAL:
            case UNKNOWN:
                return false;
            case LEAVE_QUEUE:
                LogUtils.d("handleStopReason leaveQueue");
                return true;
            case INSUFFICIENT_BALANCE:
                code = Constants.STATUS_INSUFFICIENT_CLOSE;
                break;
            case HEARTBEAT:
            case CONNECT_TIMEOUT:
                code = Constants.STATUS_CONNECT_TIME_OUT;
                break;
            case SIGNAL_CONNECT_FAIL:
                code = Constants.STATUS_CONN_FAILED;
                break;
            case NO_OPERATION:
                code = Constants.STATUS_NO_INPUT;
                break;
            case FIRST_FRAME_TIMEOUT:
                code = Constants.STATUS_FIRST_FRAME_TIMEOUT;
                break;
            case WAIT_END:
                code = Constants.STATUS_FINISH_WAIT;
                break;
            case TOKEN_INVALID:
                code = Constants.STATUS_TOKEN_INVALID;
                break;
            case PEER_REJECT:
                code = Constants.STATUS_PEER_REJECT;
                break;
            case GAME_ERROR:
            case API_ERROR:
            case INSTANCE_ERROR:
            case DATA_FORMAT_ERROR:
            default:
                code = Constants.STATUS_GAME_ERROR;
                break;
        }
        LogUtils.d("handleStopReason reason: " + reason + " code: " + code + " extra: " + object);
        PriviLioManagerListener listener = manager.getListener();
        if (listener != null) {
            listener.onPlayErrorStop(code, ErrorInfo.getErrorMessage(code));
        }
        interceptStop = true;
        AtKit.post(() -> AtKit.stopGame(0));
        return true;
    }

    public void setInterceptStop(boolean interceptStop) {
        this.interceptStop = interceptStop;
    }

    public boolean isInterceptStop() {
        return interceptStop;
    }
}
