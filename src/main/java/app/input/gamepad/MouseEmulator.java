/*
 * Emulates a mouse pointer driven by D-pad and A-button keys over a container view. attach must
 * run first: it stores the container and creates the MouseCursorView, which draws the cursor and
 * receives move and select keys. addMouseView then adds that view to the container. Key handling
 * tracks press, repeat and double-tap timing to scale cursor steps. dispatchMouseAction turns
 * pointer positions into synthetic hover or touch events and remembers the last touch point so an
 * open press can be ended later.
 */
package app.input.gamepad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cursor.MouseCursorView;
import app.overlay.OverlayKeyListener;

public class MouseEmulator implements OverlayKeyListener
{
	public static final int KEYCODE_DPAD_UP = 19;
	public static final int KEYCODE_DPAD_DOWN = 20;
	public static final int KEYCODE_DPAD_LEFT = 21;
	public static final int KEYCODE_DPAD_RIGHT = 22;
	public static final int KEYCODE_DPAD_CENTER = 23;
	public static final int LONG_PRESS_TIMEOUT = 250;
	public static final int HOLD_DURATION = 350;
	/**
	 * Static, so every instance shares it; setSpeed maps a 0..10 speed onto it.
	 */
	public static int mouseMoveStep = 25;
	public static final int STATE_IDLE = 0;
	public static final String MOUSE_MOVE_STEP_KEY = "KEY_MOUSE_MOVE_STEP";

	public Context context;
	public ViewGroup container;
	public int sourceId;

	public boolean enabled = true;
	public boolean hovering;
	public MouseCursorView mouseView;

	public MouseCursorView getMouseView()
	{
		return mouseView;
	}

	/**
	 * Set by a down and cleared by an up. It gates both the acceleration update and the forwarding
	 * of ups.
	 */
	public boolean keyHeld = false;
	public boolean isRepeating = false;
	public long lastKeyCode;
	public long lastDownTime;
	public int accelerationLevel = 1;
	public Point lastTouchPoint;              // Last down/move location in case of clean-up


	public int doubleTapTimeout = 400;
	public int maxAcceleration = 7;    // Maximum speed acceleration factor

	@Override
	public boolean onKey(View v, KeyEvent event)
	{
		if (isEnabled())
			return handleKey(event);
		else
			return false;
	}

	public void releaseTouch()
	{
		if (lastTouchPoint != null)
		{
			// Ends a press left open by dispatchMouseAction by sending ACTION_UP at the saved
			// point. Clearing the point makes a second call do nothing.
			MotionEvent evt = createMotionEvent(lastTouchPoint.x, lastTouchPoint.y, MotionEvent.ACTION_UP);
			container.dispatchTouchEvent(evt);
			lastTouchPoint = null;
		}
	}

	public void moveCursor(int x, int y)
	{
		mouseView.moveCursor(x, y);
	}

	public final void dispatchMoveKey(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
			mouseView.onSelectKey(event);
		else
		{
			// Auto-repeat uses a fixed 2.4 multiplier; otherwise the double-tap level applies. For
			// example, three quick taps of the same key give levels 1, 2, then 3.
			float stepMultipler = isRepeating ? 2.4f : accelerationLevel;
			mouseView.onMoveKey(event, stepMultipler);
		}
	}

	public int getSourceId()
	{
		return sourceId;
	}

	public final MotionEvent createMotionEvent(int x, int y, int action)
	{
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	public void attach(ViewGroup container, int sourceId)
	{
		this.container = container;
		context = container.getContext();
		mouseView = new MouseCursorView(this.context, this);
		this.mouseView.setOnMouseListener(this);
		this.sourceId = sourceId;
	}

	public final boolean isWithinDoubleTap(KeyEvent event)
	{
		// True when this down came less than doubleTapTimeout milliseconds after the previously
		// recorded down.
		return ((event.getDownTime() - lastDownTime) < doubleTapTimeout);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean handleKey(KeyEvent event)
	{
		if (!enabled)
			return false;

		// Center and A go straight to the cursor view's select handling on both down and up,
		// bypassing the held and acceleration state.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
		{
			dispatchMoveKey(event);
			return true;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Auto-repeat downs skip the acceleration update. So does a fresh down that arrives
			// while keyHeld is still set, such as a second key pressed before the first is
			// released.
			if (event.getRepeatCount() > 0)
			{
				isRepeating = true;
			}
			else
			{
				isRepeating = false;
				if (!keyHeld)
				{
					// Accelerate only if not a long-press (i.e. repeat) or keyHeld
					if (isWithinDoubleTap(event) && event.getKeyCode() == lastKeyCode)
						accelerationLevel = Math.min(++accelerationLevel, maxAcceleration);
					else
						accelerationLevel = 1;
				}
			}

			lastDownTime = event.getDownTime();
			lastKeyCode = event.getKeyCode();

			dispatchMoveKey(event);
			keyHeld = true;
		}
		else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			// Up is forwarded only when a down was seen since the last up.
			if (keyHeld)
				dispatchMoveKey(event);

			keyHeld = false;
		}
		return true;
	}

	/**
	 * Only the four directions, center and A are forwarded, through onKey, which checks the
	 * enabled flag. The result is true for every key, forwarded or not.
	 */
	public boolean handleDpadKey(KeyEvent evt)
	{
		switch (evt.getKeyCode())
		{
			case KEYCODE_DPAD_UP:
			case KEYCODE_DPAD_DOWN:
			case KEYCODE_DPAD_LEFT:
			case KEYCODE_DPAD_RIGHT:
			case KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
				onKey(container, evt);
				break;
			default:
				break;
		}
		return true;
	}

	public void dispatchMouse(int x, int y, int action)
	{
		dispatchMouseAction(x, y, action);
	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	public final void dispatchMouseAction(int x, int y, int action)
	{
		// Press state is tracked so that hover moves during a press become ACTION_MOVE touch drags
		// instead of hover events.
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				hovering = true;
				break;

			case MotionEvent.ACTION_UP:
				hovering = false;
				break;

			case MotionEvent.ACTION_HOVER_MOVE:
				if (hovering)
					action = MotionEvent.ACTION_MOVE;
				break;
		}

		MotionEvent evt = createMotionEvent(x, y, action);

		if (action == MotionEvent.ACTION_HOVER_MOVE)
		{
			evt.setSource(InputDevice.SOURCE_CLASS_POINTER);
			container.dispatchGenericMotionEvent(evt);
		}
		else if (action == MotionEvent.ACTION_DOWN)
		{
			// A new press first ends any open earlier press at its saved point, so the container
			// never sees two downs without an up between them.
			if (lastTouchPoint != null)
			{
				MotionEvent lastEvt = createMotionEvent(lastTouchPoint.x, lastTouchPoint.y, MotionEvent.ACTION_UP);
				container.dispatchTouchEvent(lastEvt);
				lastTouchPoint = null;
			}
			lastTouchPoint = new Point(x, y);
			container.dispatchTouchEvent(evt);
		}
		else if (action == MotionEvent.ACTION_UP)
		{
			// The saved point is cleared only when the up lands exactly on it; otherwise it stays
			// for releaseTouch.
			if (lastTouchPoint != null && lastTouchPoint.x == x && lastTouchPoint.y == y)
				lastTouchPoint = null;
			container.dispatchTouchEvent(evt);
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			if (lastTouchPoint != null)
				lastTouchPoint.set(x, y);
			container.dispatchTouchEvent(evt);
		}
	}

	@SuppressLint("InlinedApi")
	public void moveHoverTo(int x, int y)
	{
		dispatchMouseAction(x, y, MotionEvent.ACTION_HOVER_MOVE);
	}

	/**
	 * Set an option on the mouse view.
	 *
	 * @param option string option for mouse
	 * @param value  integer value for the current option
	 */
	public void setOption(String option, int value)
	{
		if (mouseView != null)
			mouseView.setOption(option, value);
	}

	public void setSpeed(int speed)
	{
		// Speed is clamped to 0..10, so the step ranges from 5 to 25; for example, speed 3 gives
		// 3*2+5 = 11.
		if (speed < 0)
			speed = 0;
		else if (speed > 10)
			speed = 10;

		mouseMoveStep = speed * 2 + 5;
	}

	public void setPositionFraction(float xPercent, float yPercent)
	{
		// Negative fractions are ignored. The others scale the container's measured size, so 0.5
		// on a container 1000 wide gives x = 500.
		if (xPercent < 0 || yPercent < 0)
			return;

		int x = (int) (xPercent * container.getMeasuredWidth());
		int y = (int) (yPercent * container.getMeasuredHeight());
		mouseView.setCursorPosition(x, y);
	}

	public void setEnabled(boolean enabled)
	{
		// Visibility changes only when the flag actually flips. Disabling hides the cursor with
		// GONE and makes onKey and handleKey return false.
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			if (enabled == true)
			{
				this.mouseView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.mouseView.setVisibility(View.GONE);
			}
			this.mouseView.requestLayout();
		}
	}

	public void addMouseView()
	{
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
				(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				);
		// Does nothing unless attach has already created the cursor view.
		if (this.mouseView != null)
		{
			this.container.addView(this.mouseView, params);
		}
	}
}
