package app.media;

/**
 * Video codec types the decoders handle, each with its MediaCodec MIME type.
 */
public enum CodecInfo {
    VP8("video/x-vnd.on2.vp8"),
    VP9("video/x-vnd.on2.vp9"),
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    CodecInfo(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
