/*
 * Turns Android touch, mouse and captured-pointer events into mouse, wheel and touch packets for a
 * remote video stream, and keeps an on-screen cursor in step with them. onTouchEvent picks a path
 * from touchMode. Taps and holds become left clicks or long-press drags, slides move the cursor,
 * and multi-touch mode forwards raw touch points. Moves go through sendAbsoluteMouse or
 * sendRelativeMouse. These scale deltas by a sensitivity, map view points to stream coordinates
 * with mapToRenderPoint and scale, and update the shared position fields that later button events
 * reuse. A single active pointer id, a long-press Timer whose work runs on the main thread, and
 * the mouseDownSent flag tie each press to its lift. After absolute moves and button events,
 * clampCursorPosition keeps the drawn cursor inside the render view and refreshCursor posts an
 * update of the cursor image and pointer capture to the UI thread.
 */
package app.remoteinput;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.ImageView;

import com.privilin.hmcp.rtc.widgets.RtcSurfaceViewRenderer;
import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.callback.RenderView;
import app.util.InputPacketBuilder;
import app.util.SdkLog;

import proto.ControllerInput.ControllerMapping.ControllerSlot;
import proto.ControllerInput.ControllerMapping.InputState;
import proto.ControllerInput.ControllerMapping.PositionMode;
import proto.ControllerInput.ControllerMapping.TouchEvent;
import proto.ControllerInput.CursorStyleHolder.CursorStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.input.LayoutManager;

import app.cloud.TimeoutConfig;
import app.cloud.TouchPoint;
import app.cloud.InputOpData;

import com.media.atkit.enums.ScreenOrientation;
import model.enums.TouchMode2;

public class InputController {
    public static final String TAG = "h0";
    public static final int LONG_PRESS_MS = 500;
    public static final int CLICK_SLOP_PX = 5;

    /**
     * Selects the path in onTouchEvent. NONE drops all events, SCREEN_SLIDE and MOUSE_SLIDE go to
     * their own handlers, MULTIPLE forwards raw touch points, and SCREEN and MOUSE are handled
     * inline.
     */
    public TouchMode2 touchMode = TouchMode2.TOUCH_MODE_SCREEN;
    /**
     * Target of every packet and source of the render view geometry. Most methods dereference it,
     * so setVideoView must be called before any event arrives.
     */
    public AbsIjkVideoView videoView;

    public boolean mouseCaptured = false;
    /**
     * Factor from view-space render coordinates to stream coordinates. It is multiplied into
     * outgoing absolute points and divided out of incoming cursor positions and render offsets.
     */
    public float scale = 1.0f;
    /**
     * Cursor position in video-view coordinates. It is the base for cursor moves made from the
     * cursor's own position and sets where the cursor image is placed; clampCursorPosition keeps
     * it inside the render view.
     */
    public Point lastPosition = new Point();
    public Point lastRawPosition = new Point();
    public boolean inputEnabled;
    /**
     * When true, finger moves are sent as absolute positions with a drawn cursor. When false, they
     * are sent as relative deltas, and in PC mouse mode setSysMouseMode may take pointer capture.
     */
    public boolean showCursor = true;
    public int lastX = -1;
    public int lastY = -1;

    public int cursorOffsetX = 0;
    public int cursorOffsetY = 0;
    /**
     * Multiplier for touch and mouse deltas, kept in [0, 2] by setSensitivity. btnSensitivity
     * plays the same role for moves made through moveCursorBy.
     */
    public float sensitivity = 1.0f;
    public float btnSensitivity = 1.0f;

    public PositionMode defaultPositionMode = PositionMode.ABSOLUTE_MODE;
    /**
     * Running sum of sensitivity-scaled deltas. Every move path adds to it, and it goes out as the
     * first coordinate pair of each mouse packet.
     */
    public Point relativePosition = new Point();
    public Point relativeBase = new Point();

    /**
     * Holds the pending long-press timer, or null once the long press has fired or been cancelled.
     * The lift handlers test it for null to tell a tap from a hold. Each press-down cancels and
     * nulls it before scheduling a new one.
     */
    public Timer pressTimer = new Timer();
    /**
     * Where and when the active pointer went down; used for the tap test and the slop checks.
     */
    public int pressDownX = 0;
    public int pressDownY = 0;
    public long pressDownTime = 0;
    /**
     * Last sample of the tracked finger or pointer. Each move sends the difference from it and
     * then overwrites it. onPhysicalMouseMove treats -1000 as no previous sample.
     */
    public int lastMoveX = 0;
    public int lastMoveY = 0;
    /**
     * Offset subtracted from lastPosition when placing the cursor image, stored already divided by
     * scale.
     */
    public int renderOffsetX = 0;
    public int renderOffsetY = 0;
    /**
     * Touch points gathered for one multi-touch packet; sendTouchPoint empties it after each send.
     */
    public List<TouchEvent> pendingTouchEvents = new ArrayList<>();
    /**
     * Id of a pointer that went down outside the render view, or -1 if none. Its moves are
     * skipped, and its lift only resets the ids.
     */
    public int ignoredPointerId = -1;
    /**
     * The single pointer that drives the cursor, or -1 if none. A finger going down while this is
     * set is ignored.
     */
    public int activePointerId = -1;
    /**
     * Last absolute point sent, in stream coordinates; after a relative move it holds the relative
     * sum instead. Button events and filled-in custom inputs reuse it.
     */
    public Point lastCursorPosition = new Point();
    /**
     * Mode sent with button events. Absolute moves set it to ABSOLUTE and relative moves set it to
     * RELATIVE, so a click reuses the last move's mode. The initializer can read
     * defaultPositionMode only because that field is declared above it.
     */
    public PositionMode positionMode = defaultPositionMode;
    public Bitmap cursorBitmap;
    /**
     * A 1x1 alpha-only bitmap, used as the pointer icon in PC mouse mode when the cursor bitmap
     * doesn't apply.
     */
    public Bitmap defaultCursorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    public CursorStyle cursorStyle;
    /**
     * Sum of scaled mouse deltas for onMouseMoveAbsolute and sendMouseMoveEvent, kept separate
     * from relativePosition.
     */
    public Point mouseAccumPosition = new Point();
    public Point lastAbsPosition = new Point();
    /**
     * Last pointer position seen by those two mouse-move methods, used to form the next delta.
     */
    public int lastRawX = 0;
    public int lastRawY = 0;
    /**
     * Set when the long-press timer has pressed the left button, so the lift knows a release is
     * owed; cleared on each new press.
     */
    public boolean mouseDownSent;
    /**
     * Main-thread handler that runs long-press work and the button events delayed by clickDelay.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public int pendingX;
    public int pendingY;
    public long lastEventTime;
    /**
     * True between press and release in onDragTouchEvent; onPhysicalMouseMove does nothing while
     * it is set.
     */
    public boolean twoFingerDown;
    public int scaledX;
    public int scaledY;
    /**
     * Supplies clickDelay, moveSlop and longPressDelay; setTouchConfig replaces null with a
     * default instance.
     */
    public TimeoutConfig touchConfig = new TimeoutConfig();

    /**
     * Presses the left button now and releases it 20 ms later on the video view's message queue.
     * Each event uses the position fields as they are when it is sent, so a move within those 20
     * ms shifts the release point.
     */
    public final void sendMouseClick() {
        sendLeftButtonEvent(true);
        videoView.postDelayed(new Runnable() {
            public void run() {
                InputController.this.sendLeftButtonEvent(false);
            }
        }, 20L);
    }

    /**
     * Turns a view coordinate into a point in render-view pixels by multiplying the render view's
     * per-orientation X and Y values by its measured size. For example, a landscape X value of 0.5
     * on a render view measured 1080 wide gives posX 540. Callers then multiply by scale.
     */
    public final TouchPoint mapToRenderPoint(int paramInt1, int paramInt2) {
        float f1;
        float f2;
        float f3;
        TouchPoint touchPoint = new TouchPoint();
        if (this.videoView.getScreenOrientation() == ScreenOrientation.PORTRAIT) {
            f1 = this.videoView.renderView.getPortaitX(paramInt1, paramInt2);
            f2 = this.videoView.renderView.getPortaitY(paramInt1, paramInt2);
            RenderView renderView1 = this.videoView.renderView;
            // For this renderer in portrait, X is multiplied by the measured height and Y by the
            // measured width, the reverse of the other two branches.
            if (renderView1 instanceof RtcSurfaceViewRenderer) {
                touchPoint.posX = f1 * renderView1.getView().getMeasuredHeight();
                f3 = this.videoView.renderView.getView().getMeasuredWidth();
                touchPoint.posY = f3 * f2;
            } else {
                touchPoint.posX = f1 * renderView1.getView().getMeasuredWidth();
                f3 = this.videoView.renderView.getView().getMeasuredHeight();
                touchPoint.posY = f3 * f2;
            }
        } else {
            // Landscape uses the landscape values, with width for X and height for Y, whatever the
            // renderer type.
            f1 = this.videoView.renderView.getLandscapeX(paramInt1, paramInt2);
            f2 = this.videoView.renderView.getLandscapeY(paramInt1, paramInt2);
            touchPoint.posX = f1 * this.videoView.renderView.getView().getMeasuredWidth();
            f3 = this.videoView.renderView.getView().getMeasuredHeight();
            touchPoint.posY = f3 * f2;
        }
        SdkLog.debug(TAG, "mRenderView getMeasuredWidth:" + this.videoView.renderView.getView().getMeasuredWidth() + ",height:" + this.videoView.renderView.getView().getMeasuredHeight());
        SdkLog.debug(TAG, "rawX = " + paramInt1 + "; rawY = " + paramInt2 + "; targetPoint = " + touchPoint.toString() + " ; orientation = " + this.videoView.getScreenOrientation());
        return touchPoint;
    }

    /**
     * Keeps lastPosition inside the render view's box, with a 10 px margin at the right and
     * bottom. It changes only lastPosition, so values already sent are not affected, but the next
     * move made from lastPosition starts at the clamped point.
     */
    public final void clampCursorPosition() {
        int i1;
        int i = this.videoView.renderView.getView().getWidth();
        int j = this.videoView.renderView.getView().getHeight();
        int k = this.videoView.renderView.getView().getLeft();
        int m = this.videoView.renderView.getView().getTop();
        // A render view rotated by exactly 90 degrees is taken as centred in the video view with
        // its width and height swapped. Example: a 1920x1080 video view holding a 1080x1920 render
        // view gives left 0, top 0, width 1920 and height 1080, so x is held in [0, 1910] and y in
        // [0, 1070].
        if (this.videoView.renderView.getView().getRotation() == 90.0F) {
            k = (this.videoView.getWidth() - this.videoView.renderView.getView().getHeight()) / 2;
            m = (this.videoView.getHeight() - this.videoView.renderView.getView().getWidth()) / 2;
            i = this.videoView.renderView.getView().getHeight();
            j = this.videoView.renderView.getView().getWidth();
        }
        if (this.lastPosition.x <= k) {
            this.lastPosition.x = k;
        } else {
            i1 = k + i - 10;
            if (this.lastPosition.x >= i1)
                this.lastPosition.x = i1;
        }
        // The top check returns early, since a point at or above the top needs no bottom check.
        i1 = this.lastPosition.y;
        int n = m + j - 10;
        if (i1 <= m) {
            this.lastPosition.y = m;
            return;
        }
        if (this.lastPosition.y >= n)
            this.lastPosition.y = n;
    }

    /**
     * Casts the event's primary X and Y to int before testing, so fractions are dropped.
     */
    public final boolean isEventInsideRenderView(MotionEvent paramMotionEvent) {
        return isInsideRenderView((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY());
    }

    /**
     * Bounds are inclusive on every side. Returns false while videoView.renderView is null.
     */
    public final boolean isInsideRenderView(int paramInt1, int paramInt2) {
        boolean bool = false;
        if (this.videoView.renderView != null) {
            int i = 0;
            int j = 0;
            int k = 0;
            int m = 0;
            // The rotated case uses the same centred box as clampCursorPosition. Otherwise left
            // and top come from getX and getY, and right and bottom from getRight and getBottom.
            if (this.videoView.renderView.getView().getRotation() == 90.0F) {
                i = (this.videoView.getWidth() - this.videoView.renderView.getView().getHeight()) / 2;
                j = (this.videoView.getHeight() - this.videoView.renderView.getView().getWidth()) / 2;
                k = this.videoView.renderView.getView().getHeight() + i;
                m = this.videoView.renderView.getView().getWidth() + j;
            } else {
                i = (int) this.videoView.renderView.getView().getX();
                j = (int) this.videoView.renderView.getView().getY();
                k = this.videoView.renderView.getView().getRight();
                m = this.videoView.renderView.getView().getBottom();
            }
            SdkLog.debug(TAG, "offsetX:" + i + ",offsetY: " + j + ", x:" + paramInt1 + ", y:" + paramInt2 + ";====" + k + ";" + m);
            if (paramInt1 >= i && paramInt2 >= j && paramInt1 <= k && paramInt2 <= m)
                bool = true;
        }
        return bool;
    }

    /**
     * Limits a value to [0, max]: -3 gives 0, and any value of max or more gives max. With a
     * negative max, negative input still gives 0 and anything else gives max.
     */
    public final float clampFloat(float paramFloat1, float paramFloat2) {
        if (paramFloat1 < 0.0F) {
            paramFloat1 = 0.0F;
        } else if (paramFloat1 >= paramFloat2) {
            paramFloat1 = paramFloat2;
        }
        return paramFloat1;
    }

    /**
     * A named wrapper around sendLeftButtonEvent, posted as the delayed press in screen mode;
     * releaseLeftButton below plays the same part for the release.
     */
    public final void pressLeftButton() {
        sendLeftButtonEvent(true);
    }

    public final void releaseLeftButton() {
        sendLeftButtonEvent(false);
    }

    /**
     * Adds one finger point, in stream coordinates, to pendingTouchEvents. When sendPacket is
     * true, it sends every queued point in one packet with op and pointCount, then empties the
     * queue. With three pointers, the first two calls only queue and the third sends all three.
     * Example: posX 540 with scale 2.0 sends x 1080.
     */
    public final void sendTouchPoint(ControllerSlot op, int rawX, int rawY, int pointId, int pointCount, boolean sendPacket) {
        TouchPoint targetPoint = mapToRenderPoint(rawX, rawY);
        SdkLog.debug(TAG, "sendTouchEvent;action=" + op + ";x=" + rawX + ";y=" + rawY + ";pointID=" + pointId + ";count=" + pointCount + ";finalPoint=" + targetPoint
                .toString() + ";needSend=" + sendPacket + "; scale=" + this.scale);
        TouchEvent.Builder builder = TouchEvent.newBuilder();
        builder.setPointerId(pointId);
        builder.setToolType(TouchEvent.ToolType.TOOL_TYPE_FINGER);
        builder.setX((int) (targetPoint.posX * this.scale));
        builder.setY((int) (targetPoint.posY * this.scale));
        this.pendingTouchEvents.add(builder.build());
        if (sendPacket) {
            this.videoView.sendData(InputPacketBuilder.buildTouchPacket(this.pendingTouchEvents, op, pointCount));
            this.pendingTouchEvents.clear();
        }
    }

    /**
     * Sets the system pointer icon, installs a captured-pointer listener, and takes or releases
     * pointer capture. The whole body needs API 26, where pointer capture was added; on older
     * versions the call does nothing. Each call replaces the listener, and the new one reads the
     * enabled value of that call. refreshCursor calls this on every refresh.
     */
    public final void setSysMouseMode(boolean enabled) {
        SdkLog.debug(TAG, "setSysMouseMode:" + enabled + ",mBaseRtcVideoView.isPCMouseMode():" + this.videoView.isPCMouseMode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AbsIjkVideoView videoView = this.videoView;
            // When isPCMouseMode() is false the icon stays null, which restores the default pointer.
            PointerIcon pointerIcon = null;
            // In PC mouse mode the pointer shows the cursor bitmap when enabled is set and one
            // exists, and the tiny default bitmap otherwise. The hotspot is the bitmap's top-left
            // corner.
            if (videoView.isPCMouseMode())
                if (enabled && this.cursorBitmap != null) {
                    pointerIcon = PointerIcon.create(this.cursorBitmap, 0.0F, 0.0F);
                } else {
                    pointerIcon = PointerIcon.create(this.defaultCursorBitmap, 0.0F, 0.0F);
                }
            videoView.setPointerIcon(pointerIcon);
            videoView.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                public boolean onCapturedPointer(View param1View, MotionEvent param1MotionEvent) {
                    int i = param1MotionEvent.getAction();
                    // The raw coordinates are used as movement deltas and passed to
                    // sendRelativeMouse. m and n only feed the log, and m is then reused for the
                    // action button.
                    int j = (int) param1MotionEvent.getRawX();
                    int k = (int) param1MotionEvent.getRawY();
                    int m = InputController.this.lastRawX + j;
                    int n = InputController.this.lastRawY + k;
                    int i1 = (int) param1MotionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    SdkLog.error(TAG, "onCapturedPointer action:" + i + ",lastX:" + m + ",lastY:" + n + ",offsetX:" + j + ",offsetY:" + k + ",scrollOffset:" + i1);
                    boolean bool1 = true;
                    m = param1MotionEvent.getActionButton();
                    // Action buttons 1, 2 and 4 are MotionEvent's primary, secondary and tertiary
                    // buttons, mapped to left, right and middle. A press or release of one of them
                    // is sent and always consumed. Other actions fall through to the move and
                    // scroll checks.
                    if (m == 1 || m == 2 || m == 4) {
                        ControllerSlot controllerSlot;
                        if (m != 1) {
                            if (m != 2) {
                                controllerSlot = ControllerSlot.OP_MOUSE_BUTTON_MIDDLE;
                            } else {
                                controllerSlot = ControllerSlot.OP_MOUSE_BUTTON_RIGHT;
                            }
                        } else {
                            controllerSlot = ControllerSlot.OP_MOUSE_BUTTON_LEFT;
                        }
                        InputState inputState = null;
                        if (i == MotionEvent.ACTION_BUTTON_PRESS) {
                            inputState = InputState.OP_STATE_DOWN;
                        } else if (i == MotionEvent.ACTION_BUTTON_RELEASE) {
                            inputState = InputState.OP_STATE_UP;
                        }
                        if (inputState != null) {
                            InputController.this.sendMouseButton(controllerSlot, inputState);
                            return true;
                        }
                    }
                    // Moves go out as relative deltas scaled by the main sensitivity.
                    if (i == MotionEvent.ACTION_MOVE)
                        InputController.this.sendRelativeMouse(j, k, false);
                    // The vertical scroll axis is cast to int, so a fractional step such as 0.5
                    // becomes 0 in the wheel packet.
                    if (i == MotionEvent.ACTION_SCROLL)
                        InputController.this.videoView.sendData(InputPacketBuilder.buildMouseWheelPacket(i1));
                    boolean result;
                    // All other events count as consumed only when isPCMouseMode() is true and enabled is
                    // set.
                    if (InputController.this.videoView.isPCMouseMode() && enabled) {
                        result = bool1;
                    } else {
                        result = false;
                    }
                    return result;
                }
            });
            // Capture is held only when isPCMouseMode() is true and enabled is false; every other combination
            // releases it.
            if (!this.videoView.isPCMouseMode() || enabled) {
                videoView.releasePointerCapture();
            } else {
                videoView.requestPointerCapture();
            }
        }
    }

    public float getSensitivity() { return this.sensitivity; }

    /**
     * Turns a touch into a left-button drag. A finger going down jumps the cursor to it and
     * presses the button, moves drag it, and a finger going up releases the button. ACTION_CANCEL
     * and other actions return without sending anything. It always returns false, so the event is
     * never reported as consumed.
     */
    public boolean onDragTouchEvent(MotionEvent paramMotionEvent) {
        boolean bool = false;
        int i = paramMotionEvent.getActionMasked();
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 5) {
                        if (i != 6)
                            return false;
                    } else {
                        // A second finger going down repeats the first-down steps: the cursor
                        // jumps to the new finger and the button is pressed again.
                        this.twoFingerDown = true;
                        this.pressDownX = (int) paramMotionEvent.getX(paramMotionEvent.getActionIndex());
                        this.pressDownY = (int) paramMotionEvent.getY(paramMotionEvent.getActionIndex());
                        this.lastMoveX = this.pressDownX;
                        this.lastMoveY = this.pressDownY;
                        this.pressDownTime = SystemClock.uptimeMillis();
                        sendAbsoluteMouse(this.pressDownX, this.pressDownY, 0, 0, true, false);
                        sendLeftButtonEvent(true);
                        return false;
                    }
                } else {
                    // Moves follow pointer index 0 only. With the cursor shown, the cursor jumps
                    // to the finger; otherwise the delta goes out as a relative move.
                    i = (int) paramMotionEvent.getX(0);
                    int k = (int) paramMotionEvent.getY(0);
                    int m = i - this.lastMoveX;
                    int n = k - this.lastMoveY;
                    if (this.showCursor) {
                        sendAbsoluteMouse(i, k, m, n, true, false);
                    } else {
                        sendRelativeMouse(i - this.lastMoveX, k - this.lastMoveY, bool);
                    }
                    this.lastMoveX = i;
                    this.lastMoveY = k;
                    return false;
                }
            } else {
                // ACTION_UP releases the button; bool is still false here.
                this.twoFingerDown = false;
                sendLeftButtonEvent(bool);
                return false;
            }
        } else {
            this.twoFingerDown = true;
            this.pressDownX = (int) paramMotionEvent.getX(paramMotionEvent.getActionIndex());
            this.pressDownY = (int) paramMotionEvent.getY(paramMotionEvent.getActionIndex());
            this.lastMoveX = this.pressDownX;
            this.lastMoveY = this.pressDownY;
            this.pressDownTime = SystemClock.uptimeMillis();
            sendAbsoluteMouse(this.pressDownX, this.pressDownY, 0, 0, true, false);
            sendLeftButtonEvent(true);
            return false;
        }
        // Reached only for ACTION_POINTER_UP, which also releases the button.
        this.twoFingerDown = false;
        sendLeftButtonEvent(false);
        return false;
    }

    /**
     * Lets one finger push the cursor from where it is, without clicks. Down records the finger,
     * moves shift lastPosition by the sensitivity-scaled delta, and lift frees the pointer.
     * Fingers on keys that LayoutManager reports active are ignored, as is any finger after the
     * first. Unlike the other touch paths, down here doesn't check the render bounds or set
     * pressDownTime.
     */
    public boolean onScreenSlideEvent(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        int masked = event.getActionMasked();
        pointerDown:
        {
            // The labelled block sorts actions. ACTION_DOWN skips the block and POINTER_DOWN
            // breaks out of it, both reaching the shared down code below. MOVE returns inside the
            // block, and UP, CANCEL and POINTER_UP fall through to the lift code.
            if (masked != 0) {
                if (masked != 1) {
                    if (masked == 2) {
                        // Only the active pointer moves the cursor; once it is found and sent, the
                        // loop returns.
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int x = (int) event.getX(i);
                            int y = (int) event.getY(i);

                            if (LayoutManager.getInstance().isKeyActive(event.getPointerId(i))
                                    || event.getPointerId(i) != activePointerId
                                    || ignoredPointerId == event.getPointerId(i)) {
                                continue;
                            }
                            int offsetX = x - lastMoveX;
                            int offsetY = y - lastMoveY;
                            sendAbsoluteMouse(lastPosition.x, lastPosition.y, offsetX, offsetY, false, false);
                            lastMoveX = x;
                            lastMoveY = y;
                            return false;
                        }
                        return false;
                    }
                    if (masked != 3) {
                        if (masked == 5) {
                            break pointerDown;
                        }
                        if (masked != 6) {
                            return false;
                        }
                    }
                }
                if (LayoutManager.getInstance().isKeyActive(pointerId)) {
                    return false;
                }
                // Lifting the active pointer frees it and clears ignoredPointerId on both
                // branches; the branches differ only in whether the ignored id matched.
                if (pointerId == activePointerId) {
                    activePointerId = -1;
                    if (pointerId == ignoredPointerId) {
                        ignoredPointerId = -1;
                        return false;
                    }
                    ignoredPointerId = -1;
                    return false;
                }
                return false;
            }
        }

        // ACTION_DOWN or ACTION_POINTER_DOWN
        if (LayoutManager.getInstance().isKeyActive(pointerId)) {
            return false;
        }
        if (activePointerId != -1) {
            return false;
        }
        pressDownX = (int) event.getX(event.getActionIndex());
        pressDownY = (int) event.getY(event.getActionIndex());
        lastMoveX = pressDownX;
        lastMoveY = pressDownY;
        activePointerId = pointerId;

        return false;
    }

    /**
     * Forwards right and middle button presses and releases from a physical mouse. Only action
     * buttons 2 and 4 pass the first check, so primary-button events return false here, and so
     * does any other action for those two buttons. Otherwise the result is that of
     * sendMouseButton, true once a packet goes out.
     */
    public boolean onMouseButtonEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        int actionButton = event.getActionButton();
        int buttonState = event.getButtonState();
        SdkLog.debug(TAG, "sendMouseButtonEvent action:" + actionMasked + ",actionButton:" + actionButton + ",buttonState:" + buttonState);

        if (actionButton == 2 || actionButton == 4) {
            boolean pressed = false;
            if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                pressed = true;
            } else if (actionMasked != MotionEvent.ACTION_BUTTON_RELEASE) {

                return false;
            }
            ControllerSlot key;
            switch (event.getActionButton()) {
                case 1:
                    key = ControllerSlot.OP_MOUSE_BUTTON_LEFT;
                    break;
                case 2:
                    key = ControllerSlot.OP_MOUSE_BUTTON_RIGHT;
                    break;
                case 4:
                    key = ControllerSlot.OP_MOUSE_BUTTON_MIDDLE;
                    break;
                default:
                    return false;
            }

            return sendMouseButton(key, pressed ? InputState.OP_STATE_DOWN : InputState.OP_STATE_UP);
        }

        return false;
    }

    /**
     * Main touch entry. It drops events when touchMode is NONE or LayoutManager is paused, and
     * hands SCREEN_SLIDE and MOUSE_SLIDE to their handlers. It handles SCREEN, MOUSE and MULTIPLE
     * itself, sorting actions with the same labelled block as onScreenSlideEvent. Every path
     * through this body returns false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        String msg = "onHmTouchEvent event mouseMode=" + touchMode.name() + "; showCursor " + showCursor + ";action = " + event.getActionMasked() + "; pointCount = " + event
                .getPointerCount() + "; x=" + event.getX(event.getActionIndex()) + "; y=" + event
                .getY(event.getActionIndex());
        SdkLog.debug(TAG, msg);
        if (touchMode == TouchMode2.TOUCH_MODE_NONE) {

            return false;
        }

        if (LayoutManager.paused) {

            return false;
        }
        if (touchMode == TouchMode2.TOUCH_MODE_SCREEN_SLIDE)
            return onScreenSlideEvent(event);
        if (touchMode == TouchMode2.TOUCH_MODE_MOUSE_SLIDE) {
            return onMouseSlideEvent(event);
        }
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        int masked = event.getActionMasked();
        pointerDown:
        {
            if (masked != 0) {
                if (masked != 1) {
                    if (masked == 2) {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int x = (int) event.getX(i);
                            int y = (int) event.getY(i);
                            // In MULTIPLE mode every pointer is queued and the packet goes out on
                            // the last one, so one move sends all fingers together.
                            if (touchMode == TouchMode2.TOUCH_MODE_MULTIPLE) {
                                int pointerId2 = event.getPointerId(i);
                                sendTouchPoint(ControllerSlot.OP_TOUCH_MOVE, x, y, pointerId2, event
                                        .getPointerCount(), i == event.getPointerCount() - 1);
                            } else if (!LayoutManager.getInstance().isKeyActive(event.getPointerId(i))
                                    && event.getPointerId(i) == activePointerId
                                    && ignoredPointerId != event.getPointerId(i)) {
                                int offsetX = x - lastMoveX;
                                int offsetY = y - lastMoveY;
                                // In MOUSE mode, moving more than 5 px from the down point on
                                // either axis cancels the pending long press. The gesture then
                                // stays a plain cursor move unless the long press had already
                                // fired.
                                if (touchMode == TouchMode2.TOUCH_MODE_MOUSE && pressTimer != null && (Math.abs(x - pressDownX) > 5 || Math.abs(y - pressDownY) > 5)) {
                                    pressTimer.cancel();
                                    pressTimer.purge();
                                    pressTimer = null;
                                }
                                if (showCursor) {
                                    if (touchMode == TouchMode2.TOUCH_MODE_MOUSE) {
                                        // Move the existing cursor position, not reposition to the finger
                                        sendAbsoluteMouse(lastPosition.x, lastPosition.y, offsetX, offsetY, false, false);
                                    } else {
                                        // Position the cursor right under the finger
                                        sendAbsoluteMouse(x, y, offsetX, offsetY, true, false);
                                    }

                                } else {
                                    // With the cursor hidden, the delta goes out as a relative
                                    // move.
                                    sendRelativeMouse(x - lastMoveX, y - lastMoveY, false);
                                }
                                lastMoveX = x;
                                lastMoveY = y;
                                return false;
                            }
                        }
                        return false;
                    }
                    if (masked != 3) {
                        if (masked == 5) {
                            break pointerDown;
                        }
                        if (masked != 6) {

                            return false;
                        }
                    }
                }
                int upX = (int) event.getX(event.getActionIndex());
                int upY = (int) event.getY(event.getActionIndex());
                // In MULTIPLE mode a lifted or cancelled finger is sent as a touch cancel for that
                // pointer.
                if (touchMode == TouchMode2.TOUCH_MODE_MULTIPLE) {
                    sendTouchPoint(ControllerSlot.OP_TOUCH_CANCEL, upX, upY, event.getPointerId(event.getActionIndex()), event.getPointerCount(), true);
                    return false;
                }
                if (LayoutManager.getInstance().isKeyActive(pointerId)) {
                    return false;
                }
                if (pointerId == activePointerId) {
                    activePointerId = -1;
                    if (pointerId == ignoredPointerId) {
                        ignoredPointerId = -1;
                        return false;
                    }
                    ignoredPointerId = -1;
                    if (touchMode == TouchMode2.TOUCH_MODE_SCREEN) {
                        if (showCursor) {
                            // With a click delay, the release is posted with the same delay as the
                            // press, so the two keep their order on the main handler.
                            if (touchConfig != null && touchConfig.clickDelay > 0) {
                                SdkLog.info(TAG, "mouse up event send delay in TOUCH_MODE_SCREEN, delay: " + touchConfig.clickDelay);
                                mainHandler.postDelayed(() -> {
                                    releaseLeftButton();
                                }, touchConfig.clickDelay);
                                return false;
                            }
                            SdkLog.info(TAG, "mouse down delay send normal in TOUCH_MODE_SCREEN");
                            sendLeftButtonEvent(false);
                            return false;
                        }
                        // With the cursor hidden, a quick tap becomes a click: under 200 ms and
                        // under 5 px on each axis. Example: down at (100, 100) and up at (103, 98)
                        // 150 ms later is a click; a 6 px drift or a 250 ms hold is not.
                        if (SystemClock.uptimeMillis() - pressDownTime < 200L && Math.abs(upX - pressDownX) < 5 && Math.abs(upY - pressDownY) < 5) {
                            sendMouseClick();
                        }
                        return false;
                    }
                    // In MOUSE mode a pending timer means a tap before the long press, which is
                    // sent as a click. mouseDownSent means the long press pressed the button, so
                    // it is released. If neither holds, the finger only moved the cursor and
                    // nothing is sent.
                    if (touchMode == TouchMode2.TOUCH_MODE_MOUSE) {
                        if (pressTimer != null) {
                            pressTimer.cancel();
                            pressTimer.purge();
                            pressTimer = null;
                            sendMouseClick();
                            return false;
                        }
                        if (mouseDownSent) {
                            sendLeftButtonEvent(false);
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }
        }

        // ACTION_DOWN or ACTION_POINTER_DOWN
        if (touchMode == TouchMode2.TOUCH_MODE_MULTIPLE) {
            sendTouchPoint(ControllerSlot.OP_TOUCH_POINT, (int) event.getX(event.getActionIndex()), (int) event.getY(event.getActionIndex()), pointerId, event.getPointerCount(), true);
            return false;
        }
        if (LayoutManager.getInstance().isKeyActive(pointerId)) {
            return false;
        }
        // Only the first finger becomes active; later fingers are ignored until it lifts.
        if (activePointerId != -1) {
            return false;
        }
        pressDownX = (int) event.getX(event.getActionIndex());
        pressDownY = (int) event.getY(event.getActionIndex());
        lastMoveX = pressDownX;
        lastMoveY = pressDownY;
        activePointerId = pointerId;
        pressDownTime = SystemClock.uptimeMillis();
        // Any earlier long-press timer is cancelled before the bounds check, so a press outside
        // the render view leaves no timer running.
        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer.purge();
            pressTimer = null;
        }
        // A press outside the render view is remembered as ignored, so its moves and lift send
        // nothing.
        if (!isInsideRenderView(pressDownX, pressDownY)) {
            ignoredPointerId = pointerId;
            return false;
        }

        // In SCREEN mode with a cursor, the cursor jumps under the finger and the left button goes
        // down, after touchConfig.clickDelay ms if that value is positive.
        if (touchMode == TouchMode2.TOUCH_MODE_SCREEN && showCursor) {
            sendAbsoluteMouse(pressDownX, pressDownY, 0, 0, true, false);
            if (touchConfig != null && touchConfig.clickDelay > 0) {
                SdkLog.info(TAG, "mouse down event send delay in TOUCH_MODE_SCREEN, delay: " + touchConfig.clickDelay);
                mainHandler.postDelayed(() -> {
                    pressLeftButton();
                }, touchConfig.clickDelay);
            } else {
                SdkLog.info(TAG, "mouse down delay send normal in TOUCH_MODE_SCREEN");
                sendLeftButtonEvent(true);
            }
        } else if (touchMode == TouchMode2.TOUCH_MODE_MOUSE) {
            // When touch down in mouse mode, start a timer to send mouse down after short period
            mouseDownSent = false;
            scheduleLongPressDown(500L);
        }
        return false;
    }

    /**
     * A finger moves the cursor from where it is, holding for touchConfig.longPressDelay ms
     * presses the left button for a drag, and lifting releases it. State is shared with
     * onTouchEvent through the same pointer ids, press point, timer and mouseDownSent flag.
     */
    public boolean onMouseSlideEvent(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        int masked = event.getActionMasked();
        pointerDown:
        {
            if (masked != 0) {
                if (masked != 1) {
                    if (masked == 2) {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int x = (int) event.getX(i);
                            int y = (int) event.getY(i);

                            if (LayoutManager.getInstance().isKeyActive(event.getPointerId(i))
                                    || event.getPointerId(i) != activePointerId
                                    || ignoredPointerId == event.getPointerId(i)) {
                                continue;
                            }
                            int offsetX = x - lastMoveX;
                            int offsetY = y - lastMoveY;
                            int distanceX = Math.abs(x - pressDownX);
                            int distanceY = Math.abs(y - pressDownY);
                            SdkLog.debug(TAG, "mouse slide mode: moving [" + distanceX + "," + distanceY + "]");
                            // While the long press is pending, moves within moveSlop of the down
                            // point send nothing, though lastMoveX and lastMoveY still advance.
                            // The first move past the slop cancels the timer and sends only the
                            // delta since the previous sample. Example with slop 10: samples 4, 8
                            // and 12 px from the down point send nothing, nothing, then a 4 px
                            // move.
                            if (pressTimer != null) {
                                int slop = touchConfig.moveSlop;
                                // Moving beyond the slop cancels the pending long press
                                if (distanceX >= slop || distanceY >= slop) {
                                    pressTimer.cancel();
                                    pressTimer.purge();
                                    pressTimer = null;
                                    sendAbsoluteMouse(lastPosition.x, lastPosition.y, offsetX, offsetY, false, false);
                                }
                            } else {
                                sendAbsoluteMouse(lastPosition.x, lastPosition.y, offsetX, offsetY, false, false);
                            }
                            lastMoveX = x;
                            lastMoveY = y;
                            return false;
                        }
                        return false;
                    }
                    if (masked != 3) {
                        if (masked == 5) {
                            break pointerDown;
                        }
                        if (masked != 6) {
                            return false;
                        }
                    }
                }
                SdkLog.debug(TAG, "mouse slide mode: down up cost " + (SystemClock.uptimeMillis() - pressDownTime) + " ms");
                int upX = (int) event.getX(event.getActionIndex());
                int upY = (int) event.getY(event.getActionIndex());
                if (LayoutManager.getInstance().isKeyActive(pointerId)) {
                    return false;
                }
                if (pointerId == activePointerId) {
                    activePointerId = -1;
                    if (pointerId == ignoredPointerId) {
                        ignoredPointerId = -1;
                        return false;
                    }
                    ignoredPointerId = -1;
                    int distanceX = Math.abs(upX - pressDownX);
                    int distanceY = Math.abs(upY - pressDownY);
                    SdkLog.debug(TAG, "mouse slide mode: up [" + distanceX + "," + distanceY + "]");
                    int slop = touchConfig.moveSlop;
                    // A lift within the slop while the timer is pending only cancels it and sends
                    // no button event. After a fired long press, the lift releases the button.
                    if (distanceX < slop && distanceY < slop) {
                        SdkLog.debug(TAG, "mouse slide mode: up point < offset");
                        if (pressTimer != null) {
                            pressTimer.cancel();
                            pressTimer.purge();
                            pressTimer = null;
                            SdkLog.debug(TAG, "mouse slide mode: cancel timer and no up event to send");
                            return false;
                        }
                        if (mouseDownSent) {
                            SdkLog.debug(TAG, "mouse slide mode: down send already, than send up event");
                            sendLeftButtonEvent(false);
                        }
                        return false;
                    }
                    // A lift past the slop with the timer still pending, which happens when the
                    // last move sample was still inside the slop, sends a full click.
                    SdkLog.debug(TAG, "mouse slide: up point >= offset");
                    if (pressTimer != null) {
                        pressTimer.cancel();
                        pressTimer.purge();
                        pressTimer = null;
                        sendMouseClick();
                        return false;
                    }
                    if (mouseDownSent) {
                        sendLeftButtonEvent(false);
                    }
                    return false;
                }
                return false;
            }
        }

        // ACTION_DOWN or ACTION_POINTER_DOWN
        if (LayoutManager.getInstance().isKeyActive(pointerId)) {
            return false;
        }
        if (activePointerId != -1) {
            return false;
        }
        pressDownX = (int) event.getX(event.getActionIndex());
        pressDownY = (int) event.getY(event.getActionIndex());
        lastMoveX = pressDownX;
        lastMoveY = pressDownY;
        activePointerId = pointerId;
        pressDownTime = SystemClock.uptimeMillis();
        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer.purge();
            pressTimer = null;
        }
        // As in onTouchEvent, a press outside the render view is ignored until the gesture ends.
        if (!isInsideRenderView(pressDownX, pressDownY)) {
            ignoredPointerId = pointerId;
            return false;
        }
        SdkLog.debug(TAG, "mouse slide mode: down [" + pressDownX + "," + pressDownY + "]");
        mouseDownSent = false;
        // The long-press delay comes from touchConfig here, rather than the fixed 500 ms used in
        // MOUSE mode.
        scheduleLongPressDown(touchConfig.longPressDelay);
        return false;
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each press builds a new one. The task
     * fires on the Timer's own thread after delay ms and hands its work to the main thread, which
     * skips it if this timer is no longer the current one. Clearing pressTimer there tells the
     * lift that the long press already went down.
     */
    private void scheduleLongPressDown(long delay) {
        final Timer timer = new Timer();
        pressTimer = timer;
        pressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (InputController.this.pressTimer != timer) {
                            return;
                        }
                        InputController.this.sendLeftButtonEvent(true);
                        InputController.this.mouseDownSent = true;
                        InputController.this.pressTimer = null;
                    }
                });
            }
        }, delay);
    }

    /**
     * Handles a hovering mouse in absolute mode. The pointer's view point becomes an absolute
     * stream point in lastAbsPosition, and the sensitivity-scaled delta since lastRawX and
     * lastRawY is added to mouseAccumPosition. Both go out in one move packet. Example: a pointer
     * moving from (100, 50) to (110, 50) with sensitivity 1.5 adds 15 to mouseAccumPosition.x.
     */
    public void onMouseMoveAbsolute(MotionEvent event) {
        int curX = (int) event.getX(0);
        int curY = (int) event.getY(0);
        SdkLog.debug(TAG, "sendMouseMove curX:" + curX + ",curY:" + curY + ",mScale:" + scale);
        TouchPoint point = mapToRenderPoint(curX, curY);

        lastAbsPosition.x = (int) (point.posX * scale);
        lastAbsPosition.y = (int) (point.posY * scale);

        SdkLog.debug(TAG, "sendMouseMove point:" + point.toString() + ", mLastPosition :" + lastPosition + ",mLastRelativePosition:" + relativePosition);

        int offsetX = curX - lastRawX;
        int offsetY = curY - lastRawY;

        SdkLog.debug(TAG, "sendMouseMove offsetX:" + offsetX + ",offsetY:" + offsetY + ",mLastX:" + lastX + ",mLastY:" + lastY + ",mSensitivity:" + sensitivity);

        offsetX = (int) (offsetX * this.sensitivity);
        offsetY = (int) (offsetY * this.sensitivity);

        mouseAccumPosition.x += offsetX;
        mouseAccumPosition.y += offsetY;
        // Sets positionMode so that later button events also use absolute mode.
        this.positionMode = PositionMode.ABSOLUTE_MODE;
        videoView.sendMouse(mouseAccumPosition.x, mouseAccumPosition.y, lastAbsPosition.x, lastAbsPosition.y, positionMode, ControllerSlot.OP_MOUSE_MOV, InputState.OP_STATE_DEFAULT);
        clampCursorPosition();
        refreshCursor();
        SdkLog.debug(TAG, "sendMouseMove : mMouseLastPosition=" + mouseAccumPosition.toString() + ";" + offsetX + ";" + offsetY);
        lastRawX = curX;
        lastRawY = curY;
    }

    /**
     * Relays physical mouse moves as relative deltas, but only while the cursor is hidden and no
     * onDragTouchEvent drag is in progress. Otherwise even lastMoveX and lastMoveY are left
     * unchanged.
     */
    public void onPhysicalMouseMove(int x, int y) {
        if (!showCursor && !twoFingerDown) {
            int offsetX;
            int offsetY;
            if (lastMoveX == -1000) {
                offsetX = 0;
                offsetY = 0;
            } else {
                offsetX = x - lastMoveX;
                offsetY = y - lastMoveY;
            }
            // Keep moving while the pointer rests on the left or right edge
            if (x <= 0 && offsetX == 0) {
                // The push is a fortieth of the view width per event: with a 1920 px wide view, a
                // pointer held at x 0 moves 48 px left each time. Only the horizontal edges do
                // this.
                offsetX = -(this.videoView.getWidth() / 40);
            } else if (x >= this.videoView.getWidth() - 1 && offsetX == 0) {
                offsetX = this.videoView.getWidth() / 40;
            }
            SdkLog.debug(TAG, "sendPhysicalMouseMove  " + offsetX + "; " + offsetY);
            sendRelativeMouse(offsetX, offsetY, false);
            lastMoveX = x;
            lastMoveY = y;
        }
    }

    /**
     * Only stores the style. It takes effect at the next refreshCursor, where CURSOR_NONE hides
     * the cursor image.
     */
    public void setCursorStyle(CursorStyle style) {
        SdkLog.debug(TAG, "cursorStyle = " + style);
        cursorStyle = style;
    }

    /**
     * Moves the cursor by a delta scaled with btnSensitivity rather than sensitivity; for example,
     * dx 10 with btnSensitivity 1.5 moves 15 px.
     */
    public void moveCursorBy(int dx, int dy) {
        if (showCursor) {
            sendAbsoluteMouse(lastPosition.x, lastPosition.y, dx, dy, false, true);
        } else {
            // Cursor not rendered
            sendRelativeMouse(dx, dy, true);
        }
    }

    /**
     * Sends a button state at the last sent positions and positionMode, so a click lands where the
     * previous move left the cursor. Returns false without sending when either argument is null,
     * and true otherwise.
     */
    public boolean sendMouseButton(ControllerSlot inputOp, InputState inputState) {
        if (inputOp == null) {
            SdkLog.debug(TAG, "sendMouseButtonEvent fail: inputOp is null");
            return false;
        }
        if (inputState == null) {
            SdkLog.debug(TAG, "sendMouseButtonEvent fail: inputState is null");
            return false;
        }
        SdkLog.debug(TAG, "sendMouseButtonEvent: PositionMode = " + positionMode + ", InputOP = " + inputOp + ", InputState = " + inputState);
        videoView.sendMouse(relativePosition.x, relativePosition.y, lastCursorPosition.x, lastCursorPosition.y, positionMode, inputOp, inputState);
        clampCursorPosition();
        refreshCursor();
        return true;
    }

    /**
     * Clamps to [0, 2]: -1 becomes 0 and 3.5 becomes 2.
     */
    public void setBtnSensitivity(float sensitivity) {
        SdkLog.debug(TAG, "setBtnSensitivity" + sensitivity);
        if (sensitivity < 0.0F)
            sensitivity = 0.0F;
        this.btnSensitivity = (sensitivity > 2.0F) ? 2.0F : sensitivity;
    }

    /**
     * Never leaves touchConfig null, so the slide handlers read moveSlop and longPressDelay
     * without a check.
     */
    public void setTouchConfig(TimeoutConfig config) {
        if (config == null) {
            touchConfig = new TimeoutConfig();
        } else {
            touchConfig = config;
        }
    }

    /**
     * While the bitmap is null, refreshCursor does nothing, so the cursor image and pointer icon
     * stay as they were.
     */
    public void setCursorBitmap(Bitmap cursorBitmap) {
        SdkLog.debug(TAG, "setCursorBitmap");
        this.cursorBitmap = cursorBitmap;
        refreshCursor();
    }

    /**
     * Takes a position in stream coordinates, divides out scale and adds the render view's offset
     * to get lastPosition in view coordinates. Example: (300, 150) with scale 1.5 and the render
     * view at (40, 0) gives (240, 100). The result is not clamped here.
     */
    public void setCursorPosition(Point cursorPosition) {
        SdkLog.debug(TAG, "point = " + cursorPosition.toString());
        float curX = cursorPosition.x / this.scale;
        float curY = cursorPosition.y / this.scale;
        int offsetX = (int) this.videoView.renderView.getView().getX();
        int offsetY = (int) this.videoView.renderView.getView().getY();
        this.lastPosition = new Point((int) curX + offsetX, (int) curY + offsetY);
        refreshCursor();
    }

    public void setShowCursor(boolean show) {
        SdkLog.debug(TAG, "isShowMouse:" + show);
        this.showCursor = show;
        refreshCursor();
    }

    /**
     * A null mode is ignored. Changing mode doesn't reset activePointerId or the timer, so a
     * gesture in progress ends under the new mode's rules.
     */
    public void setTouchMode(TouchMode2 mode) {
        SdkLog.debug(TAG, "setTouchMode: " + mode);
        if (mode == null) {
            return;
        }
        this.touchMode = mode;
        refreshCursor();
    }

    /**
     * Affects only later conversions; renderOffsetX and renderOffsetY keep the scale they were
     * computed with.
     */
    public void setScale(float scale) {
        SdkLog.debug(TAG, "scale:" + scale);
        this.scale = scale;
    }

    /**
     * Clamps to [0, 2]. With 0, every delta truncates to 0, so moves stop changing
     * relativePosition.
     */
    public void setSensitivity(float sensitivity) {
        SdkLog.debug(TAG, "setSensitivity" + sensitivity);
        if (sensitivity < 0.0F)
            sensitivity = 0.0F;
        this.sensitivity = (sensitivity > 2.0F) ? 2.0F : sensitivity;
    }

    public void setVideoView(AbsIjkVideoView videoView) { this.videoView = videoView; }

    /**
     * Fills in missing points of mouse-button and wheel inputs in place. A null startPoint gets a
     * new Point copied from relativePosition, and a null endPoint gets one copied from
     * lastCursorPosition. Points already set, other ops and null entries are left alone, and a
     * null or empty list returns at once.
     */
    public void wrapCustomInputData(ArrayList<InputOpData.InputEvent2> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        SdkLog.debug(LayoutManager.LOG_TAG, "wrapCustomInputOPData :mLastRelativePosition.x=" + relativePosition.x + ";mLastRelativePosition.y=" + relativePosition.y + ";lastCursorPosition.x=" + lastCursorPosition.x + ";lastCursorPosition.y=" + lastCursorPosition.y);
        for (InputOpData.InputEvent2 custInput : events) {
            if (custInput == null) {
                continue;
            }
            switch (custInput.op) {
                case HMOneInputOPData_InputOP_OpMouseButtonLeft:
                case HMOneInputOPData_InputOP_OpMouseButtonMiddle:
                case HMOneInputOPData_InputOP_OpMouseButtonRight:
                case HMOneInputOPData_InputOP_OpMouseWheel:
                    if (custInput.startPoint == null) {
                        custInput.startPoint = new Point();
                        custInput.startPoint.x = relativePosition.x;
                        custInput.startPoint.y = relativePosition.y;
                    }
                    if (custInput.endPoint == null) {
                        custInput.endPoint = new Point();
                        custInput.endPoint.x = lastCursorPosition.x;
                        custInput.endPoint.y = lastCursorPosition.y;
                    }
                    break;
            }
        }
    }

    /**
     * Posts the cursor update to the video view's queue, so it reads the fields when it runs, not
     * when it was called; each call posts its own update. It does nothing until both the cursor
     * image view and a cursor bitmap exist.
     */
    public void refreshCursor() {
        final AbsIjkVideoView videoView = this.videoView;
        videoView.post(new Runnable() {
            public void run() {
                ImageView imageView = InputController.this.videoView.getCursorImageView();
                boolean isPCMouseMode = InputController.this.videoView.isPCMouseMode();
                boolean orientationPortrait = InputController.this.videoView.isOrientationPortrait();
                if (imageView != null && InputController.this.cursorBitmap != null) {
                    boolean visible;
                    // The drawn cursor counts as visible only in portrait with showCursor set.
                    if (orientationPortrait && InputController.this.showCursor) {
                        visible = true;
                    } else {
                        visible = false;
                    }
                    if (InputController.this.cursorStyle == CursorStyle.CURSOR_NONE) {
                        imageView.setVisibility(View.GONE);
                        InputController.this.setSysMouseMode(false);
                        return;
                    }
                    // 8 is View.GONE. A hidden cursor that is already gone only resets the system
                    // mouse mode and keeps its old position.
                    if (!visible && 8 == imageView.getVisibility()) {
                        InputController.this.setSysMouseMode(false);
                        return;
                    }
                    // While isPCMouseMode() is true the image view stays gone even when visible, and
                    // setSysMouseMode(visible) shows the bitmap as the pointer icon instead.
                    imageView.setVisibility((!visible || isPCMouseMode) ? View.GONE : View.VISIBLE);
                    InputController.this.setSysMouseMode(visible);
                    if (InputController.this.cursorBitmap != null)
                        imageView.setImageBitmap(InputController.this.cursorBitmap);
                    SdkLog.debug(TAG, "lastPosition: " + InputController.this.lastPosition);
                    // The image is placed at lastPosition minus the render offset.
                    imageView.setX(InputController.this.lastPosition.x - InputController.this.renderOffsetX);
                    imageView.setY(InputController.this.lastPosition.y - InputController.this.renderOffsetY);
                }
            }
        });
    }

    /**
     * Stores the offset divided by scale: (60, 30) at scale 1.5 becomes (40, 20). The scale is
     * read here, so set it first.
     */
    public void setRenderOffset(int paramInt1, int paramInt2) {
        this.renderOffsetX = (int) (paramInt1 / this.scale);
        this.renderOffsetY = (int) (paramInt2 / this.scale);
        refreshCursor();
    }

    /**
     * Sends a left-button down or up at the current relativePosition and lastCursorPosition, with
     * positionMode as the last move set it.
     */
    public void sendLeftButtonEvent(boolean paramBoolean) {
        SdkLog.debug(TAG, "sendLMouseClickEvent=" + paramBoolean);
        if (paramBoolean) {
            this.videoView.sendMouse(this.relativePosition.x, this.relativePosition.y, this.lastCursorPosition.x, this.lastCursorPosition.y, this.positionMode, ControllerSlot.OP_MOUSE_BUTTON_LEFT, InputState.OP_STATE_DOWN);
        } else {
            this.videoView.sendMouse(this.relativePosition.x, this.relativePosition.y, this.lastCursorPosition.x, this.lastCursorPosition.y, this.positionMode, ControllerSlot.OP_MOUSE_BUTTON_LEFT, InputState.OP_STATE_UP);
        }
    }

    /**
     * Scales the delta by sensitivity, or by btnSensitivity when isButtonMode is set. With
     * isAbsolute false it adds the step to the given point; otherwise it jumps to the point as
     * given. Either way relativePosition gains the step, lastPosition takes the view point and
     * lastCursorPosition its stream point. Example: point (100, 200), delta (10, -4), sensitivity
     * 1.5, not absolute, gives a step of (15, -6) and a cursor at (115, 194).
     */
    public void sendAbsoluteMouse(int curX, int curY, int offsetX, int offsetY, boolean isAbsolute, boolean isButtonMode) {
        float sensitivity = isButtonMode ? btnSensitivity : this.sensitivity;
        // The casts truncate toward zero, so with sensitivity 0.5 a 1 px step becomes 0.
        int x = (int) (offsetX * sensitivity);
        int y = (int) (offsetY * sensitivity);
        if (!isAbsolute) {
            curX += x;
            curY += y;
        }
        TouchPoint targetPoint = mapToRenderPoint(curX, curY);
        lastPosition.x = curX;
        lastPosition.y = curY;
        relativePosition.x += x;
        relativePosition.y += y;
        lastCursorPosition.x = (int) (targetPoint.posX * scale);  // absx
        lastCursorPosition.y = (int) (targetPoint.posY * scale);  // absy
        this.positionMode = PositionMode.ABSOLUTE_MODE;
        videoView.sendMouse(relativePosition.x, relativePosition.y, lastCursorPosition.x, lastCursorPosition.y, positionMode, ControllerSlot.OP_MOUSE_MOV, InputState.OP_STATE_DEFAULT);
        // Clamping runs after the packet is sent, so it limits the drawn cursor and the base of
        // the next move, not the point just sent.
        clampCursorPosition();
        refreshCursor();
        SdkLog.debug(TAG, "sendAbsMouseEvent : mLastRelativePosition=" + relativePosition.toString() + ";" + x + ";" + y);
    }

    /**
     * Adds the scaled delta to relativePosition and sends that sum as both coordinate pairs in
     * relative mode. lastCursorPosition is overwritten with the relative sum, and neither
     * lastPosition nor the cursor image changes here.
     */
    public void sendRelativeMouse(int dx, int dy, boolean isButtonMode) {
        float sensitivity = isButtonMode ? btnSensitivity : this.sensitivity;
        int x = (int) (dx * sensitivity);
        int y = (int) (dy * sensitivity);
        relativePosition.x += x;
        relativePosition.y += y;
        lastCursorPosition.x = relativePosition.x;
        lastCursorPosition.y = relativePosition.y;
        this.positionMode = PositionMode.RELATIVE_MODE;
        videoView.sendMouse(relativePosition.x, relativePosition.y, relativePosition.x, relativePosition.y, positionMode, ControllerSlot.OP_MOUSE_MOV, InputState.OP_STATE_DEFAULT);
        SdkLog.debug(TAG, "sendRelMouseEvent : mLastRelativePosition=" + relativePosition.toString());
    }

    /**
     * Works like onMouseMoveAbsolute, but writes the absolute point to lastCursorPosition and adds
     * the delta to relativePosition as well as mouseAccumPosition, so later button events land on
     * this point. It sends absolute mode without setting the positionMode field, so buttons keep
     * the mode of the last other move.
     */
    public void sendMouseMoveEvent(MotionEvent event) {
        int curX = (int) event.getX(0);
        int curY = (int) event.getY(0);
        SdkLog.debug(TAG, "sendMouseMove curX:" + curX + ",curY:" + curY + ",mScale:" + scale);
        TouchPoint point = mapToRenderPoint(curX, curY);

        lastCursorPosition.x = (int) (point.posX * scale);  // absx
        lastCursorPosition.y = (int) (point.posY * scale);  // absy

        SdkLog.debug(TAG, "sendMouseMove point:" + point.toString() + ", mLastPosition :" + lastPosition + ",mLastRelativePosition:" + relativePosition);

        int offsetX = curX - lastRawX;
        int offsetY = curY - lastRawY;

        SdkLog.debug(TAG, "sendMouseMove offsetX:" + offsetX + ",offsetY:" + offsetY + ",mLastX:" + lastX + ",mLastY:" + lastY + ",mSensitivity:" + sensitivity);

        offsetX = (int) (offsetX * this.sensitivity);
        offsetY = (int) (offsetY * this.sensitivity);

        mouseAccumPosition.x += offsetX;
        mouseAccumPosition.y += offsetY;
        relativePosition.x += offsetX;
        relativePosition.y += offsetY;
        videoView.sendMouse(relativePosition.x, relativePosition.y, lastCursorPosition.x, lastCursorPosition.y, PositionMode.ABSOLUTE_MODE, ControllerSlot.OP_MOUSE_MOV, InputState.OP_STATE_DEFAULT);
        clampCursorPosition();
        refreshCursor();
        SdkLog.debug(TAG, "sendMouseMove : mMouseLastPosition=" + relativePosition.toString() + ";" + offsetX + ";" + offsetY);
        // Saving the raw point last makes the next call's delta relative to this one.
        lastRawX = curX;
        lastRawY = curY;
    }
}
