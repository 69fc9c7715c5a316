package com.media.atkit.listeners;

import com.media.atkit.beans.ResolutionChanged;
import com.media.atkit.beans.VideoDelayInfo;
import com.media.sdk.CursorData;

import org.json.JSONArray;

/**
 * Callbacks for connection, queueing, playback, power state, cursor updates and errors.
 */
public interface PriviLioManagerListener {

    void gameReady();

    /**
     * 排队信息
     *
     * @param position  排队位置
     * @param total     排队总数
     * @param waitTime  等待时间
     * @param queueType 排队类型
     */
    void onQueueInfo(int position, int total, int waitTime, int queueType);

    void onResolutionChanged(ResolutionChanged rc);

    /**
     * 异常错误
     *
     * @param code
     * @param msg
     */
    void onPlayError(int code, String msg);

    /**
     * 服务端异常错误
     *
     * @param code
     * @param msg
     */
    void onPlayErrorStop(int code, String msg);

    /**
     * 开始建立ws连接
     */
    void onConnecting();

    /**
     * ws 连接成功
     */
    void onConnected();

    /**
     * ws 断开连接
     */
    void onDisconnect();

    /**
     * 开机状态查询
     */
    void powerQuery(int code, JSONArray data);

    /**
     * 开关机状态变化函数
     */
    void powerChange(int farmID);//开关机停止失败等提示

    /**
     * 启用播放
     */
    void play(String url);

    /**
     * Reports the result of a pin code attempt, with its type, message, device info and pin value.
     */
    void pinCodeResult(int type, String msg, String deviceInfo, int pinValue);//点码结果

    /**
     * 系统关闭
     */
    void gameStartClose();

    /**
     * 异常时单独同步下视频延时信息
     */
    void onVideoDelayInfo(VideoDelayInfo cdn);

    void onCursorInfo(CursorData sdk);
}
