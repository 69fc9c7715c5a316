/*
 * Serializable WebRTC connection details: candidate, SDP, signaling, stream and push URLs, room
 * and session IDs, stream address and token.
 */
package app.cloud;

import java.io.Serializable;

public class WebRtcInfo implements Serializable {
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_INIT = 0;
    public static final int STATUS_OK = 1;
    public String candidate;
    public String sdp;
    public String signalingUrl;
    public String roomId;
    public String streamUrl;
    public String pushUrl;
    public String sessionId;
    public String streamAddress;
    public String token;
    /**
     * Starts at -1, equal to STATUS_UNKNOWN.
     */
    public int status = -1;
}
