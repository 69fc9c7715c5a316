package app.player;

/**
 * 视频流播放器定义
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface PlayerControl {

    // The listener receives the error, first-frame, stop and release callbacks of
    // PlayerStateListener.
    void setPlayerListener(PlayerStateListener listener);

    // The stream address and its id are set together before playback.
    void setPlayInfo(String streamUrl, String streamId);

    /**
     * 流播放器是否处于播放状态
     */
    boolean isPlaying();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 停止播放
     */
    void stopPlay(boolean keepScreen, boolean keepAudio);
}
