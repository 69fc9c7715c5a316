/*
 * Carries a session's connection, stream, device and network-probe settings as public fields that
 * callers set directly. The class has no logic, so each field without an initializer starts at
 * Java's default of null, false or 0.
 */
package app.cloud;

import java.util.Map;

public class InputSettings implements Payload {
    public String appKey;
    public String appSecret;
    public boolean autoReconnect;
    public int bitrate;
    public String channel;
    public String codec;
    public int delayMillis;
    public String deviceId;
    public String deviceModel;
    public String encoding;
    public Map<String, Object> extras;
    public boolean fullscreen;

    public int frameRate;
    public String host;
    public int keyframeInterval;
    public String label;
    public String language;
    public String name;
    public String osVersion;
    public boolean debugEnabled;
    public String format;
    public ResolutionInfo2 hostConfig;

    public IntegerHolder options = null;

    public String path;
    public String protocol;
    public int retries;
    public String sessionId;
    public String token;
    public StreamInfo streamQuality;
    public int timeout;
    public String title;
    public String url;
    public String tag;
    public String userId;
    public boolean vsync;
    public int width;
    public int height;
    public String region;
    public String idcId;
    public String idcName;
    public int liveSupport;
    public String tip;
    public int stunTimeout;
    public String pingIp;
    public int pingCount;
    public int pingInterval;
    public WebRtcInfo webRtcInfo;
    public String streamName;
    public String kqiInfoList;

    /**
     * Starts at -1 rather than 0, so a priority that was never assigned stays distinguishable from
     * an explicit 0.
     */
    public int priority = -1;
    public boolean muted;
    public String roomId;

    /**
     * The three order constants take the signs of a compareTo result: 1 for greater, 0 for equal,
     * -1 for less; nothing in this class reads them.
     */
    public static final int ORDER_GREATER = 1;
    public static final int ORDER_EQUAL = 0;
    public static final int ORDER_LESS = -1;
}
