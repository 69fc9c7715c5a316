/*
 * Keyboard visibility states, each with an integer code: -1 for none, 0 for shown and 1 for
 * hidden.
 */
package com.media.atkit.enums;

public enum CloudPlayerKeyboardStatus {

    CLOUD_PLAYER_KEYBOARD_STATUS_NONE(-1),
    CLOUD_PLAYER_KEYBOARD_STATUS_SHOW(0),
    CLOUD_PLAYER_KEYBOARD_STATUS_HIDE(1);
    public final int status;

     CloudPlayerKeyboardStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
