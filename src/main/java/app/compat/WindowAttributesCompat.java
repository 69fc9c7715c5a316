package app.compat;

import android.view.WindowManager;

/**
 * Window attributes that only newer Android versions have.
 */
public class WindowAttributesCompat {
    /**
     * How the window lays out around a display cutout (API 28 and up).
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
