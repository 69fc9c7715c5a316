package app.cloud;

public class Point2 {
    public float x;
    public float y;

    public int runTime;
    public int keyType;
    public int repeatCount;

    /**
     * Prints only x and y; runTime, keyType and repeatCount are left out.
     */
    @Override
    public String toString() {
        return "x = " + x + ", y = " + y;
    }
}
