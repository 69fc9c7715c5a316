/*
 * `EditText` that reports the back key before the input method sees it and adapts the input-method
 * connection. A one-character backspace becomes a DEL key event, and keys reach `keyListener` when
 * nothing precedes the cursor. After `finishComposingText`, a check is queued 100 ms later that
 * compares the activity's visible display height with the screen height, and it fires the
 * ImeCallback once when the keyboard counts as hidden. `pendingHide` and `hmKeyBoardListener` are
 * shared between the connection and that queued task. `attach` supplies the activity the height
 * check needs.
 */
package com.privilin.hmcp.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import app.util.SdkLog;
import app.util.InputMethodHelper;

import java.lang.reflect.InvocationTargetException;

public class EditTextPreIme extends EditText {

    public static final String TAG = EditTextPreIme.class.getSimpleName();
    public KeyEventListener keyEventListener;
    public Activity mContext;
    public InputMethodHelper.ImeCallback hmKeyBoardListener;
    public OnKeyListener keyListener;
    /**
     * A Handler built without a Looper binds to the thread that creates the view, so
     * `hideCheckTask` runs on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * True while a hide check is queued, which stops `finishComposingText` from queuing another.
     */
    public boolean pendingHide;
    /**
     * Runs 100 ms after finishComposingText. If the keyboard counts as hidden, onHide fires and
     * the callback is cleared, so it fires at most once per callback. Otherwise pendingHide is
     * reset so a later check can be queued.
     */
    public final Runnable hideCheckTask = new Runnable() {
        public void run() {
            try {
                boolean hide = isRealHide2();
                if (hide) {
                    hmKeyBoardListener.onHide();
                    hmKeyBoardListener = null;
                } else {
                    pendingHide = false;
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the callback, is logged and swallowed
                // here.
                SdkLog.error(TAG, "isRealHide() Exception:" + e);
            }
        }
    };

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both down and up events of BACK reach the listener, and the event still goes to super,
        // so it is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
              if (keyEventListener != null) {
                  keyEventListener.onBackKey(event);
              }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public static interface KeyEventListener {
        void onBackKey(KeyEvent event);
    }

    public void setKeyEventListener(KeyEventListener keyEventListener){
        this.keyEventListener = keyEventListener;
    }

    private boolean isRealHide2() throws NoSuchFieldException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        return isCoverRootView();
    }


    /**
     * 比较Activity根布局的可见高度与屏幕高度
     *
     * @return true:两者相差小于屏幕高度的20%，或未设置Activity
     * @throws NoSuchFieldException
     * @throws ClassNotFoundException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    public final boolean isCoverRootView() throws NoSuchFieldException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        boolean hide = true;
        if (mContext != null) {
            int virtHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();
            float rootViewVisibleHeight = getRootViewVisibleHeight();
            // Example: screen 2000, visible 1900 gives |−100|/2000 = 0.05 < 0.2, so hidden;
            // visible 1200 gives 800/2000 = 0.4, so the keyboard counts as shown.
            float height = rootViewVisibleHeight - virtHeight;
            float percent = Math.abs(height) / (float) virtHeight;
            SdkLog.info(TAG, rootViewVisibleHeight + "：isCoverRootView：" + percent);
            hide = percent < 0.2f;
        }
        return hide;
    }

    private float getRootViewVisibleHeight() {
        // Returns 0 when the activity is unset or an exception occurs. With an activity set, 0
        // gives percent 1.0, so a failed read counts as keyboard shown.
        float rootViewVisibleHeight = 0;
        try {
            if (null != mContext) {
                View rootView = mContext.getWindow().getDecorView();
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                rootViewVisibleHeight = r.height();
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "getRootViewVisibleHeight：" + e);
        }
        return rootViewVisibleHeight;
    }

    /**
     * Inner (non-static) class, so it reads and writes the outer view's `pendingHide`,
     * `hmKeyBoardListener` and `keyListener`.
     */
    public class ImeInputConnection extends InputConnectionWrapper {

        public ImeInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            SdkLog.error(TAG, "==finishComposingText====");
            // Example: three `finishComposingText` calls within 100 ms queue a single check.
            if (!pendingHide/*防止执行太频繁*/ && hmKeyBoardListener != null) {
                pendingHide = true;
                handler.postDelayed(hideCheckTask, 100L);
            }
            return super.finishComposingText();
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // `TextUtils.isEmpty` also covers a null result. `keyListener` gets the key only when
            // no character precedes the cursor, such as DEL in an empty field, and the event is
            // still passed on.
            if (TextUtils.isEmpty(getTextBeforeCursor(1, 1)) && keyListener != null) {
                keyListener.onKey(EditTextPreIme.this, event.getKeyCode(), event);

            }
            return super.sendKeyEvent(event);
        }

        /**
         * 点击软键盘的删除键的时候，保证要发送del字符串
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backspace is sent as DEL down then up through `sendKeyEvent` above,
            // so `keyListener` sees it too. If the down event returns false, the up is not sent.
            // Other lengths, such as (2, 0) or (0, 1), go to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return  sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The input method receives this wrapper, so the overrides above apply to all its edits.
        InputConnection inputConnection = new ImeInputConnection(connection, true);
        return inputConnection;
    }

    public void attach(Activity context, OnKeyListener listener) {
        // The activity feeds the height check; until it is set, every check reports hidden.
        this.mContext = context;
        keyListener = listener;
    }

    public void setHmKeyBoardListener(InputMethodHelper.ImeCallback listener) {
        // Setting a new callback does not cancel a queued check, which calls whichever callback is
        // set when it runs.
        hmKeyBoardListener = listener;
    }
}
