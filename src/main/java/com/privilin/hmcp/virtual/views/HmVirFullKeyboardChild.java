/*
 * Renders one full-keyboard key as a TextView placed by margins in the parent FrameLayout. bind
 * sizes and places the cell from the shared static cell metrics and the key's row, column and
 * spans, sets its label and colors, and routes clicks to the given listener. Labels follow
 * HmVirFullKeyBoardLayout.capsLock as it is at bind time, so the layout rebuilds its cells to show
 * a case change.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.SdkLog;

import androidx.annotation.Nullable;

import app.input.UiUtils;

import app.keyboard.KeyButton;

import app.config2.ResourceIds;

import app.cloud2.ResourceManager2;

class HmVirFullKeyboardChild extends TextView {
    public KeyButton keyButton;
    public String tag = this.getClass().getSimpleName();

    public HmVirFullKeyboardChild(Context context) {
        super(context);
    }

    public void bind(final KeyButton keyButton, final HmVirFullKeyBoardLayout.OnKeyClickListener listener) {
        this.listener = listener;
        this.keyButton = keyButton;

        // A span of n cells also covers the n-1 gaps between them. With cellWidth 40, cellSpacing
        // 2 and a column span of 2, the width is 40*2 + 2*1 = 82.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth * keyButton.getColumnSpan() + cellSpacing * (keyButton.getColumnSpan() - 1), cellHeight * keyButton.getRowSpan() + cellSpacing * (keyButton.getRowSpan() - 1));
        // Row and column are 1-based. With the same sizes, column 3 gives a left margin of 2 * (40
        // + 2) = 84.
        params.leftMargin = (keyButton.getColumn() - 1) * (cellWidth + cellSpacing);
        params.topMargin = (keyButton.getRow() - 1) * (cellHeight + cellSpacing);
        // The start margin mirrors the left margin.
        params.setMarginStart(params.leftMargin);

        setLayoutParams(params);
        initTextAndColor(keyButton);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(ResourceManager2.getInstance().getResources2().getDrawable(ResourceIds.drawable.full_keyboard_key_bg));


        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLog.error(tag, String.valueOf(keyButton.getKeyEntries()));
                if (listener != null) {
                    listener.onKeyClick(v, HmVirFullKeyboardChild.this.keyButton);
                }
            }
        });
    }


    /**
     * A null key leaves the view as it was, apart from the log. An empty label still sets the
     * white color but sets no text.
     */
    public final void initTextAndColor(KeyButton hmVirFullKeyBoardInfoBean) {
        if (hmVirFullKeyBoardInfoBean == null) {
            SdkLog.error(tag, "initTextAndColor hmVirFullKeyBoardInfoBean is null");
            return;
        }
        String showName = hmVirFullKeyBoardInfoBean.getShowName();
        setTextColor(Color.WHITE);

        if (TextUtils.isEmpty(showName)) return;

        if (HmVirFullKeyBoardLayout.capsLock && !hmVirFullKeyBoardInfoBean.isFunctionKey()) {
            setText(showName.toUpperCase());
        } else {
            setText(showName);
        }

        // Function keys keep their label's case. A caps key, found by containing 写 or the
        // localized caps-lock name, shows the on or off string instead.
        if (hmVirFullKeyBoardInfoBean.isFunctionKey()) {//功能键设置文本颜色
            int resID;
            if (showName.contains("写")
                    || showName.toLowerCase().contains(ResourceManager2.getString(ResourceIds.string.caps_lock).toLowerCase())) {

                if (HmVirFullKeyBoardLayout.capsLock) {
                    resID = ResourceIds.string.caps_lock_on;
                } else {
                    resID = ResourceIds.string.caps_lock_off;
                }

                setText(ResourceManager2.getString(resID));
            }

            setTextColor(Color.parseColor("#EB6800"));
        }
    }

    public HmVirFullKeyBoardLayout.OnKeyClickListener listener;


    public HmVirFullKeyboardChild(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HmVirFullKeyboardChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Vibrates on press only, then defers to TextView so the click listener still fires.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UiUtils.vibrate2(getContext());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Static, so every cell shares one set of sizes. They stay 0 until
     * HmVirFullKeyBoardLayout.setCellSize assigns them.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int cellSpacing;
}
