package app.cloud;

/**
 * Defaults are a duration of 800 and a count of 10. The int default is widened to long for
 * duration.
 */
public class TimeoutConfig {
    /**
     * 默认间隔时间
     */
    public static final int DEFAULT_DURATION = 800;
    /**
     * 默认次数
     */
    public static final int DEFAULT_COUNT = 10;
    /**
     * 间隔时间
     */
    public long duration = DEFAULT_DURATION;
    /**
     * 次数
     */
    public int count = DEFAULT_COUNT;
    /**
     * 偏移量
     */
    public int offset = 0;
}
