package app.cloud;

public class TouchPoint {
    public float posX;
    public float posY;
    public long timestamp;

    /**
     * 默认构造函数
     */
    public TouchPoint() {
    }

    /**
     * 触摸点构造函数
     *
     * @param x x
     * @param y y
     */
    public TouchPoint(float x, float y) {
        posX = x;
        posY = y;
    }

    /**
     * 触摸点构造函数
     *
     * @param x         x
     * @param y         y
     * @param timestamp 时间戳
     */
    public TouchPoint(float x, float y, long timestamp) {
        // Reuses the two-argument constructor so the coordinates are set in one place.
        this(x, y);
        this.timestamp = timestamp;
    }

    /**
     * Equality compares only x and y with ==, so timestamp is ignored and NaN coordinates never
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof TouchPoint)) {
            TouchPoint point = (TouchPoint) obj;
            return (posX == point.posX) && (posY == point.posY);
        }
        return false;
    }

    @Override
    public String toString() {
        return "( x = " + posX + " , y = " + posY + ")";
    }
}
