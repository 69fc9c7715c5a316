package model.enums;

/**
 * How touches on the video view are sent to the cloud game.
 */
public enum TouchMode2 {

    TOUCH_MODE_NONE,
    TOUCH_MODE_SCREEN,
    TOUCH_MODE_MOUSE,
    TOUCH_MODE_MULTIPLE,
    TOUCH_MODE_SCREEN_SLIDE,
    TOUCH_MODE_MOUSE_SLIDE
}
