/*
 * Serializable description of one resolution option, made of strings plus an int frame rate;
 * toString prints every field in key='value' form.
 */
package com.media.atkit.beans;

import java.io.Serializable;

public class ResolutionInfo implements Serializable {
    public String id;
    public String name;
    public String resolution;
    public String peakBitRate;
    public int frameRate;
    public String bitRate;
    public String defaultChoice;
    public String close;

    /**
     * frameRate is quoted like the strings even though it is an int, and bitRate's opening quote
     * is followed by a space, giving bitRate=' 4000'.
     */
    @Override
    public String toString() {
        return "ResolutionInfo{" +
                "id='" + id + '\'' +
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
