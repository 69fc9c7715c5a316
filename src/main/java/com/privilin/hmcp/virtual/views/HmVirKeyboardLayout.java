/*
 * Builds a fixed on-screen keyboard, either the main block or a numpad, as a FrameLayout whose
 * children are HmVirKeyboardTextView keys taken from KeyTable. setup sizes the container for the
 * mode and centers it horizontally. It then adds one key view per KeyDef, each forwarding clicks
 * to the given listener.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.input.KeyTable;
import app.input.UiUtils;

import app.keymap.KeyDef;

public class HmVirKeyboardLayout extends FrameLayout {
    public static final int MODE_MAIN = 0;
    public static final int MODE_NUMPAD = 1;

    public int currentMode;

    public HmVirKeyboardLayout(@NonNull Context context) {
        super(context);
    }

    public void setup(int mode,KeyDefClickListener listener) {
        FrameLayout.LayoutParams params;
        // Any mode other than MODE_NUMPAD builds the main keyboard. The sizes match the fixed
        // 40x28dp keys with 2dp gaps. For the numpad, 4*40 + 3*2 = 166 and 5*28 + 4*2 = 148. For
        // the main block, 15*40 + 14*2 = 628 and 6*28 + 5*2 = 178.
        if (mode==MODE_NUMPAD){
            params=new FrameLayout.LayoutParams(UiUtils.dpToPx(166, getContext()),UiUtils.dpToPx(148, getContext()));
        }else {
            params = new FrameLayout.LayoutParams(UiUtils.dpToPx(628, getContext()), UiUtils.dpToPx(178, getContext()));
        }

        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);

        if (mode == MODE_NUMPAD) {
            for (KeyDef keyDef : KeyTable.numpadKeys) {
                HmVirKeyboardTextView hmVirKeyboardRowKeyView = new HmVirKeyboardTextView(getContext());
                hmVirKeyboardRowKeyView.bind(keyDef);
                hmVirKeyboardRowKeyView.setListener(listener);
                addView(hmVirKeyboardRowKeyView);
            }
        } else {
            for (KeyDef keyDef : KeyTable.mainKeys) {
                HmVirKeyboardTextView hmVirKeyboardRowKeyView = new HmVirKeyboardTextView(getContext());
                // The listener is read only at click time, so setting it before or after bind, as
                // the two loops do, gives the same result.
                hmVirKeyboardRowKeyView.setListener(listener);
                hmVirKeyboardRowKeyView.bind(keyDef);
                addView(hmVirKeyboardRowKeyView);
            }
        }
    }



    public HmVirKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HmVirKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface KeyDefClickListener {
        void onKeyDefClick(KeyDef hmKeyDefinition,View v);
    }
}
