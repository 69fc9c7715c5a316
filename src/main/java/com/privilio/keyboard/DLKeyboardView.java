/*
 * Builds an on-screen keyboard by inflating a layout of key pages, wiring each Keyboard key back
 * to this view, and turning key touches into key-code events for a DLKeyboardViewListener.
 * Character keys report through onKeyDown and onKeyUp, which look their codes up in KeyMapping and
 * forward each resulting code; shift, page-switch and ctrl/alt keys are registered for onClick.
 * Five pages (base, two symbol, two win) share one area, and setInputType keeps only one of them
 * visible. State shared across calls includes the latched ctrl/alt flags, the upper-case flag
 * applied to the letter-key list, and the cached preview origin used to float a character preview
 * above a pressed key.
 */
package com.privilio.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilio.keyboard.textkeyboard.DLKeyboardListener;
import com.privilio.keyboard.textkeyboard.DLKeyboardUtil;
import com.privilio.keyboard.textkeyboard.DLKeyboardViewListener;
import com.privilio.keyboard.textkeyboard.KeyMapping;
import com.media.atkit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DLKeyboardView extends FrameLayout implements DLKeyboardListener, View.OnClickListener {

    private static final String TAG = "DLKeyboardView";

    /**
     * 键盘基本CODE
     */
    private static final int KEYBOARD_BASE_CODE = 0X3E9;
    /**
     * 键盘符号1CODE
     */
    private static final int KEYBOARD_SYMBOL_CODE = 0X3EA;
    /**
     * 键盘符号2CODE
     */
    private static final int KEYBOARD_SYMBOL2_CODE = 0X3EC;
    /**
     * 键盘win1 CODE
     */
    private static final int KEYBOARD_WIN_CODE = 0X3EB;
    /**
     * 键盘win2 CODE
     */
    private static final int KEYBOARD_WIN2_CODE = 0X3ED;

    /**
     * Sent only as a key-down, by the blank-area tap listener in setAutoClickBlankHide; no
     * matching key-up follows it.
     */
    public final static int HIDE_KEYBOARD_CODE = -0x2B67/*-11111*/;

    /**
     * 预览文字
     */
    private TextView mPreview;
    /**
     * 点击空白处隐藏键盘
     */
    private View mViewHideKeyboard;

    /**
     * 预览文字位置标志
     */
    private int[] mPreviewLocation;

    /**
     * 键盘回调
     */
    private DLKeyboardViewListener mDLKeyboardListener;

    /**
     * 通过一个list集合，存储所有的Keyboard
     * 方便执行字母大小写操作
     */
    private List<Keyboard> mKeyboardList;

    /**
     * 键盘按键记录
     */
    private boolean leftCtrlDown = false;
    /**
     * Latched modifier flags, toggled by specialKey: while one is true, a key-down for that
     * modifier has been sent and its key-up has not.
     */
    private boolean rightCtrlDown = false;
    private boolean leftAltDown = false;
    private boolean rightAltDown = false;

    /**
     * shift,ctrl,alt
     */
    private Keyboard keyboard_ctrl_l;
    private Keyboard keyboard_ctrl_r;
    private Keyboard keyboard_alt_l;
    private Keyboard keyboard_alt_r;
    private Keyboard keyboard_shift;

    /**
     * 键盘按键值映射
     */
    private KeyMapping mKeyMapping;

    /**
     * 切换英文CN
     */
    private boolean switchCN_EN = false;

    /**
     * 点击空白区域是否隐藏键盘
     */
    private boolean autoClickBlankHide = true;


    /**
     * 当前键盘显示的视图区域
     */
    private View keyboardBase, keyboardSymbol, keyboardSymbol2, keyboardWin, keyboardWin2;

    /**
     * 当前键盘显示的类型(默认基本键盘)
     */
    private int currentInputType;


    public DLKeyboardView(Context context) {
        this(context, null);
    }

    public DLKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout as this view's child, so the
        // findViewById calls below can search it.
        LayoutInflater.from(context).inflate(R.layout.dl_view_text_keyboard, this, true);

        // Integer key codes for both classes are read through this shared default util, so it is
        // initialized before any handler looks them up.
        DLKeyboardUtil.getDefault().init(context);

        mKeyMapping = new KeyMapping();

        mPreview = findViewById(R.id.tv_preview);
        mViewHideKeyboard = findViewById(R.id.view_hide_keyboard);
        // The preview starts INVISIBLE and is shown only while a character key is held.
        isShowOrHideView(mPreview, false);

        initKeyboard();

        initSpecialKey();

        // The page views must be found before setInputType runs, because it silently skips null
        // views and would leave every page as inflated.
        initBaseKeyboard();

        setInputType(KEYBOARD_BASE_CODE);
    }

    /**
     * 将dp转为像素值
     *
     * @param dip dp值
     * @return 像素值
     */
    private int dp2px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12dp at density 1.33 is 15.96,
        // plus 0.5 gives 16.46, truncated to 16.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    private Integer getInteger(int id) {
        return DLKeyboardUtil.getDefault().getInteger(id);
    }

    private void initBaseKeyboard() {
        keyboardBase = findViewById(R.id.ll_keyboard_base);
        keyboardSymbol = findViewById(R.id.ll_keyboard_symbol);
        keyboardSymbol2 = findViewById(R.id.ll_keyboard_symbol_2);
        keyboardWin = findViewById(R.id.ll_keyboard_win);
        keyboardWin2 = findViewById(R.id.ll_keyboard_win_2);
    }

    private void initKeyboard() {
        // Clearing on re-entry keeps the letter list from holding duplicate keys.
        if (mKeyboardList == null)
            mKeyboardList = new ArrayList<>();
        else
            mKeyboardList.clear();

        FrameLayout flKeyRootContainer = findViewById(R.id.fl_key_root_container);
        // Consumes every touch that reaches the key area, so taps in the gaps between keys stop
        // here instead of passing to views behind it.
        flKeyRootContainer.setOnTouchListener((v, event) -> true);

        // Expects exactly three levels: page containers, rows inside them, then key views. Any
        // view that is not a LinearLayout at the first two levels makes the cast throw
        // ClassCastException.
        int childCount = flKeyRootContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout containerView = (LinearLayout) flKeyRootContainer.getChildAt(i);
            int containerCount = containerView.getChildCount();
            for (int j = 0; j < containerCount; j++) {
                LinearLayout linearLayout = (LinearLayout) containerView.getChildAt(j);
                int keyboardCount = linearLayout.getChildCount();
                for (int k = 0; k < keyboardCount; k++) {
                    View childAt = linearLayout.getChildAt(k);
                    if (childAt instanceof Keyboard) {
                        Keyboard keyboard = (Keyboard) childAt;
                        keyboard.setListener(this);
                        // 小写英文字母，用于大小写切换
                        if (keyboard.getCode() >= 97 && keyboard.getCode() <= 122) {
                            // Only keys whose code is a lowercase ASCII letter, 97 ('a') to 122
                            // ('z'), are collected, so shift recasing touches no other key.
                            mKeyboardList.add(keyboard);
                        }
                    }
                }
            }
        }
        // Applies the current blank-tap setting, true by default. This works because the
        // constructor has already found mViewHideKeyboard.
        setAutoClickBlankHide(autoClickBlankHide);
    }

    /**
     * 初始化特殊按键，比如ctrl,alt,shift以及切换到其他键盘类型的按键
     */
    private void initSpecialKey() {
        // These keys are handled in onClick. Every id here must exist in the inflated layout, or
        // findViewById returns null and the listener call throws.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.kb_shift);
        ids.add(R.id.kb_symbol);
        ids.add(R.id.kb_win);
        ids.add(R.id.kb_symbol_next);
        ids.add(R.id.kb_symbol_return);
        ids.add(R.id.kb_symbol_2_return);
        ids.add(R.id.kb_symbol_2_previous);
        ids.add(R.id.kb_win_next);
        ids.add(R.id.kb_win_return);
        ids.add(R.id.kb_win_2_return);
        ids.add(R.id.kb_win_2_previous);
        ids.add(R.id.kb_ctrl_l);
        ids.add(R.id.kb_ctrl_r);
        ids.add(R.id.kb_alt_l);
        ids.add(R.id.kb_alt_r);
        ids.add(R.id.kb_win_2_next);
        ids.add(R.id.kb_win_previous);
        ids.add(R.id.kb_symbol_previous);
        ids.add(R.id.kb_symbol_2_next);
        for (Integer id : ids)
            findViewById(id).setOnClickListener(this);

        // Kept as fields so onKeyDown can release latched modifiers and switchCNOrEN can relabel
        // the shift key.
        keyboard_ctrl_l = findViewById(R.id.kb_ctrl_l);
        keyboard_ctrl_r = findViewById(R.id.kb_ctrl_r);
        keyboard_alt_l = findViewById(R.id.kb_alt_l);
        keyboard_alt_r = findViewById(R.id.kb_alt_r);
        keyboard_shift = findViewById(R.id.kb_shift);
    }

    /**
     * 显示或隐藏视图
     *
     * @param view 视图控件
     * @param show true显示、false隐藏
     */
    private void isShowOrHideView(View view, boolean show) {
        // Hidden views use INVISIBLE, not GONE, so they keep their layout space and the pages do
        // not shift when swapped.
        if (view != null)
            view.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    private void sendKey(int keyCode) {
        // One key may map to several codes. All of them are pressed in order, then all released in
        // the same order: a list [A, B] yields down A, down B, up A, up B.
        List<Integer> keyCodeList = mKeyMapping.getKeyCodeList(keyCode, true);
        sendKeyCode(keyCodeList, true);
        sendKeyCode(keyCodeList, false);
    }

    private void sendKeyCode(List<Integer> codes, boolean keyDown) {
        for (Integer code : codes) {
            // Codes mapped to key_unknow are dropped rather than forwarded.
            if (Objects.equals(code, getInteger(R.integer.key_unknow)))
                continue;
            // With no listener set, the events are discarded silently.
            if (mDLKeyboardListener != null) {
                if (keyDown)
                    mDLKeyboardListener.onKeyDown(code);
                else
                    mDLKeyboardListener.onKeyUp(code);
            }
        }
    }

    /**
     * 设置当前输入法的类型
     *
     * @param inputType
     */
    private void setInputType(int inputType) {
        // The page constants are only identifiers. Each of the five page views is visible only
        // when its constant matches, so an unmatched value hides all five.
        currentInputType = inputType;
        isShowOrHideView(keyboardBase, inputType == KEYBOARD_BASE_CODE);
        isShowOrHideView(keyboardSymbol, inputType == KEYBOARD_SYMBOL_CODE);
        isShowOrHideView(keyboardSymbol2, inputType == KEYBOARD_SYMBOL2_CODE);
        isShowOrHideView(keyboardWin, inputType == KEYBOARD_WIN_CODE);
        isShowOrHideView(keyboardWin2, inputType == KEYBOARD_WIN2_CODE);
    }

    private void setKeyboardBackground(Keyboard keyboard, boolean down) {
        // A latched modifier shows the dl_key_bg_cancel background until it is released.
        int resId = down ? R.drawable.dl_key_bg_cancel : R.drawable.dl_key_bg;
        keyboard.setBackgroundResource(resId);
    }

    /**
     * 显示预览文字View
     *
     * @param keyboard
     */
    private void showPreView(Keyboard keyboard, int code) {
        // 不需要显示预览文字的按键（可以根据需求来进行设置）
        List<Integer> codeList = Arrays.asList(
                getInteger(R.integer.key_capital),
                getInteger(R.integer.key_delete),
                getInteger(R.integer.key_spacing),
                getInteger(R.integer.key_confirm),
                -3,
                getInteger(R.integer.key_line_feed),
                -1008,
                getInteger(R.integer.key_input),
                getInteger(R.integer.key_language),
                getInteger(R.integer.key_symbol_language),
                getInteger(R.integer.key_symbol_1018),
                getInteger(R.integer.key_symbol),
                getInteger(R.integer.key_symbol_return),
                getInteger(R.integer.key_win),
                getInteger(R.integer.key_win_back),
                getInteger(R.integer.key_page_down),
                getInteger(R.integer.key_upturning)
        );

        // No preview is shown on either win page or for the keys listed above, including the
        // literal codes -3 and -1008.
        if (currentInputType == KEYBOARD_WIN_CODE || currentInputType == KEYBOARD_WIN2_CODE || codeList.contains(code))
            return;

        // The preview copies the key's current label, so after a shift toggle it shows the
        // upper-case letter.
        mPreview.setText(keyboard.getText().toString());
        showPreView(keyboard);
    }

    /**
     * 特殊按键处理：ctrl、alt按键的按下与抬起切换
     */
    private void specialKey(Keyboard keyboard) {
        // Each branch flips one modifier's latch. It sends that modifier's mapped codes as
        // key-down when the modifier becomes latched and as key-up when it is released; any other
        // code does nothing.
        int code = keyboard.getCode();
        if (code == getInteger(R.integer.key_symbol_3002)) {
            // ctrl键
            leftCtrlDown = !leftCtrlDown;
            setKeyboardBackground(keyboard, leftCtrlDown);
            sendKeyCode(mKeyMapping.getKeyCodeList(code, leftCtrlDown), leftCtrlDown);
        } else if (code == getInteger(R.integer.key_symbol_3003)) {
            // ctrl键
            rightCtrlDown = !rightCtrlDown;
            setKeyboardBackground(keyboard, rightCtrlDown);
            sendKeyCode(mKeyMapping.getKeyCodeList(code, rightCtrlDown), rightCtrlDown);
        } else if (code == getInteger(R.integer.key_symbol_3006)) {
            // alt键
            leftAltDown = !leftAltDown;
            setKeyboardBackground(keyboard, leftAltDown);
            sendKeyCode(mKeyMapping.getKeyCodeList(code, leftAltDown), leftAltDown);
        } else if (code == getInteger(R.integer.key_symbol_3007)) {
            // alt键
            rightAltDown = !rightAltDown;
            setKeyboardBackground(keyboard, rightAltDown);
            sendKeyCode(mKeyMapping.getKeyCodeList(code, rightAltDown), rightAltDown);
        }
    }


    /**
     * 切换键盘大小写文字
     */
    private void switchCNOrEN() {
        // The flag is true for upper case, and the shift key then offers the lower-case label.
        switchCN_EN = !switchCN_EN;
        if (switchCN_EN)
            keyboard_shift.setText(R.string.dl_key_lower_case);
        else
            keyboard_shift.setText(R.string.dl_key_capital);
        switchKeyboardTextCase();
    }

    private void switchKeyboardTextCase() {
        for (Keyboard keyboard : mKeyboardList) {
            int code = keyboard.getCode();
            // Moves each letter to the case the flag asks for, using the ASCII distance of 32:
            // with the flag true, 'a' (97) becomes 'A' (65); with it false, 65 goes back to 97.
            // Keys already in the requested case keep their code, so a repeated call only rewrites
            // labels.
            if (switchCN_EN == (code >= 97 && code <= 122))
                keyboard.setCode(code + (switchCN_EN ? -32 : +32));

            // 将ASCII值转换为对应的文字
            byte[] keyboardText = new byte[1];
            // The label is rebuilt from the code as a single byte, which yields the letter because
            // every code in the list is an ASCII letter.
            keyboardText[0] = (byte) keyboard.getCode();
            keyboard.setText(new String(keyboardText));
        }
    }

    @Override
    public void onClick(View v) {
        // Only Keyboard views registered in initSpecialKey are expected here.
        if (!(v instanceof Keyboard)) return;
        Keyboard keyboard = (Keyboard) v;
        int code = keyboard.getCode();

        if (code == getInteger(R.integer.key_capital)) { // 字符大小写
            switchCNOrEN();
        } else if (code == getInteger(R.integer.key_symbol)) {  // 切换至符号键盘
            setInputType(KEYBOARD_SYMBOL_CODE);
        } else if (code == getInteger(R.integer.key_win)) {  // 切换至win键盘
            setInputType(KEYBOARD_WIN_CODE);
        } else if (code == getInteger(R.integer.key_upturning)) {  // 向上翻页
            // Paging up only moves from a second page to its first page; on any other page the key
            // does nothing.
            if (currentInputType == KEYBOARD_SYMBOL2_CODE) {
                setInputType(KEYBOARD_SYMBOL_CODE);
            } else if (currentInputType == KEYBOARD_WIN2_CODE) {
                setInputType(KEYBOARD_WIN_CODE);
            }
        } else if (code == getInteger(R.integer.key_page_down)) {  // 向下翻页
            // Paging down only moves from a first page to its second page; on any other page the
            // key does nothing.
            if (currentInputType == KEYBOARD_SYMBOL_CODE)
                setInputType(KEYBOARD_SYMBOL2_CODE);
            else if (currentInputType == KEYBOARD_WIN_CODE)
                setInputType(KEYBOARD_WIN2_CODE);

        } else if (code == getInteger(R.integer.key_symbol_return) || code == getInteger(R.integer.key_win_back)) {  // 返回基本键盘
            setInputType(KEYBOARD_BASE_CODE);

        } else if (code == getInteger(R.integer.key_symbol_3002)  // ctrl l键
                || code == getInteger(R.integer.key_symbol_3003)  // ctrl r键
                || code == getInteger(R.integer.key_symbol_3006)  // alt l键
                || code == getInteger(R.integer.key_symbol_3007)) { // alt r
            // After a modifier toggles, the letter labels are rewritten while upper case is on.
            // Since the codes are already upper case, this only resets their text.
            specialKey(keyboard);
            if (switchCN_EN)
                switchKeyboardTextCase();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the listener and the letter-key references once the view leaves the window.
        mDLKeyboardListener = null;
        mKeyboardList.clear();
    }

    @Override
    public void onKeyDown(Keyboard keyboard, int code) {
        // When checkKey accepts the pressed code, every latched modifier is released through
        // specialKey. Its key-up goes out before this key's own key-down below.
        if (mKeyMapping.checkKey(code)) {
            if (leftCtrlDown)
                specialKey(keyboard_ctrl_l);
            if (rightCtrlDown)
                specialKey(keyboard_ctrl_r);
            if (leftAltDown)
                specialKey(keyboard_alt_l);
            if (rightAltDown)
                specialKey(keyboard_alt_r);
        }
        showPreView(keyboard, code);
        // Only the key-down is sent here; the matching key-up comes from onKeyUp when the finger
        // lifts.
        sendKeyCode(mKeyMapping.getKeyCodeList(code, true), true);
    }

    @Override
    public void onKeyUp(int code) {
        // Any release hides the preview, whatever key it was.
        isShowOrHideView(mPreview, false);
        // Both text keys expand into full press-release pairs. Code 119 is ASCII 'w', so this key
        // types www and then the key_symbol_29 key; the next block types that key and then 99,
        // 111, 109 (c, o, m). Both return early, so no key-up is sent for the text key's own code.
        if (code == getInteger(R.integer.key_www_point)) {
            sendKey(119);
            sendKey(119);
            sendKey(119);
            sendKey(getInteger(R.integer.key_symbol_29));
            return;
        }
        if (code == getInteger(R.integer.key_point_com)) {
            sendKey(getInteger(R.integer.key_symbol_29));
            sendKey(99);
            sendKey(111);
            sendKey(109);
            return;
        }

        sendKeyCode(mKeyMapping.getKeyCodeList(code, false), false);
    }

    /**
     * 显示预览字符
     *
     * @param keyboard
     */
    private void showPreView(Keyboard keyboard) {
        final int[] iLocation = new int[2];
        // The preview's screen origin is read once, on the first preview, while its translation is
        // still zero. Reading it later would include the previous translation.
        if (mPreviewLocation == null) {
            mPreviewLocation = new int[2];
            mPreview.getLocationOnScreen(mPreviewLocation);
        }
        // 获取起始坐标位置
        keyboard.getLocationOnScreen(iLocation);

        // 布局参数便于计算预览文字位置
        int left = iLocation[0];
        int widthCenter = keyboard.getWidth() / 2;
        int height = keyboard.getHeight();
        // Centers an 80dp-wide popup over the key. At density 2 the popup is 160px with half-width
        // 80, so a key at screen x 300 and 100px wide, with the preview origin at x 0, gets
        // translationX 300 + 50 - 80 - 0 = 270.
        int popupWidth = dp2px(80f), previewWidth = popupWidth / 2;
        int previewX = mPreviewLocation[0];
        int previewHeight = mPreview.getHeight();

        //设置预览文字位置，避免预览文字偏移
        mPreview.setTranslationX(left + widthCenter - previewWidth - previewX);
        // Moves the preview up from the key's screen top by the preview's own height plus a third
        // of the key height. For example, a key top of 900, a preview 120 tall and a key 90 tall
        // give 900 - 120 - 30 = 750.
        mPreview.setTranslationY(iLocation[1] - previewHeight - (height / 3));

        isShowOrHideView(mPreview, true);
    }

    public void setDLKeyboardListener(DLKeyboardViewListener dlKeyboardListener) {
        // Replaces any earlier listener; passing null stops all events from being forwarded.
        mDLKeyboardListener = dlKeyboardListener;
    }

    public void setAutoClickBlankHide(boolean autoClickBlankHide) {
        this.autoClickBlankHide = autoClickBlankHide;
        if (autoClickBlankHide) {
            // A tap on the blank area reports HIDE_KEYBOARD_CODE to the listener as a key-down.
            mViewHideKeyboard.setOnClickListener(view -> {
                if (mDLKeyboardListener != null) {
                    mDLKeyboardListener.onKeyDown(HIDE_KEYBOARD_CODE);
                }
            });
        } else {
            mViewHideKeyboard.setOnClickListener(null);
            // Clearing the listener does not undo the clickable flag that setOnClickListener set,
            // so it is cleared here to stop the blank view from consuming taps.
            mViewHideKeyboard.setClickable(false);
        }
    }
}
