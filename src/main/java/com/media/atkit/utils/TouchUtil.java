/*
 * Turns Android touch events and captured-mouse MotionEvents into mouse moves, button presses and
 * wheel events, sent to a remote stream through the AbsIjkVideoView held in mMediaPlayer, and
 * draws a local cursor image over the render view. touchEvent picks a path by touchMode. Slide
 * modes move a cursor by finger deltas, screen mode handles taps or absolute positions, and mouse
 * modes turn a press held past a timer into a left-button down. Pointer bookkeeping (pointerId,
 * secondaryPointerId, lastX/lastY, downX/downY, timer, leftDownSent) is shared across calls, so
 * the events of one gesture must arrive in order: down, move, up. Positions are kept three ways:
 * localCursorPos in view-parent pixels, mCurrentPos as an accumulated remote position, and
 * mCurrentCursorPos as the last cursor position sent, which sendLeftClick reuses. setFrameSize and
 * setWebRTCViewSize together keep scale equal to the larger of the two frame-to-view ratios.
 */
package com.media.atkit.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import app.cloud.InputOpData;
import com.media.atkit.AbsIjkVideoView;
import com.media.atkit.beans.FPoint;
import com.media.atkit.beans.X86TouchConfig;
import com.media.atkit.enums.TouchMode;
import com.media.atkit.listeners.OnCapturedPointerListener;
import com.media.atkit.proto.GSSDK;
import com.media.atkit.virtual.HmVirtualDeviceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gesture state is plain mutable fields, and only cancelTimer takes a lock, so calls from the UI
 * thread interleave with the Timer thread that fires long-press clicks.
 */
public class TouchUtil {
    public static final int MOUSE_OFFSET = 1;
    public AbsIjkVideoView mMediaPlayer;
    /**
     * Multiplier applied to finger or mouse deltas; setSensitivity keeps it within 0 to 6, but the
     * public field itself has no bound.
     */
    public float sensitivity = 3.0F;
    /**
     * Remote units per local pixel, set by setFrameSize and setWebRTCViewSize; it multiplies
     * mapped positions before sending and divides points in setInitPoint.
     */
    public float scale = 1.0F;
    /**
     * Remote frame size; sendRelMouseEvent clamps mCurrentPos to 0..resolutionX and
     * 0..resolutionY.
     */
    public float resolutionX = 1920.0F;
    public float resolutionY = 1080.0F;
    /**
     * Starts equal to the default resolution, so scale stays 1.0 until a size setter changes
     * either pair.
     */
    public int webRTCViewWidth = 1920;
    public int webRTCViewHeight = 1080;
    /**
     * Previous position of the tracked finger, used to turn each ACTION_MOVE into a delta.
     */
    public int lastX;
    public int lastY;
    /**
     * Position mode of the last move sent; sendLeftClick reuses it so that a click goes out in the
     * same mode as the move before it.
     */
    protected GSSDK.OneInputOPData.PositionMode lastPositionMode = GSSDK.OneInputOPData.PositionMode.ABSOLUTE_MODE;
    /**
     * cloudLoc and scaledLoc are used only by sendMouseMove: cloudLoc accumulates
     * sensitivity-scaled deltas, and scaledLoc holds the mapped and scaled absolute point.
     */
    public final Point cloudLoc = new Point();
    public final Point scaledLoc = new Point();
    /**
     * Raw event coordinates from the previous sendMouseMove call; they start at 0, so the first
     * call's delta is measured from (0,0).
     */
    public int lastCloudX = 0;
    public int lastCloudY = 0;
    /**
     * Cursor position in the render view's parent coordinates, since view left/top are added. It
     * is the origin for relative cursor moves and the spot where updateMouse draws the cursor
     * image.
     */
    public Point localCursorPos = new Point();
    /**
     * Cursor image offset in scaled units, set by updateCursorOffset; it is subtracted when
     * positioning the image and added to the scaled point in sendMouseMove.
     */
    public float offsetX = 0, offsetY = 0;
    public boolean isShowMouse = false;
    public TouchMode touchMode = TouchMode.TOUCH_MODE_SCREEN;
    public Bitmap icon;
    /**
     * Finger position at touch down; later positions are compared with it to tell a tap, a drag
     * and a long press apart.
     */
    public int downX;
    public int downY;
    /**
     * uptimeMillis at touch down; screen mode accepts a tap only if the finger is released within
     * 200 ms of it.
     */
    public long downTime;
    /**
     * Set by the long-press timer task once it has sent a left-button down, so that the matching
     * up is sent on release.
     */
    public boolean leftDownSent = false;
    /**
     * Non-null while a long-press left-button down is pending. The timer task and cancelTimer both
     * set it to null, so null after a down means the press already fired or was cancelled.
     */
    public java.util.Timer timer = new Timer();
    public int pointerId = -1;//是第一个触点，用于滑动
    public OnCapturedPointerListener capturedPointerListener;
    /**
     * mCurrentPos accumulates sensitivity-scaled deltas as the remote position, and
     * mCurrentCursorPos keeps the last cursor position sent; sendLeftClick sends both.
     */
    public final Point mCurrentPos = new Point();
    public final Point mCurrentCursorPos = new Point();

    /**
     * Supplies mouseSlideTouchTime and mouseSlideOffset for mouse-slide mode; setConfig ignores
     * null, so the setter never makes it null.
     */
    public X86TouchConfig config = new X86TouchConfig();

    public void setConfig(X86TouchConfig config) {
        if (config != null)
            this.config = config;
    }

    public X86TouchConfig getConfig() {
        return config;
    }

    /**
     * Applies an externally supplied delta the same way a slide does: a move from the drawn cursor
     * when it is shown, otherwise a relative remote move.
     */
    public void touchMoveOffset(int x, int y) {
        if (isShowMouse) {
            Point SrcPos = localCursorPos;
            sendAbsMouseMove(false, SrcPos.x, SrcPos.y, x, y);
        } else {
            sendRelMouseEvent(x, y, false);
        }
    }

    /**
     * Always returns false, so the caller still sees and handles every event; only TOUCH_MODE_NONE
     * returns before any state changes.
     */
    public boolean touchEvent(MotionEvent e) {
        if (touchMode == TouchMode.TOUCH_MODE_NONE) {
            return false;
        }
        // Screen-slide mode: the first finger down becomes the tracked pointer, and its movement
        // drives the cursor without any button events.
        if (touchMode == TouchMode.TOUCH_MODE_SCREEN_SLIDE) {
            int index = e.getActionIndex();
            int pointId = e.getPointerId(index);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first finger is tracked; later fingers are ignored until it lifts.
                    if (pointerId == -1) {
                        downX = (int) e.getX(index);
                        downY = (int) e.getY(index);
                        lastX = downX;
                        lastY = downY;
                        pointerId = pointId;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the tracked pointer is processed. Pointers that HmVirtualDeviceManager
                    // reports through isUsePointID, and a pointer marked secondary, are skipped,
                    // and the loop stops after the tracked one.
                    for (int i = 0; i < e.getPointerCount(); i++) {
                        int xpos = (int) e.getX(i);
                        int ypos = (int) e.getY(i);
                        if (HmVirtualDeviceManager.get().isUsePointID(e.getPointerId(i)))
                            continue;
                        if (e.getPointerId(i) != pointerId) {
                            continue;
                        }
                        if (secondaryPointerId == e.getPointerId(i))
                            continue;
                        // Example: lastX 200 with the finger at 212 gives deltaX 12, which the
                        // send methods then multiply by sensitivity.
                        int deltaX = xpos - lastX;
                        int deltaY = ypos - lastY;

                        if (isShowMouse) {
                            Point SrcPos = localCursorPos;
                            sendAbsMouseMove(false, SrcPos.x, SrcPos.y, deltaX, deltaY);
                        } else {
                            sendRelMouseEvent(deltaX, deltaY, false);
                        }
                        lastX = xpos;
                        lastY = ypos;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any other finger leaves the tracked one in place.
                    if (pointId != pointerId) {
                        break;
                    }
                    pointerId = -1;
                    if (pointId == secondaryPointerId) {
                        secondaryPointerId = -1;
                        break;
                    }
                    secondaryPointerId = -1;
                    break;
            }
            return false;
        }
        // Mouse-slide mode: a finger on the render view moves the cursor by deltas, and holding
        // still for config.mouseSlideTouchTime presses the left button, which turns the rest of
        // the gesture into a drag.
        if (touchMode == TouchMode.TOUCH_MODE_MOUSE_SLIDE) {
            int index = e.getActionIndex();
            int pointId = e.getPointerId(index);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pointers claimed by the virtual device manager are not tracked here.
                    if (HmVirtualDeviceManager.get().isUsePointID(pointId))
                        break;
                    if (pointerId == -1) {
                        downX = (int) e.getX(e.getActionIndex());
                        downY = (int) e.getY(e.getActionIndex());
                        lastX = downX;
                        lastY = downY;
                        pointerId = pointId;
                        downTime = SystemClock.uptimeMillis();
                        // A long press still pending from an earlier gesture is dropped before a
                        // new one is scheduled.
                        cancelTimer();
                        int x = downX;
                        int y = downY;
                        boolean isClickLocalVideo = false;
                        // Hit test against the render view: the top-left comes from getX/getY and
                        // the bottom-right from getRight/getBottom, with inclusive edges.
                        View iView = mMediaPlayer.getRenderView().getView();
                        if (iView != null) {
                            int view_left = (int) iView.getX();
                            int view_top = (int) iView.getY();
                            int view_right = iView.getRight();
                            int view_bottom = iView.getBottom();
                            if (x >= view_left && y >= view_top && x <= view_right && y <= view_bottom) {
                                isClickLocalVideo = true;
                            }
                        }
                        // Runs on the Timer's own thread. It presses the left button, records that
                        // the down went out, and clears timer so that move and up handling know
                        // the press already fired.
                        if (isClickLocalVideo) {
                            leftDownSent = false;
                            timer = new java.util.Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendLeftClick(true);
                                    leftDownSent = true;
                                    timer = null;
                                }
                            }, config.mouseSlideTouchTime);
                        } else {
                            // A finger that goes down outside the render view is marked secondary,
                            // so its moves and its release send nothing.
                            secondaryPointerId = pointId;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < e.getPointerCount(); i++) {
                        int xpos = (int) e.getX(i);
                        int ypos = (int) e.getY(i);
                        int pid = e.getPointerId(i);
                        if (pid != pointerId) {
                            continue;
                        }
                        if (secondaryPointerId == pid) {
                            continue;
                        }
                        int deltaX = xpos - lastX;
                        int deltaY = ypos - lastY;
                        // Past mouseSlideOffset from the down point, a pending press is cancelled
                        // and the move is always sent. Within the offset, a move is sent only when
                        // no timer is pending. Example with offset 10 and a down at (100,100): a
                        // move to (104,103) sends nothing while the timer waits, then a move to
                        // (115,100) cancels the timer and sends delta (11,-3).
                        if (Math.abs(xpos - downX) >= config.mouseSlideOffset || Math.abs(ypos - downY) >= config.mouseSlideOffset) {
                            if (timer != null) {
                                //滑动就取消timer，直接给一个mouseMove事件就好了
                                cancelTimer();
                                Point SrcPos = localCursorPos;
                                sendAbsMouseMove(false, SrcPos.x, SrcPos.y, deltaX, deltaY);
                            } else {
                                Point SrcPos = localCursorPos;
                                sendAbsMouseMove(false, SrcPos.x, SrcPos.y, deltaX, deltaY);
                            }
                        } else {
                            if (timer == null) {
                                Point SrcPos = localCursorPos;
                                sendAbsMouseMove(false, SrcPos.x, SrcPos.y, deltaX, deltaY);
                            }
                        }
                        // Updated even when nothing was sent, so swallowed deltas are never
                        // replayed.
                        lastX = xpos;
                        lastY = ypos;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    int xpos = (int) e.getX(e.getActionIndex());
                    int ypos = (int) e.getY(e.getActionIndex());
                    if (pointId != pointerId) {
                        break;
                    }
                    pointerId = -1;
                    // A release of the tracked, non-secondary finger decides the button outcome
                    // from how far it ended from the down point.
                    if (pointId != secondaryPointerId) {
                        secondaryPointerId = -1;
                        int deltax = Math.abs(xpos - downX);
                        int deltay = Math.abs(ypos - downY);
                        // Released near the down point: a pending timer means the press never
                        // fired, so the timer is cancelled and no button event is sent; if the
                        // press did fire, only its up is sent.
                        if (deltax < config.mouseSlideOffset && deltay < config.mouseSlideOffset) {
                            LogUtils.d("mouse slide mode: up point < offset");
                            if (timer != null) {
                                cancelTimer();
                                LogUtils.d("mouse slide mode: cancel timer and no up event to send");
                            } else {
                                if (leftDownSent) {
                                    LogUtils.d("mouse slide mode: down send already, than send up event");
                                    sendLeftClick(false);
                                }
                            }
                        } else {
                            // Released far from the down point with the timer still pending, which
                            // happens when no move crossed the offset: a full click goes out, with
                            // the down now and the up 300 ms later on the view's message queue.
                            LogUtils.d("mouse slide: up point >= offset");
                            if (timer != null) {
                                cancelTimer();
                                sendLeftClick(true);
                                mMediaPlayer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendLeftClick(false);
                                    }
                                }, 300);
                            } else {
                                if (leftDownSent) {
                                    sendLeftClick(false);
                                }
                            }
                        }
                        break;
                    }
                    // Reached only when the tracked finger was also the secondary one; releasing
                    // it just clears both ids.
                    secondaryPointerId = -1;
                    break;
            }
            return false;
        }
        // Screen, mouse and multiple modes share this path. Mouse mode schedules a 500 ms long
        // press, and screen mode with a visible cursor presses at once at the touched point.
        int index = e.getActionIndex();
        int pointId = e.getPointerId(index);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode == TouchMode.TOUCH_MODE_MULTIPLE) {
                    float multi_X = e.getX(index);
                    float multi_Y = e.getY(index);
                    int pointer_cnt = e.getPointerCount();
                } else if (pointerId == -1) {
                    downX = (int) e.getX(e.getActionIndex());
                    downY = (int) e.getY(e.getActionIndex());
                    lastX = downX;
                    lastY = downY;
                    pointerId = pointId;
                    downTime = SystemClock.uptimeMillis();
                    cancelTimer();
                    int x = downX;
                    int y = downY;
                    boolean isClickLocalVideo = false;
                    View iView = mMediaPlayer.getRenderView().getView();
                    if (iView != null) {
                        int view_left = (int) iView.getX();
                        int view_top = (int) iView.getY();
                        int view_right = iView.getRight();
                        int view_bottom = iView.getBottom();
                        if (x >= view_left && y >= view_top && x <= view_right && y <= view_bottom) {
                            isClickLocalVideo = true;
                        }
                    }
                    if (isClickLocalVideo) {
                        // isMobileDevice true makes sendAbsMouseMove use the given point as it is,
                        // so the cursor jumps to the finger before the left button goes down.
                        if (touchMode == TouchMode.TOUCH_MODE_SCREEN && isShowMouse) {
                            sendAbsMouseMove(true, downX, downY, 0, 0);
                            sendLeftClick(true);
                        } else if (touchMode == TouchMode.TOUCH_MODE_MOUSE || touchMode == TouchMode.TOUCH_MODE_SCREEN_SLIDE) {
                            leftDownSent = false;
                            // Fires on the Timer thread after 500 ms, unless a move of more than 5
                            // px or a release cancels it first.
                            timer = new java.util.Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendLeftClick(true);
                                    leftDownSent = true;
                                    timer = null;
                                }
                            }, 500);
                        }
                    } else {
                        secondaryPointerId = pointId;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointer_cnt = e.getPointerCount();
                for (int i = 0; i < pointer_cnt; i++) {
                    int xpos = (int) e.getX(i);
                    int ypos = (int) e.getY(i);
                    int pid = e.getPointerId(i);
                    if (touchMode == TouchMode.TOUCH_MODE_MULTIPLE) {
                        int p_cnt = e.getPointerCount();
                        continue;
                    }
                    if (pid != pointerId) {
                        continue;
                    }
                    if (secondaryPointerId == pid) {
                        continue;
                    }
                    int deltaX = xpos - lastX;
                    int deltaY = ypos - lastY;
                    // Moving more than 5 px on either axis from the down point cancels the pending
                    // press, so a drag without a hold never presses the button.
                    if (touchMode == TouchMode.TOUCH_MODE_MOUSE || touchMode == TouchMode.TOUCH_MODE_SCREEN_SLIDE) {
                        if (timer != null && (Math.abs(xpos - downX) > 5 || Math.abs(ypos - downY) > 5)) {
                            //滑动就取消timer，直接给一个mouseMove事件就好了
                            cancelTimer();
                        }
                    }
                    // With the cursor shown, mouse mode moves it relative to its own position,
                    // while other modes jump it to the finger position. With the cursor hidden,
                    // deltas go out as relative remote moves.
                    if (isShowMouse) {
                        if (touchMode == TouchMode.TOUCH_MODE_MOUSE) {
                            Point SrcPos = localCursorPos;
                            sendAbsMouseMove(false, SrcPos.x, SrcPos.y, deltaX, deltaY);
                        } else {
                            sendAbsMouseMove(true, xpos, ypos, deltaX, deltaY);
                        }
                    } else {
                        sendRelMouseEvent(xpos - lastX, ypos - lastY, false);
                    }
                    lastX = xpos;
                    lastY = ypos;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                int xpos = (int) e.getX(e.getActionIndex());
                int ypos = (int) e.getY(e.getActionIndex());
                int index2 = e.getActionIndex();
                int pid = e.getPointerId(index2);

                // When the secondary finger lifts, both ids are cleared, which also ends tracking
                // of the primary finger.
                if (pid == secondaryPointerId) {
                    secondaryPointerId = -1;
                    pointerId = -1;
                    break;
                }
                if (pid != pointerId) {
                    break;
                }
                pointerId = -1;
                secondaryPointerId = -1;
                // Screen mode: with the cursor shown, the button pressed at down is released.
                // Without it, a release counts as a tap only within 200 ms and under 5 px of the
                // down point, and is then sent as a down now and an up 300 ms later. For example,
                // a down at (300,300) and an up 120 ms later at (302,299) clicks, but an up at
                // (310,300) does not.
                if (touchMode == TouchMode.TOUCH_MODE_SCREEN) {
                    if (isShowMouse) {
                        sendLeftClick(false);
                    } else {
                        if (SystemClock.uptimeMillis() - downTime < 200
                                && Math.abs(xpos - downX) < 5
                                && Math.abs(ypos - downY) < 5) {
                            sendLeftClick(true);
                            mMediaPlayer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendLeftClick(false);
                                }
                            }, 300);
                        }
                    }
                } else if (touchMode == TouchMode.TOUCH_MODE_MOUSE) {
                    // Mouse mode: releasing before the 500 ms press fires sends a full click;
                    // releasing after it fired sends the matching up.
                    if (timer != null) {
                        cancelTimer();
                        sendLeftClick(true);
                        mMediaPlayer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendLeftClick(false);
                            }
                        }, 300);
                    } else if (leftDownSent) {
                        sendLeftClick(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Synchronized on this, and timer is set to null in finally even if cancel or purge throws. A
     * cancelled java.util.Timer cannot schedule again, so each gesture creates a new one.
     */
    public final void cancelTimer() {
        synchronized (this) {
            if (timer != null) {
                try {
                    timer.cancel();
                    timer.purge();
                } finally {
                    timer = null;
                }
            }
        }
    }

    /**
     * Relative move: the delta is scaled by sensitivity unless isMobileDevice is true, then added
     * to mCurrentPos. The clamped result is sent as both position pairs with RELATIVE_MODE, while
     * mCurrentCursorPos keeps the unclamped sum.
     */
    public void sendRelMouseEvent(int x, int y, boolean isMobileDevice) {
        float v = 1.0F;
        if (!isMobileDevice) {
            v = this.sensitivity;
        }
        // The int cast truncates: a delta of 3 at sensitivity 2.5 becomes 7.
        x = (int) (x * v);
        y = (int) (y * v);
        int CloudX = mCurrentPos.x += x;
        int CloudY = mCurrentPos.y += y;
        mCurrentCursorPos.x = CloudX;
        mCurrentCursorPos.y = CloudY;
        lastPositionMode = GSSDK.OneInputOPData.PositionMode.RELATIVE_MODE;
        // Example: mCurrentPos.x 1910 plus a scaled delta of 15 gives 1925. That value is stored
        // unclamped in mCurrentCursorPos.x, but mCurrentPos.x and the values sent are clamped to
        // 1920.
        mCurrentPos.x = (int) Math.max(0.0F, Math.min(mCurrentPos.x, resolutionX));
        mCurrentPos.y = (int) Math.max(0.0F, Math.min(mCurrentPos.y, resolutionY));
        CloudX = mCurrentPos.x;
        CloudY = mCurrentPos.y;
        mMediaPlayer.sendMouse(CloudX, CloudY, CloudX, CloudY, x, y, lastPositionMode, GSSDK.OneInputOPData.InputOP.OP_MOUSE_MOV, GSSDK.OneInputOPData.InputState.OP_STATE_DEFAULT);
    }

    /**
     * Moves the drawn cursor. The delta is scaled by sensitivity and, unless isMobileDevice is
     * true, added to (localX, localY); otherwise the given point is used as it is. The resulting
     * local point is mapped onto the render view, multiplied by scale and sent with ABSOLUTE_MODE,
     * along with the accumulated mCurrentPos.
     */
    public final void sendAbsMouseMove(boolean isMobileDevice, int localX, int localY, int x, int y) {
        // Compound assignment truncates the float product back to int, so 4 at sensitivity 2.5
        // gives 10.
        x *= sensitivity;
        y *= sensitivity;
        if (!isMobileDevice) {
            localX += x;
            localY += y;
        }

        FPoint CloudPos = new FPoint();
        View media = mMediaPlayer.getRenderView().getView();
        // Without a render view the local point is used unmapped; otherwise the values from
        // ViewUtils.getLandscapeX/Y are multiplied by the view's measured width and height.
        if (null == media) {
            CloudPos.x = localX;
            CloudPos.y = localY;
        } else {
            float widthScale = ViewUtils.getLandscapeX(media, localX, localY);
            float heightScale = ViewUtils.getLandscapeY(media, localX, localY);
            CloudPos.x = media.getMeasuredWidth() * widthScale;
            CloudPos.y = media.getMeasuredHeight() * heightScale;
        }

        localCursorPos.x = localX;
        localCursorPos.y = localY;

        // mCurrentPos is not clamped on this path, unlike in sendRelMouseEvent.
        mCurrentPos.x += x;
        mCurrentPos.y += y;

        int CloudX = (int) (CloudPos.x * scale);
        int CloudY = (int) (CloudPos.y * scale);

        mCurrentCursorPos.x = CloudX;
        mCurrentCursorPos.y = CloudY;
        lastPositionMode = GSSDK.OneInputOPData.PositionMode.ABSOLUTE_MODE;
        mMediaPlayer.sendMouse(mCurrentPos.x, mCurrentPos.y, CloudX, CloudY, x, y, lastPositionMode, GSSDK.OneInputOPData.InputOP.OP_MOUSE_MOV, GSSDK.OneInputOPData.InputState.OP_STATE_DEFAULT);

        // Clamping runs after the send, so the value sent may come from a point outside the view;
        // the clamp bounds the next move's origin and the drawn cursor.
        clampCursor();
        updateMouse();
    }

    /**
     * 把本地光标位置限制在渲染视图范围内
     */
    public final void clampCursor() {
        View media = mMediaPlayer.getRenderView().getView();
        if (null == media) {
            return;
        }
        // Bounds run from the view's left/top to left+width and top+height, edges included, and
        // use the layout position without translation; nothing changes when the render view is
        // null.
        int width = media.getWidth();
        int height = media.getHeight();
        int left = media.getLeft();
        int top = media.getTop();
        if (localCursorPos.x <= left) {
            localCursorPos.x = left;
        } else if (localCursorPos.x >= left + width) {
            localCursorPos.x = left + width;
        }
        if (localCursorPos.y <= top) {
            localCursorPos.y = top;
        } else if (localCursorPos.y >= top + height) {
            localCursorPos.y = top + height;
        }
    }

    /**
     * Stores the cursor image and redraws it; a null icon leaves the image view's previous bitmap
     * in place.
     */
    public void setCursorBitmap(Bitmap icon) {
        this.icon = icon;
        updateMouse();
    }

    /**
     * Most other methods dereference mMediaPlayer directly, so this runs before them.
     */
    public void setView(AbsIjkVideoView view) {
        this.mMediaPlayer = view;
    }

    /**
     * Pointer that went down outside the render view, or -1 for none; moves from it are ignored,
     * and its release clears tracking.
     */
    public int secondaryPointerId = -1;

    /**
     * Clamps to 0..6, so 7.5 becomes 6; Log.mouseSensitivity is called only when the stored value
     * changes.
     */
    public void setSensitivity(float s) {
        if (s < 0)
            s = 0;
        if (s > 6)
            s = 6;
        if (this.sensitivity != s) {
            this.sensitivity = s;
            Log.mouseSensitivity(s);
        }
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Returns early when the value is unchanged, so both log calls run only on a real change.
     */
    public void setScale(float scale) {
        if (scale == this.scale) {
            return;
        }
        this.scale = scale;
        LogUtils.i("TouchUtil scale: " + this.scale);
        Log.touchScale(scale);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float[] getResolution() {
        return new float[]{resolutionX, resolutionY};
    }

    /**
     * The offset is stored in scaled units: x 10 at scale 2 gives offsetX 20.
     */
    public void updateCursorOffset(int x, int y) {
        offsetX = x * this.scale;
        offsetY = y * this.scale;
        updateMouse();
    }

    /**
     * The resolution is stored even while the view size is zero, so a later setWebRTCViewSize can
     * compute scale. Scale becomes the larger ratio: a 2560x1440 frame on a 1280x720 view gives
     * 2.0, and 1920x1080 on a 1000x1000 view gives max(1.92, 1.08) = 1.92.
     */
    public void setFrameSize(float w, float h) {
        if (this.resolutionX == w && this.resolutionY == h) {
            return;
        }
        LogUtils.i("TouchUtil setFrameSize resolutionX: " + w + ". resolutionY: " + h);
        this.resolutionX = w;
        this.resolutionY = h;

        if (this.webRTCViewWidth == 0 || this.webRTCViewHeight == 0) {
            return;
        }
        float scaleX = this.resolutionX / webRTCViewWidth;
        float scaleY = this.resolutionY / webRTCViewHeight;
        if (scaleX > scaleY) {
            setScale(scaleX);
        } else {
            setScale(scaleY);
        }
    }

    /**
     * Zero sizes are ignored, which keeps the divisions below from dividing by zero.
     */
    public void setWebRTCViewSize(int viewWidth, int viewHeight) {
        if (webRTCViewWidth == viewWidth && webRTCViewHeight == viewHeight) {
            return;
        }
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        this.webRTCViewWidth = viewWidth;
        this.webRTCViewHeight = viewHeight;
        float scaleX = this.resolutionX / this.webRTCViewWidth;
        float scaleY = this.resolutionY / this.webRTCViewHeight;
        LogUtils.i("setWebRTCViewSize " + "viewWidth: " + viewWidth + " viewHeight: " + viewHeight + " resolutionX: " + this.resolutionX + " resolutionY: " + this.resolutionY);
        if (scaleX > scaleY) {
            setScale(scaleX);
        } else {
            setScale(scaleY);
        }
    }

    /**
     * Null is ignored and the current mode is kept.
     */
    public void setMouseMode(TouchMode mode) {
        if (mode != null) {
            LogUtils.d("change mouseMode: " + mode);
            this.touchMode = mode;
        }
    }

    public TouchMode getMouseMode() {
        return touchMode;
    }

    /**
     * Redraws only when the value changes; hiding the cursor also re-runs pointer capture setup
     * inside updateMouse.
     */
    public void setIsShowMouse(boolean isshowMouse) {
        if (this.isShowMouse != isshowMouse) {
            this.isShowMouse = isshowMouse;
            updateMouse();
            LogUtils.i("TouchUtil isShowMouse: " + isshowMouse);
        }
    }

    /**
     * Returns when there is no cursor image view. Otherwise the work is posted to the image view's
     * queue, so it runs later and reads localCursorPos and the offsets as they are then, not as
     * they were at call time.
     */
    public void updateMouse() {
        ImageView iv = mMediaPlayer.getCursorImageView();
        if (null == iv) {
            return;
        }
        iv.post(() -> {
            // When the cursor is hidden and the image is already GONE, only pointer capture is
            // refreshed; image and position are left alone.
            if (!isShowMouse && (iv.getVisibility() == View.GONE)) {
                setupPointerCapture();
                return;
            }
            if (isShowMouse) iv.setVisibility(View.VISIBLE);
            else {
                iv.setVisibility(View.GONE);
            }
            if (null != icon) {
                iv.setImageBitmap(icon);
            }
            setupPointerCapture();
            // The image is placed at the local cursor minus the scaled offset.
            iv.setX(localCursorPos.x - this.offsetX);
            iv.setY(localCursorPos.y - this.offsetY);
        });
    }

    /**
     * Pointer capture needs API 26. Nothing happens when the view already holds capture, so
     * repeated updateMouse calls don't re-register the listener or request capture again.
     */
    public final void setupPointerCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        View v = mMediaPlayer;
        if (v != null && !v.hasPointerCapture()) {
            v.setPointerIcon(null);
            v.setDefaultFocusHighlightEnabled(false);
            // Each captured event goes to the external listener first and is then turned into
            // remote input; the handler returns true, so every captured event is consumed.
            v.setOnCapturedPointerListener((view, event) -> {
                if (capturedPointerListener != null) {
                    capturedPointerListener.onCapturedPointerListener(event);
                }
                int action = event.getAction();
                // The raw x/y of a captured event are passed on as movement deltas: to the drawn
                // cursor when it is shown, or as a relative move otherwise.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                if (HmInputDeviceManager.isMouseLeftKeyEvent(event)) {
                    if (action == MotionEvent.ACTION_BUTTON_PRESS) {
                        sendLeftClick(true);
                    } else if (action == MotionEvent.ACTION_BUTTON_RELEASE) {
                        sendLeftClick(false);
                    }
                }
                // Press and release events of the primary, secondary or tertiary button stop here
                // after being sent; other events fall through to move and scroll handling.
                if (sendMouseButtonEvent(event)) {
                    return true;
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (isShowMouse) {
                        Point SrcPos = localCursorPos;
                        sendAbsMouseMove(false, SrcPos.x, SrcPos.y, x, y);
                    } else {
                        sendRelMouseEvent(x, y, false);
                    }
                } else if (action == MotionEvent.ACTION_SCROLL) {
                    // The vertical scroll value is truncated to int, so 1.0 sends 1 and 0.5 sends
                    // 0; the amount goes out as a wheel op through cmdToCloud.
                    float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    int scroll = (int) vScroll;

                    InputOpData op_data = new InputOpData();
                    InputOpData.InputEvent2 op = new InputOpData.InputEvent2();
                    op.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpMouseWheel;
                    op.amount = scroll;
                    op_data.events.add(op);
                    mMediaPlayer.cmdToCloud(op_data);
                }
                return true;
            });
            v.requestPointerCapture();
        }
    }

    /**
     * 同步鼠标按键事件
     * 返回 true 则外边不再消费事件
     */
    public boolean sendMouseButtonEvent(MotionEvent event) {
        // Returns false for other buttons and for actions other than button press or release,
        // which leaves the event to the caller; otherwise it sends the mapped button with its down
        // or up state.
        int action = event.getAction();
        int actionButton = event.getActionButton();
        GSSDK.OneInputOPData.InputOP op = GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_LEFT;
        switch (actionButton) {
            case MotionEvent.BUTTON_PRIMARY:
                op = GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_LEFT;
                break;
            case MotionEvent.BUTTON_SECONDARY:
                op = GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_RIGHT;
                break;
            case MotionEvent.BUTTON_TERTIARY:
                op = GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_MIDDLE;
                break;
            default:
                return false;
        }
        boolean isDown = false;
        if (action == MotionEvent.ACTION_BUTTON_PRESS) {
            isDown = true;
        } else if (action == MotionEvent.ACTION_BUTTON_RELEASE) {
            isDown = false;
        } else {
            return false;
        }
        mMediaPlayer.sendMouseEvent(isDown, op);
        return true;
    }

    /**
     * Releases pointer capture on API 26 and above, and drops the external listener.
     */
    public void release() {
        if (mMediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.releasePointerCapture();
            }
        }
        capturedPointerListener = null;
    }

    public void setOnCapturedPointerListener(OnCapturedPointerListener listener) {
        capturedPointerListener = listener;
    }

    /**
     * Converts a remote point to local coordinates by dividing by scale and adding the render
     * view's x/y. For example, (800,400) at scale 2 with the view at (0,100) gives (400,300). Does
     * nothing without a render view, and otherwise replaces localCursorPos with a new Point.
     */
    public void setInitPoint(Point point) {
        int localX = (int) (point.x / this.scale);
        int localY = (int) (point.y / this.scale);
        View iv = mMediaPlayer.getRenderView().getView();
        if (null == iv) {
            return;
        }
        int left = (int) iv.getX();
        int top = (int) iv.getY();
        localCursorPos = new Point(localX + left, localY + top);
        updateMouse();
    }

    /**
     * Absolute move from the first pointer. The mapped, scaled point plus the offset is sent as
     * the cursor position, while cloudLoc accumulates sensitivity-scaled deltas between calls; the
     * state sent is OP_STATE_DOWN.
     */
    public void sendMouseMove(MotionEvent event) {
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);
        FPoint CloudPos = new FPoint();
        View media = mMediaPlayer.getRenderView().getView();
        if (null == media) {
            CloudPos.x = x;
            CloudPos.y = y;
        } else {
            float widthScale = ViewUtils.getLandscapeX(media, x, y);
            float heightScale = ViewUtils.getLandscapeY(media, x, y);
            CloudPos.x = media.getMeasuredWidth() * widthScale;
            CloudPos.y = media.getMeasuredHeight() * heightScale;
        }

        scaledLoc.x = (int) (CloudPos.x * scale);
        scaledLoc.y = (int) (CloudPos.y * scale);
        int deltaX = x - lastCloudX;
        int deltaY = y - lastCloudY;
        deltaX *= sensitivity;
        deltaY *= sensitivity;
        int tmpCloudX = cloudLoc.x += deltaX;
        int tmpCloudY = cloudLoc.y += deltaY;
        lastPositionMode = GSSDK.OneInputOPData.PositionMode.ABSOLUTE_MODE;
        mMediaPlayer.sendMouse(tmpCloudX, tmpCloudY, (int) (scaledLoc.x + this.offsetX), (int) (scaledLoc.y + this.offsetY), lastPositionMode, GSSDK.OneInputOPData.InputOP.OP_MOUSE_MOV, GSSDK.OneInputOPData.InputState.OP_STATE_DOWN);

        clampCursor();
        updateMouse();
        // Stores the raw event coordinates so that the next call's delta is measured from this
        // event.
        lastCloudX = x;
        lastCloudY = y;
    }

    /**
     * Only while the cursor is hidden, records the touch point plus the view's left/top as the
     * cursor position, so a cursor shown later starts there.
     */
    public void updateLocalPos(float x, float y) {
        if (!isShowMouse) {
            View iv = mMediaPlayer.getRenderView().getView();
            if (null == iv) {
                return;
            }
            int left = iv.getLeft();
            int top = iv.getTop();
            localCursorPos.x = (int) x + left;
            localCursorPos.y = (int) y + top;
        }
    }

    /**
     * Screen mode with the cursor shown sends the button with the stored positions and the last
     * position mode; every other case uses sendLMouseClick. This can run on the long-press Timer
     * thread as well as on the UI thread.
     */
    public final void sendLeftClick(boolean down) {
        if (touchMode == TouchMode.TOUCH_MODE_SCREEN && isShowMouse) {
            if (down) {
                mMediaPlayer.sendMouse(mCurrentPos.x, mCurrentPos.y, mCurrentCursorPos.x, mCurrentCursorPos.y, lastPositionMode, GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_LEFT, GSSDK.OneInputOPData.InputState.OP_STATE_DOWN);
            } else {
                mMediaPlayer.sendMouse(mCurrentPos.x, mCurrentPos.y, mCurrentCursorPos.x, mCurrentCursorPos.y, lastPositionMode, GSSDK.OneInputOPData.InputOP.OP_MOUSE_BUTTON_LEFT, GSSDK.OneInputOPData.InputState.OP_STATE_UP);
            }
        } else {
            mMediaPlayer.sendLMouseClick(down);
        }
    }
}
