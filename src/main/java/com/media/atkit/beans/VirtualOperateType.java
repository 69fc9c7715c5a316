package com.media.atkit.beans;

/**
 * ordinal() follows declaration order: NONE is 0, VIRTUAL_KEYBOARD is 1, VIRTUAL_STICK_XBOX is 2.
 */
public enum VirtualOperateType {
    NONE,
    VIRTUAL_KEYBOARD,
    VIRTUAL_STICK_XBOX;

    VirtualOperateType() {
    }
}
