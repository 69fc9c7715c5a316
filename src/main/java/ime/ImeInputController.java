/*
 * Connects a hidden, off-screen EditText to a remote channel and turns local keyboard input into
 * messages sent through ChannelListener. The TextWatcher compares each change and forwards
 * inserted text as "textIM:" strings, a newline as an Enter (13) press and release, and a shrink
 * as a Backspace (8) press and release. handleCommand reads "IME:StartIM" commands, which set the
 * input type, key listener, imeOptions and orientation callbacks and then show the keyboard;
 * "stopIM" hides it. init must run first, because it creates editText and several methods use it
 * without a null check. The watching flag is shared by clearText, the DEL key handler and the
 * watcher, and it stops them from sending a deletion twice.
 */
package ime;

import app.minerix.Minerix;

import app.callback.ChannelListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;

import app.cloud.CpuArch;
import app.cloud.ImeListParser;
import app.cloud.ImeSettingItem;


import app.util.InputMethodHelper;
import app.util.KeyCodeUtil;
import app.util.SdkLog;

import com.privilin.hmcp.widgets.HmcpHideEditText;

import com.media.atkit.enums.ScreenOrientation;

import org.json.JSONObject;

/**
 * 键盘管理控制器
 */
public class ImeInputController {
    /**
     * Log tag used by every log call here; getTag returns it to the anonymous listeners.
     */
    public static final String TAG = "b";

    public static final int HIDDEN = 0;

    public static final int VISIBLE = 1;

    /**
     * Default set of accepted characters, applied through setDigitsKeyListener when a StartIM
     * command asks for a number or phone keyboard.
     */
    public static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Null until init creates it.
     */
    public HmcpHideEditText editText;

    /**
     * Shared instance from InputMethodHelper.getInstance(); it shows and hides the soft keyboard,
     * reports whether it is visible and parses events.
     */
    public final InputMethodHelper imeManager;

    /**
     * Action names passed with key codes to sendKeyEvent for a press and a release.
     */
    public final String keyDownName = "keyDown";

    public final String keyUpName = "keyUp";

    /**
     * "1" and "0" mark a press and a release in sendKeyText when a key has no mapped code.
     */
    public final String pressedValue = "1";

    public final String releasedValue = "0";

    /**
     * Replaced only by a non-empty setDigits argument.
     */
    public String digitsFilter = ALPHANUMERIC_CHARS;

    /**
     * Bound to the main looper, so the character re-sent 50 ms later in onTextChanged is sent on
     * the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every outgoing message passes through this listener; each send method checks it for null, so
     * nothing is sent before init sets it.
     */
    public ChannelListener channelListener;

    /**
     * While false, the watcher does not turn shrinking text into Backspace events; clearText and
     * the DEL key handler lower it and raise it again.
     */
    public boolean watching = true;

    /**
     * Attached in init and re-attached on each StartIM after the text is cleared, so clearing the
     * old text does not reach the remote side.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reads the edit from start, before (characters replaced) and count (characters inserted),
        // and uses their difference to choose what to send.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SdkLog.error(getTag(), "键盘 EditText监听 onTextChanged:" + s + "; start:" + start + "; before:" + before + "; count:" + count);
            // dif is the net change in length, for example 3 - 2 = 1 when the IME replaces "ab"
            // with "abc".
            int dif = count - before;
            try {
                // Only the tail beyond the replaced length is sent. With s = "abc", start 0,
                // before 2 and count 3, subSequence(2, 3) is "c"; a plain insert at start 4 with
                // before 0 and count 1 sends subSequence(4, 5).
                if (dif > 0) {
                    // 有文字添加了
                    CharSequence cs = s.subSequence(before + start, start + count);
                    SdkLog.info(getTag(), "键盘 新增文字：" + cs);
                    // A single inserted newline is sent as an Enter press and release (code 13)
                    // rather than as text.
                    if (TextUtils.equals(cs, "\n")) {
                        SdkLog.info(getTag(), "键盘 新增回车");
                        sendKeyEvent(keyDownName, 13);
                        sendKeyEvent(keyUpName, 13);
                    } else {
                        sendText("textIM:" + cs);
                    }
                }

                // One Backspace pair is sent per shrink, whatever its size, so removing two
                // characters (before 3, count 1) still sends a single pair; nothing is sent unless
                // watching is true and the keyboard is visible.
                if (dif < 0 && watching && imeManager.isKeyboardVisible()) {
                    SdkLog.info(getTag(), "键盘监听文字减少，发送删除键");
                    sendKeyEvent(keyDownName, 8);
                    sendKeyEvent(keyUpName, 8);
                }
                // Covers a same-length replacement. For example, with s = "xb", start 1, before 1
                // and count 1, a Backspace pair is sent now and "textIM:b" is sent 50 ms later,
                // taking the last character of the whole text.
                if (dif == 0 && count > 0) {
                    // 长度不变时：先发送删除键，再延时重新发送最后一个字符
                    sendKeyEvent(keyDownName, 8);
                    sendKeyEvent(keyUpName, 8);
                    char sadd = s.toString().charAt(s.length() - 1);// 最后一个字符,再次进行异步模拟发送
                    SdkLog.error(getTag(), "键盘 EditText监听 ; sadd:" + sadd);
                    getHandler().postDelayed(() -> dispatchChar(sadd), 50);
                }
            } catch (Exception e) {
                // Catches index errors from subSequence or charAt, so a bad range is only logged
                // and never thrown into the EditText.
                SdkLog.error(getTag(), "键盘文本监听错误 数组可能越界");
                e.printStackTrace();
            }
        }

        // Sends one character in the same "textIM:" form as the inserted text.
        public final void dispatchChar(char sadd) {
            String str = sadd + "";
            sendText("textIM:" + str);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 构造
     */
    public ImeInputController() {
        // The helper singleton is fetched here; editText and channelListener are set later by
        // init.
        imeManager = InputMethodHelper.getInstance();
    }

    /**
     * 设置 digits
     *
     * @param digits String
     */
    public void setDigits(String digits) {
        // An empty or null value keeps the current filter.
        if (TextUtils.isEmpty(digits)) {
            return;
        }
        this.digitsFilter = digits;
    }

    /**
     * 设置键盘监听器
     *
     * @param cpuArch  CPU框架
     * @param callback ImeCallback
     */
    public void setKeyboardListener(CpuArch cpuArch, InputMethodHelper.ImeCallback callback) {
        imeManager.listenKeyboard(callback);
        // On X86 the callback is registered only with the helper; other architectures also
        // register it on editText, which must already exist.
        if (cpuArch != CpuArch.X86) {
            editText.setKeyBoardListener(callback);
        }
    }

    /**
     * 设置键盘option
     *
     * @param imeOptions int
     */
    public final void setImeOptions(int imeOptions) {
        // These setters do nothing before init, unlike setDigitsKeyListener, which has no such
        // check.
        if (editText == null) {
            return;
        }
        editText.setImeOptions(imeOptions);
    }

    /**
     * 设置键盘输入类型
     *
     * @param inputType int
     */
    public final void setInputType(int inputType) {
        if (editText == null) {
            return;
        }
        editText.setInputType(inputType);
    }

    /**
     * 设置键盘字符限制
     *
     * @param digits String
     */
    public final void setDigitsKeyListener(String digits) {
        // The key listener limits accepted characters to those in digits; for example,
        // "0123456789" accepts only digits.
        if (TextUtils.isEmpty(digits)) {
            return;
        }
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 刷新输入框
     */
    public void refreshInput() {
        // Asks the helper to show the soft keyboard for editText.
        imeManager.showKeyboard(editText);
    }

    /**
     * 解析键盘按键事件
     *
     * @param event JSONObject
     * @return ImeListParser
     */
    public ImeListParser parseKeyInfo(JSONObject event) {
        return imeManager.parseRawEvent(event);
    }

    /**
     * 解析键盘事件
     *
     * @param event JSONObject
     * @return ImeSettingItem
     */
    public ImeSettingItem parseImeInfo(JSONObject event) {
        return imeManager.parseEventInfo(event);
    }

    /**
     * 添加键盘输入框
     *
     * @return boolean
     */
    public boolean attachTo(ViewGroup viewGroup) {
        // Returns true in every case. Android's addView throws if editText already has a parent,
        // so this must be called once per parent change.
        viewGroup.addView(editText);
        return true;
    }

    /**
     * 设置可见性
     *
     * @param visible int
     */
    public void setVisible(@IntRange(from = HIDDEN, to = VISIBLE) int visible) {
        // Any value other than VISIBLE, such as 0 or 5, results in GONE.
        editText.setVisibility(visible == VISIBLE ? HmcpHideEditText.VISIBLE : HmcpHideEditText.GONE);
    }

    /**
     * 清空输入框内容
     */
    public void clearText() {
        // The clear shrinks the text, so watching is lowered first; otherwise the watcher could
        // send a Backspace to the remote side for the cleared text.
        watching = false;
        EditText et = editText;
        if (et != null) {
            et.getText().clear();
        }

        watching = true;
    }

    /**
     * 执行键盘指令
     *
     * @param command String
     * @return boolean
     */
    public boolean handleCommand(String command) {
        boolean handled = false;
        SdkLog.info(TAG, "键盘指令:" + command);
        // StartIM shows editText, resets its text with the watcher detached, then sets the input
        // type and options from the command's segments.
        if (command.startsWith("IME:StartIM")) {
            // 开启键盘逻辑
            this.setVisible(ImeInputController.VISIBLE);
            editText.removeTextChangedListener(textWatcher);
            editText.getText().clear();
            editText.addTextChangedListener(textWatcher);
            try {
                String[] segments = command.split(":");
                // Example: "IME:StartIM:a:129:3:2" splits into 6 segments, where segment 3 is the
                // type "129", segment 4 is the orientation "3" and segment 5 is the imeOptions
                // "2". Fewer than 5 segments fall back to a plain text key listener.
                if (segments.length > 4) {
                    // 第4段为键盘类型，第5段为键盘方向，第6段为 imeOptions
                    String type = segments[3];
                    String orientation = segments[4];
                    // Only "0" (landscape) and "3" (portrait) notify the listener; any other
                    // orientation value is ignored.
                    if (!TextUtils.isEmpty(orientation)) {
                        if (TextUtils.equals(orientation, "0")) {
                            if (channelListener != null) {
                                channelListener.onChannelState(ScreenOrientation.LANDSCAPE);
                            }
                        } else if (TextUtils.equals(orientation, "3")) {
                            if (channelListener != null) {
                                channelListener.onChannelState(ScreenOrientation.PORTRAIT);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(type)) {
                        SdkLog.info(TAG, "原 键盘类型:" + type);
                        SdkLog.info(TAG, "键盘方向:" + orientation);
                        // A non-numeric type throws here and reaches the outer catch, which skips
                        // refreshInput and onChannelReady, although handled is still set to true.
                        int inputTypeT = Integer.parseInt(type);

                        // At most one password or URI variation is removed, the first that
                        // matches. 129 (text 1 plus password 0x80) becomes 1, and 145 (text plus
                        // visible password 0x90) matches the password test first and becomes 17.
                        if ((inputTypeT & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                            inputTypeT = inputTypeT ^ InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        } else if ((inputTypeT & InputType.TYPE_TEXT_VARIATION_URI) == InputType.TYPE_TEXT_VARIATION_URI) {
                            inputTypeT = inputTypeT ^ InputType.TYPE_TEXT_VARIATION_URI;
                        } else if ((inputTypeT & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            inputTypeT = inputTypeT ^ InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                        } else if ((inputTypeT & InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                            inputTypeT = inputTypeT ^ InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                        }

                        // A value of exactly 128 becomes 0 after the password bit is removed, so
                        // it falls back to plain text (1).
                        if (inputTypeT == 0) {
                            // 去掉安全键盘后，如果值为0，则选择文本键盘
                            inputTypeT = InputType.TYPE_CLASS_TEXT;
                        }
                        SdkLog.info(TAG, "去掉安全密码键盘后 键盘类型:" + inputTypeT);
                        // 打点
                        Minerix.recordEvent("12701", "input type: " + inputTypeT);
                        // 设置了 imeOptions 时，编辑器动作通过 actionListener 发送
                        actionListener = null;
                        // If segment 5 does not parse, imeOptions stay unchanged and
                        // actionListener stays null, so editor actions fall back to Enter key
                        // events.
                        if (segments.length > 5 && !TextUtils.isEmpty(segments[5])) {
                            try {
                                setImeOptions(Integer.parseInt(segments[5]));
                                actionListener = s -> sendText(s);
                            } catch (NumberFormatException ex) {
                                SdkLog.error(TAG, "set ime options error");
                            }
                        }
                        // The input type is set before the key listener, because installing a
                        // KeyListener makes the TextView take on the listener's getInputType.
                        setInputType(inputTypeT);

                        boolean hasNumberFlag = false;
                        // TYPE_CLASS_NUMBER is 2 and TYPE_CLASS_PHONE is 3, so phone (3 & 2 == 2)
                        // also sets hasNumberFlag, while text (1) sets neither flag.
                        if (inputTypeT == InputType.TYPE_CLASS_NUMBER || (inputTypeT & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
                            hasNumberFlag = true;
                        }

                        boolean hasPhoneFlag = false;
                        if (inputTypeT == InputType.TYPE_CLASS_PHONE || (inputTypeT & InputType.TYPE_CLASS_PHONE) == InputType.TYPE_CLASS_PHONE) {
                            hasPhoneFlag = true;
                        }

                        // 无数字/电话标志时按输入类型设置按键监听，否则限制可输入字符
                        if (!hasNumberFlag && !hasPhoneFlag) {
                            // Text-like types get FixedInputKeyListener carrying the computed
                            // type; number and phone types get the digits filter instead.
                            setNumericKeyListener(inputTypeT);
                        } else {
                            SdkLog.info(TAG, "键盘 设置digits = " + digitsFilter + ", hasNumberFlag = " + hasNumberFlag + ", hasPhoneFlag = " + hasPhoneFlag);
                            setDigitsKeyListener(digitsFilter);
                        }

                    } else {
                        // Used when the type segment is empty or missing.
                        setNumericKeyListener(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    // Too few segments: a text keyboard is used and the command is logged as
                    // malformed.
                    setNumericKeyListener(InputType.TYPE_CLASS_TEXT);
                    SdkLog.error(TAG, "键盘指令错误 StartIM command Error");
                }
                // If the keyboard is already up, the listener is told the channel closed before
                // the keyboard is shown again and onChannelReady is sent.
                if (isInputActive() && channelListener != null) {
                    channelListener.onChannelClose();
                }
                refreshInput();
                if (channelListener != null) {
                    channelListener.onChannelReady();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                SdkLog.error(TAG, "开启键盘命令异常:" + command);
            }
            handled = true;
        } else if (command.startsWith("stopIM")) {
            if (editText != null) {
                // stopIM hides only when editText has focus; otherwise it just logs. In both cases
                // the command counts as handled.
                if (editText.isFocused()) {
                    imeManager.hideKeyboard();
                    editText.setVisibility(View.INVISIBLE);
                } else {
                    SdkLog.error(InputMethodHelper.TAG, "focused:" + editText.isFocused());
                }
            }
            handled = true;
        }

        return handled;
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        // Unlike stopIM, this hides whether or not editText has focus.
        if (imeManager != null) {
            imeManager.hideKeyboard();
        }
        if (editText != null) {
            editText.setVisibility(HmcpHideEditText.INVISIBLE);
        }
    }

    /**
     * 初始化
     *
     * @param context Context
     */
    public void init(Context context, ChannelListener listener) {
        SdkLog.info(TAG, "init");
        channelListener = listener;
        // The field is transparent, 200x100 and moved to x = -300, so it is off-screen and can
        // still take focus and IME input.
        editText = new HmcpHideEditText(context);
        editText.setTextColor(0);
        editText.setBackgroundColor(0);
        editText.setX(-300);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 100);
        editText.setLayoutParams(params);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // IME_FLAG_NO_EXTRACT_UI stops the IME from opening its full-screen extract editor, so
        // input goes through this view.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Only DEL and ENTER are forwarded from here. Every path returns false, so the EditText
        // still handles the key itself.
        editText.setOnHmKeyListener(new HmcpHideEditText.OnHmKeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back, Home and Menu return false at once, leaving them to the system.
                if (isImeKey(keyCode)) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Lowered on DEL press and raised on DEL release, so the local deletion
                        // caused by DEL is not sent a second time by the watcher as a Backspace.
                        watching = false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        sendKeyEvent(keyDownName, 13);
                        return false;
                    }

                    // When mapping returns 0, the Android key name from keyCodeToString is sent
                    // with "1" instead of a code.
                    int key = KeyCodeUtil.mapKeyCode(keyCode);
                    if (key != 0) {
                        sendKeyEvent(keyDownName, key);
                    } else {
                        sendKeyText(pressedValue, KeyEvent.keyCodeToString(event.getKeyCode()));
                    }
                }
                // Returning false lets the EditText apply the key locally, which keeps the
                // watcher's view of the text in sync.
                return false;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {

                if (isImeKey(keyCode)) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        watching = true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        sendKeyEvent(keyUpName, 13);
                        return false;
                    }


                    int key = KeyCodeUtil.mapKeyCode(keyCode);
                    if (key != 0) {
                        sendKeyEvent(keyUpName, key);
                    } else {
                        sendKeyText(releasedValue, KeyEvent.keyCodeToString(event.getKeyCode()));
                    }
                }

                return false;
            }
        });
        // Attached after the key listener; handleCommand later detaches and re-attaches it around
        // each text reset.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Maps actionId to "IME:<action name>". This is sent through actionListener when it is
            // set; otherwise Enter is sent. For example, actionId 6 (DONE) with a listener sends
            // "IME:IME_ACTION_DONE", and without one sends 13 down and up.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SdkLog.error(getTag(), "键盘onKey onEditorAction:" + "actionId:" + actionId + ", KeyEvent = " + event);

                // Unknown action ids leave actionName empty, so actionCommand stays null and no
                // action string is sent.
                String actionName = "";
                String actionCommand = null;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        actionName = "IME_ACTION_GO";
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        actionName = "IME_ACTION_SEARCH";
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        actionName = "IME_ACTION_SEND";
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        actionName = "IME_ACTION_NEXT";
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        actionName = "IME_ACTION_DONE";
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        actionName = "IME_ACTION_PREVIOUS";
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                        actionName = "IME_ACTION_NONE";
                        break;
                    default:

                        break;
                }

                if (!TextUtils.isEmpty(actionName)) {
                    actionCommand = "IME:" + actionName;
                }

                if (actionListener != null && !TextUtils.isEmpty(actionCommand)) {
                    SdkLog.info(getTag(), "send action id order: " + actionCommand);
                    actionListener.onAction(actionCommand);
                }
                // A non-null event means a hardware Enter, which the key listener already sent as
                // 13. Returning false here avoids sending it again.
                if (event != null) {
                    SdkLog.error(getTag(), "键盘onKey onEditorAction:" + event.getKeyCode());
                    return false;
                } else if (actionListener == null || TextUtils.isEmpty(actionCommand)) {
                    // 回车
                    sendKeyEvent(keyDownName, 13);
                    // Reached only for soft-keyboard actions that were not sent as an action
                    // string.
                    sendKeyEvent(keyUpName, 13);
                }

                // true marks the action as consumed, so the EditText does not run its default
                // handling for it.
                return true;
            }
        });
    }

    /**
     * 判断是否为系统键盘事件
     *
     * @param keyCode int
     * @return boolean
     */
    public final boolean isImeKey(int keyCode) {
        // These keys are left to the system rather than forwarded.
        return (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_MENU);
    }

    /**
     * 是否激活键盘
     *
     * @return boolean
     */
    public boolean isInputActive() {
        return imeManager.isKeyboardVisible();
    }

    /**
     * 释放键盘
     */
    public void release() {
        // Like focusInput, this calls editText directly, so init must have run.
        editText.releaseInput();
    }

    /**
     * focus键盘
     */
    public void focusInput() {
        editText.requestFocus();
    }

    /**
     * Key press and release events go to onChannelMessage with the action name and code, for
     * example "keyDown" and 8 for Backspace.
     */
    public final void sendKeyEvent(String action, int keyCode) {
        if (channelListener != null) {
            channelListener.onChannelMessage(action, keyCode);
        }
    }

    /**
     * 发送按键名称，action 为 "1" 表示按下，"0" 表示松开
     *
     * @param action
     * @param keyText
     */
    public final void sendKeyText(String action, String keyText) {
        // Key names for codes that KeyCodeUtil cannot map go to onChannelError.
        if (channelListener != null) {
            channelListener.onChannelError(action, keyText);
        }
    }

    /**
     * Text, including "textIM:" input and "IME:" editor actions, goes to onChannelOpen.
     */
    public final void sendText(String text) {
        if (channelListener != null) {
            channelListener.onChannelOpen(text);
        }
    }

    public void attachActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        imeManager.setActivity(activity);
    }

    /**
     * Reports a fixed input type to the TextView and returns false from each key callback, so it
     * sets the keyboard type and handles no key itself.
     */
    public static class FixedInputKeyListener implements KeyListener {
        public final int inputType;

        public FixedInputKeyListener(int inputType) {
            this.inputType = inputType;
        }

        @Override
        public int getInputType() {
            return inputType;
        }

        @Override
        public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
            return false;
        }

        @Override
        public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable editable, int states) {
        }
    }

    /**
     * Requires init first; the name notwithstanding, it is used for text-like types rather than
     * number types.
     */
    public final void setNumericKeyListener(int inputType) {
        editText.setKeyListener(new FixedInputKeyListener(inputType));
    }

    private static String getTag() {
        return TAG;
    }

    /**
     * Receives editor-action strings such as "IME:IME_ACTION_GO".
     */
    public interface ImeActionListener {
        void onAction(String state);
    }

    /**
     * Set only by a StartIM command with a parseable imeOptions segment; it is null otherwise.
     */
    public ImeActionListener actionListener;

    /**
     * Returns the main-looper handler used for the delayed re-send in onTextChanged.
     */
    Handler getHandler() {
        return mainHandler;
    }
}
