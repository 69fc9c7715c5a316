package app.media;

import java.util.Map;

/**
 * A codec type by name (a CodecInfo constant name) with its SDP parameters.
 */
public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }
}
