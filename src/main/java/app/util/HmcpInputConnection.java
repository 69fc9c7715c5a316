/*
 * Wraps the InputConnection given to the IME so that backward deletions reach the target as DEL
 * key events and the end of a composition triggers a delayed check of the window's visible height.
 * finishComposingText posts hideRunnable 300 ms later, at most one pending check at a time,
 * guarded by hideScheduled. If the visible height is then within 20% of the display height, the
 * check logs, calls listener.onShow and drops the listener so the callback fires at most once.
 * release cancels a pending check and drops the activity and listener references.
 */
package app.util;

import app.minerix.Minerix;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.lang.reflect.InvocationTargetException;


public class HmcpInputConnection extends InputConnectionWrapper {

    public static final String TAG = "b0";
    /**
     * new Handler() binds to the constructing thread's Looper, so the instance must be created on
     * a thread that has one; hideRunnable runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isCoverRootView()) {
                    logHideState();
                    listener.onShow();
                    listener = null;
                } else {
                    // When not covered, the flag is cleared so the next finishComposingText can
                    // schedule another check while the listener is still set.
                    hideScheduled = false;
                }
            } catch (Exception e) {
                // The checked exceptions declared by isCoverRootView and any runtime failure in
                // the check end here and are only logged.
                SdkLog.error(TAG, "isRealHide() Exception:" + e);
            }
        }
    };
    public InputMethodHelper.ImeCallback listener;
    public Activity activity;
    public final float initialRootHeight;
    public float currentRootHeight;
    /**
     * True from posting a check until that check finds the view not covered; after onShow it stays
     * true.
     */
    public boolean hideScheduled;

    public HmcpInputConnection(InputConnection target, boolean mutable, InputMethodHelper.ImeCallback listener, Activity activity) {
        super(target, mutable);
        this.listener = listener;
        this.activity = activity;
        Minerix.recordEvent("12708", "InputMethodName：" + InputMethodHelper.getInstance().getInputMethodName());
        // The baseline is taken once at construction; only initRootViewVisibleHeight compares
        // against it.
        initialRootHeight = getRootViewVisibleHeight();
        SdkLog.info(TAG, "HmcpInputConnection：" + initialRootHeight);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // A backward deletion with nothing after is sent as DEL key down/up pairs, one per
        // character (an emoji's two chars count once), instead of a text edit.
        if (beforeLength > 0 && afterLength == 0) {
            CharSequence text = getTextBeforeCursor(beforeLength, 0);
            // When the preceding text cannot be read, one DEL pair is sent per requested char.
            int count = text == null ? beforeLength : Character.codePointCount(text, 0, text.length());
            for (int i = 0; i < count; i++) {
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Returns true without forwarding the deletion to the wrapped connection.
            return true;
        } else {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean finishComposingText() {
        SdkLog.info(TAG, "finishComposingText");

        boolean newCharactersInserted = super.finishComposingText();
        // No check is scheduled while one is pending, or once the listener has been consumed or
        // released.
        if (!hideScheduled && null != listener) {
            hideScheduled = true;
            handler.postDelayed(hideRunnable, 300);
        }
        return newCharactersInserted;
    }

    public void release() {
        handler.removeCallbacks(hideRunnable);
        listener = null;
        activity = null;
    }

    /**
     * Obtain the visible height of the screen
     *
     */
    public final float getRootViewVisibleHeight() {
        try {
            if (null != activity) {
                View rootView = activity.getWindow().getDecorView();
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                return r.height();
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "getRootViewVisibleHeight：" + e);
        }
        // Returns 0 when there is no activity or the lookup throws.
        return 0;
    }

    /**
     * Compares the current visible height of the screen with the initial one
     *
     */
    public final boolean initRootViewVisibleHeight() {
        currentRootHeight = getRootViewVisibleHeight();
        SdkLog.info(TAG, "initRootViewVisibleHeight：" + initialRootHeight + "---currentRootViewVisibleHeight：" + currentRootHeight);
        // Uses exact float equality and stores currentRootHeight, which logHideState reports; that
        // value stays 0 until this method runs.
        return initialRootHeight == currentRootHeight;
    }

    /**
     * Is it really hidden?
     */
    public final boolean isCoverRootView() throws NoSuchFieldException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        //获取屏幕的高度
        if (null != activity) {
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            float currentHeight = getRootViewVisibleHeight();
            // Example: screen 2000 and visible 1700 give 0.15, which counts as covered; visible
            // 1200 gives 0.4, which does not.
            float isMaybeHideHeight = Math.abs(currentHeight - screenHeight) / screenHeight;
            SdkLog.info(TAG, currentHeight + "：isCoverRootView：" + isMaybeHideHeight);
            return (isMaybeHideHeight < 0.2f);
        }
        // With no activity the view is treated as covered.
        return true;
    }

    public final void logHideState() {
        String logInfo = "initRootViewVisibleHeight：" + initialRootHeight + "  currentRootViewVisibleHeight：" + currentRootHeight;
        Minerix.recordEvent("12703", "finishComposingText：hide " + " log==" + logInfo);
    }
}
