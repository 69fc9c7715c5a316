package org.webrtc.privilin.beans;

/**
 * WebSocket心跳配置: 间隔与延迟, 单位ms
 */
public class WebSocketConfig {
    private int interval;
    private int delay;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
