/*
 * Lets the user pick a gamepad control. Each button id maps to a name, a value, a payload type and
 * a width and height, and the pick flows through sendKey into dispatchKey. In combo mode the entry
 * is appended to the inherited keys list and the slots are redrawn, and the base class's confirm
 * button reports them later. Otherwise one KeyItem is built at once, handed to the listener, and
 * the dialog closes. The direction pad and both rockers are refused in combo mode.
 */
package app.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.config2.ResourceIds;

import app.keymap.KeyItem;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * 虚拟手柄配置面板。
 *
 * <p>1. 选择手柄按钮和组合键。</p>
 * <p>2. 非组合键模式下构造 KeyItem 直接上报；组合键模式下按键暂存在 keys 列表里。</p>
 */
public class GamepadDialog extends BaseControlDialog {

    public final String tag3 = this.getClass().getSimpleName();


    /**
     * Face, shoulder, trigger, stick-click, start and select buttons keep the defaults of type 0
     * and size 108x108 and only set name and value. The direction pad and rockers set their own
     * type and size: direction is type 3 at 240, the right rocker type 5 at 240, the left rocker
     * type 4 at 380.
     */
    public final View.OnClickListener gamepadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyCode = "";
            int keyValue = 0;
            int type = 0;
            int x = 108;
            int y = 108;
            if (v.getId() == ResourceIds.id.btn_direction) {
                // The combo check comes before any assignment, so a refused tap changes nothing
                // and adds nothing.
                if (comboRestricted) {
                    showToast("此类型不支持组合键");
                    return;
                }
                keyCode = "Direction";
                keyValue = 1;
                type = 3;
                x = 240;
                y = 240;
            } else if (v.getId() == ResourceIds.id.btn_right_rocker) {
                if (comboRestricted) {
                    showToast("此类型不支持组合键");
                    return;
                }
                keyCode = "RRocker";
                keyValue = 1;
                type = 5;
                x = 240;
                y = 240;
            } else if (v.getId() == ResourceIds.id.btn_left_rocker) {
                if (comboRestricted) {
                    showToast("此类型不支持组合键");
                    return;
                }
                keyCode = "LRocker";
                keyValue = 1;
                type = 4;
                x = 380;
                y = 380;
            } else if (v.getId() == ResourceIds.id.btn_a) {
                keyCode = "A";
                keyValue = 4096;
            } else if (v.getId() == ResourceIds.id.btn_b) {
                keyCode = "B";
                keyValue = 8192;
            } else if (v.getId() == ResourceIds.id.btn_x) {
                keyCode = "X";
                keyValue = 16384;
            } else if (v.getId() == ResourceIds.id.btn_y) {
                keyCode = "Y";
                keyValue = 32768;
            } else if (v.getId() == ResourceIds.id.btn_lt) {
                keyCode = "LT";
                keyValue = 1025;
            } else if (v.getId() == ResourceIds.id.btn_rt) {
                keyCode = "RT";
                keyValue = 1026;
            } else if (v.getId() == ResourceIds.id.btn_lb) {
                keyCode = "LB";
                keyValue = 256;
            } else if (v.getId() == ResourceIds.id.btn_rb) {
                keyCode = "RB";
                keyValue = 512;
            } else if (v.getId() == ResourceIds.id.btn_ls) {
                keyCode = "LS";
                keyValue = 64;
            } else if (v.getId() == ResourceIds.id.btn_rs) {
                keyCode = "RS";
                keyValue = 128;
            } else if (v.getId() == ResourceIds.id.btn_start) {
                keyCode = "START";
                keyValue = 16;
            } else if (v.getId() == ResourceIds.id.btn_select) {
                keyCode = "SELECT";
                keyValue = 32;
            }
            // Catches a view id that matches none of the branches, which leaves keyCode empty.
            if (TextUtils.isEmpty(keyCode)) {
                return;
            }
            sendKey(GamepadDialog.this, keyCode, keyValue, type, x, y);
        }
    };

    /**
     * refreshSlots is not called here, so confirm, clear and slot visuals keep the layout's
     * initial state until the first key is added in combo mode.
     */
    public GamepadDialog(@NonNull Context context, boolean comboRestricted, BaseControlDialog.ResultListener listener) {
        super(context, ResourceIds.style.dialog_theme);
        this.listener = listener;
        keys = new ArrayList<>();
        this.comboRestricted = comboRestricted;
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.dialog_gamepad, null, false);
        setContentView(root);
        // Back closes the dialog without calling the listener.
        TextView backView = root.findViewById(ResourceIds.id.tv_back);
        backView.setText(" < 返回");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The combo section is only made visible in combo mode.
        if (comboRestricted) {
            root.findViewById(ResourceIds.id.layout_combo).setVisibility(View.VISIBLE);
        }

        // Runs after setContentView because bindViews looks up the confirm and clear views on the
        // dialog itself.
        bindViews(root);
        findViewById(ResourceIds.id.btn_direction).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_right_rocker).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_left_rocker).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_a).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_b).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_x).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_y).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_lt).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_rt).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_ls).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_lb).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_rb).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_rs).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_select).setOnClickListener(gamepadClickListener);
        findViewById(ResourceIds.id.btn_start).setOnClickListener(gamepadClickListener);

    }

    /**
     * Static entry point used by the anonymous listener. It forwards to the private dispatchKey.
     */
    public static void sendKey(GamepadDialog gamepadDialog, String keyCode, int keyValue, int type, int x, int y) {
        gamepadDialog.dispatchKey(keyCode, keyValue, type, x, y);
    }

    /**
     * In combo mode the listener is not used here; the keys are reported later by onConfirmClick.
     * For example, with [A, B, X] a tap on Y gives [A, B, Y].
     */
    private void dispatchKey(String keyCode, int keyValue, int type, int x, int y) {
        if (comboRestricted) {
            if (keys.size() >= 3) {
                // 最多 3 个槽位；已满时移除最后一项，让用户可以继续替换最后一个输入。
                keys.remove(2);
            }
            keys.add(new KeyItem.KeyEntry(keyCode, keyValue));
            refreshSlots();
        } else if (listener != null) {
            // Builds the payload inline with the passed width and height rather than through
            // createPayload.
            KeyItem payload = new KeyItem();
            payload.setScale(1.0f);
            KeyItem.Position position = new KeyItem.Position();
            position.setWidth(x);
            position.setHeight(y);
            position.setRelativeX(0.5d);
            position.setRelativeY(0.5d);
            payload.setPosition(position);
            List<KeyItem.KeyEntry> entries = new ArrayList<>();
            KeyItem.KeyEntry entry = new KeyItem.KeyEntry();
            // Type 3 is the direction pad, which uses codes 1, 2, 4 and 8. Only UP, DOWN and LEFT
            // are added inside this branch; RIGHT is added by the shared add below. So the
            // direction pad gets four entries and every other key gets one.
            if (type == 3) {
                // 方向键展开为上下左右四个键。
                entry.setName("UP");
                entry.setCode(1);
                entries.add(entry);
                entry = new KeyItem.KeyEntry();
                entry.setName("DOWN");
                entry.setCode(2);
                entries.add(entry);
                entry = new KeyItem.KeyEntry();
                entry.setName("LEFT");
                entry.setCode(4);
                entries.add(entry);
                entry = new KeyItem.KeyEntry();
                entry.setName("RIGHT");
                entry.setCode(8);
            } else {
                entry.setName(keyCode);
                entry.setCode(keyValue);
            }
            // Adds the single entry, or the fourth, RIGHT, entry of the direction pad.
            entries.add(entry);
            payload.setKeys(entries);
            payload.setType(type);
            // Reports first and then closes, so the callback runs before the dialog goes away.
            listener.onResult(payload);
            dismiss();
        }
    }

}
