/*
 * Shows a full on-screen keyboard as a FrameLayout of absolutely placed key cells, switching
 * between a letter (qwerty) page and a symbol page. Both key lists load at construction, but
 * nothing is drawn until setCellSize, refresh or a show method runs. Each show call clears the
 * children and builds one HmVirFullKeyboardChild per KeyButton, all wired to keyClickHandler. That
 * handler consumes page-switch keys, toggles the shared capsLock for the caps key, and passes
 * other clicks to the outside listener.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.input.UiUtils;

import app.keyboard.KeyButton;
import app.keymap.KeyItem;

public class HmVirFullKeyBoardLayout extends FrameLayout {
    // 切换大小写
    public static boolean capsLock = false;


    public List<KeyButton> symbolKeys;
    public List<KeyButton> qwertyKeys;
    public boolean qwertyShown;
    public OnKeyClickListener listener;

    public HmVirFullKeyBoardLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public final void init() {
        symbolKeys = UiUtils.getSymbolKeys();
        qwertyKeys = UiUtils.getQwertyKeys();
    }

    public final void showSymbols() {
        qwertyShown = false;
        removeAllViews();
        for (KeyButton keyButton : symbolKeys) {
            HmVirFullKeyboardChild child = new HmVirFullKeyboardChild(getContext());
            addView(child);
            child.bind(keyButton, keyClickHandler);
        }
    }

    public final void showQwerty() {
        qwertyShown = true;
        removeAllViews();
        for (KeyButton keyButton : qwertyKeys) {
            HmVirFullKeyboardChild child = new HmVirFullKeyboardChild(getContext());
            addView(child);
            child.bind(keyButton, keyClickHandler);

        }
    }

    /**
     * The sizes are static on HmVirFullKeyboardChild, so they apply to every keyboard instance.
     * The letter page is then rebuilt whatever page was shown before.
     */
    public void setCellSize(int w, int h, int s) {
        HmVirFullKeyboardChild.cellWidth = w;
        HmVirFullKeyboardChild.cellHeight = h;
        HmVirFullKeyboardChild.cellSpacing = s;
        showQwerty();
    }

    public void refresh() {
        if (qwertyShown) {
            showQwerty();
        } else {
            showSymbols();
        }
    }

    public HmVirFullKeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HmVirFullKeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OnKeyClickListener keyClickHandler = new OnKeyClickListener() {
        @Override
        public void onKeyClick(View view, KeyButton keyButton) {
            // Keys with no entries do nothing and are not forwarded. Keys with two or more entries
            // skip the special cases and go straight to the listener.
            if (keyButton.getKeyEntries() == null || keyButton.getKeyEntries().size() == 0) {
                return;
            }
            if (keyButton.getKeyEntries().size() == 1) {
                KeyItem.KeyEntry keyEntry = (KeyItem.KeyEntry) keyButton.getKeyEntries().get(0);
                int keyCode = keyEntry.getKeyCode();
                if (keyCode == -123) {
                    // layout switch key: numbers/symbols or letters
                    if (keyEntry.getName().contains("数") || keyEntry.getName().toLowerCase().contains("num")) {
                        showSymbols();
                    } else {
                        showQwerty();
                    }
                    return;
                } else if (keyCode == 20) {
                    // handle caps lock
                    capsLock = !capsLock;
                    showQwerty();
                }
            }
            if (listener != null) {
                listener.onKeyClick(view, keyButton);
            }
        }
    };

    public void setListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeyClickListener {
        void onKeyClick(View view, KeyButton hmVirFullKeyBoardInfoBean);
    }
}
