package org.webrtc.privilin;

import android.text.TextUtils;

import org.zallenor.Logging;

/**
 * RTC全局配置. Every setting has a default here; parseHmNewRtcConfig() reads the cloud settings of
 * the current environment (one value per field name, e.g. "rtcUseDirectSurfaceView" -> "1") and
 * overwrites the defaults it finds.
 */
public class HmRtcGlobalConfig {
    private static final String TAG = "HmRtcGlobalConfig";

    private static volatile HmRtcEnvironment sEnvironment;

    // 音视频各阶段延迟的云端调整
    public static HmAVDelayCloudConfig.AVDelayParameters hmRtcAvDelaySdk = new HmAVDelayCloudConfig.AVDelayParameters();
    // 操作延迟上报
    public static HmOperationDelayConfig rtcOperationDelaySdk = new HmOperationDelayConfig();
    // STUN请求重发
    public static HmRtcStunRequestResendCfg rtcStunReqResendCfg = new HmRtcStunRequestResendCfg(null);

    // 上行音视频
    public static boolean rtc_upload_video_on = false;
    public static boolean rtc_upload_audio_on = false;
    public static boolean rtc_enable_transport_device = false;
    // 渲染
    public static boolean rtcUseDirectSurfaceView = false;
    public static boolean rtcEnableSurfaceSwitch = false;
    public static boolean useTextureCloningFlag = false;
    public static boolean useSharedContext = false;
    public static boolean rtcForceEgl10 = false;
    public static boolean rtcImageAdjustable = false;
    public static float rtcBrightnessRatio = 1f;
    public static float rtcContrastRatio = 1f;
    public static float rtcSaturationRatio = 1f;
    public static boolean rtcEglMonochromeOff = false;
    public static boolean rtcEnableFrameInterpolation = false;
    public static int rtcFirstFrameInterpolationInterval = 0;
    public static int rtcFollowingFrameInterpolationInterval = 0;
    public static int rtcFrameInterpolationTopLimit = 0;
    public static int rtc_frame_buffer_size_limit = 0;
    public static boolean rtc_frame_info_match_by_pts = false;
    // 解码
    public static boolean useSoftwareDecoder = false;
    public static boolean forceVP8Format = false;
    public static boolean forceH264Format = false;
    public static boolean isCloseDecoderLowLatency = false;
    public static boolean isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException = false;
    public static boolean rtcEnableMediaCodecOutputDropping = false;
    public static boolean rtcEnableNoOutputLongTimeRequestKeyFrame = false;
    public static int rtcNoOutputFramesIntervalMs = 2000;
    public static int rtcNumOfNotDecodedFramesThreshold = 30;
    public static int rtcHwDecoderBufferMode = 0;
    public static String rtcPreferVideoCodec = "";
    public static boolean rtcOpenH265 = false;
    public static boolean rtcFlexFecOpen = false;
    // 音频处理
    public static boolean no_audio_processing = false;
    public static boolean disable_builtin_aec = false;
    public static boolean disable_builtin_agc = false;
    public static boolean disable_builtin_ns = false;
    public static boolean disable_webrtc_agc_and_hpf = false;
    // 网络与信令
    public static boolean rtcEnableTurnProtocol = false;
    public static String rtcTurnAuthInfo = "";
    public static int rtc_signalv2_signalv1delaytime = 1000;
    public static String rtcDropClientCandidate = "";
    // 弱网上报
    public static boolean rtcEnableWeaklyNetReport = false;
    public static boolean rtcEnableWeaklyNetDebug = false;

    public static void setEnvironment(HmRtcEnvironment environment) {
        sEnvironment = environment;
    }

    /**
     * The cloud setting named key, or defaultValue when there is none.
     */
    public static String readCloudValue(String key, String defaultValue) {
        HmRtcEnvironment env = sEnvironment;
        return env == null ? defaultValue : env.getStringValue(key, defaultValue);
    }

    /**
     * Reads the settings for the cloud id cid. A malformed value keeps the field's current value.
     */
    public static void parseHmNewRtcConfig(String cid) {
        new HmAVDelayCloudConfig().parseAVDelayCloudConfig(readCloudValue(HmAVDelayCloudConfig.getHMRTCName(), null), hmRtcAvDelaySdk);
        rtcOperationDelaySdk.parseConfig(readCloudValue("rtc_operation_delay_sdk", null));
        rtcStunReqResendCfg = new HmRtcStunRequestResendCfg(readCloudValue(HmRtcStunRequestResendCfg.getHMRTCCfgName(), null));

        rtc_upload_video_on = readBoolean("rtc_upload_video_on", rtc_upload_video_on);
        rtc_upload_audio_on = readBoolean("rtc_upload_audio_on", rtc_upload_audio_on);
        rtcUseDirectSurfaceView = readBoolean("rtcUseDirectSurfaceView", rtcUseDirectSurfaceView);
        rtcEnableSurfaceSwitch = readBoolean("rtcEnableSurfaceSwitch", rtcEnableSurfaceSwitch);
        useTextureCloningFlag = readBoolean("useTextureCloningFlag", useTextureCloningFlag);
        useSharedContext = readBoolean("useSharedContext", useSharedContext);
        rtcForceEgl10 = readBoolean("rtcForceEgl10", rtcForceEgl10);
        rtcImageAdjustable = readBoolean("rtcImageAdjustable", rtcImageAdjustable);
        rtcBrightnessRatio = readFloat("rtcBrightnessRatio", rtcBrightnessRatio);
        rtcContrastRatio = readFloat("rtcContrastRatio", rtcContrastRatio);
        rtcSaturationRatio = readFloat("rtcSaturationRatio", rtcSaturationRatio);
        rtcEglMonochromeOff = readBoolean("rtcEglMonochromeOff", rtcEglMonochromeOff);
        rtcEnableFrameInterpolation = readBoolean("rtcEnableFrameInterpolation", rtcEnableFrameInterpolation);
        rtcFirstFrameInterpolationInterval = readInt("rtcFirstFrameInterpolationInterval", rtcFirstFrameInterpolationInterval);
        rtcFollowingFrameInterpolationInterval = readInt("rtcFollowingFrameInterpolationInterval", rtcFollowingFrameInterpolationInterval);
        rtcFrameInterpolationTopLimit = readInt("rtcFrameInterpolationTopLimit", rtcFrameInterpolationTopLimit);
        rtc_frame_buffer_size_limit = readInt("rtc_frame_buffer_size_limit", rtc_frame_buffer_size_limit);
        rtc_frame_info_match_by_pts = readBoolean("rtc_frame_info_match_by_pts", rtc_frame_info_match_by_pts);
        useSoftwareDecoder = readBoolean("useSoftwareDecoder", useSoftwareDecoder);
        forceVP8Format = readBoolean("forceVP8Format", forceVP8Format);
        forceH264Format = readBoolean("forceH264Format", forceH264Format);
        isCloseDecoderLowLatency = readBoolean("isCloseDecoderLowLatency", isCloseDecoderLowLatency);
        isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException = readBoolean(
                "isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException", isNotRetryOrIgnoreAsDecoderConfigureIllegalStateException);
        rtcEnableMediaCodecOutputDropping = readBoolean("rtcEnableMediaCodecOutputDropping", rtcEnableMediaCodecOutputDropping);
        rtcEnableNoOutputLongTimeRequestKeyFrame = readBoolean("rtcEnableNoOutputLongTimeRequestKeyFrame", rtcEnableNoOutputLongTimeRequestKeyFrame);
        rtcNoOutputFramesIntervalMs = readInt("rtcNoOutputFramesIntervalMs", rtcNoOutputFramesIntervalMs);
        rtcNumOfNotDecodedFramesThreshold = readInt("rtcNumOfNotDecodedFramesThreshold", rtcNumOfNotDecodedFramesThreshold);
        rtcHwDecoderBufferMode = readInt("rtcHwDecoderBufferMode", rtcHwDecoderBufferMode);
        rtcPreferVideoCodec = readCloudValue("rtcPreferVideoCodec", rtcPreferVideoCodec);
        rtcOpenH265 = readBoolean("rtcOpenH265", rtcOpenH265);
        rtcFlexFecOpen = readBoolean("rtcFlexFecOpen", rtcFlexFecOpen);
        no_audio_processing = readBoolean("no_audio_processing", no_audio_processing);
        disable_builtin_aec = readBoolean("disable_builtin_aec", disable_builtin_aec);
        disable_builtin_agc = readBoolean("disable_builtin_agc", disable_builtin_agc);
        disable_builtin_ns = readBoolean("disable_builtin_ns", disable_builtin_ns);
        disable_webrtc_agc_and_hpf = readBoolean("disable_webrtc_agc_and_hpf", disable_webrtc_agc_and_hpf);
        rtcEnableTurnProtocol = readBoolean("rtcEnableTurnProtocol", rtcEnableTurnProtocol);
        rtcTurnAuthInfo = readCloudValue("rtcTurnAuthInfo", rtcTurnAuthInfo);
        rtc_signalv2_signalv1delaytime = readInt("rtc_signalv2_signalv1delaytime", rtc_signalv2_signalv1delaytime);
        rtcDropClientCandidate = readCloudValue("rtcDropClientCandidate", rtcDropClientCandidate);
        rtcEnableWeaklyNetReport = readBoolean("rtcEnableWeaklyNetReport", rtcEnableWeaklyNetReport);
        rtcEnableWeaklyNetDebug = readBoolean("rtcEnableWeaklyNetDebug", rtcEnableWeaklyNetDebug);
        Logging.d(TAG, "parseHmNewRtcConfig cid:" + cid);
    }

    public static boolean openH265() {
        return rtcOpenH265;
    }

    public static boolean isFlexFecOpen() {
        return rtcFlexFecOpen;
    }

    /**
     * Local candidates are not sent for a room whose cloud id (the part before the first '-') is
     * listed in rtcDropClientCandidate ("*" for every room).
     */
    public static boolean dropClientCandidate(String roomId) {
        if (TextUtils.isEmpty(rtcDropClientCandidate) || roomId == null) {
            return false;
        }
        int end = roomId.indexOf('-');
        String cid = end > 0 ? roomId.substring(0, end) : roomId;
        for (String item : rtcDropClientCandidate.split(",")) {
            String s = item.trim();
            if ("*".equals(s) || s.equals(cid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean readBoolean(String key, boolean def) {
        String v = readCloudValue(key, null);
        if (v == null) {
            return def;
        }
        v = v.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    private static int readInt(String key, int def) {
        String v = readCloudValue(key, null);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float readFloat(String key, float def) {
        String v = readCloudValue(key, null);
        try {
            return v == null ? def : Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
