/*
 * Describes an icon by name, type, key, path, tag and description, with its Bitmap.
 */
package app.cloud;

import android.graphics.Bitmap;

public class IconInfo {

    public String name;
    public String type;
    public String key;
    public String path;
    public String tag;
    public String desc;
    public Bitmap icon;

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
