package app.cursor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.input.gamepad.MouseEmulator;
import app.overlay.OverlayKeyListener;

/**
 * The cursor of the D-pad mouse: an arrow drawn at the cursor position. The arrow keys move it
 * by MouseEmulator.mouseMoveStep times a multiplier and hover the container there; the select key
 * presses and releases a touch at it (a drag while held). Keys that reach the view itself go to
 * the mouse listener.
 */
public class MouseCursorView extends View {
    public final MouseEmulator emulator;
    public OverlayKeyListener mouseListener;
    public int cursorX;
    public int cursorY;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path arrow = new Path();

    public MouseCursorView(Context context, MouseEmulator emulator) {
        super(context);
        this.emulator = emulator;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        setFocusable(true);
    }

    public void setOnMouseListener(OverlayKeyListener listener) {
        this.mouseListener = listener;
    }

    /**
     * Places the cursor without sending anything.
     */
    public void setCursorPosition(int x, int y) {
        cursorX = x;
        cursorY = y;
        invalidate();
    }

    /**
     * Moves the cursor by x, y pixels, kept inside the view, and hovers there.
     */
    public void moveCursor(int x, int y) {
        cursorX = clamp(cursorX + x, getWidth());
        cursorY = clamp(cursorY + y, getHeight());
        invalidate();
        emulator.moveHoverTo(cursorX, cursorY);
    }

    public void onMoveKey(KeyEvent event, float stepMultiplier) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int step = (int) (MouseEmulator.mouseMoveStep * stepMultiplier);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveCursor(0, -step);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveCursor(0, step);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveCursor(-step, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveCursor(step, 0);
                break;
            default:
                break;
        }
    }

    public void onSelectKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            emulator.dispatchMouse(cursorX, cursorY, MotionEvent.ACTION_DOWN);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            emulator.dispatchMouse(cursorX, cursorY, MotionEvent.ACTION_UP);
        }
    }

    /**
     * MOUSE_MOVE_STEP_KEY sets the speed, 0 to 10.
     */
    public void setOption(String option, int value) {
        if (MouseEmulator.MOUSE_MOVE_STEP_KEY.equals(option)) {
            emulator.setSpeed(value);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mouseListener != null && mouseListener.onKey(this, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mouseListener != null && mouseListener.onKey(this, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0 && cursorX == 0 && cursorY == 0) {
            cursorX = w / 2;
            cursorY = h / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = 24 * getResources().getDisplayMetrics().density;
        arrow.reset();
        arrow.moveTo(cursorX, cursorY);
        arrow.lineTo(cursorX, cursorY + size);
        arrow.lineTo(cursorX + size * 0.28f, cursorY + size * 0.72f);
        arrow.lineTo(cursorX + size * 0.7f, cursorY + size * 0.7f);
        arrow.close();
        canvas.drawPath(arrow, fillPaint);
        canvas.drawPath(arrow, strokePaint);
    }

    public static int clamp(int value, int max) {
        if (max <= 0) {
            return Math.max(0, value);
        }
        return Math.max(0, Math.min(max - 1, value));
    }
}
