package app.cloud;

/**
 * Close code and reason of a socket, reported as JSON.
 */
public class CloseInfo {
    public String code;
    public String reason;

    public CloseInfo(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
