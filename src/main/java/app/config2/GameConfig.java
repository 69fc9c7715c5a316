package app.config2;

import java.util.Arrays;
import java.util.List;

/**
 * Static settings read across the SDK. Every field is public static and, except
 * MAX_PASTE_TEXT_LENGTH and recordAudioModeOn, not final, so the launcher and the views may change
 * them at runtime and every later reader sees the new value.
 */
public final class GameConfig {

    // ---- log gates ----

    /**
     * Gates SdkLog error, warn and printTrace. Set by PrivilinSdkLauncher.
     */
    public static boolean enabledLower = false;

    /**
     * Set together with enabledLower by PrivilinSdkLauncher.
     */
    public static boolean enabledB = false;

    /**
     * Set together with enabledLower by PrivilinSdkLauncher.
     */
    public static boolean enabledC = false;

    /**
     * Gates SdkLog info.
     */
    public static boolean infoLogEnabled = false;

    /**
     * Gates SdkLog debug.
     */
    public static boolean debugLogEnabled = false;

    /**
     * Gates the memory report of ActivityTracker.
     */
    public static boolean debugEnabled = false;

    /**
     * Gates the TLS protocol logs of WebSocketConnection.
     */
    public static boolean debug = false;

    /**
     * Gates the extra Minerix events of WebSocketConnection.
     */
    public static boolean minerixDebug = false;

    /**
     * Turns on the RTC library's own logging.
     */
    public static boolean rtcLogEnabled = false;

    // ---- device and reporting ----

    /**
     * Sent as DeviceInfo.osType; 1 is Android.
     */
    public static int osType = 1;

    /**
     * Sent as "key" with every Minerix event.
     */
    public static int eventKey = 0;

    /**
     * Minimum speed allowed to play, as text; empty means 0.
     */
    public static String minPlaySpeed = "";

    /**
     * Seconds a cached cid stays valid; non-positive skips the expiry write.
     */
    public static long cidCacheInterval = 300;

    /**
     * Vendor ids (decimal text, as GamePadManager.getVendorKey gives them) of the pads that take
     * their indices from the PS pool; 1356 is Sony's.
     */
    public static List<String> version1356b = Arrays.asList("1356");

    /**
     * Directory of the native libraries; filled by HmcpManager when empty.
     */
    public static String libDirPath = null;

    /**
     * Whether the public IP is fetched before a test stream.
     */
    public static boolean publicIpEnabled = false;

    // ---- requests ----

    /**
     * Whether SaaS response data is encrypted.
     */
    public static boolean responseEncrypted = false;

    /**
     * Comma-separated timeouts in seconds for the retry classes; empty uses the policy defaults.
     */
    public static String retryClassIntervals = "";

    /**
     * Comma-separated timeouts in seconds for other requests; empty uses the policy defaults.
     */
    public static String defaultRetryIntervals = "";

    /**
     * Comma-separated retry intervals for the SaaS url switch; empty falls back to
     * defaultRetryIntervals.
     */
    public static String saasRetryIntervals = "";

    /**
     * Default of the cloud switches read through HmRtcSdkCloudCfg.
     */
    public static boolean enableDefault = false;

    // ---- sockets ----

    /**
     * Whether WebSocketManager builds its ping back-off strategy.
     */
    public static boolean pingStrategyEnabled = false;

    /**
     * Whether WebSocketConnection arms the connect guard task.
     */
    public static boolean socketTimeoutTaskEnabled = true;

    /**
     * Socket.IO connect timeout in ms.
     */
    public static long socketIoTimeout = 20000;

    /**
     * Socket.IO maximum reconnection delay in ms.
     */
    public static long socketIoReconnectionDelayMax = 5000;

    /**
     * Socket.IO reconnection attempts.
     */
    public static int socketIoReconnectionAttempts = 3;

    // ---- play ----

    /**
     * RTC connect timeout in ms.
     */
    public static long connectTimeout = 10000;

    /**
     * RTC first frame timeout in ms.
     */
    public static long firstFrameTimeout = 10000;

    /**
     * Reopen attempts after an RTC connect timeout.
     */
    public static int maxReconnectCount = 3;

    /**
     * Whether a failed RTC connect falls back to RTMP.
     */
    public static boolean rtmpFallbackEnabled = false;

    /**
     * Whether the acceleration proxy may be used.
     */
    public static boolean accProxyEnabled = false;

    /**
     * Stall time in ms after which an X86 stream reconnects.
     */
    public static long reconnectThresholdMs = 10000;

    /**
     * Seconds before a RTMP player error is handled.
     */
    public static int retryTimeoutSeconds = 3;

    /**
     * Seconds before a RTC player error is handled.
     */
    public static int errorDelaySeconds = 3;

    /**
     * Seconds before the token is refreshed after a player error.
     */
    public static int playerErrorRetryDelay = 3;

    /**
     * Token refreshes allowed before the session is released.
     */
    public static int maxRefreshStokenCount = 3;

    /**
     * Wait for operation five, in ms.
     */
    public static long op5WaitTimeout = 10000;

    /**
     * Whether the access check runs; a test play turns it off.
     */
    public static boolean checkEnabled = true;

    /**
     * Content of the access message 102 that means a low bitrate warning.
     */
    public static String lowBitrateCode = "1";

    /**
     * Whether H.265 streams are decoded.
     */
    public static boolean h265Supported = true;

    /**
     * Record mode value that turns the audio recording on.
     */
    public static final int recordAudioModeOn = 1;

    /**
     * Current record mode.
     */
    public static int recordAudioMode = 0;

    // ---- input ----

    /**
     * Interval and duration in ms of the track ball release animation.
     */
    public static long waitTime = 50;

    /**
     * Client IME type; 1 is ImeSwitchConfig.IME_SWITCH_ON.
     */
    public static int clientImeType = 0;

    /**
     * Maximum length of a pasted text, in UTF-16 chars.
     */
    public static final int MAX_PASTE_TEXT_LENGTH = 10000;

    /**
     * When set, UploadChunk.getFullPath returns the path unchanged.
     */
    public static boolean enabledL0 = false;

    private GameConfig() {
    }
}
