package org.webrtc.privilin;

/**
 * 操作延迟回调, 单位ms
 */
public interface IOperationDelayEvent {
    void onOperationDelayCallback(long delay_ms);
}
