package com.privilin.hmcp.virtual.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cloud2.ResourceManager2;
import app.config2.ResourceIds;
import app.handle.OverlayKey;
import app.input.LayoutManager;
import app.keymap.KeyItem;
import proto.ControllerInput.ControllerMapping.ControllerSlot;

/**
 * The on-screen key overlay: keys from the saved layout, their events, and the layout editor.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualOverlayTest {
    final List<String> events = new ArrayList<>();
    Activity activity;
    HmVirtualTextureView overlay;
    LayoutManager layouts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceManager2.getInstance().init(activity, "");
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        layouts = LayoutManager.getInstance();
        layouts.updateContainerSize(1920, 1080);
        layouts.loadLayoutFromJson(null, "game", activity);
        overlay = new HmVirtualTextureView(activity);
        root.addView(overlay);
        overlay.setListener(new HmVirtualTextureView.TextureListener() {
            public void onStickMoved(float x, float y, int action) {
                events.add("stick " + action + " " + x + " " + y);
            }

            public void onKeyName(int action, String key) {
                events.add("name " + action + " " + key);
            }

            public void onKeyState(int key, int action, int deviceId) {
                events.add("key " + key + " " + action);
            }

            public void onControllerTouch(int mouseId, int x, int y, ControllerSlot slot) {
                events.add("mouse " + slot);
            }

            public void onStickValue(int pressKey) {
                events.add("value " + pressKey);
            }
        });
        overlay.updateKeys(layouts.getXboxLayout(), 0);
    }

    @After
    public void tearDown() {
        LayoutManager.instance = null;
        LayoutManager.containerWidth = LayoutManager.containerHeight = LayoutManager.offsetX = 0;
        LayoutManager.paused = false;
        ResourceManager2.instance = null;
    }

    OverlayKey key(String name) {
        for (OverlayKey key : overlay.elements) {
            if (name.equals(key.label)) {
                return key;
            }
        }
        return null;
    }

    void touch(int action, float x, float y) {
        overlay.handleTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(OverlayKey key, int dx, int dy) {
        Rect b = key.getBounds();
        touch(MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
        if (dx != 0 || dy != 0) {
            touch(MotionEvent.ACTION_MOVE, b.centerX() + dx, b.centerY() + dy);
        }
        touch(MotionEvent.ACTION_UP, b.centerX() + dx, b.centerY() + dy);
    }

    void click(int id) {
        overlay.operatorView.findViewById(id).performClick();
    }

    void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceIds.id.tv_confirm).performClick();
    }

    @Test
    public void keysFromTheLayoutSendTheirEvents() {
        assertEquals(15, overlay.elements.size());
        Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        for (OverlayKey key : overlay.elements) {
            assertTrue(key.label, key.drawEditLines(canvas));
        }
        // A sits at its fraction of the container.
        assertEquals(new Rect(1610, 899, 1730, 1019), key("A").getBounds());

        tap(key("A"), 0, 0);
        tap(key("LT"), 0, 0);
        Rect stick = key("LR").getBounds();
        touch(MotionEvent.ACTION_DOWN, stick.centerX() + stick.width() / 4f, stick.centerY());
        touch(MotionEvent.ACTION_UP, stick.centerX() + stick.width() / 4f, stick.centerY());
        Rect pad = key("DIRECTION").getBounds();
        // Straight above and straight left of the D-pad's centre are up and left.
        touch(MotionEvent.ACTION_DOWN, pad.centerX(), pad.top + 2);
        touch(MotionEvent.ACTION_UP, pad.centerX(), pad.top + 2);
        touch(MotionEvent.ACTION_DOWN, pad.left + 2, pad.centerY());
        touch(MotionEvent.ACTION_UP, pad.left + 2, pad.centerY());
        assertEquals(Arrays.asList("value 4096", "value 0", "name 0 LT", "name 1 LT",
                "stick 4 0.5 -0.0", "stick 4 0.0 0.0", "value 1", "value 0", "value 4", "value 0"), events);
    }

    @Test
    public void anotherLayoutDoesNotShowTheKeysSavedForTheLastOne() {
        layouts.saveLayout(layouts.getXboxLayout().subList(0, 3), LayoutManager.TYPE_XBOX, activity);
        layouts.loadLayoutFromJson(null, "game", activity);
        assertEquals(3, layouts.getXboxLayout().size());
        layouts.loadLayoutFromJson(null, "other", activity);
        assertEquals(15, layouts.getXboxLayout().size());
    }

    @Test
    public void editorChangesAndSavesTheLayoutAndResetRestoresTheDefault() {
        overlay.showOperator(activity);
        click(ResourceIds.Id.addKeyButton);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.btn_a).performClick();
        assertEquals(16, overlay.elements.size());
        OverlayKey added = overlay.elements.get(15);

        tap(added, 0, 0);
        assertEquals(added, overlay.operatorView.selectedView);
        tap(added, 100, 50);
        shadowOf(overlay.operatorView.seekBar).getOnSeekBarChangeListener()
                .onProgressChanged(overlay.operatorView.seekBar, 100, true);
        overlay.operatorView.editText.setText("Jump");

        tap(key("Y"), 0, 0);
        click(ResourceIds.Id.deleteButton);
        confirm();
        click(ResourceIds.Id.saveButton);
        confirm();
        assertFalse(LayoutManager.paused);

        LayoutManager.instance = null;
        List<KeyItem> saved = LayoutManager.getInstance().loadLayoutFromJson(null, "game", activity) == null
                ? null : LayoutManager.getInstance().getXboxLayout();
        assertEquals(15, saved.size());
        KeyItem jump = saved.get(14);
        assertEquals("Jump", jump.getText());
        assertEquals("A", jump.getKeys().get(0).getName());
        assertEquals(1.5f, jump.getScale(), 0f);
        assertEquals(0.552, jump.getPosition().getX(), 0.0005);
        assertEquals(0.546, jump.getPosition().getY(), 0.0005);
        for (KeyItem item : saved) {
            assertFalse("Y".equals(item.getText()));
        }

        overlay.showOperator(activity);
        click(ResourceIds.Id.resetButton);
        confirm();
        assertEquals(15, overlay.elements.size());
        assertTrue(key("Y") != null && key("Jump") == null);
        assertEquals(View.GONE, overlay.operatorView.contentLayout.getVisibility());
    }
}
