package com.privilio.keyboard.sa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.privilio.keyboard.sa.callback.IGamepadTouchDelegate;
import com.privilio.keyboard.sa.callback.OnKeyEventListener;
import com.privilio.keyboard.sa.callback.OnRockerOperationListener;
import com.privilio.keyboard.sa.constants.AppVirtualOperateType;
import com.privilio.keyboard.sa.model.ControllerInfo;
import com.privilio.keyboard.sa.model.Direction;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen controller drawn over the video: one child view per key of the layout it is given.
 * Buttons report down and up to the key listener, rockers report to the rocker listener, and
 * touches on no key go to the touch delegate.
 */
public class GameController extends FrameLayout {

    private IGamepadTouchDelegate gamePadTouchDelegate;
    private OnKeyEventListener keyEventListener;
    private OnRockerOperationListener rockerListener;
    private AppVirtualOperateType controllerType = AppVirtualOperateType.NONE;
    private ControllerInfo controllerInfo;

    public GameController(Context context) {
        this(context, null);
    }

    public GameController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGamePadTouchDelegate(IGamepadTouchDelegate delegate) {
        gamePadTouchDelegate = delegate;
    }

    public void setKeyEventListener(OnKeyEventListener listener) {
        keyEventListener = listener;
    }

    public void setOnRockerListener(OnRockerOperationListener listener) {
        rockerListener = listener;
    }

    public void setControllerType(AppVirtualOperateType type) {
        controllerType = type;
    }

    public AppVirtualOperateType getControllerType() {
        return controllerType;
    }

    /**
     * Parses a layout: a JSON array of keys. A blank or malformed layout gives an empty list.
     */
    public List<KeyInfo> parseJsonCfg(String json) {
        List<KeyInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            List<KeyInfo> parsed = GsonUtils.fromJson(json, GsonUtils.getListType(KeyInfo.class));
            if (parsed != null) {
                for (KeyInfo info : parsed) {
                    if (info != null && info.getType() != null) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the keys shown with the layout's keys.
     */
    public void setControllerData(ControllerInfo info) {
        removeAllView();
        controllerInfo = info;
        if (info == null) {
            return;
        }
        for (KeyInfo key : info.getKeyboard()) {
            View view = key.isRocker() ? new RockerView(getContext(), key) : new KeyView(getContext(), key);
            addView(view);
        }
        requestLayout();
    }

    public ControllerInfo getControllerData() {
        return controllerInfo;
    }

    /**
     * Removes every key view; the controller then shows nothing.
     */
    public void removeAllView() {
        removeAllViews();
        controllerInfo = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            KeyInfo key = keyOf(child);
            if (key == null) {
                continue;
            }
            int w = Math.max(1, (int) (key.getWidth() * width));
            int h = Math.max(1, (int) (key.getHeight() * height));
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            KeyInfo key = keyOf(child);
            if (key == null) {
                continue;
            }
            int l = (int) (key.getX() * width);
            int t = (int) (key.getY() * height);
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    private static KeyInfo keyOf(View child) {
        if (child instanceof KeyView) {
            return ((KeyView) child).key;
        }
        if (child instanceof RockerView) {
            return ((RockerView) child).key;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches between the keys are handed on, so the area around the pad still drives the
        // mouse.
        if (gamePadTouchDelegate != null) {
            return gamePadTouchDelegate.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A button: down on the first touch, up when the touch ends or is cancelled.
     */
    private class KeyView extends TextView {
        final KeyInfo key;

        KeyView(Context context, KeyInfo key) {
            super(context);
            this.key = key;
            setText(key.getText());
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(0x66000000);
            background.setStroke(2, 0x99FFFFFF);
            setBackground(background);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    if (keyEventListener != null) {
                        keyEventListener.onKeyDown(key);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    if (keyEventListener != null) {
                        keyEventListener.onKeyUp(key);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * A rocker: the offset of the touch from the centre, as a fraction of the radius. Analog sticks
     * report every move and a return to the centre on release; direction rockers report each change
     * of direction, with a dead zone of a third of the radius.
     */
    private class RockerView extends View {
        final KeyInfo key;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float knobX;
        private float knobY;
        private Direction lastDirection = Direction.DIRECTION_CENTER;

        RockerView(Context context, KeyInfo key) {
            super(context);
            this.key = key;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            paint.setColor(0x66000000);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0x99FFFFFF);
            canvas.drawCircle(cx + knobX * radius, cy - knobY * radius, radius / 3f, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.max(1f, Math.min(cx, cy));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    float x = (event.getX() - cx) / radius;
                    // Screen y grows downwards; the stick's y is positive upwards.
                    float y = (cy - event.getY()) / radius;
                    float length = (float) Math.sqrt(x * x + y * y);
                    if (length > 1f) {
                        x /= length;
                        y /= length;
                    }
                    moveTo(x, y);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    moveTo(0f, 0f);
                    break;
                default:
                    break;
            }
            return true;
        }

        private void moveTo(float x, float y) {
            knobX = x;
            knobY = y;
            invalidate();
            if (rockerListener == null) {
                return;
            }
            if (key.isAnalogRocker()) {
                rockerListener.onRockerMove(key, x, y);
                return;
            }
            Direction direction = directionOf(x, y);
            if (direction != lastDirection) {
                lastDirection = direction;
                rockerListener.onRockerDirection(key, direction);
            }
        }

        private Direction directionOf(float x, float y) {
            if (Math.sqrt(x * x + y * y) < 1f / 3f) {
                return Direction.DIRECTION_CENTER;
            }
            // Eight sectors of 45 degrees, the first centred on the right.
            double angle = Math.toDegrees(Math.atan2(y, x));
            if (angle < 0) {
                angle += 360;
            }
            int sector = (int) Math.round(angle / 45.0) % 8;
            switch (sector) {
                case 0:
                    return Direction.DIRECTION_RIGHT;
                case 1:
                    return Direction.DIRECTION_UP_RIGHT;
                case 2:
                    return Direction.DIRECTION_UP;
                case 3:
                    return Direction.DIRECTION_UP_LEFT;
                case 4:
                    return Direction.DIRECTION_LEFT;
                case 5:
                    return Direction.DIRECTION_DOWN_LEFT;
                case 6:
                    return Direction.DIRECTION_DOWN;
                default:
                    return Direction.DIRECTION_DOWN_RIGHT;
            }
        }
    }
}
