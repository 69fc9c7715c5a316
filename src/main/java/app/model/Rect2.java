/*
 * Mutable rectangle of four public int edges, left, top, right and bottom, each defaulting to
 * zero.
 */
package app.model;

public class Rect2 {
    public int left,top,right,bottom;
}
