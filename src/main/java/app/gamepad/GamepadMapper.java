/*
 * Turns Android gamepad key and motion events into button, touch and stick events sent through the
 * shared EventDispatcher singleton. Mapping data arrives through loadMetaInfos, which parses the
 * "key_map_content_tv" entry. Content without a version fills a fixed ButtonMapping used by
 * handleKeyDirect. Versioned content fills a key-code map used by handleMappedKey. onKeyEvent and
 * onMotionEvent choose the path from mappingVersion and mappingMode, and both paths share the
 * trackball, cursor, dpad and modifier state held here. Input that arrives before any mapping is
 * loaded drops key events, and stick motion falls back to raw forwarding in mode 1.
 */
package app.gamepad;

import app.minerix.Minerix;

import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.ButtonMapping;
import app.cloud.KeyButtonInfo;
import app.cloud.TouchPoint;
import app.config2.GameConfig;
import app.remoteinput.CountDownTimer;
import app.util.ButtonMappingManager;
import app.util.JoystickMath;
import app.util.SdkLog;
import app.util.TextUtil;

import com.media.atkit.enums.ScreenOrientation;

import app.event.EventDispatcher;

import vibration.VibrationTask;

import trackball.TrackBallAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class GamepadMapper {
    public static final String TAG = "a";
    /**
     * The literal actions 1 and 2 passed to the dispatcher throughout this class match ACTION_DOWN
     * and ACTION_UP. The literal 3 is also passed, and no constant is declared for it.
     */
    public static final int ACTION_DOWN = 1;
    public static final int ACTION_UP = 2;
    public static final int ACTION_REPEAT = 4;
    public static final int ACTION_MOVE = 5;
    public KeyButtonInfo dpadButton;

    /**
     * Starts at 1, which makes onMotionEvent forward raw stick and hat values. parseMappingContent
     * sets it to 4 for trackball mapping, and no other value is assigned here.
     */
    public int mappingMode;
    /**
     * Holds the dpad code (994 to 997) currently pressed on the versioned path, or 0 when no
     * direction is held.
     */
    public int dpadKeyCode;

    /**
     * This is only set by setCurrentMappings, so it stays null on the versioned path and the
     * direct key path then ignores every key.
     */
    public ButtonMapping currentMappings;


    /**
     * Both trackballs come either from ButtonMapping fields or from keyMappings entries 999 and
     * 998, depending on which mapping path was parsed.
     */
    public KeyButtonInfo trackBallLeft;//mTrackBallL
    public KeyButtonInfo trackBallRight;//mTrackBallR
    /**
     * keyCode 0 means no cursor anchor. handleKeyDirect sets it to the first mapped button pressed
     * while no right trackball exists, and onMotionEvent then moves the cursor with the right
     * stick.
     */
    public KeyButtonInfo cursor;
    public KeyButtonInfo extraButton;

    /**
     * Used only in mode 1 to send stick and hat updates when a value changes. The comparison is
     * exact, so any float difference counts as a change.
     */
    public float lastLeftX;
    public float lastLeftY;
    public float lastRightX;
    public float lastRightY;
    public float lastHatX;
    public float lastHatY;
    /**
     * Set while a modifier key is held. On the versioned path it stays true until pressedKeyStack
     * is empty.
     */
    public boolean modifierPressed;
    public EventDispatcher mappingDispatcher;
    public String mappingVersion;
    public boolean suspended;
    public String keyMapContent;
    public ButtonMappingManager mappingParser;
    public HashMap<String, String> metaInfos;//mMetaInfos
    public VibrationTask vibrationTask;
    public TrackBallAnimator trackBallTask;
    /**
     * Keyed by plain key codes, by combo codes built as modifier * 1000 + key, and by the entries
     * 999, 998 and 993 that parseMappingContent reads as the trackballs and the extra button.
     */
    public ConcurrentHashMap<Integer, KeyButtonInfo> keyMappings;
    /**
     * Modifier key codes in press order. Combo lookup walks it from the most recent press back to
     * the first.
     */
    public ArrayList<Integer> pressedKeyStack;
    /**
     * Defaults to 0.04 and is replaced by the right trackball's sp when that is nonzero. Its value
     * is captured when a VibrationTask is created.
     */
    public float speedThreshold;
    public boolean wasPressed;
    public boolean speedOverride;
    public boolean enabled;

    public static GamepadMapper instance;
    public static final int MAX_COUNT = 200;
    public static final String ENCRYPTION_MODE = "encryption";

    public final String leftTrackBallKey = "gamePadTrackBallL";
    public final String rightTrackBallKey = "gamePadTrackBallR";
    public final String gamePadAbsKey = "gamePadABS";
    public boolean initialized;
    public GamepadMapper() {
        lastLeftX = 0.0f;
        lastLeftY = 0.0f;
        lastRightX = 0.0f;
        lastRightY = 0.0f;
        lastHatX = 0.0f;
        lastHatY = 0.0f;
        keyMappings = new ConcurrentHashMap<>();
        pressedKeyStack = new ArrayList<>();
        speedOverride = false;
        wasPressed = false;
        modifierPressed = false;
        dpadButton = null;
        mappingMode = 1;
        trackBallLeft = null;
        trackBallRight = null;
        cursor = new KeyButtonInfo();
        extraButton = null;
        speedThreshold = 0.04f;
        dpadKeyCode = 0;
        metaInfos = new HashMap<>();
        suspended = false;
        // The dispatcher is the EventDispatcher singleton, so activeKeys and gamepadStates used
        // below are shared with any other holder of that instance.
        mappingDispatcher = EventDispatcher.getInstance();
    }
    /**
     * 获取轴的值，该值已经过死区范围纠正，如果在死区范围内则始终为0。
     *
     * @return 轴值；设备没有该轴的运动范围时返回原始轴值。
     */
    public static float getDeadZoneAxis(MotionEvent event, InputDevice inputDevice, int axis, int historyPos) {
        float value;
        // The range is looked up for the event's own source. When the device reports no range, the
        // current value is returned unfiltered, even when a historical position was asked for.
        InputDevice.MotionRange motionRange = inputDevice.getMotionRange(axis, event.getSource());
        if (motionRange != null) {
            float flat = motionRange.getFlat();
            // A negative historyPos selects the current sample; otherwise the batched historical
            // sample at that index is read.
            if (historyPos < 0) {
                value = event.getAxisValue(axis);
            } else {
                value = event.getHistoricalAxisValue(axis, historyPos);
            }
            // Values whose magnitude does not exceed the flat region fall through to 0. For
            // example, with flat 0.1, a value of 0.05 becomes 0 and a value of -0.3 is returned as
            // -0.3.
            if (Math.abs(value) > flat) {
                return value;
            }
        } else {
            return event.getAxisValue(axis);
        }
        return 0;
    }

    /**
     * Builds the instance lazily on first call. After resetInstance the next call builds a fresh
     * mapper with default state.
     */
    public static GamepadMapper getInstance() {
        if (instance == null) {
            instance = new GamepadMapper();
        }
        return instance;
    }

    public boolean isMappingEmpty() {
        if (keyMappings == null || keyMappings.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the given timer if present. Used to stop the previous trackball animator before a
     * new one starts.
     */
    public void release(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Releases dispatcher keys on the versioned path. Each collected code is sent as action 2 with
     * its keyMappings entry.
     */
    public void clearFnMappingsForKey(int keyCode, boolean isFnKey) {
        SdkLog.debug(TAG, "cleanFnModeMapEvent keycode:" + keyCode + " isfn" + isFnKey);
        ArrayList arrayList = new ArrayList();
        // Iterates the dispatcher's activeKeys, so only keys the dispatcher still records as
        // active can be released here.
        Iterator<Integer> keyIterator = mappingDispatcher.activeKeys.keySet().iterator();
        while (true) {
            if (!keyIterator.hasNext()) {
                break;
            }
            int intValue = keyIterator.next().intValue();
            // Keys are collected only when isFnKey is false, by matching the low three digits. For
            // example, keyCode 96 matches both a plain 96 and a combo 102096, which is 102 * 1000
            // + 96.
            if (keyCode == (isFnKey ? intValue / 1000 : intValue % 1000) && !isFnKey) {
                arrayList.add(Integer.valueOf(intValue));
            }
        }
        // Returns early when nothing matched, so no release is sent.
        if (arrayList.size() < 1) {
            return;
        }
        Iterator pendingIterator = arrayList.iterator();
        while (pendingIterator.hasNext()) {
            int pendingKey = ((Integer) pendingIterator.next()).intValue();
            mappingDispatcher.sendMappedKey(trackBallLeft, trackBallRight, cursor, keyMappings.get(pendingKey), 2, pendingKey);
        }
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Resolves a key code against the ButtonMapping fields and returns null for any unlisted code.
     * currentMappings must be non-null, and callers check this first.
     */
    public final KeyButtonInfo getButtonMapping(int keyCode) {
        KeyButtonInfo keyButtonInfo = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                keyButtonInfo = currentMappings.buttonA;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                keyButtonInfo = currentMappings.buttonB;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                keyButtonInfo = currentMappings.buttonX;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                keyButtonInfo = currentMappings.buttonY;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                keyButtonInfo = currentMappings.buttonL1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                keyButtonInfo = currentMappings.buttonR1;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                keyButtonInfo = currentMappings.buttonL2;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                keyButtonInfo = currentMappings.buttonR2;
                break;
            default:
                // Codes 994 to 997 are the dpad directions produced by mapDpad: 994 is right, 995
                // left, 996 down and 997 up.
                switch (keyCode) {
                    case 994:
                        keyButtonInfo = currentMappings.buttonRight;
                        break;
                    case 995:
                        keyButtonInfo = currentMappings.buttonLeft;
                        break;
                    case 996:
                        keyButtonInfo = currentMappings.buttonDown;
                        break;
                    case 997:
                        keyButtonInfo = currentMappings.buttonUp;
                        break;
                }
        }
        return keyButtonInfo;
    }

    public final String getMetaInfo(String key) {
        SdkLog.info(TAG, "==getMetaInfoByKey====" + key);
        return getMetaInfoOrDefault(key, "");
    }

    /**
     * Looks the key up in metaInfos and passes the result with defaultValue through
     * TextUtil.replaceFirstPipe. When the map is null or the key is empty, the value stays empty
     * and goes through the same call.
     */
    public final String getMetaInfoOrDefault(String key, String defaultValue) {
        SdkLog.info(TAG, "==getMetaInfoByKey====key===" + key + "===value===" + defaultValue);
        String value = "";
        if (metaInfos != null) {
            if (!TextUtils.isEmpty(key)) {
                value = metaInfos.get(key);
                // An empty value is reported through Minerix, except for the
                // "bw_check_large_file_url" key.
                if (TextUtils.isEmpty(value) && !"bw_check_large_file_url".equals(key)) {
                    Minerix.recordUrlEncodedError("getMetaInfoByKey::key = " + key + "value is null");
                }
            }
        } else {
            SdkLog.error(TAG, "==getMetaInfoByKey====mMetaInfos == null");
            if (!"prompt_network_unavailable".equals(key)) {
                key.equals("revolveTime");
            }
            if (!"bw_check_large_file_url".equals(key)) {
                Minerix.recordUrlEncodedError("getMetaInfoByKey::key = " + key + "value is null");
            }
        }
        String result = TextUtil.replaceFirstPipe(value, defaultValue);
        SdkLog.info(TAG, "==getMetaInfoByKey====tip==value=" + result);
        return result;
    }

    /**
     * Parses the mapping text. Empty content returns before anything changes, so earlier mappings
     * and the mode stay in place.
     */
    public final void parseMappingContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The mode switches to trackball mapping before parsing, so even content that yields no
        // mappings leaves onMotionEvent in mode 4.
        mappingMode = 4;
        mappingParser = new ButtonMappingManager();
        mappingParser.parseButtonMappings(content);
        mappingVersion = mappingParser.getVersion();
        // Without a version string, the parser's single ButtonMapping is used, and mappingVersion
        // stays empty. onKeyEvent and mapDpad then take their direct ButtonMapping branches.
        if (TextUtils.isEmpty(mappingVersion) && !TextUtils.isEmpty(content)) {
            setCurrentMappings(mappingParser.getCurrentMapping());
            return;
        }
        // On the versioned path the parser's map replaces keyMappings, and the trackballs and
        // extra button are looked up under their reserved codes.
        keyMappings = mappingParser.getMappingMap();
        trackBallLeft = keyMappings.get(999);
        trackBallRight = keyMappings.get(998);
        extraButton = keyMappings.get(993);
        KeyButtonInfo leftBall = trackBallLeft;
        if (leftBall != null) {
            // A zero radius would make the left stick produce no touch offset, so defaults of 0.1
            // horizontally and 0.18 vertically are filled in.
            if (leftBall.rx == 0.0f) {
                SdkLog.debug(TAG, "init mTrackBallL.rx");
                trackBallLeft.rx = 0.1f;
            }
            if (trackBallLeft.ry == 0.0f) {
                SdkLog.debug(TAG, "init mTrackBallL.ry");
                trackBallLeft.ry = 0.18f;
            }
        }
        KeyButtonInfo rightBall = trackBallRight;
        if (rightBall != null) {
            // A right trackball with sp 0 disables the speed-driven VibrationTask path. A nonzero
            // sp enables it and becomes speedThreshold.
            if (rightBall.sp == 0.0f) {
                speedOverride = false;
                return;
            }
            speedOverride = true;
            speedThreshold = rightBall.sp;
        }
    }

    /**
     * Replaces the meta map and then parses the mapping content stored in it. This must run before
     * input arrives for any mapping to apply.
     */
    public void loadMetaInfos(HashMap<String, String> infos) {
        metaInfos = infos;
        keyMapContent = getMetaInfo("key_map_content_tv");
        parseMappingContent(keyMapContent);
    }

    public boolean isSuspended() {
        return suspended;
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Converts hat axis values into a single pressed direction. Each axis counts only beyond ±0.5,
     * and a vertical direction overrides a horizontal one.
     */
    public void mapDpad(float x, float y) {
        if (TextUtils.isEmpty(mappingVersion)) {
            if (currentMappings == null) {
                SdkLog.debug(TAG, "mappingProcessDpad but mCurrentButtonMappings is null");
                return;
            }
            // For example, x = 0.8 and y = 0.7 first selects right, and then y overrides it to
            // down. x = 0.2 and y = 0 selects nothing.
            KeyButtonInfo keyButtonInfo = x > 0.5d ? currentMappings.buttonRight : x < -0.5d ? currentMappings.buttonLeft : null;
            if (y > 0.5d) {
                keyButtonInfo = currentMappings.buttonDown;
            } else if (y < -0.5d) {
                keyButtonInfo = currentMappings.buttonUp;
            }
            // Any held direction is released before the new one is pressed. A repeated call with
            // the same direction therefore sends an up and then a down again.
            if (keyButtonInfo != null) {
                if (dpadButton != null) {
                    mappingDispatcher.sendButtonEvent(2,dpadButton);
                    dpadButton = null;
                }
                mappingDispatcher.sendButtonEvent(1,keyButtonInfo);
                dpadButton = keyButtonInfo;
            } else if (dpadButton != null) {
                mappingDispatcher.sendButtonEvent(2,dpadButton);
                dpadButton = null;
            }
        } else {
            // The versioned branch does the same with codes 994 to 997, routing them through
            // handleMappedKey so combos and the suspended flag apply.
            int keyCode = x > 0.5d ? 994 : x < -0.5d ? 995 : 0;
            if (y > 0.5d) {
                keyCode = 996;
            } else if (y < -0.5d) {
                keyCode = 997;
            }
            if (keyCode != 0) {
                if (dpadKeyCode != 0) {
                    sendKeyEvent(dpadKeyCode, 2);
                    dpadKeyCode = 0;
                }
                sendKeyEvent(keyCode, 1);
                dpadKeyCode = keyCode;
                return;
            }
            if (dpadKeyCode != 0) {
                sendKeyEvent(dpadKeyCode, 2);
                dpadKeyCode = 0;
            }
        }
    }
    /**
     * Content without a version uses the fixed ButtonMapping path. Otherwise the key-code map path
     * is used.
     */
    public void onKeyEvent(KeyEvent keyEvent, int action) {
        SdkLog.error(TAG, "onKeyDown -----------:mappingProcessKey  mappingVersion" + mappingVersion);
        if (TextUtils.isEmpty(mappingVersion)) {
            handleKeyDirect(keyEvent, action);
        } else {
            handleMappedKey(keyEvent, action);
        }
    }
    /**
     * Reads six axes through the dead zone filter: axis 0 and 1 are the left stick, 11 and 14 the
     * right stick, and 15 and 16 the hat, following the MotionEvent axis constants.
     */
    public void onMotionEvent(MotionEvent motionEvent, int historyPos) {
        InputDevice device = motionEvent.getDevice();
        if (device == null) {
            return;
        }
        float leftX = getDeadZoneAxis(motionEvent, device, 0, historyPos);
        float hatX = getDeadZoneAxis(motionEvent, device, 15, historyPos);
        float rightX = getDeadZoneAxis(motionEvent, device, 11, historyPos);
        float leftY = getDeadZoneAxis(motionEvent, device, 1, historyPos);
        float hatY = getDeadZoneAxis(motionEvent, device, 16, historyPos);
        float rightY = getDeadZoneAxis(motionEvent, device, 14, historyPos);
        int mode = this.mappingMode;
        if (mode == 4) {
            String format = String.format(Locale.US, "mode map:%.4f:%.4f:%.4f:%.4f", Float.valueOf(leftX), Float.valueOf(leftY), Float.valueOf(hatX), Float.valueOf(hatY));
            SdkLog.debug(TAG, "processJoystickInput: " + format);
            if (trackBallLeft != null) {
                // A centred left stick ends a press only when axisStatus is 1. It then marks the
                // stick released and restarts the trackball animator with GameConfig.waitTime for
                // both timer values.
                if (leftX == 0.0f && leftY == 0.0f) {
                    if (trackBallLeft.axisStatus == 1) {
                        trackBallLeft.axisStatus = 2;
                        mappingDispatcher.sendButtonEvent(3,trackBallLeft);
                        release(trackBallTask);
                        trackBallTask = new TrackBallAnimator(GameConfig.waitTime, GameConfig.waitTime, trackBallLeft, trackBallRight);
                        trackBallTask.start();
                    }
                } else if (trackBallLeft.axisStatus != 1) {
                    SdkLog.debug("ButtonMapp", "mAxisStatus == ACTION_DOWN_TYPE: " + format);
                    // Points outside the unit circle are scaled back onto it, so diagonal input
                    // does not reach past the trackball radius.
                    if (!JoystickMath.isWithinUnitCircle(leftX, leftY)) {
                        String[] normalized = JoystickMath.normalizeDirection(leftX, leftY);
                        leftX = Float.parseFloat(normalized[0]);
                        leftY = Float.parseFloat(normalized[1]);
                    }
                    // In portrait the axes are swapped. For example, with rx 0.1, ry 0.18, leftX 1
                    // and leftY 0, the touch lands at (x, y - 0.18) instead of (x + 0.1, y).
                    if (this.mappingDispatcher.getOrientation() == ScreenOrientation.PORTRAIT) {
                        this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(trackBallLeft.x + (trackBallLeft.rx * leftY), trackBallLeft.y - (trackBallLeft.ry * leftX)));
                    } else {
                        this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(trackBallLeft.x + (trackBallLeft.rx * leftX), trackBallLeft.y + (trackBallLeft.ry * leftY)));
                    }
                } else if (!JoystickMath.isWithinUnitCircle(leftX, leftY)) {
                    String[] normalized = JoystickMath.normalizeDirection(leftX, leftY);
                    float parseFloat = Float.parseFloat(normalized[0]);
                    float parseFloat2 = Float.parseFloat(normalized[1]);
                    this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(trackBallLeft.x + (trackBallLeft.rx * parseFloat), trackBallLeft.y + (trackBallLeft.ry * parseFloat2)));
                } else {
                    this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(trackBallLeft.x + (trackBallLeft.rx * leftX), trackBallLeft.y + (trackBallLeft.ry * leftY)));
                }
            }
            if (trackBallRight != null) {
                // Centring the right stick releases it only when it was pressed. In speed mode
                // this stops the VibrationTask; otherwise it sends events 3 and 2 and syncs the
                // trackballs.
                if (rightX == 0.0f && rightY == 0.0f) {
                    if (trackBallRight.axisStatus == 1) {
                        trackBallRight.axisStatus = 2;
                        if (speedOverride) {
                            updateRightStickTask(false, rightX, rightY);
                        } else {
                            mappingDispatcher.sendButtonEvent(3,trackBallRight);
                            mappingDispatcher.sendButtonEvent(2,trackBallRight);
                            this.mappingDispatcher.syncTrackBalls(trackBallLeft, trackBallRight, 2, 0.0f, 0.0f, trackBallRight);
                        }
                    }
                } else if (trackBallRight.axisStatus != 1) {
                    trackBallRight.axisStatus = 1;
                    if (!speedOverride) {
                        mappingDispatcher.sendButtonEvent(1,trackBallRight);
                        this.mappingDispatcher.syncTrackBalls(trackBallLeft, trackBallRight, 1, 0.0f, 0.0f, trackBallRight);
                    } else {
                        mappingDispatcher.sendButtonEvent(1,trackBallRight);
                        updateRightStickTask(true, rightX, rightY);
                        this.mappingDispatcher.syncTrackBalls(trackBallLeft, trackBallRight, 1, 0.0f, 0.0f, trackBallRight);
                    }
                } else {
                    // These 0.18 defaults are filled in only while the stick is held, unlike the
                    // left stick's defaults set at parse time.
                    if (trackBallRight.rx == 0.0f) {
                        SdkLog.debug(TAG, "init mTrackBallR.rx");
                        trackBallRight.rx = 0.18f;
                    }
                    if (trackBallRight.ry == 0.0f) {
                        SdkLog.debug(TAG, "init mTrackBallR.ry");
                        trackBallRight.ry = 0.18f;
                    }
                    if (speedOverride) {
                        updateRightStickTask(true, rightX, rightY);
                    } else {
                        this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(trackBallRight.x + (trackBallRight.rx * rightX), trackBallRight.y + (trackBallRight.ry * rightY)));
                    }
                }
            }
            // The cursor moves only when an anchor key is set and the right stick is off-centre.
            // The offset is measured from the anchor and not accumulated.
            if (cursor != null && cursor.keyCode != 0 && (rightY != 0.0f || rightX != 0.0f)) {
                if (!JoystickMath.isWithinUnitCircle(rightX, rightY)) {
                    String[] normalized = JoystickMath.normalizeDirection(rightX, rightY);
                    rightX = Float.parseFloat(normalized[0]);
                    rightY = Float.parseFloat(normalized[1]);
                }
                // Scales are 0.06 horizontally and 0.11 vertically. For example, rightX 1 and
                // rightY 0 put the cursor at (ox + 0.06, oy).
                cursor.x = cursor.ox + (rightX * 0.06f);
                cursor.y = cursor.oy + (rightY * 0.11f);
                this.mappingDispatcher.sendTouchEvent(3, new TouchPoint(cursor.x, cursor.y));
            }
            // The hat is handled as a dpad on every mode 4 sample, so mapDpad's release-and-press
            // runs for each event.
            mapDpad(hatX, hatY);
        } else if (mode == 1 && this.mappingDispatcher.getInputTarget() != null) {
            int leftChanged = 0;
            if (lastLeftX != leftX) {
                lastLeftX = leftX;
                leftChanged = 1;
            }
            if (lastLeftY != leftY) {
                lastLeftY = leftY;
                leftChanged = 1;
            }
            int rightChanged = 0;
            if (lastRightX != rightX) {
                lastRightX = rightX;
                rightChanged = 1;
            }
            if (lastRightY != rightY) {
                lastRightY = rightY;
                rightChanged = 1;
            }
            // One sendStickMove carries both sticks whenever either one changed. The gamepadStates
            // entries are removed once a changed stick is centred and set while it is off-centre.
            if (leftChanged != 0 || rightChanged != 0) {
                this.mappingDispatcher.sendStickMove(leftX, leftY, rightX, rightY);
                if (leftChanged != 0 && leftX == 0.0f && leftY == 0.0f) {
                    mappingDispatcher.gamepadStates.remove(leftTrackBallKey);
                } else if (leftChanged != 0) {
                    String leftMoveEvent = String.format(Locale.US, "gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f", Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(rightX), Float.valueOf(rightY));
                    this.mappingDispatcher.gamepadStates.put(leftTrackBallKey, leftMoveEvent);
                }
                if (rightChanged != 0 && rightX == 0.0f && rightY == 0.0f) {
                    mappingDispatcher.gamepadStates.remove(rightTrackBallKey);
                } else if (rightChanged != 0) {
                    String rightMoveEvent = String.format(Locale.US, "gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f", Float.valueOf(leftX), Float.valueOf(leftY), Float.valueOf(0.0f), Float.valueOf(0.0f));
                    this.mappingDispatcher.gamepadStates.put(rightTrackBallKey, rightMoveEvent);
                }
            }
            int hatChanged = 0;
            if (lastHatX != hatX) {
                lastHatX = hatX;
                hatChanged = 1;
            }
            // Returns when neither hat axis changed, so sendHatMove fires only on a change.
            if (lastHatY != hatY) {
                lastHatY = hatY;
            } else if (hatChanged == 0) {
                return;
            }
            this.mappingDispatcher.sendHatMove(hatX, hatY);
            // gamePadAbsKey stays in gamepadStates only while the hat is off-centre.
            if (hatY == 0.0f && hatX == 0.0f) {
                mappingDispatcher.gamepadStates.remove(gamePadAbsKey);
            } else {
                mappingDispatcher.gamepadStates.put(gamePadAbsKey, "");
            }
        }
    }

    public boolean handleKeyDirect(KeyEvent keyEvent, int action) {
        // Repeated key-downs are ignored, and nothing is handled until a ButtonMapping is set.
        if (keyEvent.getRepeatCount() == 0 && currentMappings != null) {
            int keyCode = keyEvent.getKeyCode();
            // The buttonFn key code acts only as a modifier flag and is never sent as a
            // button.
            if (currentMappings.buttonFn == keyCode) {
                if (action == 1) {
                    modifierPressed = true;
                } else {
                    modifierPressed = false;
                }
                return true;
            }
            KeyButtonInfo buttonMapping = getButtonMapping(keyCode);
            if (buttonMapping == null) {
                return false;
            }
            // Cursor anchoring applies only when no right trackball is mapped. A press still falls
            // through to sendButtonEvent, while the anchor key's release is consumed here and sent
            // as a touch at the cursor's last position.
            if (trackBallRight == null) {
                if (action == 1) {
                    if (cursor.keyCode == 0) {
                        cursor.ox = buttonMapping.x;
                        cursor.oy = buttonMapping.y;
                        cursor.x = cursor.ox;
                        cursor.y = cursor.oy;
                        cursor.keyCode = keyCode;
                    }
                } else if (action == 2 && cursor.keyCode == keyCode) {
                    cursor.keyCode = 0;
                    mappingDispatcher.sendTouchEvent(action, new TouchPoint(cursor.x, cursor.y));
                    this.mappingDispatcher.syncTrackBalls(trackBallLeft, trackBallRight, action, cursor.x, cursor.y, null);
                    return true;
                }
            }
            // The trackballs are synced only when the dispatcher reports the button as handled,
            // and that result is returned.
            boolean handled = mappingDispatcher.sendButtonEvent(action,buttonMapping);
            if (handled) {
                this.mappingDispatcher.syncTrackBalls(trackBallLeft, trackBallRight, action, buttonMapping.x, buttonMapping.y, null);
            }
            return handled;
        }
        return false;
    }

    /**
     * Builds a synthetic event and routes it through the mapped path. Used by mapDpad for codes
     * 994 to 997.
     */
    public void sendKeyEvent(int keyCode, int action) {
        handleMappedKey(new KeyEvent(action, keyCode), action);
    }

    /**
     * Every path returns false. Repeats are ignored, and nothing happens while keyMappings is
     * empty.
     */
    public boolean handleMappedKey(KeyEvent keyEvent, int action) {
        if (keyEvent.getRepeatCount() == 0 && !isMappingEmpty()) {
            int keyCode = keyEvent.getKeyCode();
            KeyButtonInfo buttonMapping = keyMappings.get(keyCode);
            if (buttonMapping == null) {
                return false;
            }
            if (buttonMapping.isFn) {
                if (action == 1) {
                    modifierPressed = true;
                    // Modifiers are pushed in press order, so the latest modifier is checked first
                    // when a combo is looked up.
                    pressedKeyStack.add(Integer.valueOf(keyCode));
                } else {
                    // A modifier release removes that modifier from the stack wherever it is held.
                    // Modifier mode stays on until the stack is empty.
                    if (pressedKeyStack.remove(Integer.valueOf(keyCode))) {
                        clearFnMappingsForKey(keyCode, true);
                    }
                    if (pressedKeyStack.isEmpty()) {
                        modifierPressed = false;
                    }
                }
                return false;
            } else if (action == 1) {
                if (modifierPressed) {
                    boolean dispatched = false;
                    for (int size = pressedKeyStack.size(); size > 0; size--) {
                        ArrayList<Integer> arrayList = pressedKeyStack;
                        // 组合键编码：修饰键 * 1000 + 按键
                        int intValue = ((arrayList.get(size - 1).intValue() * 1000) + keyCode);
                        if (keyMappings.containsKey(intValue)) {
                            KeyButtonInfo comboMapping = keyMappings.get(intValue);
                            // Mappings with a point list go to sendComboKey. Only a sendMappedKey
                            // combo marks the press as dispatched, and otherwise the key's own
                            // mapping is sent after the loop.
                            if (comboMapping != null && comboMapping.pointList != null && comboMapping.pointList.size() > 0 && !suspended) {
                               mappingDispatcher.sendComboKey(trackBallLeft, trackBallRight, comboMapping, action);
                            } else if (!suspended) {
                                mappingDispatcher.sendMappedKey(trackBallLeft, trackBallRight, cursor, comboMapping, action, intValue);
                                dispatched = true;
                            }
                        }
                    }
                    if (!dispatched && !suspended) {
                        mappingDispatcher.sendMappedKey(trackBallLeft, trackBallRight, cursor, buttonMapping, action, keyCode);
                    }
                } else if (buttonMapping.pointList != null && buttonMapping.pointList.size() > 0 && !suspended) {
                    mappingDispatcher.sendComboKey(trackBallLeft, trackBallRight, buttonMapping, action);
                } else if (!suspended) {
                    mappingDispatcher.sendMappedKey(trackBallLeft, trackBallRight, cursor, buttonMapping, action, buttonMapping.keyCode);
                }
            } else if (!suspended) {
                clearFnMappingsForKey(keyCode, false);
            }
        }
        return false;
    }
    /**
     * Starts the VibrationTask from the right trackball's centre on first use and afterwards only
     * updates its offset. Deactivating stops the task and drops it, so the next activation creates
     * a new one.
     */
    public void updateRightStickTask(boolean active, float x, float y) {
        if (active) {
            if (vibrationTask == null) {
                // suspended and speedThreshold are read only here, so later changes do not reach a
                // task that is already running.
                vibrationTask = new VibrationTask(trackBallRight.x, trackBallRight.y, suspended, speedThreshold);
                vibrationTask.updateOffset(x, y);
                vibrationTask.start();
                return;
            }
            vibrationTask.updateOffset(x, y);
            return;
        }
        if (vibrationTask != null) {
            vibrationTask.setRunning(false);
            vibrationTask = null;
        }
    }

    /**
     * A null mapping is ignored, which leaves the previous mappings and trackballs in place.
     */
    public void setCurrentMappings(ButtonMapping buttonMapping) {
        if (buttonMapping != null) {
            currentMappings = buttonMapping;
            trackBallLeft = buttonMapping.trackBallL;
            trackBallRight = buttonMapping.trackBallR;
            extraButton = buttonMapping.buttonAB;
            KeyButtonInfo leftBall = trackBallLeft;
            if (leftBall != null) {
                if (leftBall.rx == 0.0f) {
                    SdkLog.debug(TAG, "init mTrackBallL.rx");
                    trackBallLeft.rx = 0.1f;
                }
                if (trackBallLeft.ry == 0.0f) {
                    SdkLog.debug(TAG, "init mTrackBallL.ry");
                    trackBallLeft.ry = 0.18f;
                }
            }
            KeyButtonInfo rightBall = trackBallRight;
            if (rightBall != null) {
                // With sp 0 the method returns with speedOverride false and keeps the previous
                // speedThreshold.
                if (rightBall.sp == 0.0f) {
                    speedOverride = false;
                    return;
                }
                speedOverride = true;
                speedThreshold = rightBall.sp;
            }
        }
    }

    /**
     * While suspended, handleMappedKey sends no mapped or combo keys. Modifier tracking still
     * updates, and the direct path is not affected.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

}
