/*
 * Mutable holder pairing a width and height with a float array; the constructor stores the given
 * array reference without copying it.
 */
package app.model;

public class FloatFrame {
    public int width;
    public int height;
    public float[] data;

    public FloatFrame(int width, int height, float[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
