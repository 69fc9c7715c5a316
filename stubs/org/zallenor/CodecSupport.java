// Stand-in for WebRTC's org.webrtc.MediaCodecUtils with the fork's additions: which MediaCodec
// decoders support a codec type, their colour formats and the SDP parameters of each type.
package org.zallenor;

import android.media.MediaCodecInfo;
import android.os.Build;

import app.media.CodecInfo;

import java.util.HashMap;
import java.util.Map;

public class CodecSupport {
    // Name prefixes of the platform's own (software) codecs.
    public static final String[] prefixes = {"OMX.google.", "OMX.SEC.", "c2.android"};

    public static final int COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR32M4KA = 0x7FA30C01;
    public static final int COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR16M4KA = 0x7FA30C02;
    public static final int COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR64X32TILE2M8KA = 0x7FA30C03;
    public static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    public static final int[] DECODER_COLOR_FORMATS = new int[] {
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
        MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
        COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR32M4KA,
        COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR16M4KA,
        COLOR_QCOM_FORMATYVU420PACKEDSEMIPLANAR64X32TILE2M8KA,
        COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m};

    // The colour formats the decoders accept, in order of preference.
    public static int[] getSharedContext() {
        return DECODER_COLOR_FORMATS;
    }

    // The first preferred format the codec offers, or null when it offers none of them.
    public static Integer getCapabilityValue(int[] supportedColorFormats, MediaCodecInfo.CodecCapabilities capabilities) {
        for (int supportedColorFormat : supportedColorFormats) {
            for (int codecColorFormat : capabilities.colorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return codecColorFormat;
                }
            }
        }
        return null;
    }

    // The same choice over a cached list of the codec's formats; -1 when none matches.
    public static int selectColorFormat(int[] supportedColorFormats, int[] codecColorFormats) {
        for (int supportedColorFormat : supportedColorFormats) {
            for (int codecColorFormat : codecColorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return codecColorFormat;
                }
            }
        }
        return -1;
    }

    public static boolean isSupported(MediaCodecInfo info, CodecInfo type) {
        for (String mimeType : info.getSupportedTypes()) {
            if (type.mimeType().equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    // A hardware codec: one the platform marks so, or before API 29 one outside the software
    // prefixes.
    public static boolean isSupportedCodec(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName();
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    public static Map<String, String> buildCodecParams(CodecInfo type, boolean highProfile) {
        Map<String, String> params = new HashMap<>();
        if (type == CodecInfo.H264) {
            params.put("level-asymmetry-allowed", "1");
            params.put("packetization-mode", "1");
            params.put("profile-level-id", highProfile ? "640c1f" : "42e01f");
        }
        return params;
    }
}
