package app.media;

/**
 * Status returned by the decoders. OK_AFTER_RESTART means the codec was restarted for a new
 * resolution before the frame was queued; NO_OUTPUT_AFTER_LONG_TIME asks the caller for a key frame.
 */
public enum DecodeResult {
    OK,
    OK_AFTER_RESTART,
    NO_OUTPUT,
    NO_OUTPUT_AFTER_LONG_TIME,
    ERROR,
    TIMEOUT,
    UNINITIALIZED,
    FALLBACK_SOFTWARE
}
