package app.cloud;

/**
 * Mutable holder for stream settings plus the last error and status codes. The fields are public,
 * so the setters are not the only way values change.
 */
public class StreamConfig {
    /**
     * These defaults apply only through the no-argument constructor. The copy constructor
     * overwrites every field from its source.
     */
    public int fps = 10;
    public int quality = 3;
    public int bitrate = 128;
    public int audioBitrate = 128;
    public int rotation;
    public int delay;
    public int retries;
    public int lastError;
    public int lastStatus;

    /**
     * 构造函数
     */
    public StreamConfig() {
    }

    /**
     * 获取 FPS
     *
     * @return FPS
     */
    public int getFps() {
        return fps;
    }

    /**
     * 获取画质
     *
     * @return 画质
     */
    public int getQuality() {
        return quality;
    }

    /**
     * 获取码率
     *
     * @return 码率
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * 获取最后一个错误码
     *
     * @return 最后一个错误码
     */
    public int getLastError() {
        return lastError;
    }

    /**
     * 获取最后的状态码
     *
     * @return 最后的状态码
     */
    public int getLastStatus() {
        return lastStatus;
    }

    /**
     * 获取延迟
     *
     * @return 延迟
     */
    public int getDelay() {
        return delay;
    }

    /**
     * 获取音频码率
     *
     * @return 音频码率
     */
    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * 获取旋转
     *
     * @return 旋转
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 获取重试
     *
     * @return 重试
     */
    public int getRetries() {
        return retries;
    }

    /**
     * 设置FPS
     *
     * @param fps 帧速率
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * 设置品质
     *
     * @param quality 质量
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 设置比特率
     *
     * @param bitrate 比特率
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * 设置最后一个错误
     *
     * @param lastError 最后一个错误
     */
    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    /**
     * 设置最后状态
     *
     * @param lastStatus 最后状态
     */
    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    /**
     * 设置延迟
     *
     * @param delay 延迟
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 设置audio比特率
     *
     * @param audioBitrate audio比特率
     */
    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    /**
     * 设置轮换
     *
     * @param rotation 旋转
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置重试次数
     *
     * @param retries 重试次数
     */
    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * 拷贝构造函数
     *
     * @param config 配置
     */
    public StreamConfig(StreamConfig config) {
        // All nine fields are copied one by one, so a field added to the class must also be added
        // here or copies keep its default. A null config throws NullPointerException.
        this.rotation = config.rotation;
        this.delay = config.delay;
        this.retries = config.retries;
        this.fps = config.fps;
        this.quality = config.quality;
        this.lastError = config.lastError;
        this.lastStatus = config.lastStatus;
        this.bitrate = config.bitrate;
        this.audioBitrate = config.audioBitrate;
    }
}
