/*
 * Draws a round direction handle and turns a finger on it into an angle, a sector step and a
 * normalized offset for the listener. loadBitmaps forces the widget square, picks bitmaps by model
 * and then calls updateCenter, which needs the handle bitmap already loaded. updateCenter sets the
 * ring center and radius that updateHandle measures against. canHandleTouch follows one pointer
 * id: each down and move runs updateHandle, and the release recenters the knob and reports the
 * last step. While LayoutManager.paused, the same touches drag the widget instead, and the center
 * follows.
 */
package app.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.util.SdkLog;

import app.config2.ResourceIds;

import app.input.LayoutManager;
import app.input.UiUtils;
import app.keymap.KeyItem;
import app.listener.HandleListener;

public class RotateHandle extends OverlayKey {
    /**
     * Touch direction in whole degrees from calcAngle. updateHandle places the knob with cos for x
     * and minus sin for y, so larger angles turn counter-clockwise on screen.
     */
    public int angle;
    public int centerX;
    public int centerY;
    public int radius;
    public int halfHandle;
    public Bitmap pressedBitmap;
    public Bitmap handleBitmap;
    public Bitmap rotateBitmap;
    /**
     * Sector codes returned by getStep and getAngleStep; STEP_0 only marks that no step has been
     * reported since the last release.
     */
    public static final int STEP_0 = 0;
    public static final int STEP_100 = 100;
    public static final int STEP_200 = 200;
    public static final int STEP_300 = 300;
    public static final int STEP_400 = 400;
    public static final int STEP_500 = 500;
    public static final int STEP_600 = 600;
    public static final int STEP_700 = 700;
    public static final int STEP_800 = 800;
    public int lastStep = STEP_0;
    /**
     * Set for models 6 and 7; updateHandle then reports only when the sector changes, not on every
     * move.
     */
    public boolean fixedStep;
    public Bitmap normalBitmap;
    public int handleX;
    public int handleY;

    public RotateHandle(KeyItem handleConfig, Context context, HandleListener listener, int pointerId) {
        super(handleConfig, context, listener, pointerId);
        if (valid) {
            loadBitmaps();
        }
    }

    @Override
    public void setScaleFactor(float scale) {
        super.setScaleFactor(scale);
        // Bitmaps and the center depend on width, so a rescale reloads them all.
        loadBitmaps();
    }

    @Override
    public boolean drawEditLines(Canvas canvas) {
        if (super.drawEditLines(canvas)) {
            return false;
        }
        if (pressedBitmap == null || handleBitmap == null) return false;
        try {
            // While paused, the normal bitmap is always drawn, with the pressed bitmap added on
            // top when the handle is edit-selected.
            if (LayoutManager.paused) {
                canvas.drawBitmap(normalBitmap, posX, posY, bgPaint);
                guides.drawGuides(canvas);
                if (editMode) {
                    canvas.drawBitmap(pressedBitmap, posX, posY, bgPaint);
                }
            } else {
                canvas.drawBitmap(pressed ? pressedBitmap : normalBitmap, posX, posY, bgPaint);
                if (pressed) {
                    // The knob is drawn centered on handleX, handleY by subtracting half its
                    // width.
                    canvas.drawBitmap(handleBitmap, handleX - halfHandle, handleY - halfHandle, bgPaint);
                    Matrix matrix = new Matrix();
                    // Canvas rotation runs clockwise on screen, so turning by 360 minus angle
                    // points the overlay along the counter-clockwise angle; an angle of 90 gives
                    // 270 degrees clockwise, straight up.
                    matrix.postRotate(360 - angle, rotateBitmap.getWidth() / 2f, rotateBitmap.getHeight() / 2f);
                    matrix.postTranslate(posX, posY);
                    canvas.drawBitmap(rotateBitmap, matrix, bgPaint);
                }
            }
        } catch (Exception e) {
            SdkLog.error(tag, "drawHandleError : " + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean canHandleTouch(MotionEvent event) {
        if (super.canHandleTouch(event)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a fresh press inside bounds is taken. The knob jumps to the touch point at
                // once, so outside edit mode the first step is reported on the down itself.
                if (!pressed && UiUtils.pointInRect(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), bounds)) {
                    if (LayoutManager.enabled) {
                        UiUtils.vibrate2(context);
                    }
                    downTime = SystemClock.uptimeMillis();
                    this.lastX = event.getX(event.getActionIndex());
                    this.lastY = event.getY(event.getActionIndex());
                    pointerIndex = event.getPointerId(event.getActionIndex());
                    pressed = true;
                    LayoutManager.getInstance().addActiveKey(pointerIndex);
                    updateHandle(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                    if (LayoutManager.paused) {
                        downX = event.getX(event.getActionIndex());
                        downY = event.getY(event.getActionIndex());
                        guides.visible = true;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move of the owning pointer updates the knob, in edit mode as well, though
                // updateHandle sends nothing while paused.
                if (pressed) {
                    for (int i = 0; i < event.getPointerCount(); ++i) {
                        if (event.getPointerId(i) == pointerIndex) {
                            updateHandle(event.getX(i), event.getY(i));
                            if (LayoutManager.paused) {
                                // Drag the handle while the layout is being edited
                                float moveX = event.getX(i) - downX;
                                float moveY = event.getY(i) - downY;
                                posX = (int) (posX + moveX);
                                posY = (int) (posY + moveY);
                                downY = event.getY(i);
                                downX = event.getX(i);
                                guides.updateGuides(posX, posY, width, height);
                                guides.visible = true;
                                // The center follows the dragged position, so later angle
                                // calculations use the moved ring.
                                updateCenter();
                            }
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                guides.visible = false;
                if (pressed && (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || event.getPointerId(event.getActionIndex()) == pointerIndex)) {
                    pressed = false;
                    // The knob returns to the ring center on release.
                    handleY = centerY;
                    handleX = centerX;
                    float upX = event.getX(event.getActionIndex());
                    float upY = event.getY(event.getActionIndex());
                    if (listener != null) {
                        if (!LayoutManager.paused) {
                            // The release event carries the last reported step with zero offsets;
                            // lastStep then goes back to STEP_0.
                            listener.onHandleEvent(1, viewBean.getKeyId(), type, viewBean.getModel(), lastStep, 0, 0, 0);
                        } else if (SystemClock.uptimeMillis() - downTime < defaultWidth && Math.abs(upX - this.lastX) < 10f && Math.abs(upY - this.lastY) < 10f) {
                            // A short tap without movement while editing
                            listener.onKeyClick(this);
                        }
                    }
                    lastStep = STEP_0;
                    LayoutManager.getInstance().removeActiveKey(pointerIndex);
                    pointerIndex = -1;
                    // After a drag, the position is clamped, then bounds and center are recomputed
                    // in that order, since updateCenter reads posX and posY.
                    if (LayoutManager.paused) {
                        clampPosition();
                        updateBounds();
                        updateCenter();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    public final void updateHandle(float touchX, float touchY) {
        angle = (int) UiUtils.calcAngle(touchX, touchY, centerX, centerY);
        // The knob may travel the radius less half the knob and a tenth of the width; for width
        // 200 and a 40-pixel knob bitmap that is 100 - 20 - 20 = 60.
        float maxRadius = radius - halfHandle - width / 10;
        float dx = touchX;
        float dy = touchY;
        // Keep the knob inside the ring
        if (Math.abs(touchX - centerX) > maxRadius || Math.abs(touchY - centerY) > maxRadius) {
            // The test is per axis, a square around the center. Once outside it, the knob is put
            // on the circle of maxRadius in the touch direction, so a touch 90 pixels to the right
            // with a limit of 60 places it 60 to the right.
            dx = (float) (centerX + maxRadius * Math.cos(Math.toRadians(angle)));
            dy = (float) (centerY - maxRadius * Math.sin(Math.toRadians(angle)));
        }
        handleX = (int) dx;
        handleY = (int) dy;
        // The step is taken from the angle just computed, before lastStep is overwritten below, so
        // a change can be detected.
        int step = getStep();
        // Offset from the center scaled to -1..1, with y pointing up
        float normalizedX = (touchX - centerX) / radius;
        float normalizedY = -(touchY - centerY) / radius;
        // A touch beyond the ring gives values past 1; 150 pixels right with radius 100 gives 1.5,
        // which is clamped to 1.
        if (normalizedX < -1f) {
            normalizedX = -1f;
        }
        if (normalizedX > 1f) {
            normalizedX = 1f;
        }
        if (normalizedY < -1f) {
            normalizedY = -1f;
        }
        if (normalizedY > 1f) {
            normalizedY = 1f;
        }
        if (listener != null && !LayoutManager.paused) {
            // Without fixedStep every call reports; with it, only a sector change does. lastStep
            // is still updated below in every case, including while paused.
            if (!fixedStep || step != lastStep) {
                listener.onHandleEvent(0, viewBean.getKeyId(), type, viewBean.getModel(), step, lastStep, normalizedX, normalizedY);
            }
        }
        lastStep = step;
    }

    // Maps the angle to one of eight direction sectors
    public int getStep() {
        // Eight 45-degree sectors centered on multiples of 45: angles within 22 of 0 give
        // STEP_100, 45 gives STEP_200, 90 gives STEP_300, and so on up to 315 for STEP_800.
        if (angle >= 338 || angle < 23) {
            return STEP_100;
        }
        if (angle < 68) {
            return STEP_200;
        }
        if (angle < 113) {
            return STEP_300;
        }
        if (angle < 158) {
            return STEP_400;
        }
        if (angle < 203) {
            return STEP_500;
        }
        if (angle < 248) {
            return STEP_600;
        }
        return angle < 293 ? STEP_700 : STEP_800;
    }

    // Maps the angle to one of four direction sectors
    public int getAngleStep() {
        // Angles 315 through 45 give STEP_100, 46 to 135 give STEP_300, 136 to 225 give STEP_500,
        // and 226 to 314 give STEP_700; for example, 180 gives STEP_500.
        if (angle >= 315 || angle < 46) {
            return STEP_100;
        }
        if (angle < 136) {
            return STEP_300;
        }
        return angle < 226 ? STEP_500 : STEP_700;
    }

    public final void loadBitmaps() {
        // A non-square size is fixed by copying width into height; the position is then clamped
        // and the bounds redone for the new size.
        if (width != height) {
            SdkLog.error(tag, " handle error width != height  give width to height");
            height = width;
            clampPosition();
            updateBounds();
        }
        int model = viewBean.getModel();
        // Models other than 3 to 7 leave pressedBitmap and normalBitmap unchanged, and
        // drawEditLines returns false while pressedBitmap is still null.
        switch (model) {
            case 3:
                pressedBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492885, width, height);
                normalBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492886, width, height);
                break;
            case 4:
                pressedBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492887, width, height);
                normalBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492889, width, height);
                break;
            case 5:
                pressedBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492887, width, height);
                normalBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492892, width, height);
                break;
            case 6:
            case 7:
                fixedStep = true;
                pressedBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492887, width, height);
                normalBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492895, width, height);
                break;
        }
        // The knob is loaded at a fifth of the size; updateCenter below reads its width, so it
        // must be loaded first.
        handleBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492888, width / 5, height / 5);
        rotateBitmap = UiUtils.loadScaledBitmap(context, ResourceIds.ResourceGroupF.resource2131492891, width, height);
        updateCenter();
    }

    public final void updateCenter() {
        // Width equals height after loadBitmaps, so half the width serves as the ring radius.
        // Handle and center are set together, putting the knob at rest in the middle.
        radius = width / 2;
        halfHandle = handleBitmap.getWidth() / 2;
        handleY = centerY = posY + height / 2;
        handleX = centerX = posX + width / 2;
    }
}
