package com.privilio.keyboard.sa.model;

/**
 * The nine positions of a direction rocker: centre, the four sides and the four diagonals.
 */
public enum Direction {
    DIRECTION_LEFT,
    DIRECTION_UP,
    DIRECTION_RIGHT,
    DIRECTION_DOWN,
    DIRECTION_UP_LEFT,
    DIRECTION_UP_RIGHT,
    DIRECTION_DOWN_LEFT,
    DIRECTION_DOWN_RIGHT,
    DIRECTION_CENTER
}
