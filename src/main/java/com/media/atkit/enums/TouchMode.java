package com.media.atkit.enums;

/**
 * How touches on the video drive the cloud mouse: not at all, as a touchpad-style mouse, as taps
 * on the screen point, the slide variants of both, or as multi-touch.
 */
public enum TouchMode {
    TOUCH_MODE_NONE,
    TOUCH_MODE_MOUSE,
    TOUCH_MODE_SCREEN,
    TOUCH_MODE_SCREEN_SLIDE,
    TOUCH_MODE_MOUSE_SLIDE,
    TOUCH_MODE_MULTIPLE
}
