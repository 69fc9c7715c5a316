package screen.orientation;

/**
 * Called with Display.getRotation() values, Surface.ROTATION_0 to ROTATION_270.
 */
public interface OrientationListener {

    /**
     * 方向回调
     *
     * @param rotation 屏幕旋转方向
     */
    void onOrientationChanged(int rotation);
}
