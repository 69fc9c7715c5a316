/*
 * Carries a cid with a width and a height in public fields, also reachable through getters and
 * setters, with no checks on the values.
 */
package com.media.atkit.beans;

public class ResolutionChanged {
    public String cid;
    public int height;
    public int width;

    public String getCid() {
        return cid;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
