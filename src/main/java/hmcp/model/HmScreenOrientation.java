/*
 * Holds an orientation int and a rotation int set by the constructor. Both stay public and
 * mutable, neither is range-checked, and toString prints both.
 */
package hmcp.model;

public class HmScreenOrientation {
    public int orientation;
    public int rotation;

    public HmScreenOrientation(int orientation, int rotation) {
        this.orientation=orientation;
        this.rotation=rotation;
    }

    @Override
    public String toString() {
        return "HmScreenOrientation{" +
                "orientation=" + orientation +
                ", rotation=" + rotation +
                '}';
    }
}
