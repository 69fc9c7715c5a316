/*
 * Mutable width and height pair set through its constructor.
 */
package app.cloud;

public class SizePair {


    public int width;
    public int height;

    public SizePair(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
