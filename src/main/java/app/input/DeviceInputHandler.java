package app.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Handles the events of one kind of device, a gamepad or a keyboard.
 */
public interface DeviceInputHandler {
    boolean handleMotionEvent(MotionEvent motionEvent);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean onKeyUp(int keyCode, KeyEvent keyEvent);
}
