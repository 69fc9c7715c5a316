package app.cloud;

import java.util.List;

public class KeyButtonInfo {
    public float x;
    public float y;
    public float rx;
    public float ry;
    public float sp;
    public float ox;
    public float oy;
    public int keyCode;
    public int fnKeyCode;
    public int toKeyCode;

    public String buttonName;
    public int type;
    public boolean isFn;
    public int axisStatus;
    public List<Point2> pointList;

    /**
     * Prints only the position, key code, name and isFn; the other fields and pointList are left
     * out.
     */
    @Override
    public String toString() {
        return "x = " + x + ", y = " + y + ", keyCode = " + keyCode + ", buttonName = " + buttonName + ", isFn = " + isFn;
    }
}
