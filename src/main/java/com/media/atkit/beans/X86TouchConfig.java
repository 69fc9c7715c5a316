package com.media.atkit.beans;

/**
 * Touch tuning for mouse-slide mode: how long a touch must hold still to become a held left
 * button (ms), and how far it may move before it counts as a slide (px). The defaults are the
 * ones GameInfo reports when the game sets none.
 */
public class X86TouchConfig {
    public int mouseSlideTouchTime = 300;
    public int mouseSlideOffset = 10;
}
