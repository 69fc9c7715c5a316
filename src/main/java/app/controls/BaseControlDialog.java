/*
 * Abstract base for the key-picking dialogs: it holds up to three chosen keys in three on-screen
 * slots and builds a KeyItem that it passes to a ResultListener. Subclasses assign keys and
 * listener, set their content view, then call bindViews. After that, deleteListener, onClearClick
 * and the subclasses' key handlers change keys and call refreshSlots, which redraws every slot
 * from the list. onConfirmClick copies the list into a payload, reports it and dismisses. The
 * constructor makes the dialog match the host activity's system UI and cutout settings, and show
 * resizes the window to LayoutManager.containerSize2.
 */
package app.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.compat.WindowAttributesCompat;
import app.config2.ResourceIds;
import app.input.LayoutManager;
import app.input.UiUtils;
import app.util.SdkLog;

import app.keymap.KeyItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseControlDialog extends Dialog {

    /**
     * Log tag used by show.
     */
    public final String tag = this.getClass().getSimpleName();

    /**
     * The collected entries, in slot order. Subclasses must assign it before any slot, clear or
     * delete action, because every method here reads it without a null check.
     */
    public List<KeyItem.KeyEntry> keys;

    /**
     * Receives the built payload. If it is null, confirming does nothing and the dialog stays
     * open.
     */
    public ResultListener listener;

    /**
     * When true, subclasses add picked keys to keys for the slots instead of reporting each key at
     * once.
     */
    public boolean comboRestricted;

    /**
     * If the context does not lead to an Activity, the constructor returns early and the dialog
     * keeps its theme's window settings.
     */
    public BaseControlDialog(Context context, int themeResId) {
        super(context, themeResId);
        Activity activity = UiUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        int flag1 = activity.getWindow().getDecorView().getSystemUiVisibility();
        // layoutInDisplayCutoutMode only exists from API 28, so the host's cutout mode is copied
        // only there. This lets the dialog draw into the same cutout area as the activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            int displayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            WindowAttributesCompat.setLayoutInDisplayCutoutMode(attributes, displayCutoutMode);
            this.getWindow().setAttributes(attributes);
        }

        // Copies the host's system UI flags, so a full-screen host stays full-screen while the
        // dialog is up.
        this.getWindow().getDecorView().setSystemUiVisibility(flag1);
    }

    /**
     * Index i of each array is slot i and shows keys.get(i). The size of 3 is the cap that
     * dispatchKey enforces.
     */
    public FrameLayout[] slotFrames = new FrameLayout[3];
    public TextView[] slotLabels = new TextView[3];
    public ImageView[] slotIcons = new ImageView[3];
    public TextView clearView;
    public TextView confirmView;

    /**
     * Each delete icon's tag holds its slot index. The size check makes a tap on an empty slot do
     * nothing. Removing an entry shifts later keys left: with [A, B, C], deleting slot 1 gives [A,
     * C], and refreshSlots redraws so C moves into slot 1.
     */
    public final View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag that bindViews set. An icon without a tag would fail here.
            int index = (int) v.getTag();
            if (index < keys.size()) {
                keys.remove(index);
                refreshSlots();
            }
        }
    };

    /**
     * Builds a payload centred at relative (0.5, 0.5) with scale 1. Its key list is a fresh,
     * mutable, empty ArrayList that callers fill through getKeys().
     */
    public KeyItem createPayload(int width, int height, int type) {
        KeyItem payload = new KeyItem();
        payload.setScale(1.0f);
        KeyItem.Position position = new KeyItem.Position();
        position.setWidth(width);
        position.setHeight(height);
        position.setRelativeX(0.5d);
        position.setRelativeY(0.5d);
        payload.setPosition(position);
        payload.setKeys(new ArrayList<>());
        payload.setType(type);
        return payload;
    }

    /**
     * Clears the slot's label and hides its delete icon. Slot 0, when empty, gets the active
     * background so it shows as the next slot to fill; other empty slots only get the active
     * background from fillSlot.
     */
    public void resetSlot(int slot) {
        slotFrames[slot].setBackgroundResource(ResourceIds.drawable.bg_slot);
        slotLabels[slot].setText("");
        slotIcons[slot].setVisibility(View.GONE);
        if (slot == 0) {
            slotFrames[slot].setBackgroundResource(ResourceIds.drawable.bg_slot_active);
        }
    }

    /**
     * Must run after setContentView, because confirm and clear are looked up on the dialog, while
     * the slot views come from root. It must also run before refreshSlots, which uses these views.
     */
    public void bindViews(View root) {
        confirmView = findViewById(ResourceIds.id.tv_confirm);
        clearView = findViewById(ResourceIds.id.tv_clear);
        slotFrames[0] = root.findViewById(ResourceIds.id.fl_slot_1);
        slotFrames[1] = root.findViewById(ResourceIds.id.fl_slot_2);
        slotFrames[2] = root.findViewById(ResourceIds.id.fl_slot_3);
        slotLabels[0] = root.findViewById(ResourceIds.id.tv_slot_1);
        slotLabels[1] = root.findViewById(ResourceIds.id.tv_slot_2);
        slotLabels[2] = root.findViewById(ResourceIds.id.tv_slot_3);

        ImageView icon;
        icon = root.findViewById(ResourceIds.id.iv_slot_delete_1);
        icon.setOnClickListener(deleteListener);
        slotIcons[0] = icon;
        // Tags 0, 1 and 2 are the slot indexes that deleteListener reads back.
        icon.setTag(0);
        icon = root.findViewById(ResourceIds.id.iv_slot_delete_2);
        icon.setOnClickListener(deleteListener);
        icon.setTag(1);
        slotIcons[1] = icon;
        icon = root.findViewById(ResourceIds.id.iv_slot_delete_3);
        icon.setOnClickListener(deleteListener);
        slotIcons[2] = icon;
        icon.setTag(2);
        clearView.setOnClickListener(v -> onClearClick(v));
        confirmView.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * Empties the whole list and redraws, which hides confirm and clear again.
     */
    public final void onClearClick(View view) {
        keys.clear();
        refreshSlots();
    }

    /**
     * The payload is always 108x108 with type 2, whatever keys were picked. addAll copies the
     * entries into the payload's own list, so later edits to keys do not affect a reported
     * payload.
     */
    public final void onConfirmClick(View view) {
        if (listener != null) {
            KeyItem payload = createPayload(108, 108, 2);
            payload.getKeys().addAll(keys);
            listener.onResult(payload);
            dismiss();
        }
    }

    /**
     * With no keys, confirm is GONE while clear is only INVISIBLE, so clear keeps its layout
     * space.
     */
    public void refreshSlots() {
        if (keys.size() >= 1) {
            confirmView.setVisibility(View.VISIBLE);
            clearView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
            clearView.setVisibility(View.INVISIBLE);
        }

        // Runs from slot 2 down to 0 because fillSlot highlights slot + 1, and that slot has
        // already been reset by then. With one key: slot 2 is reset, slot 1 is reset, then
        // fillSlot(0) marks slot 1 active. An ascending loop would reset slot 1 after the mark and
        // erase it.
        for (int slot = 2; slot >= 0; slot--) {
            if (slot < keys.size()) {
                fillSlot(slot);
            } else {
                resetSlot(slot);
            }
        }
    }

    /**
     * When this is the last filled slot and not slot 2, the next slot is marked active. With three
     * keys, no slot is active.
     */
    public void fillSlot(int slot) {
        slotFrames[slot].setBackgroundResource(ResourceIds.drawable.bg_slot);
        slotLabels[slot].setText(keys.get(slot).getName());
        slotIcons[slot].setVisibility(View.VISIBLE);
        if (slot + 1 == keys.size() && slot != slotFrames.length - 1) {
            slotFrames[slot + 1].setBackgroundResource(ResourceIds.drawable.bg_slot_active);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 接收 dialog 收集并构造好的按键配置。
     */
    public interface ResultListener {
        /**
         * Every reporting path calls this and then dismisses, so the receiver runs while the
         * dialog is still showing.
         */
        void onResult(KeyItem keyItem);
    }

    /**
     * Sizes the window after super.show so the container size replaces the theme's sizing. If
     * containerSize2 is null, the NullPointerException is caught and printed, and the window keeps
     * its themed size.
     */
    @Override
    public void show() {
        super.show();
        try {
            SdkLog.debug(tag, "screen  = " + LayoutManager.containerSize2.toString());
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = LayoutManager.containerSize2.x;
            attributes.height = LayoutManager.containerSize2.y;
            getWindow().setAttributes(attributes);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
