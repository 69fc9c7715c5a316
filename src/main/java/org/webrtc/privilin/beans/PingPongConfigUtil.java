/*
 * Process-wide holder of the WebSocket ping/pong settings. getWebSocketConfig creates a config
 * when none is set and replaces any non-positive interval or delay with the defaults, 60000 ms and
 * 100 ms, in place.
 */
package org.webrtc.privilin.beans;

import org.zallenor.Logging;

public class PingPongConfigUtil {
    private static final String TAG = "PingPongConfigUtil";

    private static final int PING_DEFAULT_INTERVAL = 60 * 1000;//默认1分钟
    private static final int PING_DEFAULT_DELAY = 100; //ms

    //ping pong请求配置
    private WebSocketConfig mWebSocketConfig;

    /**
     * 默认的key分隔符
     */
    public static final String KEY_COLON               = ":";

    private static volatile PingPongConfigUtil mInstance = null;

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static PingPongConfigUtil getInstance() {
        if (mInstance == null) {
            synchronized (PingPongConfigUtil.class) {
                if (mInstance == null) {
                    mInstance = new PingPongConfigUtil();
                }
            }
        }
        return mInstance;
    }

    private PingPongConfigUtil() {

    }

    public WebSocketConfig getWebSocketConfig() {
        if (mWebSocketConfig == null) {
            Logging.d(TAG, "WebSocketConfig: is null");
            mWebSocketConfig = new WebSocketConfig();
        }
        // Changes the stored object itself, so an object passed to setWebSocketConfig also
        // receives the defaults.
        if (mWebSocketConfig.getInterval() <= 0) {
            mWebSocketConfig.setInterval(PING_DEFAULT_INTERVAL);
        }

        if (mWebSocketConfig.getDelay() <= 0) {
            mWebSocketConfig.setDelay(PING_DEFAULT_DELAY);
        }

        return mWebSocketConfig;
    }

    /**
     * 设置WebSocket配置
     */
    public void setWebSocketConfig(WebSocketConfig mWebSocketConfig) {
        // Null is accepted; the next get creates a fresh config.
        this.mWebSocketConfig = mWebSocketConfig;
        Logging.d(TAG, "WebSocketConfig:" + mWebSocketConfig);
    }


}
