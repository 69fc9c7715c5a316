package app.cloud;

/**
 * Error code and message, reported as JSON.
 */
public class ErrorInfo {
    public String code;
    public String msg;

    public ErrorInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
