package com.privilio.keyboard.sa.constants;

/**
 * Which on-screen controller the GameController shows: none, a key layout or the xbox pad.
 */
public enum AppVirtualOperateType {
    NONE,
    APP_KEYBOARD,
    APP_STICK_XBOX
}
