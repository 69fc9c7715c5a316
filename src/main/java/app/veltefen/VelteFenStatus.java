/*
 * Maps the inherited connection flags to a status code string through a fixed decision tree,
 * stores it in statusCode and returns it. An invalid instance returns an empty string without
 * touching statusCode. A missing webSocketManager or a thrown exception records an error event and
 * stores an empty code.
 */
package app.veltefen;

import app.minerix.Minerix;

import android.util.Log;

import app.cloud.VelteFenInfo;

import app.cloud2.WebSocketManager;


/**
 * 状态码
 */
public class VelteFenStatus extends VelteFenInfo {

    @Override
    public String toStatusCode() {
        if (!valid) {
            return "";
        }

        String code = "";
        if (webSocketManager != null) {
            try {
                // Without a stream address, the first failed stage wins, tested in this order:
                // cloud result, check, access connection, ping-pong. 100666004 means all of them
                // passed.
                if (!streamAddressOk) {
                    if (!cloudSuccess) {
                        code = "100666001";
                    } else if (!checkPassed) {
                        code = "100666017";
                    } else if (!webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                        code = "100666002";
                    } else if (!isPingPongMatched()) {
                        code = "100666003";
                    } else {
                        code = "100666004";
                    }
                } else {
                    if (!cloudSuccess || timeoutFlag) {
                        // If both op5Ok and maskOpened are true, no code is set and an empty code
                        // is stored.
                        if (!op5Ok) {
                            code = "100666019";
                        } else if (!maskOpened) {
                            code = "100666020";
                        }
                    } else {
                        // Each flag is tested in order and the first match decides, so a later
                        // flag only matters when all earlier tests passed.
                        if (!sessionReady) {
                            code = "100666005";
                        } else if (!sessionStarted) {
                            code = "100666006";
                        } else if (!heartbeatEnabled) {
                            code = "100666007";
                        } else if (!reconnecting) {
                            code = "100666008";
                        } else if (!closed) {
                            code = "100666009";
                        } else if (pendingFlag) {
                            code = "100666010";
                        } else if (retryFlag) {
                            // The instance connection state splits both the retry case and the
                            // final cases into separate codes.
                            if (webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)) {
                                code = "100666015";
                            } else {
                                code = "100666016";
                            }
                        } else if (webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE)) {
                            if (!finished) {
                                code = "100666012";
                            } else {
                                code = "100666011";
                            }
                        } else if (!finished) {
                            code = "100666014";
                        } else {
                            code = "100666013";
                        }
                    }
                }
            } catch (Exception e) {
                // Every connection check and ping-pong test runs before its assignment, so an
                // exception leaves code empty.
                Minerix.recordErrorEvent("VelteFenInfo toStatusCode error : " + Log.getStackTraceString(e));
            }
        } else {
            Minerix.recordErrorEvent("VelteFenInfo toStatusCode : webSocketManager null ");
        }

        statusCode = code;
        return code;
    }
}
