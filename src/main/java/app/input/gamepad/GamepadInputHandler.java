/*
 * Front handler for gamepad and mouse input. It checks each motion event's source to report the
 * active device type to the overlay host, then hands the event to the KeyInputDispatcher built in
 * the constructor. Every other InputProcessor call is delegated to that dispatcher, so
 * construction must finish before events arrive. onDestroy tears the dispatcher down and drops the
 * listener.
 */
package app.input.gamepad;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.ButtonMapping;
import app.cloud2.WebSocketClient;
import app.gamepad.GamepadMapper;
import app.input.InputProcessor;
import app.overlay.OverlayHost;
import app.util.SdkLog;

import java.util.HashMap;

public class GamepadInputHandler extends BaseInputHandler
{
	/**
	 * 日志
	 */
	public static final String TAG = "b";
	/**
	 * 业务处理类
	 */
	public InputProcessor keyHandler;

	/**
	 * 业务处理类的创建在这里面进行
	 *
	 * @param params   游戏参数
	 * @param listener 回调
	 */
	public GamepadInputHandler(HashMap<String, String> params, OverlayHost listener)
	{
		this.listener = listener;
		keyHandler = new KeyInputDispatcher(params, listener);
	}

	/**
	 * 根据事件来源更新当前设备类型，再交给业务处理类
	 */
	@Override
	public boolean onMotionEvent(MotionEvent event)
	{
		// A mouse-source event reports DEVICE_TOUCH, not DEVICE_MOUSE. Joystick events count only
		// on ACTION_MOVE, so other joystick actions leave the reported device unchanged.
		if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
		{
			sendInputDevice(DEVICE_TOUCH, 1);
		}
		else if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE)
		{
			SdkLog.info("设备类型", "手柄摇杆");
			sendInputDevice(DEVICE_GAMEPAD, 1);
		}
		// 禁用状态，不在处理手柄消息
		if (GamepadMapper.getInstance().isSuspended())
		{
			return false;
		}
		// Device reporting above runs even while the mapper is suspended; only forwarding to the
		// dispatcher is skipped in that state.
		return keyHandler.onMotionEvent(event);
	}

	@Override
	public void setCallback(WebSocketClient callback)
	{
		keyHandler.setCallback(callback);
	}

	@Override
	public boolean setInputMode(boolean enabled, int mode)
	{
		return keyHandler.setInputMode(enabled, mode);
	}

	@Override
	public int getCurrentInputMode()
	{
		return keyHandler.getCurrentInputMode();
	}

	@Override
	public void onDestroy()
	{
		if (keyHandler != null)
		{
			keyHandler.onDestroy();
		}
		listener = null;
	}

	/**
	 * 该事件接口按键输入的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		SdkLog.debug(TAG, "onkeydown inputdevice：" + event.getDevice());
		return keyHandler.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		keyHandler.onKeyUp(keyCode, event);
		// Key-up is always reported as unhandled, whatever the dispatcher did with it.
		return false;
	}

	@Override
	public void setButtonMapping(ButtonMapping buttonMapping)
	{
		keyHandler.setButtonMapping(buttonMapping);
	}
}
