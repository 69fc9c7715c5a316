package app.media;

/**
 * Timestamps of one frame parsed from its SEI header, completed with the decode time.
 */
public class FrameStats {
    public int frameId;
    public long preEncoderTimestamp;
    public long encodedTimestamp;
    public long preDecoderTimestamp;
    public long decodedTimestamp;

    public FrameStats(int frameId, long preEncoderTimestamp, long encodedTimestamp, long preDecoderTimestamp, long decodedTimestamp) {
        this.frameId = frameId;
        this.preEncoderTimestamp = preEncoderTimestamp;
        this.encodedTimestamp = encodedTimestamp;
        this.preDecoderTimestamp = preDecoderTimestamp;
        this.decodedTimestamp = decodedTimestamp;
    }
}
