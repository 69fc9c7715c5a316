package com.privilio.keyboard.sa.callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touches that land on the controller but on none of its keys.
 */
public interface IGamepadTouchDelegate {
    boolean onTouch(View view, MotionEvent motionEvent);
}
