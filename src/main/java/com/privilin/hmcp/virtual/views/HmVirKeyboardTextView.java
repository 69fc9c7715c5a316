/*
 * Renders one key of the fixed keyboard as a TextView placed by margins inside
 * HmVirKeyboardLayout, and reports clicks together with its KeyDef.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.input.UiUtils;

import app.keymap.KeyDef;

import app.config2.ResourceIds;

class HmVirKeyboardTextView extends TextView {

    public HmVirKeyboardTextView(Context context) {
        super(context);
    }

    public HmVirKeyboardLayout.KeyDefClickListener listener;
    /**
     * These are filled by bind from fixed dp values and are zero before it runs. They are
     * recomputed on every bind.
     */
    public int keyWidth;
    public int keyHeight;
    public int keySpacing;

    public void setListener(HmVirKeyboardLayout.KeyDefClickListener listener) {
        this.listener = listener;
    }

    public void bind(final KeyDef keyDef) {
        // Key cells are fixed at 40x28dp with a 2dp gap, converted to pixels for this context's
        // density.
        keyWidth = UiUtils.dpToPx(40, getContext());
        keyHeight = UiUtils.dpToPx(28, getContext());
        keySpacing = UiUtils.dpToPx(2, getContext());

        // A key spanning n cells also covers the n-1 gaps between them, so a column span of 3 is
        // 3*40 + 2*2 = 124dp wide. Row and column are 1-based, so column 2 starts 42dp in and row
        // 1 sits at the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(keyWidth * keyDef.getColumnSpan() + keySpacing * (keyDef.getColumnSpan() - 1), keyHeight * keyDef.getRowSpan() + keySpacing * (keyDef.getRowSpan() - 1));
        params.leftMargin = (keyDef.getColumn() - 1) * (keyWidth + keySpacing);
        params.topMargin = (keyDef.getRow() - 1) * (keyHeight + keySpacing);
        setLayoutParams(params);
        setText(keyDef.getText());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(ResourceIds.drawable.keyboard_key_bg);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored. The listener is read here rather than
                // at bind time.
                if (listener != null) {
                    listener.onKeyDefClick(keyDef,v);
                }
            }
        });

    }


    public HmVirKeyboardTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HmVirKeyboardTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
