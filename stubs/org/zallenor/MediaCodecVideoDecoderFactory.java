// Stand-in for WebRTC's org.webrtc.MediaCodecVideoDecoderFactory, with the fork's codec switches:
// the decoder factory over the MediaCodec decoders that pass its predicate.
package org.zallenor;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import app.media.ChainablePredicate;

public class MediaCodecVideoDecoderFactory {
    public static volatile boolean h265Enabled;
    public static volatile boolean forceH264;
    public static volatile boolean forceVP8;

    public static void setH265Enabled(boolean enable) {
        h265Enabled = enable;
    }

    public static void setForceH264(boolean force) {
        forceH264 = force;
    }

    public static void setForceVP8(boolean force) {
        forceVP8 = force;
    }

    @Nullable
    protected final EglBase.Context sharedContext;
    @Nullable
    protected final ChainablePredicate<MediaCodecInfo> codecAllowedPredicate;
    // Whether the codec list also offers the default (constrained baseline) H.264 entry.
    public boolean includeDefaultCapabilities;

    public MediaCodecVideoDecoderFactory(@Nullable EglBase.Context sharedContext, @Nullable ChainablePredicate<MediaCodecInfo> codecAllowedPredicate) {
        this.sharedContext = sharedContext;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    // The fork's constructor taking a lock object and flags ahead of the usual arguments; neither
    // changes the factory.
    public MediaCodecVideoDecoderFactory(Object lock, int flags, @Nullable ChainablePredicate<MediaCodecInfo> codecAllowedPredicate, @Nullable EglBase.Context sharedContext) {
        this(sharedContext, codecAllowedPredicate);
    }
}
