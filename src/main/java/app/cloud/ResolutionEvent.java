package app.cloud;

/**
 * The resolution that was set: its id, bit rate and frame rate, reported as JSON.
 */
public class ResolutionEvent {
    public String resolutionId;
    public String bitRate;
    public String frameRate;

    public ResolutionEvent(String resolutionId, String bitRate, String frameRate) {
        this.resolutionId = resolutionId;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }
}
