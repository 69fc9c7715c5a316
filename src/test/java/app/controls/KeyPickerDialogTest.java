package app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cloud2.ResourceManager2;
import app.config2.ResourceIds;
import app.keymap.KeyItem;

/**
 * The key-picker dialogs of the layout editor hand back the key or the combo the user chose.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPickerDialogTest {
    final List<KeyItem> results = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceManager2.getInstance().init(activity, "");
    }

    @After
    public void tearDown() {
        ResourceManager2.instance = null;
    }

    static String describe(KeyItem item) {
        StringBuilder sb = new StringBuilder(item.getKeyType() + ":" + item.getPosition().getWidth() + ":");
        for (KeyItem.KeyEntry entry : item.getKeys()) {
            sb.append(entry.getName()).append('=').append(entry.getCode()).append(' ');
        }
        return sb.toString().trim();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keyboardDialogReturnsTheChosenKey() {
        KeyboardDialog dialog = new KeyboardDialog(activity, false, results::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        withText(dialog.viewPager, "W").performClick();
        assertFalse(dialog.isShowing());

        dialog = new KeyboardDialog(activity, false, results::add);
        dialog.show();
        dialog.findViewById(ResourceIds.id.tv_tab_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dialog.viewPager.getCurrentItem());
        dialog.findViewById(ResourceIds.id.iv_wasd).performClick();

        assertEquals(2, results.size());
        assertEquals("1:108:W=87", describe(results.get(0)));
        assertEquals("6:320:WASD=7", describe(results.get(1)));
    }

    @Test
    public void gamepadDialogCollectsACombo() {
        GamepadDialog dialog = new GamepadDialog(activity, true, results::add);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.id.layout_combo).getVisibility());
        // The D-pad and the sticks can't be part of a combo.
        dialog.findViewById(ResourceIds.id.btn_direction).performClick();
        for (int id : new int[]{ResourceIds.id.btn_lb, ResourceIds.id.btn_x, ResourceIds.id.btn_y, ResourceIds.id.btn_a}) {
            dialog.findViewById(id).performClick();
        }
        // A fourth key takes the last slot's place.
        assertEquals("A", ((TextView) dialog.findViewById(ResourceIds.id.tv_slot_3)).getText().toString());
        dialog.findViewById(ResourceIds.id.iv_slot_delete_2).performClick();
        assertEquals("A", ((TextView) dialog.findViewById(ResourceIds.id.tv_slot_2)).getText().toString());
        assertTrue(results.isEmpty());

        dialog.findViewById(ResourceIds.id.tv_confirm).performClick();
        assertEquals(1, results.size());
        assertEquals("2:108:LB=256 A=4096", describe(results.get(0)));
        assertFalse(dialog.isShowing());
    }
}
