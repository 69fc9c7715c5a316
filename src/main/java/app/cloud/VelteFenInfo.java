/*
 * Tracks the progress flags, ping/pong counters and WebSocketManager of one streaming session and
 * reduces them to a status code string. Callers set flags as steps succeed. toStatusCode walks the
 * flags in a fixed order, asks the manager whether its access or instance connection is up, and
 * caches the result in statusCode. reset2, clear and copyFrom cover every flag and counter but
 * never touch valid or webSocketManager, and markInvalid makes toStatusCode return an empty string
 * from then on.
 */
package app.cloud;

import app.minerix.Minerix;

import android.util.Log;

import app.util.SdkLog;
import app.cloud2.WebSocketManager;

public class VelteFenInfo {
    public boolean streamAddressOk;
    public boolean cloudSuccess;
    public boolean op5Ok;
    public boolean maskOpened;
    public boolean videoConnected;
    public boolean audioConnected;
    public boolean sessionReady;
    public boolean sessionStarted;
    public boolean heartbeatEnabled;
    public boolean reconnecting;
    public boolean closed;
    public boolean timeoutFlag, retryFlag;
    public boolean pendingFlag, finished;
    /**
     * Required by toStatusCode and toString. While it is null, toStatusCode records an error and
     * returns an empty string.
     */
    public WebSocketManager webSocketManager;
    public boolean checkPassed;
    public int pingCount;
    public int pongCount;
    public String statusCode;
    public boolean valid;


    public VelteFenInfo() {
        streamAddressOk = false;
        cloudSuccess = false;
        op5Ok = false;
        maskOpened = false;
        videoConnected = false;
        audioConnected = false;
        sessionReady = false;
        sessionStarted = false;
        heartbeatEnabled = false;
        reconnecting = false;
        closed = false;
        timeoutFlag = false;
        retryFlag = false;
        pendingFlag = false;
        finished = false;
        // Starts true, so the 100999009 branch of toStatusCode is reached only after a caller sets
        // it false.
        checkPassed = true;
        pingCount = 0;
        pongCount = 0;
        statusCode = "";
        // Only markInvalid writes this again, and no reset path restores it, so invalidation lasts
        // for the object's lifetime.
        valid = true;
    }

    public void markInvalid() {
        valid = false;
    }

    public boolean isPingPongMatched() {
        // Logs on every call, including the calls made from toStatusCode and toString.
        SdkLog.debug("velteFenInfo", "pingCount : " + pingCount + "pongCount : " + pongCount);
        // Requires both counters to be non-zero and equal. Three pings with three pongs match;
        // three with two do not; and zero with zero does not either, so a fresh session fails the
        // check.
        return pingCount != 0 && pongCount != 0 && pingCount == pongCount;
    }

    public void incrementPingCount() {
        pingCount++;
    }

    public void incrementPongCount() {
        pongCount++;
    }

    /**
     * Restores the constructor defaults for every flag, both counters and statusCode, but leaves
     * valid and webSocketManager as they are.
     */
    public void reset2() {
        SdkLog.debug("velteFenInfo", "reset()");
        streamAddressOk = false;
        cloudSuccess = false;
        op5Ok = false;
        maskOpened = false;
        videoConnected = false;
        audioConnected = false;
        sessionReady = false;
        sessionStarted = false;
        heartbeatEnabled = false;
        reconnecting = false;
        closed = false;
        timeoutFlag = false;
        retryFlag = false;
        pendingFlag = false;
        finished = false;
        checkPassed = true;
        pingCount = 0;
        pongCount = 0;
        statusCode = "";
    }

    public void clear() {
        // Same effect as reset2, including its log line.
        reset2();
    }

    public void setCloudSuccess(boolean status) {
        this.cloudSuccess = status;
    }

    public void setPingPongCounts(int pingCount, int pongCount) {
        this.pingCount = pingCount;
        this.pongCount = pongCount;
    }

    public void setWebSocketManager(WebSocketManager ws) {
        // Resources are released only when null is passed while a manager is attached. Swapping in
        // a different non-null manager leaves releasing the old one to the caller.
        if (ws == null && this.webSocketManager != null) {
            this.webSocketManager.releaseResources();
        }
        this.webSocketManager = ws;
    }

    /**
     * Copies every progress flag, both counters and statusCode, but not valid or webSocketManager,
     * so the target keeps its own manager. other must be non-null.
     */
    public void copyFrom(VelteFenInfo other) {
        this.streamAddressOk = other.streamAddressOk;
        this.cloudSuccess = other.cloudSuccess;
        this.op5Ok = other.op5Ok;
        this.maskOpened = other.maskOpened;
        this.videoConnected = other.videoConnected;
        this.audioConnected = other.audioConnected;
        this.sessionReady = other.sessionReady;
        this.sessionStarted = other.sessionStarted;
        this.heartbeatEnabled = other.heartbeatEnabled;
        this.reconnecting = other.reconnecting;
        this.closed = other.closed;
        this.timeoutFlag = other.timeoutFlag;
        this.retryFlag = other.retryFlag;
        this.pendingFlag = other.pendingFlag;
        this.finished = other.finished;
        this.checkPassed = other.checkPassed;
        this.pingCount = other.pingCount;
        this.pongCount = other.pongCount;
        this.statusCode = other.statusCode;
    }

    public String toStatusCode() {
        // Returns before statusCode is written, so an invalidated instance keeps its last cached
        // code.
        if (!valid) return "";

        String status = "";
        if (webSocketManager != null) {
            try {
                // The first unmet step decides the code. Without a stream address, a failed cloud
                // request is checked first, then checkPassed, then the access connection, then
                // ping/pong. 100999004 is returned only when all of these pass and streamAddressOk
                // is still false.
                if (!streamAddressOk) {
                    if (!cloudSuccess) {
                        status = "100999001";
                    } else if (!checkPassed) {
                        status = "100999009";
                    } else if (!webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                        // 长连接异常断开
                        status = "100999002";
                    } else if (!isPingPongMatched()) {
                        // PingPong信息中断
                        status = "100999003";
                    } else {
                        status = "100999004";
                    }
                } else if (videoConnected) {
                    status = "100999005";
                } else if (audioConnected) {
                    status = "100999006";
                } else if (webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)) {
                    status = "100999007";
                } else {
                    status = "100999008";
                }
            } catch (Exception e) {
                // An exception from the manager leaves status empty, and that empty string is
                // still cached and returned.
                Minerix.recordUrlEncodedError("VelteFenInfo toStatusCode error : " + Log.getStackTraceString(e));
            }
        } else {
            Minerix.recordUrlEncodedError("VelteFenInfo toStatusCode : webSocketManager null ");
        }
        // Caches the result even when it is empty, overwriting any earlier code.
        statusCode = status;
        return status;
    }

    @Override
    public String toString() {
        // Without a manager, or if building the text throws, this Object default string is
        // returned instead.
        String message = super.toString();
        try {

            if (webSocketManager != null) {

                // Calling toStatusCode and isPingPongMatched here rewrites statusCode and writes
                // log lines, so printing the object changes its state.
                message = "code : " + toStatusCode()
                        + "\n211、201成功 : " + cloudSuccess
                        + "\nAccess长连接成功 : " + webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)
                        + "\n乒乓是否正常 : " + isPingPongMatched()
                        + "ping : " + pingCount + " pong : " + pongCount
                        + "\n获取流地址成功 : " + streamAddressOk
                        + "\n视频流连接成功 : " + videoConnected
                        + "\n音频流连接成功 : " + audioConnected
                        + "\nInput长连接成功 : " + webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)
                        + "\nop5成功 : " + op5Ok
                        + "\n打开遮罩成功 : " + maskOpened;
            }
        } catch (Exception ignore) {

        }
        return message;
    }
}
