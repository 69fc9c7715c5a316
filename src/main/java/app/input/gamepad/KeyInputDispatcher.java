/*
 * Routes key and joystick events to device handlers that are created on first use, with the
 * GamepadMapper singleton as configuration. The constructor loads the game parameters into that
 * mapper and binds the overlay host to the EventDispatcher singleton. Both singletons are shared
 * state, so onDestroy releases the dispatcher and resets the mapper. The mapper's mappingMode
 * picks the key route: mode 4 sends gamepad buttons to GamePadInputHandler, and any other mode
 * sends every key to KeyboardInputHandler. Joystick motion always goes to the gamepad handler.
 */
package app.input.gamepad;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.ButtonMapping;
import app.cloud2.WebSocketClient;
import app.event.EventDispatcher;
import app.gamepad.GamepadMapper;
import app.input.DeviceInputHandler;
import app.input.InputProcessor;
import app.input2.GamePadInputHandler;
import app.input2.KeyboardInputHandler;
import app.overlay.OverlayHost;

import java.util.HashMap;

public class KeyInputDispatcher implements InputProcessor
{
	public static final String TAG = "c";

	/**
	 * 游戏配置信息
	 */
	public final GamepadMapper config;
	public EventDispatcher overlayManager;
	/**
	 * 游戏手柄消息处理类
	 */
	public DeviceInputHandler gamepadHandler;
	/**
	 * 键盘消息处理类
	 */
	public DeviceInputHandler keyHandler;

	public static final int MODE_GAMEPAD_ONLY = 1;
	public static final int MODE_MIXED = 2;
	public static final int MODE_NONE = 0;
	/*** 按键事件-按下*/
	public static final int ACTION_DOWN = 1;
	/*** 按键事件-抬起*/
	public static final int ACTION_UP = 2;
	public static final int ACTION_SCROLL = 3;
	/**
	 * 按键按下的消息
	 */
	public final static String KEY_DOWN_EVENT = "keyDown";
	/**
	 * 按键弹起的消息
	 */
	public final static String KEY_UP_EVENT = "keyUp";

	public static final String FLAG_ENABLED = "1";
	public static final String FLAG_DISABLED = "0";
	public static final String TRACKBALL_R_MOVE = "trackBallRMove";


	/**
	 * @param params   游戏参数
	 * @param listener 回调
	 */
	public KeyInputDispatcher(HashMap<String, String> params, OverlayHost listener)
	{
		// The mapper is a process-wide instance, so each new dispatcher reloads meta info into the
		// same object.
		config = GamepadMapper.getInstance();
		config.loadMetaInfos(params);
		overlayManager = EventDispatcher.getInstance();
		overlayManager.setListener(listener);
	}

	@Override
	public boolean onMotionEvent(MotionEvent event)
	{
		// Joystick moves are consumed whatever mappingMode is. Any other event returns false, so
		// the caller can pass it on.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (gamepadHandler == null)
			{
				gamepadHandler = new GamePadInputHandler();
			}
			gamepadHandler.handleMotionEvent(event);
			return true;
		}
		return false;
	}

	@Override
	public void setCallback(WebSocketClient callback)
	{
		overlayManager.setCallback(callback);
	}

	@Override
	public boolean setInputMode(boolean enabled, int mode)
	{
		// A mode change is accepted when enabling, or when disabling while the mapper is not
		// suspended. Disabling during suspension leaves mappingMode unchanged and returns false.
		// The enabled flag itself is not stored.
		if (enabled || !GamepadMapper.getInstance().isSuspended())
		{
			config.mappingMode = mode;
			return true;
		}
		return false;
	}

	@Override
	public int getCurrentInputMode()
	{
		return config.mappingMode;
	}

	@Override
	public void onDestroy()
	{
		overlayManager.release();
		config.resetInstance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		// In mode 4 a non-gamepad key matches neither branch and is dropped. In any other mode,
		// gamepad buttons go to the keyboard handler too. The method returns false in every case.
		if (KeyEvent.isGamepadButton(keyCode) && config.mappingMode == 4)
		{
			if (gamepadHandler == null)
			{
				gamepadHandler = new GamePadInputHandler();
			}
			gamepadHandler.onKeyDown(keyCode, event);
		}
		else if (config.mappingMode != 4)
		{
			if (keyHandler == null)
			{
				keyHandler = new KeyboardInputHandler();
			}
			keyHandler.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if (KeyEvent.isGamepadButton(keyCode) && config.mappingMode == 4)
		{
			if (gamepadHandler == null)
			{
				gamepadHandler = new GamePadInputHandler();
			}
			gamepadHandler.onKeyUp(keyCode, event);
		}
		else if (config.mappingMode != 4)
		{
			if (keyHandler == null)
			{
				keyHandler = new KeyboardInputHandler();
			}
			keyHandler.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void setButtonMapping(final ButtonMapping buttonMapping)
	{
		config.setCurrentMappings(buttonMapping);
	}
}
