/*
 * Copies selected WebRTC receive statistics from a string map into string fields and formats them
 * as a multi-line text block. parseStats can be called repeatedly: each call overwrites only the
 * fields whose keys carry a value, so older values remain until replaced. No value is parsed into
 * a number, and an unset field prints as null.
 */
package app.cloud;

import android.text.TextUtils;

import java.util.Map;

public class WebRtcStats {
    public String packetsLost;
    public String contentType;
    public String currentDelayMs;
    public String decodeMs;
    public String frameHeight;
    public String frameWidth;
    public String jitterBufferMs;
    public String frameRateDecoded;
    public String frameRateOutput;
    public String frameRateReceived;
    public String nacksSent;
    public String renderDelayMs;
    public String targetDelayMs;

    /**
     * Lookup keys for parseStats. All but packetsLost use the goog prefix, and the width and
     * height fields are read from the Received keys.
     */
    public static final String KEY_PACKETS_LOST = "packetsLost";
    public static final String KEY_CONTENT_TYPE = "googContentType";
    public static final String KEY_CURRENT_DELAY_MS = "googCurrentDelayMs";
    public static final String KEY_DECODE_MS = "googDecodeMs";
    public static final String KEY_FRAME_HEIGHT_RECEIVED = "googFrameHeightReceived";
    public static final String KEY_FRAME_WIDTH_RECEIVED = "googFrameWidthReceived";
    public static final String KEY_JITTER_BUFFER_MS = "googJitterBufferMs";
    public static final String KEY_FRAME_RATE_DECODED = "googFrameRateDecoded";
    public static final String KEY_FRAME_RATE_OUTPUT = "googFrameRateOutput";
    public static final String KEY_FRAME_RATE_RECEIVED = "googFrameRateReceived";
    public static final String KEY_NACKS_SENT = "googNacksSent";
    public static final String KEY_RENDER_DELAY_MS = "googRenderDelayMs";
    public static final String KEY_TARGET_DELAY_MS = "googTargetDelayMs";

    /**
     * Each field is copied only when its key is present with a non-empty value. For {googDecodeMs:
     * "3", googFrameWidthReceived: ""} only decodeMs becomes "3", and frameWidth keeps its
     * previous value. Keys not listed here are ignored, and a null map throws a
     * NullPointerException at the first containsKey call.
     */
    public void parseStats(Map<String, String> stat) {
        // TextUtils.isEmpty is true for both null and "", so a key mapped to null is skipped too.
        if (stat.containsKey(KEY_PACKETS_LOST) && !TextUtils.isEmpty(stat.get(KEY_PACKETS_LOST))) {
            this.packetsLost = stat.get(KEY_PACKETS_LOST);
        }

        if (stat.containsKey(KEY_CONTENT_TYPE) && !TextUtils.isEmpty(stat.get(KEY_CONTENT_TYPE))) {
            this.contentType = stat.get(KEY_CONTENT_TYPE);
        }

        if (stat.containsKey(KEY_CURRENT_DELAY_MS) && !TextUtils.isEmpty(stat.get(KEY_CURRENT_DELAY_MS))) {
            this.currentDelayMs = stat.get(KEY_CURRENT_DELAY_MS);
        }

        if (stat.containsKey(KEY_DECODE_MS) && !TextUtils.isEmpty(stat.get(KEY_DECODE_MS))) {
            this.decodeMs = stat.get(KEY_DECODE_MS);
        }

        if (stat.containsKey(KEY_FRAME_HEIGHT_RECEIVED) && !TextUtils.isEmpty(stat.get(KEY_FRAME_HEIGHT_RECEIVED))) {
            this.frameHeight = stat.get(KEY_FRAME_HEIGHT_RECEIVED);
        }

        if (stat.containsKey(KEY_FRAME_WIDTH_RECEIVED) && !TextUtils.isEmpty(stat.get(KEY_FRAME_WIDTH_RECEIVED))) {
            this.frameWidth = stat.get(KEY_FRAME_WIDTH_RECEIVED);
        }

        if (stat.containsKey(KEY_JITTER_BUFFER_MS) && !TextUtils.isEmpty(stat.get(KEY_JITTER_BUFFER_MS))) {
            this.jitterBufferMs = stat.get(KEY_JITTER_BUFFER_MS);
        }

        if (stat.containsKey(KEY_FRAME_RATE_DECODED) && !TextUtils.isEmpty(stat.get(KEY_FRAME_RATE_DECODED))) {
            this.frameRateDecoded = stat.get(KEY_FRAME_RATE_DECODED);
        }

        if (stat.containsKey(KEY_FRAME_RATE_OUTPUT) && !TextUtils.isEmpty(stat.get(KEY_FRAME_RATE_OUTPUT))) {
            this.frameRateOutput = stat.get(KEY_FRAME_RATE_OUTPUT);
        }

        if (stat.containsKey(KEY_FRAME_RATE_RECEIVED) && !TextUtils.isEmpty(stat.get(KEY_FRAME_RATE_RECEIVED))) {
            this.frameRateReceived = stat.get(KEY_FRAME_RATE_RECEIVED);
        }

        if (stat.containsKey(KEY_NACKS_SENT) && !TextUtils.isEmpty(stat.get(KEY_NACKS_SENT))) {
            this.nacksSent = stat.get(KEY_NACKS_SENT);
        }

        if (stat.containsKey(KEY_RENDER_DELAY_MS) && !TextUtils.isEmpty(stat.get(KEY_RENDER_DELAY_MS))) {
            this.renderDelayMs = stat.get(KEY_RENDER_DELAY_MS);
        }

        if (stat.containsKey(KEY_TARGET_DELAY_MS) && !TextUtils.isEmpty(stat.get(KEY_TARGET_DELAY_MS))) {
            this.targetDelayMs = stat.get(KEY_TARGET_DELAY_MS);
        }
    }

    /**
     * Writes one line per stat joined by newlines, with width and height combined as "width *
     * height". An unset field prints as null, so before any parse the first line reads "null *
     * null".
     */
    @Override
    public String toString() {
        return "Resolution ：" + this.frameWidth + " * " + this.frameHeight + "\n" +
                "packetsLost ：" + this.packetsLost + "\n" +
                "ContentType ：" + this.contentType + "\n" +
                "CurDelayMs ：" + this.currentDelayMs + "\n" +
                "DecodeMs ：" + this.decodeMs + "\n" +
                "RateDecoded ：" + this.frameRateDecoded + "\n" +
                "RateOutput ：" + this.frameRateOutput + "\n" +
                "RateReceived ：" + this.frameRateReceived + "\n" +
                "JitterBufferMs ：" + this.jitterBufferMs + "\n" +
                "NacksSent ：" + this.nacksSent + "\n" +
                "RenderDelay ：" + this.renderDelayMs + "\n" +
                "TargetDelay ：" + this.targetDelayMs;
    }
}
