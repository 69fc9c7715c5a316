/*
 * Shows a soft keyboard that switches among three layouts loaded from XML: lowercase English,
 * capital English and symbols. The view listens to its own key events. resetKeyboard, run during
 * construction, builds the layouts and shows lowercase. onKey then switches layouts on the caps,
 * symbol and back-to-letters codes, and mIsCap keeps the letter case across visits to the symbol
 * layout. onDraw centres multi-character labels and paints selector images over the arrow, game
 * and backspace keys.
 */
package com.privilio.keyboard.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.media.atkit.R;

import java.util.List;

import androidx.core.content.ContextCompat;

public class KeyboardViewImpl extends KeyboardViewInternal implements KeyboardViewInternal.OnKeyboardActionListener {
    public static final String TAG = "KeyboardView";
    /**
     * onKey and drawKeyBackground compare the current keyboard to these by reference.
     */
    public Keyboard mEnglishKeyboard, mEnglishCapKeyboard, mSymbolKeyboard;
    /**
     * Holds the letter case that is restored when leaving the symbol layout; true selects
     * mEnglishCapKeyboard.
     */
    public boolean mIsCap = false;

    public static final int KEYCODE_ENGLISH_CAPITAL = 20;
    public static final int KEYCODE_GAME = 9003;
    public static final int KEYCODE_SYMBOL = 9004;
    public static final int KEYCODE_BACK_INPUT = 9005;
    public static final int KEYCODE_INPUT_METHOD = 9006;

    private Paint mPaint;
    private IKeyboardListener mKeyboardListener;

    public KeyboardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnKeyboardListener(IKeyboardListener listener) {
        mKeyboardListener = listener;
    }

    /**
     * The layouts must exist before setKeyboard runs, and registering this view sends its key
     * events to onKey and onPress.
     */
    private void init() {
        resetKeyboard();
        setOnKeyboardActionListener(this);
        setEnabled(true);
        setPreviewEnabled(false);
        setKeyboard(mEnglishKeyboard);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Paint is created lazily on the first draw and then reused.
        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(sp2px(getContext(), 16));
            mPaint.setColor(Color.WHITE);
        }
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // Only labels longer than one character are drawn here, centred, with the baseline at
            // two thirds of the key height; a key at (0,0) sized 100x60 gets text at (50,40).
            if (key.label != null && key.label.length() > 1) {
                canvas.drawText(key.label.toString(), (float) (key.x + key.width / 2.0), (float) (key.y + key.height * 2 / 3.0), mPaint);
            }

            // The background is drawn after the label for the same key, so an opaque image covers
            // that label.
            drawKeyBackground(key, canvas);
        }
    }

    // 绘制按钮背景
    private void drawKeyBackground(Keyboard.Key key, Canvas canvas) {
        // 特殊按键 绘制背景 通过keyCodes[0]参数设置
        int res;

        // Only the first code of a key decides its background.
        int keyCode = key.codes[0];

        if (keyCode == 37) { // left arrow
            res = R.drawable.tcg_kb_left_selector;
        } else if (keyCode == 39) { // right arrow
            res = R.drawable.tcg_kb_right_selector;
        } else if (keyCode == KEYCODE_GAME) {
            res = R.drawable.tcg_kb_game_selector;
        } else if (keyCode == 8) { // backspace
            // If the symbol layout is showing, its own backspace image is used.
            if (mSymbolKeyboard == getKeyboard()) {
                res = R.drawable.tcg_kb_symbol_backspace_selector;
            } else {
                res = R.drawable.tcg_kb_en_backspace_selector;
            }
        } else {
            // A value of -1 means no extra background is drawn.
            res = -1;
        }

        if (res != -1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), res);
            if (drawable != null) {
                int x = key.x, y = key.y;
                drawable.setBounds(x, y, x + key.width, y + key.height);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void onKey(Keyboard.Key key, int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case KEYCODE_ENGLISH_CAPITAL:
                // Caps flips the case and shows the matching letter layout.
                mIsCap = !mIsCap;
                setKeyboard(mIsCap ? mEnglishCapKeyboard : mEnglishKeyboard);
                break;
            case KEYCODE_BACK_INPUT:
                // Returning from symbols uses the remembered case rather than always lowercase.
                setKeyboard(mIsCap ? mEnglishCapKeyboard : mEnglishKeyboard);
                break;
            case KEYCODE_SYMBOL: //符号
                setKeyboard(mSymbolKeyboard);
                break;
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // This returns early for the layout-switch keys, when there is no listener, or when there
        // is no current key (-1); that last check guards the mKeys index.
        if (KEYCODE_BACK_INPUT == primaryCode || primaryCode == KEYCODE_SYMBOL || null == mKeyboardListener || mCurrentKey == -1) {
            return;
        }

        boolean modifier = mKeys[mCurrentKey].modifier;
    }

    @Override
    public void onRelease(Keyboard.Key key, int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Builds new layouts from XML, which replaces earlier instances, and resets to lowercase.
     */
    public void resetKeyboard() {
        mEnglishKeyboard = new Keyboard(getContext(), R.xml.keyboard_en);
        mEnglishCapKeyboard = new Keyboard(getContext(), R.xml.keyboard_en_cap);
        mSymbolKeyboard = new Keyboard(getContext(), R.xml.keyboard_symbol);
        mIsCap = false;
        setKeyboard(mEnglishKeyboard);
    }

    private static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel; 16sp at scaledDensity 1.3 gives
        // 20.8, which becomes 21 instead of 20.
        return (int) (sp * scale + 0.5f);
    }

}
