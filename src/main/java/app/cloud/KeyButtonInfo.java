package app.cloud;

import java.util.List;

public class KeyButtonInfo {
    public float x;
    public float y;
    public float width;
    public float height;
    public float scaleX;
    public float scaleY;
    public float alpha;
    public int keyCode;
    public int left;
    public int top;

    public String buttonName;
    public int type;
    public boolean isFn;
    public int priority;
    public List<Point2> points;

    /**
     * Prints only the position, key code, name and isFn; size, scale, alpha and points are left
     * out.
     */
    @Override
    public String toString() {
        return "x = " + x + ", y = " + y + ", keyCode = " + keyCode + ", buttonName = " + buttonName + ", isFn = " + isFn;
    }
}
