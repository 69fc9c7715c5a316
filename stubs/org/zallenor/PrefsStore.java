// Stand-in for the fork's switching decoder: it decodes straight to the view's surface and falls
// back to the texture decoder when the surface decoder cannot start.
package org.zallenor;

import app.media.DecodeResult;

public class PrefsStore implements VideoDecoder {
    private final VideoDecoder textureDecoder;
    private final VideoDecoder surfaceDecoder;
    private VideoDecoder active;

    public PrefsStore(VideoDecoder textureDecoder, VideoDecoder surfaceDecoder, Object surface) {
        this.textureDecoder = textureDecoder;
        this.surfaceDecoder = surfaceDecoder;
        this.active = surface != null ? surfaceDecoder : textureDecoder;
    }

    @Override
    public DecodeResult initDecode(Settings settings, Callback callback) {
        DecodeResult result = active.initDecode(settings, callback);
        if (result == DecodeResult.FALLBACK_SOFTWARE && active == surfaceDecoder) {
            active = textureDecoder;
            result = active.initDecode(settings, callback);
        }
        return result;
    }

    @Override
    public DecodeResult decode(EncodedImage frame, DecodeInfo info) {
        return active.decode(frame, info);
    }

    @Override
    public DecodeResult release() {
        return active.release();
    }

    @Override
    public int getWidth() {
        return active.getWidth();
    }

    @Override
    public int getHeight() {
        return active.getHeight();
    }

    @Override
    public int getFrameCount() {
        return active.getFrameCount();
    }

    @Override
    public String getImplementationName() {
        return active.getImplementationName();
    }
}
