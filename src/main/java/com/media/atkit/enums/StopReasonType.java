/*
 * Stop reasons, each tied to a string code that fromString looks up, with UNKNOWN for input that
 * matches no code.
 */
package com.media.atkit.enums;

public enum StopReasonType {
    HEARTBEAT ("1001"),
    GAME_ERROR("gameError"),
    NO_OPERATION("noOperation"),
    INSUFFICIENT_BALANCE("0"),
    CONNECT_TIMEOUT("connectTimeout"),
    SIGNAL_CONNECT_FAIL("signalConnectFail"),
    NORMAL("normal"),
    API_ERROR("apiError"),
    INSTANCE_ERROR("instanceError"),
    DATA_FORMAT_ERROR("dataFormatError"),
    FIRST_FRAME_TIMEOUT("firstFrameTimeout"),
    WAIT_END("waitEnd"),
    TOKEN_INVALID("tokenInvalid"),
    PEER_REJECT("peerReject"),
    LEAVE_QUEUE("leaveQueue"),
    UNKNOWN("");


    public final String reason;

    StopReasonType(String reason) {
        this.reason = reason;
    }
    /**
     * Scans values() in order with case-sensitive equals. A null target matches nothing and gives
     * UNKNOWN. For example, "1001" gives HEARTBEAT and "1002" falls through to UNKNOWN.
     */
    public static StopReasonType fromString(String target) {
        for (StopReasonType type : values()) {
            if(type.getReason().equals(target)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getReason() {
        return reason;
    }
}
