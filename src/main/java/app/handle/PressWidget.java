/*
 * Keeps a pressed flag in step with touches on the key and passes drawing and touch handling on to
 * OverlayKey.
 */
package app.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.input.UiUtils;
import app.keymap.KeyItem;
import app.listener.HandleListener;

public class PressWidget extends OverlayKey {
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    public Bitmap fourthBitmap;
    public Bitmap fifthBitmap;

    public PressWidget(KeyItem key,
                       Context context,
                       HandleListener bindings,
                       int pointerIndex) {
        super(key, context, bindings, pointerIndex);
    }

    @Override
    public boolean drawEditLines(Canvas canvas) {
        // When the base call returns true this returns false; otherwise the base drawing runs a
        // second time and its result is returned.
        if (super.drawEditLines(canvas)) {
            return false;
        }
        return super.drawEditLines(canvas);
    }

    @Override
    public boolean canHandleTouch(MotionEvent event) {
        if (super.canHandleTouch(event)) {
            return false;
        }
        // pointerIndex here holds an action index, not a pointer id. Coordinates are read for the
        // pointer at the action index.
        if (event.getActionIndex() == pointerIndex || UiUtils.pointInRect(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), bounds)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Every down sets pressed, and UP, CANCEL or POINTER_UP clear it and reset the
                    // stored index to -1 before the base class sees the event.
                    pointerIndex = event.getActionIndex();
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pointerIndex = -1;
                    pressed = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerIndex = -1;
                    pressed = false;
                    break;
                default:
                    break;
            }
            return super.canHandleTouch(event);
        }
        return false;
    }
}
