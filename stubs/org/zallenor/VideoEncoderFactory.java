// Stand-in for WebRTC's org.webrtc.VideoEncoderFactory.
package org.zallenor;

import app.media.VideoCodecInfo;

public interface VideoEncoderFactory {
    interface VideoEncoderSelector {
    }

    VideoCodecInfo[] getSupportedCodecs();
}
