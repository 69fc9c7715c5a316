/*
 * Base for input handlers. It defines the device-type constants and holds the overlay host
 * callback. Subclasses set the callback and report device changes through sendInputDevice.
 */
package app.input.gamepad;

import app.input.InputProcessor;
import app.overlay.OverlayHost;
import app.util.SdkLog;

public abstract class BaseInputHandler implements InputProcessor
{
	/*** 设备类型未定义 */
	public static final int DEVICE_UNKNOWN = 0;
	/*** 设备类型：鼠标、触摸板 */
	public static final int DEVICE_MOUSE = 1;
	/*** 设备类型：触摸屏 */
	public static final int DEVICE_TOUCH = 2;
	/*** 设备类型：手柄 */
	public static final int DEVICE_GAMEPAD = 3;

	/**
	 * 默认的设备类型，鼠标、触摸板
	 */
	public static final int DEVICE_DEFAULT = DEVICE_MOUSE;

	/*** 当前的设备类型，默认未定义 */
	public int currentInputDevice = DEVICE_UNKNOWN;
	/*** 日志 */
	public static final String TAG = GamepadInputHandler.class.getSimpleName();
	/*** 回调 */
	public OverlayHost listener;

	/**
	 * Passes the device type and keyboard mode to the host through onSizeChanged. When no listener
	 * is set, for example after the subclass's onDestroy clears it, the call only logs.
	 */
	public void sendInputDevice(int newInputDevice, int keyboardMode)
	{
		SdkLog.debug(TAG, "sendInputDevice: " + newInputDevice + " mCurrentInputDevice:" + currentInputDevice + " mListener != null:" + (listener != null));
		if (listener != null)
		{
			listener.onSizeChanged(newInputDevice, keyboardMode);
		}
	}


}
