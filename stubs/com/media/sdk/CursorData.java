// Stand-in for the vendor media SDK's com.media.sdk.CursorData: the remote cursor's shape and position.
package com.media.sdk;

/**
 * The remote cursor: whether it is hidden, its shape type, its hot spot position, and its image as
 * width x height ARGB pixels (data may be empty when only the position changed).
 */
public class CursorData {
    public boolean hide;
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public int[] data;
}
