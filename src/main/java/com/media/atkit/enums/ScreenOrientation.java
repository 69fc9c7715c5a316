/*
 * Two screen orientations, landscape and portrait, with no extra data.
 */
package com.media.atkit.enums;

public enum ScreenOrientation {

    LANDSCAPE,
    PORTRAIT,
}
