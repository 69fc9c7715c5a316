package com.media.atkit.beans;

/**
 * A point with float coordinates.
 */
public class FPoint {
    public float x;
    public float y;
}
