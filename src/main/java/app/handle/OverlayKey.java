/*
 * Base for an on-screen overlay key built from a KeyItem. It turns the item's fractional position
 * and its size into pixel bounds inside the container, builds the paints and labels used to draw
 * it, and keeps an AlignmentGuideSet in step for edit-mode guides. Geometry flows through
 * updateSize, which computes width and height, clamps the position and rebuilds bounds. While
 * LayoutManager.paused is set, updateBounds also writes the position back into the KeyItem. Label
 * text and key height both feed updateTextSize, so a change to either is followed by a text-size
 * update.
 */
package app.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.input.LayoutManager;

import app.input.UiUtils;

import app.keymap.KeyItem;

import app.listener.HandleListener;

import app.util.SdkLog;

import java.util.List;

public abstract class OverlayKey {
    public Context context;
    public String simpleName = getClass().getSimpleName();
    public final String tag = getClass().getSimpleName();
    public int defaultWidth = 400;
    public int screenWidth;
    public int screenHeight;
    public float scale;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public float lastX, lastY;
    public boolean editMode;
    public HandleListener listener;
    public boolean pressed;
    public KeyItem viewBean;
    public int pointerIndex;
    public boolean valid;
    public float downX, downY;
    public long downTime;
    public Paint bgPaint;
    public Paint textPaint;
    public Paint hintPaint;
    public Rect bounds;
    public int type;
    public Paint linePaint;
    public int textOffset;
    public String label;
    public boolean needDraw;
    public String keysText;
    public AlignmentGuideSet guides;

    /**
     * A null item, an empty key list or a missing position stops construction early. valid is then
     * false and every other field keeps its default, including null paints and guides.
     */
    public OverlayKey(KeyItem viewBean, Context context, HandleListener listener, int type) {
        if (viewBean == null) {
            SdkLog.error(tag, simpleName + " error : viewBean is null");
            valid = false;
            return;
        }
        if (viewBean.getKeys() == null || viewBean.getKeys().size() == 0) {
            valid = false;
            SdkLog.error(tag, simpleName + " error : getKeys is null");
            return;
        }
        if (viewBean.getPosition() == null) {
            valid = false;
            SdkLog.error(tag, simpleName + " error : position is null");
            return;
        }
        this.type = type;
        this.listener = listener;
        this.viewBean = viewBean;
        this.pointerIndex = -1;
        this.valid = true;
        this.pressed = false;
        this.context = context;
        Point containerSize = new Point(LayoutManager.containerWidth, LayoutManager.containerHeight);
        // If either container dimension is still zero, the full screen size is used instead.
        if (LayoutManager.containerHeight == 0 || LayoutManager.containerWidth == 0) {
            containerSize = UiUtils.getScreenSize(context);
        }
        this.screenWidth = containerSize.x;
        this.screenHeight = containerSize.y;
        // sizes are designed for a 1080-pixel-high screen
        this.scale = screenHeight * 1.0f / 1080.0f;
        KeyItem.Position position = viewBean.getPosition();
        // A 2160-pixel-high container gives scale 2.0. With width 1920, x 0.25 and offsetX 0, posX
        // is 480. Only x is shifted by offsetX; y has no offset.
        this.posX = (int) (screenWidth * position.getX() + LayoutManager.offsetX);
        this.posY = (int) (screenHeight * position.getY());
        // This runs before the paints exist, because updateSize touches only geometry. The text
        // size waits until updateLabels has set label.
        updateSize();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint = new Paint();
        hintPaint.setColor(Color.WHITE);
        hintPaint.setAntiAlias(true);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setStrokeWidth(1.0f);
        linePaint.setColor(Color.GREEN);
        linePaint.setAntiAlias(true);
        // The guides are built from the already clamped position.
        guides = new AlignmentGuideSet(posX, posY, width, height, screenWidth, screenHeight, context, this);
        applyAlpha(LayoutManager.transparency);
        updateLabels();
        updateTextSize();
    }

    public final void updateLabels() {
        label = viewBean.getText();
        // Key names are joined with "+", so keys Ctrl and A give "Ctrl+A" once the trailing "+" is
        // removed.
        StringBuilder sb = new StringBuilder();
        for (KeyItem.KeyEntry entry : viewBean.getKeys()) {
            sb.append(entry.getName()).append("+");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        keysText = sb.toString();
        // Empty text falls back to the joined names, with needDraw false. Otherwise needDraw
        // becomes true when there are several keys, or when the single key's name differs from the
        // text. A single key named like the text leaves needDraw as it was.
        if (TextUtils.isEmpty(label)) {
            needDraw = false;
            label = keysText;
        } else if (viewBean.getKeys() != null && viewBean.getKeys().size() > 1) {
            needDraw = true;
        } else if (viewBean.getKeys() != null && viewBean.getKeys().size() == 1 && !label.equals(viewBean.getKeys().get(0).getName())) {
            needDraw = true;
        }
        SdkLog.info(tag, "needShowDraw=" + needDraw + ";" + viewBean.getText());
    }

    public final void updateSize() {
        KeyItem.Position position = viewBean.getPosition();
        // Size is the design size times the screen scale times the item's own scale: 100 × 2.0 ×
        // 1.5 gives 300 pixels.
        this.width = (int) (position.getWidth() * scale * viewBean.getScale());
        this.height = (int) (position.getHeight() * scale * viewBean.getScale());
        clampPosition();
        updateBounds();
    }

    public void setKeyText(final String text) {
        viewBean.setText(text);
        updateLabels();
        updateTextSize();
    }

    /**
     * Non-positive factors are ignored, and the item's scale stays unchanged.
     */
    public void setScaleFactor(float factor) {
        if (factor <= 0) {
            return;
        }
        viewBean.setScale(factor);
        updateSize();
        updateTextSize();
    }

    /**
     * Keeps the key inside the container: posX 1800 with width 200 on a 1920-wide container
     * (offsetX 0) becomes 1720. Only one correction per axis applies, so a key wider than the
     * container is aligned to the far edge and can start below offsetX.
     */
    public void clampPosition() {
        if (posX + width > screenWidth + LayoutManager.offsetX) {
            posX = screenWidth - width + LayoutManager.offsetX;
        } else if (posX < LayoutManager.offsetX) {
            posX = LayoutManager.offsetX;
        }
        if (posY + height > screenHeight) {
            posY = screenHeight - height;
        } else if (posY < 0) {
            posY = 0;
        }
    }

    /**
     * A valid key returns false, after drawing lines from the top and left container edges to its
     * top-left corner when LayoutManager.dirty is set. An invalid key draws nothing and returns
     * true.
     */
    public boolean drawEditLines(Canvas canvas) {
        if (this.valid) {
            if (LayoutManager.dirty) {
                canvas.drawLine(0, posY, posX, posY, linePaint);
                canvas.drawLine(posX, 0, posX, posY, linePaint);
            }
            return false;
        }
        return true;
    }

    public void enterEditMode() {
        SdkLog.info(tag, "enterEditMode");
        this.editMode = true;
    }

    public void exitEditMode() {
        SdkLog.info(tag, "exitEditMode");
        this.editMode = false;
    }

    public Rect getBounds() {
        return bounds;
    }

    public KeyItem getViewBean() {
        return viewBean;
    }

    /**
     * A valid key always returns false. An invalid one returns true, except when the layout is
     * paused and an additional pointer is going down.
     */
    public boolean canHandleTouch(MotionEvent event) {
        if (this.valid) {
            return false;
        }
        if (LayoutManager.paused && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            SdkLog.info(tag, "editMode not support more pointer down");
            return false;
        }
        return true;
    }

    /**
     * alpha is a 0–1 fraction, and the hint paint is dimmed a further 20%: 0.5 gives 127 for
     * background and text and 102 for the hint. The null checks cover keys whose constructor
     * returned early.
     */
    public void applyAlpha(float alpha) {
        if (bgPaint != null) {
            bgPaint.setAlpha((int) (255 * alpha));
        }
        if (textPaint != null) {
            textPaint.setAlpha((int) (255 * alpha));
        }
        if (hintPaint != null) {
            hintPaint.setAlpha((int) (alpha * 255.0f * 0.8f));
        }
    }

    public void updateBounds() {
        this.bounds = new Rect(posX, posY, posX + width, posY + height);
        if (LayoutManager.paused) {
            // store the position as a fraction of the container
            viewBean.getPosition().setX(UiUtils.round3(1.0f * (posX - LayoutManager.offsetX) / screenWidth));
            viewBean.getPosition().setY(UiUtils.round3(1.0f * posY / screenHeight));
        }
    }

    public void updateTextSize() {
        // Labels shorter than four characters get larger text. A height of 120 gives 30-pixel
        // text, or 25 for longer labels, with an offset of 12 and a hint size of 20.
        if (label.length() < 4) {
            textPaint.setTextSize(height * 1.0f / 4);
        } else {
            textPaint.setTextSize(height * 1.0f / 4.8f);
        }
        textOffset = (int) (height * 1.0f / 10);
        hintPaint.setTextSize(height * 1.0f / 6);
    }

    /**
     * Passes the other keys to the guide set, and does nothing when guides was never built.
     */
    public void setGuideTargets(List<OverlayKey> buttons) {
        if (guides != null) {
            guides.setButtons(buttons);
        }
    }
}
