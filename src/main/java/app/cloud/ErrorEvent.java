package app.cloud;

/**
 * Player error code and text, reported as JSON.
 */
public class ErrorEvent {
    public String code;
    public String error;

    public ErrorEvent(String code, String error) {
        this.code = code;
        this.error = error;
    }
}
