/*
 * Draws an on-screen button from a pair of scaled bitmaps and turns touches on it into listener
 * calls. loadBitmaps chooses the bitmap ids from the label, type and model. It also decides
 * whether text is drawn and whether the button runs in sticky mode, and it is rerun when the label
 * changes. setScaleFactor only resizes the ids already chosen. canHandleTouch follows one owning
 * pointer id from down to release. While LayoutManager.paused it drags the widget and shows
 * guides; otherwise it sends key events, or in sticky mode move events carrying per-event deltas.
 */
package app.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.util.SdkLog;

import app.config2.ResourceIds;

import app.input.LayoutManager;
import app.input.UiUtils;
import app.keymap.KeyItem;
import app.listener.HandleListener;

public class ButtonWidget extends OverlayKey {
    /**
     * Index 0 is drawn when pressed or edit-selected and index 1 in the normal state; both are
     * read by loadBitmaps and setScaleFactor.
     */
    public int[] bitmapIds;
    public boolean showText;
    public boolean stickyMode;
    /**
     * Last reported pointer position in sticky mode, so each move event carries only the change
     * since the previous one; reset to 0 on release.
     */
    public int lastX2;
    public int lastY2;
    public Bitmap pressedBitmap;
    public Bitmap normalBitmap;

    public ButtonWidget(KeyItem btn, Context context, HandleListener bindingManager, int lastImageId) {
        super(btn, context, bindingManager, lastImageId);
        if (!valid) return;
        // Skipped for an invalid key, so the bitmaps stay null and drawEditLines returns false
        // without drawing.
        loadBitmaps();
    }

    @Override
    public void setKeyText(String text) {
        super.setKeyText(text);
        // The bitmap ids depend on the label, so new text needs a full reload rather than only a
        // rescale.
        loadBitmaps();
    }

    @Override
    public void setScaleFactor(float scale) {
        super.setScaleFactor(scale);
        // Reuses bitmapIds from the last loadBitmaps call and only resizes them to the new width
        // and height.
        pressedBitmap = UiUtils.loadScaledBitmap(context, bitmapIds[0], width, height);
        normalBitmap = UiUtils.loadScaledBitmap(context, bitmapIds[1], width, height);
    }

    @Override
    public boolean drawEditLines(Canvas canvas) {
        if (super.drawEditLines(canvas)) {
            return false;
        }
        if (pressedBitmap == null || normalBitmap == null) return false;
        try {
            // While the layout is paused, the edit selection rather than the pressed state picks
            // the bitmap, and the alignment guides are drawn on top.
            if (LayoutManager.paused) {
                canvas.drawBitmap(editMode ? pressedBitmap : normalBitmap, posX, posY, bgPaint);
                guides.drawGuides(canvas);
            } else {
                canvas.drawBitmap(pressed ? pressedBitmap : normalBitmap, posX, posY, bgPaint);
            }
            if (showText) {
                // Half the ascent-plus-descent span centers the text vertically. With ascent -30
                // and descent 8 this is 11, so for posY 0 and height 100 the baseline is 61.
                int textHeight = (int) (Math.abs(textPaint.ascent() + textPaint.descent()) / 2);
                int baseline = posY + height / 2 + textHeight;
                if (needDraw && LayoutManager.initialized) {
                    // When the hint is shown, the label moves up by textOffset. The hint is drawn
                    // below the label, half a text size plus an eighth of the button height under
                    // its baseline.
                    baseline -= textOffset;
                    canvas.drawText(keysText, posX + width / 2f, baseline + textPaint.getTextSize() / 2f + height / 8f, hintPaint);
                }
                canvas.drawText(label, posX + width / 2f, baseline, textPaint);
            }
        } catch (Exception e) {
            SdkLog.error(tag, "drawBtnError : " + e.getMessage());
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
                // Only a new press inside bounds is taken; while the button is already pressed,
                // further downs are ignored so that one pointer owns it.
                if (!pressed && UiUtils.pointInRect(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), bounds)) {
                    if (LayoutManager.enabled) {
                        UiUtils.vibrate2(context);
                    }
                    downTime = SystemClock.uptimeMillis();
                    this.lastX = event.getX(event.getActionIndex());
                    this.lastY = event.getY(event.getActionIndex());
                    // The pointer id is stored rather than the index, because indices shift as
                    // other fingers go down and up; moves and releases are matched by this id.
                    pointerIndex = event.getPointerId(event.getActionIndex());
                    pressed = true;
                    LayoutManager.getInstance().addActiveKey(pointerIndex);
                    if (LayoutManager.paused) {
                        downX = event.getX(event.getActionIndex());
                        downY = event.getY(event.getActionIndex());
                        guides.visible = true;
                    } else if (listener != null) {
                        // Sticky mode sends a move start with zero deltas and remembers the
                        // position. Other buttons send key action 0, which is paired with action 1
                        // on release.
                        if (stickyMode) {
                            lastX2 = (int) event.getX(event.getActionIndex());
                            lastY2 = (int) event.getY(event.getActionIndex());
                            listener.onMoveEvent(0, viewBean.getModel(), 0, 0, pointerIndex);
                        } else {
                            listener.onKeyEvent(0, viewBean.getKeyId(), type, viewBean.getModel());
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves matter only for dragging in edit mode or for sticky-mode deltas; a plain
                // pressed button ignores them.
                if (pressed && (stickyMode || LayoutManager.paused)) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (event.getPointerId(i) == pointerIndex) {
                            if (LayoutManager.paused) {
                                // Drag the widget while the layout is being edited
                                float moveX = event.getX(i) - downX;
                                float moveY = event.getY(i) - downY;
                                // downX and downY move to the current point after each step, so
                                // each event adds only its own increment; a move from 200 to 215
                                // shifts posX by 15.
                                posX = (int) (posX + moveX);
                                posY = (int) (posY + moveY);
                                downY = event.getY(i);
                                downX = event.getX(i);
                                guides.updateGuides(posX, posY, width, height);
                                guides.visible = true;
                            } else if (listener != null) {
                                // Report the movement since the last event
                                int x = (int) event.getX(i);
                                int y = (int) event.getY(i);
                                // With lastX2 at 100 and the finger at 112, the x delta sent is
                                // 12, and 112 becomes the new reference.
                                listener.onMoveEvent(2, viewBean.getModel(), x - lastX2, y - lastY2, pointerIndex);
                                lastX2 = x;
                                lastY2 = y;
                            }
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Guides are hidden on any release, even one from a different pointer.
                guides.visible = false;
                // Only the owning pointer's release, or a cancelled gesture, frees the key.
                if (pressed && (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getPointerId(event.getActionIndex()) == pointerIndex)) {
                    pressed = false;
                    float currentX = event.getX(event.getActionIndex());
                    float currentY = event.getY(event.getActionIndex());
                    if (listener != null) {
                        if (!LayoutManager.paused) {
                            if (stickyMode) {
                                lastX2 = 0;
                                lastY2 = 0;
                                listener.onMoveEvent(1, viewBean.getModel(), 0, 0, pointerIndex);
                            } else {
                                listener.onKeyEvent(1, viewBean.getKeyId(), type, viewBean.getModel());
                            }
                        } else if (SystemClock.uptimeMillis() - downTime < defaultWidth && Math.abs(currentX - this.lastX) < 10f && Math.abs(currentY - this.lastY) < 10f) {
                            // A short tap without movement while editing
                            listener.onKeyClick(this);
                        }
                    }
                    if (LayoutManager.paused) {
                        // After a drag, the position is clamped and the touch bounds are
                        // recomputed, so later hit tests use the new place.
                        clampPosition();
                        updateBounds();
                    }
                    // Removing the pointer id from LayoutManager pairs with addActiveKey on the
                    // down; a pointerIndex of -1 marks the button as unowned.
                    LayoutManager.getInstance().removeActiveKey(pointerIndex);
                    pointerIndex = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    public final void loadBitmaps() {
        bitmapIds = UiUtils.getKeyCodes(label, type, viewBean.getModel());
        // Text is drawn unless the pressed bitmap id is one of the four listed resources.
        showText = bitmapIds[0] != ResourceIds.ResourceGroupF.resource2131492903 && bitmapIds[0] != ResourceIds.ResourceGroupF.resource2131492901 && bitmapIds[0] != ResourceIds.ResourceGroupF.resource2131492879 && bitmapIds[0] != ResourceIds.ResourceGroupF.resource2131492877;
        int model = viewBean.getModel();
        // Models 8 to 10 always use sticky mode and hide text, overriding the check above.
        if (model >= 8 && model <= 10) {
            stickyMode = true;
            showText = false;
        }
        pressedBitmap = UiUtils.loadScaledBitmap(context, bitmapIds[0], width, height);
        normalBitmap = UiUtils.loadScaledBitmap(context, bitmapIds[1], width, height);
    }
}
