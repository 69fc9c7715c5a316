/*
 * A text key that carries an integer code and reports presses to a DLKeyboardListener. The code
 * comes from the dl_keyboard_code attribute or, failing that, from a one-character label. Case and
 * page-switching keys keep normal TextView touch handling so their click listeners fire. Every
 * other key bypasses that handling, sending onKeyDown on touch-down and onKeyUp on release or
 * cancel.
 */
package com.privilio.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.TextView;

import com.privilio.keyboard.textkeyboard.DLKeyboardListener;
import com.privilio.keyboard.textkeyboard.DLKeyboardUtil;
import com.media.atkit.R;

import java.util.Arrays;
import java.util.List;

public class Keyboard extends TextView {

    private static final String TAG = "DLKeyboardView";

    /**
     * 按键值
     */
    private int keyboardCode;

    /**
     * 按键监听
     */
    private DLKeyboardListener mDLKeyboardListener;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLKeyboard, defStyleAttr, 0);
        keyboardCode = a.getInt(R.styleable.DLKeyboard_dl_keyboard_code, 0);
        // Without an explicit code, a one-character label supplies its first encoded byte, so the
        // label "a" gives 97. Longer or empty labels keep the code 0.
        if (keyboardCode == 0 && getText().toString().length() == 1)
            keyboardCode = getText().toString().getBytes()[0];
        // The TypedArray is recycled right after reading because TypedArray instances are pooled.
        a.recycle();
    }

    private boolean isFunctionKey() {
        // This list is rebuilt from the shared util's integers on every touch event.
        List<Integer> functionKeyCodeList = Arrays.asList(getInteger(R.integer.key_capital), getInteger(R.integer.key_win)
                , getInteger(R.integer.key_symbol), getInteger(R.integer.key_win_back), getInteger(R.integer.key_symbol_return)
                , getInteger(R.integer.key_upturning), getInteger(R.integer.key_page_down), getInteger(R.integer.key_page_down));
        return functionKeyCodeList.contains(keyboardCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Function keys go through TextView's own handling so the OnClickListener set by
        // DLKeyboardView still fires.
        if (isFunctionKey())
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (mDLKeyboardListener != null)
                    mDLKeyboardListener.onKeyDown(this, keyboardCode);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (mDLKeyboardListener != null)
                    mDLKeyboardListener.onKeyUp(keyboardCode);
                break;
            // A cancelled gesture releases the key and sends key-up to the listener.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mDLKeyboardListener != null)
                    mDLKeyboardListener.onKeyUp(keyboardCode);
                break;
        }
        // Returning true for every action keeps the gesture's later events, including the release,
        // coming to this key. Move events are otherwise ignored.
        return true;
    }

    private Integer getInteger(int id) {
        return DLKeyboardUtil.getDefault().getInteger(id);
    }

    public int getCode() {
        return keyboardCode;
    }

    public void setCode(int keyCode) {
        // The shift toggle uses this to move letter codes between cases; the label is set
        // separately.
        keyboardCode = keyCode;
    }

    public void setListener(DLKeyboardListener listener) {
        mDLKeyboardListener = listener;
    }
}
