/*
 * Process-wide helper that drives the soft keyboard for the current activity through
 * InputMethodManager and tracks whether it is up and how tall it is. The activity is held weakly
 * and, when unset or collected, looked up again through ActivityTracker. Show, hide and toggle
 * requests report success as a boolean and turn exceptions into log entries, while listenKeyboard
 * feeds visibility changes from SoftKeyboardWatcher back into keyboardVisible. It also maps
 * keyboard event JSON onto ImeListParser and ImeSettingItem objects.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.cloud.ImeListParser;
import app.cloud.ImeSettingItem;
import app.minerix.Minerix;

public class InputMethodHelper {

    public static String TAG = "HmIMEManager";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SHOWING = 1;
    public static final int STATUS_HIDING = 2;

    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public static final String CODE_KEYBOARD_SHOW = "1001";
    public static final String CODE_KEYBOARD_HIDE = "1002";
    public static final String CODE_KEYBOARD_CHANGE = "1003";

    /**
     * Weak, so the helper does not keep a finished activity alive; getActivity fills it again on
     * demand.
     */
    public WeakReference<Activity> activityRef;
    public static InputMethodHelper instance;
    /**
     * Set false by hideKeyboard and by the hide callback, and set to the callback's answer when
     * the keyboard is shown.
     */
    public boolean keyboardVisible = false;
    public int keyboardHeight = 0;
    public static int lastKeyboardState;
    public static final int DEBOUNCE_MS = 500;
    /**
     * Static, so every caller of isRapidCall shares one debounce window.
     */
    public static long lastCallTime = 0;
    public static int defaultMode = 1;

    public interface ImeCallback {
        // 键盘收起
        void onHide();

        // 键盘唤起
        boolean onShow();

        // 接口异常
        void onError();

        // 高度变化
        boolean onHeightChanged(int height);
    }

    public static InputMethodHelper getInstance() {
        if (instance == null) {
            synchronized (InputMethodHelper.class) {
                if (instance == null) {
                    instance = new InputMethodHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Only drops the static reference; holders of the old helper keep using it, and the next
     * getInstance builds a new one with no activity or keyboard state.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public Activity getActivity() {
        // Falls back to the top activity when none was set or the referenced one has been
        // garbage-collected.
        if (activityRef == null || activityRef.get() == null) {
            try {
                activityRef = new WeakReference<>(ActivityTracker.getTopActivity());
            } catch (Exception e) {
                e.printStackTrace();
                Minerix.recordUrlEncodedError("getGlobleActivity error:" + e.getMessage());
            }
        }
        return activityRef.get();
    }

    public String getInputMethodName() {
        String result = "";
        try {
            Activity activity = getActivity();
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                // The setting holds the default input method as a component name, package, slash,
                // class; it is null when the setting is absent.
                result = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD);
                if (!TextUtils.isEmpty(result)) {
                    // Keeps the package part: "com.example.ime/.Service" becomes
                    // "com.example.ime".
                    result = result.split("/")[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getInputMethodName error" + e.getMessage());
        }

        return result;
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    public boolean hideKeyboard() {
        boolean result = false;
        SdkLog.info(TAG, "键盘 收起开始============>");
        try {
            Activity activity = getActivity();
            if (activity == null) {
                SdkLog.error(TAG, "弹出收起报错:get top act null");
                return result;
            }

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // peekDecorView returns null while the window has no decor view; then nothing is
            // hidden and the result stays false.
            View view = activity.getWindow().peekDecorView();
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                result = true;
                keyboardVisible = false;
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "弹出收起报错:" + e.getMessage());
        }

        return result;
    }


    /**
     * Reports whether this call came less than DEBOUNCE_MS after the previous one and always
     * records this call's time. Calls at 10000 and 10300 ms give 300, so true; a third at 11000
     * gives 700, so false. Because the time also moves on rapid calls, calls every 400 ms stay
     * rapid indefinitely.
     */
    public boolean isRapidCall() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastCallTime) < DEBOUNCE_MS;
        lastCallTime = currentTime;
        return isRapid;
    }

    public boolean isKeyboardVisible() {
        SdkLog.info(TAG, "键盘弹出状态:" + keyboardVisible);
        return keyboardVisible;
    }

    public void setActivity(Activity activity) {
        // A null activity is ignored and the previous reference kept.
        if (activity == null) {
            return;
        }

        activityRef = new WeakReference<>(activity);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public void listenKeyboard(ImeCallback callback) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                SdkLog.error(TAG, "get top act null");
                return;
            }

            // Hidden sets keyboardVisible false, shown stores whatever onHeightChanged returns,
            // and the onShow result is ignored.
            SoftKeyboardWatcher.attach(activity, new SoftKeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardHidden() {
                    keyboardVisible = false;
                    callback.onHide();
                }

                @Override
                public void onKeyboardVisibleChanged() {
                    callback.onShow();
                }

                @Override
                public void onKeyboardShown(int height) {
                    boolean result = callback.onHeightChanged(height);
                    keyboardVisible = result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while attaching the watcher goes to onError instead of being thrown.
            callback.onError();
        }
    }

    /***
     * 软键盘弹出
     */
    public boolean showKeyboard(final EditText editText) {
        boolean result = false;
        SdkLog.info(TAG, "键盘 弹出开始============>");
        try {
            Activity activity = getActivity();
            if (activity == null) {
                SdkLog.error(TAG, "get top activity null");
                return result;
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (editText != null) {
                // Focusability is switched on first, since requestFocus does nothing for a view
                // that cannot take focus.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    final View decorView = activity.getWindow().getDecorView();
                    // Repeats the focus request with a layout pass 500 ms later; the returned
                    // result is already set and does not wait for this.
                    decorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (decorView != null) {
                                decorView.requestLayout();
                                editText.requestFocus();
                            }
                        }
                    }, 500);
                    result = true;
                }
            } else {
                // Without a field, the decor view itself is made focusable and becomes the input
                // method target.
                final View decorView = activity.getWindow().getDecorView();
                decorView.setFocusable(true);
                decorView.setFocusableInTouchMode(true);
                decorView.requestFocus();
                if (imm != null) {
                    imm.showSoftInput(decorView, InputMethodManager.SHOW_FORCED);
                    result = true;
                } else {
                    SdkLog.error(TAG, "弹出键盘失败：InputMethodManager=null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "弹出键盘报错:" + e.getMessage());
            result = false;
        }
        return result;
    }

    public boolean resetKeyboard() {
        // The hide result is ignored and success rests on the toggle alone; toggleSoftInput shows
        // the keyboard when hidden and hides it when shown.
        hideKeyboard();
        return toggleKeyboard();
    }


    public ImeListParser parseRawEvent(JSONObject result) {
        if (result == null) {
            return null;
        }

        ImeListParser parser = new ImeListParser();
        // optString with a null fallback leaves absent keys as null instead of an empty string.
        parser.type = result.optString("type", null);
        parser.event = result.optString("event", null);
        parser.pay = result.optString("payload", null);
        parser.code = result.optString("code", null);
        parser.message = result.optString("message", null);
        return parser;
    }

    public ImeSettingItem parseEventInfo(JSONObject result) {
        if (result == null) {
            return null;
        }
        ImeSettingItem eventInfo = new ImeSettingItem();
        eventInfo.type = result.optString("type", null);
        // Maps the event name to the key, the code to the default value and the message to the
        // label.
        eventInfo.setKey(result.optString("event", null));
        eventInfo.setDefaultValue(result.optString("code", null));
        eventInfo.setLabel(result.optString("message", null));
        return eventInfo;
    }


    /***
     * 输入法状态修改
     */
    public boolean toggleKeyboard() {
        boolean success = false;
        try {
            Activity act = getActivity();
            if (act == null) {
                SdkLog.error(TAG, "键盘状态出错:getTopAct null");
                return success;
            }

            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flips the current keyboard state; SHOW_FORCED applies when this opens it, and 0
                // passes no hide flags.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                success = true;
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "键盘状态出错:" + e.getMessage());
            success = false;
        }
        return success;
    }

}
