package com.privilio.keyboard.sa.callback;

import com.privilio.keyboard.sa.KeyInfo;
import com.privilio.keyboard.sa.model.Direction;

/**
 * Rocker events: a direction rocker reports the position it moved to, an analog stick its offset
 * from the centre, each axis in -1..1 with up and right positive.
 */
public interface OnRockerOperationListener {
    void onRockerDirection(KeyInfo info, Direction direction);

    void onRockerMove(KeyInfo info, float x, float y);
}
