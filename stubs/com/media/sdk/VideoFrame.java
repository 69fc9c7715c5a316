// Stand-in for the vendor media SDK's com.media.sdk.VideoFrame: one decoded frame's size and rotation.
package com.media.sdk;

/**
 * A decoded remote video frame. The rotated size is the size the frame has once turned upright:
 * width and height swap for 90 and 270 degrees.
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoFrame(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }
}
