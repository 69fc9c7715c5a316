package org.webrtc.privilin.camera;

/**
 * 摄像头采集参数: 宽, 高, 帧率
 */
public class HmCameraSettings {
    private final int width;
    private final int height;
    private final int frameRate;

    public HmCameraSettings(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HmCameraSettings)) {
            return false;
        }
        HmCameraSettings that = (HmCameraSettings) o;
        return width == that.width && height == that.height && frameRate == that.frameRate;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + frameRate;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + frameRate;
    }
}
