/*
 * Keeps one lazily created shared instance that tracks which integer point IDs are in use, with no
 * duplicates, plus static display and input flags for virtual controls. reset clears the IDs and
 * restores transparency, editMode and showRawKey, leaving showAlignLine and ableVibrator
 * unchanged.
 */
package com.media.atkit.virtual;

import java.util.ArrayList;

public class HmVirtualDeviceManager {

    public static HmVirtualDeviceManager instance = null;

    public final ArrayList pointIds = new ArrayList();
    public static float transparency;
    public static boolean editMode = false;
    public static boolean showRawKey = false;
    public static boolean showAlignLine = false;
    public static boolean ableVibrator = true;

    public static synchronized HmVirtualDeviceManager get() {
        if (instance == null) instance = new HmVirtualDeviceManager();
        return instance;
    }

    public void addPointID(Integer i) {
        if (!pointIds.contains(i)) this.pointIds.add(i);
    }

    public boolean isUsePointID(Integer i) {
        return pointIds.contains(i);
    }

    public void removePointID(Integer i) {
        // Passing an Integer selects ArrayList.remove(Object), so the matching value is removed,
        // not the element at that index; removing 5 from [5, 0] leaves [0].
        if (pointIds.contains(i)) this.pointIds.remove(i);
    }

    public void reset() {
        pointIds.clear();
        transparency = 1.0f;
        editMode = false;
        showRawKey = false;
    }
}
