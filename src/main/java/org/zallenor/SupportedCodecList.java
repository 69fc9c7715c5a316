/*
 * Builds a decoder factory whose codec filter accepts a MediaCodecInfo only when
 * CodecSupport.isSupportedCodec returns true. Both constructors hand the same shared filter to the
 * superclass and then turn on includeDefaultCapabilities.
 */
package org.zallenor;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import app.media.ChainablePredicate;

/**
 * Codec list that only accepts codecs for which CodecSupport.isSupportedCodec holds.
*/
public class SupportedCodecList extends MediaCodecVideoDecoderFactory {

  public static final ChainablePredicate<MediaCodecInfo> SUPPORTED_CODEC_FILTER = new ChainablePredicate<MediaCodecInfo>() {

    @Override
    public boolean test(MediaCodecInfo type) {
      return CodecSupport.isSupportedCodec(type);
    }
  };


  public SupportedCodecList(@Nullable EglBase.Context context) {
    super(context, SUPPORTED_CODEC_FILTER);
    // Set after super returns, so this value replaces whatever the superclass constructor
    // assigned.
    includeDefaultCapabilities = true;
  }

  public SupportedCodecList(Object lock, int flags, @Nullable EglBase.Context context) {
    super(lock, flags, SUPPORTED_CODEC_FILTER, context);
    includeDefaultCapabilities = true;
  }
}
