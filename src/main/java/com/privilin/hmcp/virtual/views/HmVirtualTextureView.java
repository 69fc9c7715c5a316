/*
 * Turns virtual-control events from the base texture view into TextureListener callbacks. Key
 * presses, pointer events and rocker moves are forwarded as they come. Single keys named LT, RT,
 * L2 or R2 go out by name. Other single keys are tracked in pressedKeys, and after each change the
 * OR of all pressed codes is sent as one value. pressedKeys is created in init2, so sendSingleKey
 * depends on it having run.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.SdkLog;

import proto.ControllerInput.ControllerMapping.ControllerSlot;

import java.util.HashMap;
import java.util.Map;

import app.keymap.KeyItem;

public class HmVirtualTextureView extends HmBaseVirtualTextureView {
	// pressed state per key bit mask
	public HashMap<Integer, Boolean> pressedKeys;
	public TextureListener listener;

	public HmVirtualTextureView(Context context) {
		super(context);
	}

	public HmVirtualTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HmVirtualTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void init2() {
		super.init2();
		// Only these codes are accepted by sendSingleKey; others are logged and ignored. The first
		// eight are the codes isStickKey reports, including combined ones such as 5 = 1|4.
		pressedKeys = new HashMap<>();
		pressedKeys.put(1, false);
		pressedKeys.put(2, false);
		pressedKeys.put(4, false);
		pressedKeys.put(8, false);
		pressedKeys.put(5, false);
		pressedKeys.put(6, false);
		pressedKeys.put(10, false);
		pressedKeys.put(9, false);
		pressedKeys.put(16, false);
		pressedKeys.put(32, false);
		pressedKeys.put(64, false);
		pressedKeys.put(128, false);
		pressedKeys.put(256, false);
		pressedKeys.put(512, false);
		pressedKeys.put(4096, false);
		pressedKeys.put(8192, false);
		pressedKeys.put(16384, false);
		pressedKeys.put(32768, false);
	}

	@Override
	public void sendKey(int action, KeyItem.KeyEntry keyEntry, int deviceId) {
		if (listener != null) {
			listener.onKeyState(keyEntry.getKeyCode(), action, deviceId);
		}
	}


	@Override
	public void sendMouseEvent(int mouseId, int x, int y, ControllerSlot controllerSlot) {
		if (listener != null) {
			listener.onControllerTouch(mouseId, x, y, controllerSlot);
		}
	}

	/**
	 * 这里要判断是LT/RT的还是数字的
	 */
	@Override
	public void sendSingleKey(int action, KeyItem.KeyEntry keyEntry) {
		// Names are checked before any code lookup, so these four keys never touch pressedKeys.
		if ("LT".equals(keyEntry.getKeyName()) || "RT".equals(keyEntry.getKeyName()) || "L2".equals(keyEntry.getKeyName()) || "R2".equals(keyEntry.getKeyName())) {
			if (listener != null) {
				listener.onKeyName(action, keyEntry.getKeyName());
			}
		} else {

			if (pressedKeys.get(keyEntry.getKeyCode()) != null) {
				// Any of the eight stick codes clears all eight first, so only one stays set:
				// pressing 8 while 1 is held leaves just 8. A release of one of them leaves all
				// eight clear.
				if (isStickKey(keyEntry.getKeyCode())) {
					pressedKeys.put(1, false);
					pressedKeys.put(2, false);
					pressedKeys.put(4, false);
					pressedKeys.put(8, false);
					pressedKeys.put(5, false);
					pressedKeys.put(6, false);
					pressedKeys.put(10, false);
					pressedKeys.put(9, false);
				}
				if (action == MotionEvent.ACTION_DOWN) {
					pressedKeys.put(keyEntry.getKeyCode(), true);
				} else {
					pressedKeys.put(keyEntry.getKeyCode(), false);
				}

				// For example, with 4 and 16 held this gives 0x14.
				int stickValue = computeStickValue();
				SdkLog.debug(tag, " send stick value = 0x" + (Integer.toHexString(stickValue)));
				if (listener != null) {
					listener.onStickValue(stickValue);
				}
			} else {
				SdkLog.debug(tag, " send stick value error don't find = " + keyEntry.toString());
			}
		}
	}

	@Override
	public void sendRockerEvent(int keyCode, int action, float x, float y) {
		// Only actions 4 and 5 are forwarded; all others are logged and dropped.
		if (action == 4 || action == 5) {
			if (listener != null) {
				listener.onStickMoved(x, y, action);
			}
		} else {
			SdkLog.error(tag, "receiveStickRocker error  非手柄数据");
		}
	}

	/**
	 * ORs together the codes whose value is true and returns 0 when nothing is pressed.
	 */
	public final int computeStickValue() {
		int value = 0;
		for (Map.Entry<Integer, Boolean> entry : pressedKeys.entrySet()) {
			if (entry.getValue()) {
				value |= entry.getKey();
			}
		}
        return value;
    }

    public final boolean isStickKey(int keyCode) {
        switch (keyCode) {
			case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                return true;
        }
		return false;
	}


	public void setListener(TextureListener listener) {
		this.listener = listener;
	}

	public interface TextureListener {

		void onStickMoved(float x, float y, int action);

		void onKeyName(int action, String key);

		void onKeyState(int key, int action, int deviceId);

		void onControllerTouch(int mouseId, int x, int y, ControllerSlot controllerSlot);

		void onStickValue(int pressKey);
	}
}
