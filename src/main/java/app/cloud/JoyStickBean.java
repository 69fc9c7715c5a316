/*
 * Tracks one gamepad's state as booleans and floats, fed by Android KeyEvent and MotionEvent
 * objects, and packs the buttons into an int bit mask. parseKey sets the face buttons, shoulder
 * buttons, stick clicks, start and select from key presses. parseMotion reads the hat, both sticks
 * and the triggers from motion axes, using updateDpad and normalizeAxis. Both parse methods write
 * the same fields, so l2 and r2 can be set by either one and the latest call wins. getButtonMask
 * only reads the current fields, so call it after parsing to get an up-to-date value.
 */
package app.cloud;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.util.SdkLog;

import java.io.Serializable;

public class JoyStickBean implements Serializable {
    public static final String TAG = "JoyStickBean";

    public static final float AXIS_SCALE = 0.004921628F;

    public int id;

    public boolean buttonA;
    public boolean buttonB;
    public boolean buttonX;
    public boolean buttonY;

    public boolean thumbLeft;
    public boolean thumbRight;

    public boolean l1;
    public boolean r1;
    public boolean l2;
    public boolean r2;

    public boolean start;
    public boolean select;

    public boolean dpadUp;
    public boolean dpadDown;
    public boolean dpadLeft;
    public boolean dpadRight;

    public float leftX;
    public float leftY;

    public float rightX;
    public float rightY;

    public float hatX;
    public float hatY;

    /**
     * Bits 0 to 9 and 12 to 15 are assigned below. Bits 10 and 11 are never set by getButtonMask,
     * and l2 and r2 have no mask.
     */
    public static final int UP_MASK = 0x1;
    public static final int DOWN_MASK = 0x1 << 1;
    public static final int LEFT_MASK = 0x1 << 2;
    public static final int RIGHT_MASK = 0x1 << 3;
    public static final int START_MASK = 0x1 << 4;
    public static final int SELECT_MASK = 0x1 << 5;
    public static final int THUMB_LEFT_MASK = 0x1 << 6;
    public static final int THUMB_RIGHT_MASK = 0x1 << 7;
    public static final int L1_MASK = 0x1 << 8;
    public static final int R1_MASK = 0x1 << 9;
    public static final int A_MASK = 0x1 << 12;
    public static final int B_MASK = 0x1 << 13;
    public static final int X_MASK = 0x1 << 14;
    public static final int Y_MASK = 0x1 << 15;

    /**
     * Clears all four directions first, so a centred hat of (0, 0) releases the pad. Only pure
     * axis values pick a direction: (0, -1) sets up, (0, 1) sets down and (-1, 0) sets left. A
     * diagonal such as (1, -1) is logged as an error and leaves all four false.
     */
    public final void updateDpad(float x, float y) {
        dpadUp = false;
        dpadDown = false;
        dpadLeft = false;
        dpadRight = false;
        if (x == 0 && y == 0) {
        } else if (x == 0) {
            if (y < 0) {
                dpadUp = true;
            } else {
                dpadDown = true;
            }
        } else if (y == 0) {
            if (x < 0) {
                dpadLeft = true;
            } else {
                dpadRight = true;
            }
        } else {
            SdkLog.error(TAG, "error value = " + x + ";" + y + ";id=" + id);
        }
    }

    /**
     * ORs one bit for each pressed button. For example, with A and up pressed the result is 0x1000
     * | 0x1 = 0x1001, which is 4097. With nothing pressed it is 0.
     */
    public int getButtonMask() {
        int res = 0;
        if (buttonA) {
            res |= A_MASK;
        }
        if (buttonB) {
            res |= B_MASK;
        }
        if (buttonX) {
            res |= X_MASK;
        }
        if (buttonY) {
            res |= Y_MASK;
        }
        if (l1) {
            res |= L1_MASK;
        }
        if (r1) {
            res |= R1_MASK;
        }
        if (thumbLeft) {
            res |= THUMB_LEFT_MASK;
        }
        if (thumbRight) {
            res |= THUMB_RIGHT_MASK;
        }
        if (start) {
            res |= START_MASK;
        }
        if (select) {
            res |= SELECT_MASK;
        }
        if (dpadUp) {
            res |= UP_MASK;
        }
        if (dpadDown) {
            res |= DOWN_MASK;
        }
        if (dpadLeft) {
            res |= LEFT_MASK;
        }
        if (dpadRight) {
            res |= RIGHT_MASK;
        }
        return res;
    }

    /**
     * Sets the matching button to true on ACTION_DOWN and to false on any other action, such as
     * ACTION_UP. It returns true for the twelve handled key codes. Any other key returns false and
     * changes no state.
     */
    public boolean parseKey(KeyEvent event) {
        SdkLog.debug(TAG, "parseKey event:" + event);
        int key = event.getKeyCode();
        switch (key) {
            case KeyEvent.KEYCODE_BUTTON_A: {
                buttonA = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_B: {
                buttonB = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_X: {
                buttonX = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_Y: {
                buttonY = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_L1: {
                l1 = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_L2: {
                l2 = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R1: {
                r1 = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R2: {
                r2 = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBL: {
                thumbLeft = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBR: {
                thumbRight = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_START: {
                start = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_SELECT: {
                select = event.getAction() == KeyEvent.ACTION_DOWN;
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if at least one axis group (hat, left stick, right stick or triggers) exists on
     * the device and was read. Groups missing from the device leave their fields unchanged.
     */
    public boolean parseMotion(MotionEvent event) {
        boolean isOk = false;
        try {
            InputDevice device = event.getDevice();
            InputDevice.MotionRange rangeHatY = device.getMotionRange(MotionEvent.AXIS_HAT_Y);
            InputDevice.MotionRange rangeHatX = device.getMotionRange(MotionEvent.AXIS_HAT_X);
            InputDevice.MotionRange rangeLX = device.getMotionRange(MotionEvent.AXIS_X);
            InputDevice.MotionRange rangeLY = device.getMotionRange(MotionEvent.AXIS_Y);
            InputDevice.MotionRange rangeRX = device.getMotionRange(MotionEvent.AXIS_Z);
            InputDevice.MotionRange rangeRY = device.getMotionRange(MotionEvent.AXIS_RZ);
            // Triggers come from LTRIGGER and RTRIGGER when the device reports LTRIGGER. Otherwise
            // they come from BRAKE and GAS. With neither, both stay null and the trigger block
            // below is skipped.
            InputDevice.MotionRange rangeLT = null, rangeRT = null;
            if (device.getMotionRange(MotionEvent.AXIS_LTRIGGER) != null) {
                rangeLT = device.getMotionRange(MotionEvent.AXIS_LTRIGGER);
                rangeRT = device.getMotionRange(MotionEvent.AXIS_RTRIGGER);
            } else if (device.getMotionRange(MotionEvent.AXIS_BRAKE) != null) {
                rangeLT = device.getMotionRange(MotionEvent.AXIS_BRAKE);
                rangeRT = device.getMotionRange(MotionEvent.AXIS_GAS);
            }

            if (rangeHatX != null && rangeHatY != null) {
                isOk = true;
                float x = event.getAxisValue(rangeHatX.getAxis());
                float y = event.getAxisValue(rangeHatY.getAxis());
                updateDpad(x, y);
            }
            if (rangeLX != null && rangeLY != null) {
                float x = event.getAxisValue(rangeLX.getAxis());
                float y = event.getAxisValue(rangeLY.getAxis());
                leftX = normalizeAxis(x, rangeLX.getFlat());
                // Y is negated because Android reports up as negative. A raw value of -0.9
                // normalises to -1 and is stored as 1.
                leftY = -normalizeAxis(y, rangeLY.getFlat());
                isOk = true;
            }
            if (rangeRX != null && rangeRY != null) {
                float x = event.getAxisValue(rangeRX.getAxis());
                float y = event.getAxisValue(rangeRY.getAxis());
                rightX = normalizeAxis(x, rangeRX.getFlat());
                rightY = -normalizeAxis(y, rangeRY.getFlat());

                isOk = true;
            }
            if (rangeLT != null && rangeRT != null) {
                // The trigger values are stored in hatX and hatY. Any value above 0 counts as
                // pressed and overrides what parseKey set for l2 and r2.
                hatX = event.getAxisValue(rangeLT.getAxis());
                hatY = event.getAxisValue(rangeRT.getAxis());
                l2 = hatX > 0;
                r2 = hatY > 0;
                isOk = true;
            }
        } catch (Exception e) {
            isOk = false;
            SdkLog.error(TAG, "parseMotion error:" + e.getMessage() + ";" + id);
        }
        return isOk;
    }

    // Dead zone near the centre, snaps to the ends beyond 0.8
    public final float normalizeAxis(float x, float flat) {
        // Only x decides the result. 0.005 gives 0, -0.85 gives -1, 0.9 gives 1, and 0.5 passes
        // through unchanged as 0.5.
        if (Math.abs(x) < 0.01) {
            return 0;
        }
        if (x <= -0.8f) {
            return -1;
        }

        if (x >= 0.8f) {
            return 1;
        }

        return x;

    }

    /**
     * Prints the button states and stick values. hatX and hatY, which hold the trigger values, are
     * not included.
     */
    @Override
    public String toString() {
        return "JoyStickBean{" +
                "id=" + id +
                ", A=" + buttonA +
                ", B=" + buttonB +
                ", X=" + buttonX +
                ", Y=" + buttonY +
                ", LS=" + thumbLeft +
                ", RS=" + thumbRight +
                ", L1=" + l1 +
                ", R1=" + r1 +
                ", L2=" + l2 +
                ", R2=" + r2 +
                ", START=" + start +
                ", SELECT=" + select +
                ", UP=" + dpadUp +
                ", DOWN=" + dpadDown +
                ", LEFT=" + dpadLeft +
                ", RIGHT=" + dpadRight +
                ", L_X=" + leftX +
                ", L_Y=" + leftY +
                ", R_X=" + rightX +
                ", R_Y=" + rightY +
                '}';
    }
}
