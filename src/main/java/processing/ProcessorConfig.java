package processing;

/**
 * Told each time the decoder hands a frame to its surface.
 */
public interface ProcessorConfig {

    /**
     * lastFrameTs is the timestamp of the previous frame, renderTimeMs the wall-clock time of this
     * render.
     */
    void onFrameRendered(long lastFrameTs, long renderTimeMs);
}
