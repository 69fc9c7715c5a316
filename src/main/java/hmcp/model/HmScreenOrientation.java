package hmcp.model;

public class HmScreenOrientation {
    public int orientation;
    public int rotation;

    /**
     * The first argument is stored as orientation and the second as rotation.
     */
    public HmScreenOrientation(int entityType, int streamType) {
        this.orientation=entityType;
        this.rotation=streamType;
    }

    @Override
    public String toString() {
        return "HmScreenOrientation{" +
                "orientation=" + orientation +
                ", rotation=" + rotation +
                '}';
    }
}
