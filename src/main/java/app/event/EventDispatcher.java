package app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cloud.KeyButtonInfo;
import app.cloud.Point2;
import app.cloud.TouchPoint;
import app.cloud2.InputTransDevice;
import app.cloud2.WebSocketClient;
import app.gamepad.GamepadMapper;
import app.overlay.OverlayHost;
import app.util.SdkLog;

import com.media.atkit.enums.ScreenOrientation;

/**
 * Sends the mapped gamepad and keyboard input to the cloud as text messages on the input channel
 * (InputTransDevice picks the data channel or the instance websocket):
 * <ul>
 * <li>a touch: "gamePad:TOUCH_EVENT:action:pointerId:x:y", action 1 down, 2 up, 3 move, x and y
 * as fractions of the screen;</li>
 * <li>the sticks: "gamePad:MOVE_EVENT:lx:ly:rx:ry", the hat: "gamePad:ABS_EVENT:x:y";</li>
 * <li>a key: "keyDown:code" or "keyUp:code", a key by name: "keyName:state:name" (state "1"
 * pressed, "0" released).</li>
 * </ul>
 * Each mapped button, trackball and the cursor is one finger with its own pointer id while it is
 * down.
 */
public class EventDispatcher {
    public static final String TAG = "EventDispatcher";
    public static final int ACTION_DOWN = 1;
    public static final int ACTION_UP = 2;
    public static final int ACTION_MOVE = 3;
    public static final int ACTION_REPEAT = 4;

    public static EventDispatcher instance;

    /**
     * Mapped key codes held now (a combo as fn * 1000 + key), with their mapping.
     */
    public Map<Integer, KeyButtonInfo> activeKeys = new ConcurrentHashMap<>();
    /**
     * The last stick and hat message of each stick still off centre.
     */
    public Map<String, String> gamepadStates = new ConcurrentHashMap<>();
    /**
     * Fingers down now: the mapping that holds each and its pointer id, and its last position.
     */
    public final Map<KeyButtonInfo, Integer> fingers = new LinkedHashMap<>();
    public final Map<KeyButtonInfo, TouchPoint> fingerPositions = new LinkedHashMap<>();

    public OverlayHost listener;
    public WebSocketClient callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void setListener(OverlayHost listener) {
        this.listener = listener;
    }

    public void setCallback(WebSocketClient callback) {
        this.callback = callback;
    }

    public WebSocketClient getChannel() {
        return callback;
    }

    /**
     * Where pass-through stick input goes; null until the channel is set.
     */
    public WebSocketClient getInputTarget() {
        return callback;
    }

    public ScreenOrientation getOrientation() {
        if (listener != null && listener.getOrientation() != null) {
            return listener.getOrientation();
        }
        return ScreenOrientation.LANDSCAPE;
    }

    public final boolean send(String message) {
        SdkLog.debug(TAG, "send:" + message);
        return InputTransDevice.getInstance().sendMessage(callback, message);
    }

    public void sendKeyCode(String action, int keyCode) {
        send(action + ":" + keyCode);
    }

    public void sendKeyName(String state, String keyName) {
        send("keyName:" + state + ":" + keyName);
    }

    public void sendStickMove(float leftX, float leftY, float rightX, float rightY) {
        send(String.format(Locale.US, "gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f", leftX, leftY, rightX, rightY));
    }

    public void sendHatMove(float x, float y) {
        send(String.format(Locale.US, "gamePad:ABS_EVENT:%.4f:%.4f", x, y));
    }

    /**
     * A touch at the button's own position. Action 3 moves its finger there (pressing it first if
     * it is up); 4 lifts and presses it again. False for a null mapping.
     */
    public boolean sendButtonEvent(int action, KeyButtonInfo info) {
        if (info == null) {
            return false;
        }
        if (action == ACTION_REPEAT) {
            touch(ACTION_UP, info, info.x, info.y);
            touch(ACTION_DOWN, info, info.x, info.y);
            return true;
        }
        touch(action, info, info.x, info.y);
        return true;
    }

    /**
     * A touch at a computed point: a trackball's or the cursor's finger, found by where the point
     * lies.
     */
    public void sendTouchEvent(int action, TouchPoint point) {
        if (point == null) {
            return;
        }
        touch(action, findOwner(point), point.posX, point.posY);
    }

    /**
     * A mapped key: a key code when the mapping names one (toKeyCode), else a touch at its
     * position. code is remembered in activeKeys while the key is down.
     */
    public void sendMappedKey(KeyButtonInfo leftBall, KeyButtonInfo rightBall, KeyButtonInfo cursor, KeyButtonInfo info, int action, int code) {
        if (info == null) {
            return;
        }
        if (action == ACTION_DOWN) {
            activeKeys.put(code, info);
        } else if (action == ACTION_UP) {
            activeKeys.remove(code);
        }
        if (info.isFn) {
            return;
        }
        if (info.toKeyCode != 0) {
            sendKeyCode(action == ACTION_UP ? "keyUp" : "keyDown", info.toKeyCode);
            return;
        }
        sendButtonEvent(action, info);
        syncTrackBalls(leftBall, rightBall, action, info.x, info.y, info);
    }

    /**
     * Plays a mapping's point list on press: each point is a tap held runTime ms, repeated
     * repeatCount times, one after the other.
     */
    public void sendComboKey(KeyButtonInfo leftBall, KeyButtonInfo rightBall, KeyButtonInfo info, int action) {
        if (info == null || info.pointList == null || action != ACTION_DOWN) {
            return;
        }
        long delay = 0;
        for (Point2 point : info.pointList) {
            final KeyButtonInfo finger = new KeyButtonInfo();
            finger.x = point.x;
            finger.y = point.y;
            int times = Math.max(1, point.repeatCount);
            long hold = Math.max(0, point.runTime);
            for (int i = 0; i < times; i++) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touch(ACTION_DOWN, finger, finger.x, finger.y);
                    }
                }, delay);
                delay += hold;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touch(ACTION_UP, finger, finger.x, finger.y);
                    }
                }, delay);
            }
        }
    }

    /**
     * After a button's touch changes, the trackballs still held are sent again at their place, so
     * the cloud keeps them down with the new finger set.
     */
    public void syncTrackBalls(KeyButtonInfo leftBall, KeyButtonInfo rightBall, int action, float x, float y, KeyButtonInfo info) {
        KeyButtonInfo[] balls = new KeyButtonInfo[]{leftBall, rightBall};
        for (KeyButtonInfo ball : balls) {
            if (ball == null || ball == info) {
                continue;
            }
            TouchPoint last;
            synchronized (fingers) {
                last = fingerPositions.get(ball);
            }
            if (last != null) {
                touch(ACTION_MOVE, ball, last.posX, last.posY);
            }
        }
    }

    /**
     * The finger a computed point belongs to: a trackball whose range holds it, else the finger
     * of the button the cursor started from, else the cursor's own.
     */
    public final KeyButtonInfo findOwner(TouchPoint point) {
        GamepadMapper mapper = GamepadMapper.getInstance();
        if (isWithin(mapper.trackBallLeft, point)) {
            return mapper.trackBallLeft;
        }
        if (isWithin(mapper.trackBallRight, point)) {
            return mapper.trackBallRight;
        }
        KeyButtonInfo cursor = mapper.cursor;
        synchronized (fingers) {
            for (KeyButtonInfo finger : fingers.keySet()) {
                if (cursor != null && finger != cursor && finger.x == cursor.ox && finger.y == cursor.oy) {
                    return finger;
                }
            }
        }
        return cursor;
    }

    public final boolean isWithin(KeyButtonInfo ball, TouchPoint point) {
        if (ball == null) {
            return false;
        }
        float range = Math.max(Math.abs(ball.rx), Math.abs(ball.ry)) + 0.0001f;
        return Math.abs(point.posX - ball.x) <= range && Math.abs(point.posY - ball.y) <= range;
    }

    /**
     * Presses, moves or lifts one finger. A move of a finger that is up presses it; a lift of a
     * finger that is up sends nothing.
     */
    public final void touch(int action, KeyButtonInfo finger, float x, float y) {
        if (finger == null) {
            return;
        }
        int pointerId;
        int sendAction = action;
        synchronized (fingers) {
            Integer id = fingers.get(finger);
            if (action == ACTION_UP) {
                if (id == null) {
                    return;
                }
                fingers.remove(finger);
                fingerPositions.remove(finger);
                pointerId = id;
            } else {
                if (id == null) {
                    id = nextPointerId();
                    fingers.put(finger, id);
                    sendAction = ACTION_DOWN;
                    if (finger.axisStatus != 1 && isTrackBall(finger)) {
                        finger.axisStatus = 1;
                    }
                } else if (action == ACTION_DOWN) {
                    sendAction = ACTION_MOVE;
                }
                fingerPositions.put(finger, new TouchPoint(x, y));
                pointerId = id;
            }
        }
        send(String.format(Locale.US, "gamePad:TOUCH_EVENT:%d:%d:%.4f:%.4f", sendAction, pointerId, x, y));
    }

    public final boolean isTrackBall(KeyButtonInfo finger) {
        GamepadMapper mapper = GamepadMapper.getInstance();
        return finger == mapper.trackBallLeft || finger == mapper.trackBallRight;
    }

    public final int nextPointerId() {
        int id = 0;
        while (fingers.containsValue(id)) {
            id++;
        }
        return id;
    }

    /**
     * Lifts every finger still down and forgets the held keys, the stick states, the host and the
     * channel.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        List<KeyButtonInfo> down;
        synchronized (fingers) {
            down = new ArrayList<>(fingers.keySet());
        }
        for (KeyButtonInfo finger : down) {
            TouchPoint last = fingerPositions.get(finger);
            touch(ACTION_UP, finger, last != null ? last.posX : finger.x, last != null ? last.posY : finger.y);
        }
        activeKeys.clear();
        gamepadStates.clear();
        listener = null;
        callback = null;
    }
}
