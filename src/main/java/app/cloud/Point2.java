package app.cloud;

public class Point2 {
    public float x;
    public float y;

    public int index;
    public int group;
    public int kind;

    /**
     * Prints only x and y; index, group and kind are left out.
     */
    @Override
    public String toString() {
        return "x = " + x + ", y = " + y;
    }
}
