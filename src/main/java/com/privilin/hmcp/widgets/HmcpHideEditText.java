package com.privilin.hmcp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.input.UiUtils;
import app.util.HmcpInputConnection;
import app.util.InputMethodHelper;

/**
 * The hidden field that takes the system keyboard's input for the cloud. Its key events go first
 * to the OnHmKeyListener, and the IME talks to it through an HmcpInputConnection, which turns a
 * delete before the cursor into DEL key events and tells the keyboard listener when the keyboard
 * has gone.
 */
public class HmcpHideEditText extends EditText {
    public InputMethodHelper.ImeCallback keyBoardListener;
    public OnHmKeyListener onHmKeyListener;
    public HmcpInputConnection inputConnection;

    public HmcpHideEditText(Context context) {
        super(context);
    }

    public HmcpHideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmcpHideEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoardListener(InputMethodHelper.ImeCallback listener) {
        keyBoardListener = listener;
        if (inputConnection != null) {
            inputConnection.listener = listener;
        }
    }

    public void setOnHmKeyListener(OnHmKeyListener listener) {
        onHmKeyListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        if (inputConnection != null) {
            inputConnection.release();
        }
        inputConnection = new HmcpInputConnection(connection, true, keyBoardListener, UiUtils.getActivity(getContext()));
        return inputConnection;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onHmKeyListener != null && onHmKeyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onHmKeyListener != null && onHmKeyListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Drops the IME connection and its pending keyboard check, and gives up focus.
     */
    public void releaseInput() {
        if (inputConnection != null) {
            inputConnection.release();
            inputConnection = null;
        }
        clearFocus();
    }

    public interface OnHmKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
