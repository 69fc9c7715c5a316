/*
 * Serializable description of one resolution option: ID, name, resolution, peak and normal bit
 * rate, frame rate, and the strings defaultChoice and close.
 */
package app.cloud;

import java.io.Serializable;

public class ResolutionInfo2 implements Serializable {
    public String resolutionId;
    public String name;
    public String resolution;
    public String peakBitRate;
    public String bitRate;
    public int frameRate;
    public String defaultChoice;
    public String close;

    @Override
    public String toString() {
        // Labels resolutionId as id and prints the text ResolutionInfo rather than the class name.
        return "ResolutionInfo{" +
                "id='" + resolutionId + '\'' +
                ", name='" + name + '\'' +
                ", resolution='" + resolution + '\'' +
                ", peakBitRate='" + peakBitRate + '\'' +
                ", frameRate='" + frameRate + '\'' +
                ", bitRate=' " + bitRate + '\'' +
                ", defaultChoice='" + defaultChoice + '\'' +
                ", close='" + close + '\'' +
                '}';
    }
}
