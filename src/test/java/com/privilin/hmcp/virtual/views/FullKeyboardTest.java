package com.privilin.hmcp.virtual.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cloud2.ResourceManager2;
import app.keymap.KeyItem;

/**
 * The full on-screen keyboard: keys go to its listener with their key codes, caps lock and the
 * layout keys switch what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FullKeyboardTest {
    final List<String> typed = new ArrayList<>();
    HmVirFullKeyBoardLayout keyboard;

    @After
    public void tearDown() {
        HmVirFullKeyBoardLayout.capsLock = false;
        ResourceManager2.instance = null;
    }

    View key(String label) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            TextView child = (TextView) keyboard.getChildAt(i);
            if (label.contentEquals(child.getText())) {
                return child;
            }
        }
        return null;
    }

    void press(String label) {
        key(label).performClick();
    }

    @Test
    public void typesKeysAndSwitchesLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceManager2.getInstance().init(activity, "");
        keyboard = new HmVirFullKeyBoardLayout(activity);
        activity.setContentView(keyboard);
        keyboard.setListener((view, key) -> {
            StringBuilder sb = new StringBuilder();
            for (Object entry : key.getKeyEntries()) {
                sb.append(((KeyItem.KeyEntry) entry).getKeyCode()).append(' ');
            }
            typed.add(sb.toString().trim());
        });
        keyboard.setCellSize(40, 28, 2);

        press("q");
        press("小写");
        // Caps lock shows the letters in upper case and its own label as on.
        assertNull(key("q"));
        assertNotNull(key("大写"));
        press("Q");
        // The layout keys switch pages without typing anything.
        press("数字");
        assertNotNull(key("&"));
        press("&");
        press("字母");
        assertNotNull(key("W"));
        assertEquals(List.of("81", "20", "81", "16 55"), typed);
    }
}
