/*
 * Two constants, ARM and X86, carrying no fields or behavior.
 */
package com.media.atkit.beans;

public enum GamePlatformType {
    ARM,
    X86;

    GamePlatformType() {
    }
}
