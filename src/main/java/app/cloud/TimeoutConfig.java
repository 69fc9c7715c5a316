package app.cloud;

/**
 * Defaults are a long-press delay of 800, a move slop of 10 and a click delay of 0. The int
 * default is widened to long for longPressDelay.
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
    public long longPressDelay = DEFAULT_DURATION;
    /**
     * 次数
     */
    public int moveSlop = DEFAULT_COUNT;
    /**
     * 偏移量
     */
    public int clickDelay = 0;
}
