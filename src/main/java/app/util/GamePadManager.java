/*
 * Tracks connected Android game controllers, gives each one a small index and keeps per-device
 * JoyStickBean state fed by key and motion events. A device's vendor key decides which of two
 * index pools it draws from: keys contained in GameConfig.version1356b use usedPsIndices, and
 * every other key uses usedXboxIndices. updateGamePadDevices resyncs gamePads with the system's
 * device list, keeping the indices of devices still present and freeing those of devices that are
 * gone. registerGamePadListener installs an InputManager listener that does the same bookkeeping
 * on hot-plug, and clear() resets the maps and pools and unregisters that listener. The class also
 * maps keyboard key codes to ControllerSlot values and classifies mouse events.
 */
package app.util;

import app.minerix.Minerix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.cloud.InputDeviceInfo;
import app.cloud.JoyStickBean;
import app.config2.GameConfig;
import proto.ControllerInput.ControllerMapping.ControllerSlot;

public class GamePadManager {

    /**
     * Log tag passed to every SdkLog call in this class; it is public and mutable, so changing it
     * changes all of the log output.
     */
    public static String tag = "z";

    public static String getTag() {
        return tag;
    }

    /**
     * Current controllers mapped to their assigned index. Lookups with freshly built
     * InputDeviceInfo keys, as in getIndexByEvent, only hit if InputDeviceInfo's equals/hashCode
     * match on the vendor key and device id set here.
     */
    public static HashMap<InputDeviceInfo, Integer> gamePads = new HashMap<>();

    /**
     * Delegates such as this one are called from the hot-plug listener; each forwards to the
     * method that does the work.
     */
    public static InputDeviceInfo getDeviceInfo(int deviceId) {
        return findDeviceInfoById(deviceId);
    }

    public static boolean isGamePadDevice(InputDevice inputDevice) {
        return isJoyStick(inputDevice);
    }

    public static int allocateDeviceIndex(InputDevice inputDevice) {
        return getNextDeviceIndex(inputDevice);
    }

    /**
     * Returns the raw map type, so callers must cast the values, as onInputDeviceRemoved does.
     */
    public static HashMap getGamePads() {
        return gamePads;
    }

    public static void addDeviceIndex(InputDevice inputDevice, int index) {
        registerDevice(inputDevice, index);
    }

    public static void releaseIndex(InputDeviceInfo inputDeviceInfo, int index) {
        removeIndex(inputDeviceInfo, index);
    }


    /**
     * Taken indices per pool. The pools are independent, so a device in each pool can both hold
     * index 0.
     */
    public static Set<Integer> usedPsIndices = new HashSet<>();
    public static Set<Integer> usedXboxIndices = new HashSet<>();

    /**
     * 注册设备，并记录其占用的序号
     */
    public static void registerDevice(InputDevice inputDevice, int index) {
        // Creates a JoyStickBean for a newly seen device id so that later parse calls find state,
        // and keeps an existing bean. This method does not touch gamePads, so callers must put the
        // index there themselves.
        Integer deviceId = inputDevice.getId();
        if (!joySticks.containsKey(deviceId)) {
            joySticks.put(deviceId, new JoyStickBean());
        }
        // Picks the pool by the same vendor-key rule as getNextDeviceIndex and removeIndex. Adding
        // an index already in the set has no effect.
        String vendorKey = getVendorKey(inputDevice);
        if (GameConfig.version1356b.contains(vendorKey)) {
            usedPsIndices.add(index);
        } else {
            usedXboxIndices.add(index);
        }
    }


    /**
     * Empties both device maps and both index pools and unregisters the listener. joySticks is not
     * cleared and inputManager stays set. Because deviceListener becomes null, a later
     * registerGamePadListener call installs a new listener.
     */
    public static void clear() {
        if (gamePads != null) {
            gamePads.clear();
        }
        if (historyGamePads != null) {
            historyGamePads.clear();
        }
        if (usedPsIndices != null) {
            usedPsIndices.clear();
        }
        if (usedXboxIndices != null) {
            usedXboxIndices.clear();
        }
        if (inputManager != null && deviceListener != null) {
            inputManager.unregisterInputDeviceListener(deviceListener);
            deviceListener = null;
        }
    }


    /**
     * Linear search over the array; a null array counts as not found.
     */
    public static boolean containsId(int[] array, int target) {
        if (array == null) {
            return false;
        }
        for (int element : array) {
            if (element == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据 deviceId 找到对应的 InputDeviceInfo
     *
     * @param deviceId 要查找的设备ID
     * @return 找到的 InputDeviceInfo 或 null（未找到）
     */
    public static InputDeviceInfo findDeviceInfoById(int deviceId) {

        // Scans the keys and returns the first one whose device id matches, or null. If several
        // keys shared an id, which one wins would depend on HashMap iteration order.
        Set<InputDeviceInfo> inputDevices = gamePads.keySet();
        SdkLog.debug(tag, "getDeviceInfoById inputDevices:" + inputDevices + ",deviceId:" + deviceId);
        for (InputDeviceInfo inputDeviceInfo : inputDevices) {
            SdkLog.debug(tag, "getDeviceInfoById inputDevices:" + inputDeviceInfo);
            if (deviceId == (inputDeviceInfo.getInputDeviceId())) {
                return inputDeviceInfo;
            }
        }
        return null;
    }


    /**
     * Builds a probe key from the device's vendor key and id and looks it up in gamePads. It
     * returns -1 for a null event, a null device or a device that is not registered.
     */
    public static int getIndexByEvent(InputEvent event) {
        if (event == null || event.getDevice() == null) {
            SdkLog.error(tag, "event == null || event.getDevice() == null");
            return -1;
        }
        InputDevice inputDevice = event.getDevice();
        InputDeviceInfo inputDeviceInfo = new InputDeviceInfo();
        inputDeviceInfo.setVendorId(getVendorKey(inputDevice));
        inputDeviceInfo.setInputDeviceId(inputDevice.getId());
        Integer deviceIndex = gamePads.get(inputDeviceInfo);
        SdkLog.debug(tag, "getIndexByEvent inputDeviceInfo:" + inputDeviceInfo + ",mGamePads:" + gamePads + ",deviceIndex:" + deviceIndex);
        if (deviceIndex != null) {
            return deviceIndex;
        }
        return -1;
    }


    /**
     * 从0开始
     */
    public static int getNextDeviceIndex(InputDevice inputDevice) {
        // Returns the smallest non-negative integer not yet taken in the device's pool; for
        // example, if the pool is {0, 1, 3}, it returns 2. Nothing is reserved here, so two calls
        // made before registerDevice return the same index.
        String vendorKey = getVendorKey(inputDevice);
        SdkLog.debug(tag, "getNextDeviceIndex usedIndicesPS:" + usedPsIndices + ",usedIndicesXbox:" + usedXboxIndices);
        if (GameConfig.version1356b.contains(vendorKey)) {
            int index = 0;
            while (usedPsIndices.contains(index)) {
                index++;
            }
            return index;
        } else {

            int index = 0;
            while (usedXboxIndices.contains(index)) {
                index++;
            }
            return index;
        }

    }

    /**
     * Per-device input state keyed by Android device id, not by InputDeviceInfo.
     */
    public static final HashMap<Integer, JoyStickBean> joySticks = new HashMap<>();
    /**
     * Snapshot of gamePads taken at the start of each updateGamePadDevices call. It is used to
     * carry old indices forward.
     */
    public static HashMap<InputDeviceInfo, Integer> historyGamePads = new HashMap<>();
    /**
     * Android key codes mapped to controller slots, built once in an anonymous-subclass
     * initializer. Codes that are not listed give null from getKeyForCode.
     */
    public static Map<Integer, ControllerSlot> keyCodeMap = new HashMap<Integer, ControllerSlot>() {{
        put(KeyEvent.KEYCODE_ESCAPE, ControllerSlot.OP_KEY_VK_ESCAPE);

        put(KeyEvent.KEYCODE_F1, ControllerSlot.OP_KEY_VK_F1);
        put(KeyEvent.KEYCODE_F2, ControllerSlot.OP_KEY_VK_F2);
        put(KeyEvent.KEYCODE_F3, ControllerSlot.OP_KEY_VK_F3);
        put(KeyEvent.KEYCODE_F4, ControllerSlot.OP_KEY_VK_F4);
        put(KeyEvent.KEYCODE_F5, ControllerSlot.OP_KEY_VK_F5);
        put(KeyEvent.KEYCODE_F6, ControllerSlot.OP_KEY_VK_F6);
        put(KeyEvent.KEYCODE_F7, ControllerSlot.OP_KEY_VK_F7);
        put(KeyEvent.KEYCODE_F8, ControllerSlot.OP_KEY_VK_F8);
        put(KeyEvent.KEYCODE_F9, ControllerSlot.OP_KEY_VK_F9);
        put(KeyEvent.KEYCODE_F10, ControllerSlot.OP_KEY_VK_F10);
        put(KeyEvent.KEYCODE_F11, ControllerSlot.OP_KEY_VK_F11);
        put(KeyEvent.KEYCODE_F12, ControllerSlot.OP_KEY_VK_F12);

        put(KeyEvent.KEYCODE_GRAVE, ControllerSlot.OP_KEY_VK_OEM_3);
        put(KeyEvent.KEYCODE_1, ControllerSlot.OP_KEY_KEY_1);
        put(KeyEvent.KEYCODE_2, ControllerSlot.OP_KEY_KEY_2);
        put(KeyEvent.KEYCODE_3, ControllerSlot.OP_KEY_KEY_3);
        put(KeyEvent.KEYCODE_4, ControllerSlot.OP_KEY_KEY_4);
        put(KeyEvent.KEYCODE_5, ControllerSlot.OP_KEY_KEY_5);
        put(KeyEvent.KEYCODE_6, ControllerSlot.OP_KEY_KEY_6);
        put(KeyEvent.KEYCODE_7, ControllerSlot.OP_KEY_KEY_7);
        put(KeyEvent.KEYCODE_8, ControllerSlot.OP_KEY_KEY_8);
        put(KeyEvent.KEYCODE_9, ControllerSlot.OP_KEY_KEY_9);
        put(KeyEvent.KEYCODE_0, ControllerSlot.OP_KEY_KEY_0);
        put(KeyEvent.KEYCODE_MINUS, ControllerSlot.OP_KEY_VK_OEM_MINUS);
        put(KeyEvent.KEYCODE_EQUALS, ControllerSlot.OP_KEY_VK_OEM_PLUS);
        put(KeyEvent.KEYCODE_DEL, ControllerSlot.OP_KEY_VK_BACK);
        put(KeyEvent.KEYCODE_FORWARD_DEL, ControllerSlot.OP_KEY_VK_DELETE);

        put(KeyEvent.KEYCODE_TAB, ControllerSlot.OP_KEY_VK_TAB);

        put(KeyEvent.KEYCODE_Q, ControllerSlot.OP_KEY_KEY_Q);
        put(KeyEvent.KEYCODE_W, ControllerSlot.OP_KEY_KEY_W);
        put(KeyEvent.KEYCODE_E, ControllerSlot.OP_KEY_KEY_E);
        put(KeyEvent.KEYCODE_R, ControllerSlot.OP_KEY_KEY_R);
        put(KeyEvent.KEYCODE_T, ControllerSlot.OP_KEY_KEY_T);
        put(KeyEvent.KEYCODE_Y, ControllerSlot.OP_KEY_KEY_Y);
        put(KeyEvent.KEYCODE_U, ControllerSlot.OP_KEY_KEY_U);
        put(KeyEvent.KEYCODE_I, ControllerSlot.OP_KEY_KEY_I);
        put(KeyEvent.KEYCODE_O, ControllerSlot.OP_KEY_KEY_O);
        put(KeyEvent.KEYCODE_P, ControllerSlot.OP_KEY_KEY_P);
        put(KeyEvent.KEYCODE_LEFT_BRACKET, ControllerSlot.OP_KEY_VK_OEM_4);
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, ControllerSlot.OP_KEY_VK_OEM_6);
        put(KeyEvent.KEYCODE_BACKSLASH, ControllerSlot.OP_KEY_VK_OEM_5);

        put(KeyEvent.KEYCODE_CAPS_LOCK, ControllerSlot.OP_KEY_VK_CAPITAL);
        put(KeyEvent.KEYCODE_A, ControllerSlot.OP_KEY_KEY_A);
        put(KeyEvent.KEYCODE_S, ControllerSlot.OP_KEY_KEY_S);
        put(KeyEvent.KEYCODE_D, ControllerSlot.OP_KEY_KEY_D);
        put(KeyEvent.KEYCODE_F, ControllerSlot.OP_KEY_KEY_F);
        put(KeyEvent.KEYCODE_G, ControllerSlot.OP_KEY_KEY_G);
        put(KeyEvent.KEYCODE_H, ControllerSlot.OP_KEY_KEY_H);
        put(KeyEvent.KEYCODE_J, ControllerSlot.OP_KEY_KEY_J);
        put(KeyEvent.KEYCODE_K, ControllerSlot.OP_KEY_KEY_K);
        put(KeyEvent.KEYCODE_L, ControllerSlot.OP_KEY_KEY_L);
        put(KeyEvent.KEYCODE_SEMICOLON, ControllerSlot.OP_KEY_VK_OEM_1);
        put(KeyEvent.KEYCODE_APOSTROPHE, ControllerSlot.OP_KEY_VK_OEM_7);
        put(KeyEvent.KEYCODE_ENTER, ControllerSlot.OP_KEY_VK_RETURN);

        put(KeyEvent.KEYCODE_SHIFT_LEFT, ControllerSlot.OP_KEY_VK_SHIFT);
        put(KeyEvent.KEYCODE_Z, ControllerSlot.OP_KEY_KEY_Z);
        put(KeyEvent.KEYCODE_X, ControllerSlot.OP_KEY_KEY_X);
        put(KeyEvent.KEYCODE_C, ControllerSlot.OP_KEY_KEY_C);
        put(KeyEvent.KEYCODE_V, ControllerSlot.OP_KEY_KEY_V);
        put(KeyEvent.KEYCODE_B, ControllerSlot.OP_KEY_KEY_B);
        put(KeyEvent.KEYCODE_N, ControllerSlot.OP_KEY_KEY_N);
        put(KeyEvent.KEYCODE_M, ControllerSlot.OP_KEY_KEY_M);
        put(KeyEvent.KEYCODE_COMMA, ControllerSlot.OP_KEY_VK_OEM_COMMA);
        put(KeyEvent.KEYCODE_PERIOD, ControllerSlot.OP_KEY_VK_OEM_PERIOD);
        put(KeyEvent.KEYCODE_SLASH, ControllerSlot.OP_KEY_VK_OEM_2);
        // Right shift shares the slot of left shift, so the two sides cannot be told apart after
        // mapping.
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, ControllerSlot.OP_KEY_VK_SHIFT);

        put(KeyEvent.KEYCODE_CTRL_LEFT, ControllerSlot.OP_KEY_VK_CONTROL);
        put(KeyEvent.KEYCODE_ALT_LEFT, ControllerSlot.OP_KEY_VK_MENU);

        put(KeyEvent.KEYCODE_SPACE, ControllerSlot.OP_KEY_VK_SPACE);

        // Right alt also maps to VK_MENU, the same slot as left alt.
        put(KeyEvent.KEYCODE_ALT_RIGHT, ControllerSlot.OP_KEY_VK_MENU);

        put(KeyEvent.KEYCODE_DPAD_UP, ControllerSlot.OP_KEY_VK_UP);
        put(KeyEvent.KEYCODE_DPAD_DOWN, ControllerSlot.OP_KEY_VK_DOWN);
        put(KeyEvent.KEYCODE_DPAD_LEFT, ControllerSlot.OP_KEY_VK_LEFT);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, ControllerSlot.OP_KEY_VK_RIGHT);
        put(KeyEvent.KEYCODE_NUMPAD_1, ControllerSlot.OP_KEY_VK_NUMPAD1);
        put(KeyEvent.KEYCODE_NUMPAD_2, ControllerSlot.OP_KEY_VK_NUMPAD2);
        put(KeyEvent.KEYCODE_NUMPAD_3, ControllerSlot.OP_KEY_VK_NUMPAD3);
        put(KeyEvent.KEYCODE_NUMPAD_4, ControllerSlot.OP_KEY_VK_NUMPAD4);
        put(KeyEvent.KEYCODE_NUMPAD_5, ControllerSlot.OP_KEY_VK_NUMPAD5);
        put(KeyEvent.KEYCODE_NUMPAD_6, ControllerSlot.OP_KEY_VK_NUMPAD6);
        put(KeyEvent.KEYCODE_NUMPAD_7, ControllerSlot.OP_KEY_VK_NUMPAD7);
        put(KeyEvent.KEYCODE_NUMPAD_8, ControllerSlot.OP_KEY_VK_NUMPAD8);
        put(KeyEvent.KEYCODE_NUMPAD_9, ControllerSlot.OP_KEY_VK_NUMPAD9);
        put(KeyEvent.KEYCODE_NUMPAD_0, ControllerSlot.OP_KEY_VK_NUMPAD0);
        put(KeyEvent.KEYCODE_NUMPAD_DOT, ControllerSlot.OP_KEY_VK_DECIMAL);
        // Numpad enter goes to VK_SEPARATOR, a different slot from the main Enter key, which maps
        // to VK_RETURN.
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, ControllerSlot.OP_KEY_VK_SEPARATOR);
        put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, ControllerSlot.OP_KEY_VK_DIVIDE);
        put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, ControllerSlot.OP_KEY_VK_MULTIPLY);
        put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, ControllerSlot.OP_KEY_VK_SUBTRACT);
        put(KeyEvent.KEYCODE_NUMPAD_ADD, ControllerSlot.OP_KEY_VK_ADD);
    }};

    /**
     * Returns null when the key code has no entry in keyCodeMap.
     */
    public static ControllerSlot getKeyForCode(int keyCode) {

        return keyCodeMap.get(keyCode);
    }


    /**
     * Vendor id as a decimal string; for example, vendor id 42 gives "42", and a null device gives
     * "". This string selects the index pool and is stored in InputDeviceInfo.
     */
    public static String getVendorKey(InputDevice mDevice) {
        if (mDevice == null) {
            return "";
        }
        return mDevice
                .getVendorId()
                + "";
    }

    /**
     * A null event gives "", and an event with no device also gives "" through getVendorKey.
     */
    public static String getEventVendorKey(InputEvent event) {
        if (event != null) {
            return getVendorKey(event.getDevice());
        }

        return "";
    }


    /**
     * Set by registerGamePadListener. A null deviceListener means no listener is installed.
     */
    public static InputManager inputManager = null;
    public static InputManager.InputDeviceListener deviceListener;

    /**
     * 根据当前连接的设备刷新手柄列表，并回调已连接设备
     */
    public static void updateGamePadDevices(GamePadListener gamePadListener) {
        // Each failed guard is logged and also reported through Minerix.recordUrlEncodedError
        // before returning.
        if (gamePads == null || historyGamePads == null) {
            SdkLog.error(tag, "updateGamePadDevices failure mGamePads == null || mHistoryGamePads == null");
            Minerix.recordUrlEncodedError("updateGamePadDevices failure mGamePads == null || mHistoryGamePads == null");
            return;
        }
        if (gamePadListener == null) {
            SdkLog.error(tag, "updateGamePadDevices failure listener == null");
            Minerix.recordUrlEncodedError("updateGamePadDevices failure listener == null");
            return;
        }
        // Current device ids, taken once and used by both passes below.
        int[] inputDeviceIds = InputDevice.getDeviceIds();
        // Copies the old state into historyGamePads and then empties gamePads, so gamePads is
        // rebuilt only from devices present now.
        historyGamePads.clear();
        historyGamePads.putAll(gamePads);

        gamePads.clear();

        // First pass: each old device whose id is no longer present loses its JoyStickBean and
        // frees its pool index. Its entry stays in historyGamePads.
        for (Map.Entry<InputDeviceInfo, Integer> entry : historyGamePads.entrySet()) {
            InputDeviceInfo inputDeviceInfo = entry.getKey();
            if (inputDeviceInfo != null) {

                Integer inputDeviceId = inputDeviceInfo.getInputDeviceId();

                if (inputDeviceId != null) {
                    if (!containsId(inputDeviceIds, inputDeviceId)) {
                        removeDevice(inputDeviceInfo);
                        // Same value as entry.getValue(), read back from the snapshot.
                        Integer cachedInputDeviceIndex = historyGamePads.get(inputDeviceInfo);
                        SdkLog.error(tag, "initGamePadDevices " + " cachedInputDeviceIndex" + cachedInputDeviceIndex);
                        if (cachedInputDeviceIndex != null) {
                            removeIndex(inputDeviceInfo, cachedInputDeviceIndex);
                        }
                    }
                }
            }
        }
        // Second pass: each present joystick gets an index. New devices take a fresh index and
        // reserve it, and known devices keep their old one. Because the first pass frees indices
        // first, old A->0 and B->1 with B unplugged and C plugged in leaves C with index 1.
        for (int deviceId : inputDeviceIds) {
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            SdkLog.debug(tag, "initGamePadDevices id:" + deviceId);
            if (isJoyStick(inputDevice)) {
                int deviceIndex;
                InputDeviceInfo inputDeviceInfo = new InputDeviceInfo();
                inputDeviceInfo.setInputDeviceId(deviceId);
                inputDeviceInfo.setVendorId(GamePadManager.getVendorKey(inputDevice));
                if (!historyGamePads.containsKey(inputDeviceInfo)) {
                    SdkLog.debug(tag, "initGamePadDevices not contains device:" + TextUtil.removeLineBreaks(inputDevice.toString()));
                    deviceIndex = GamePadManager.getNextDeviceIndex(inputDevice);
                    gamePads.put(inputDeviceInfo, deviceIndex);

                    GamePadManager.registerDevice(inputDevice, deviceIndex);
                } else {

                    // Falls back to 0 if the snapshot holds a null index for a known key.
                    deviceIndex = historyGamePads.get(inputDeviceInfo) != null ? historyGamePads.get(inputDeviceInfo) : 0;
                    gamePads.put(inputDeviceInfo, deviceIndex);

                }
                SdkLog.error(tag, "inputDevice :mGamePads.put " + inputDeviceInfo + "," + deviceIndex);

            }
        }
        // Calls onGamePadAdded for every current pad, including pads that were already known, so
        // listeners must accept repeats.
        for (Map.Entry<InputDeviceInfo, Integer> entry : gamePads.entrySet()) {
            gamePadListener.onGamePadAdded(InputDevice.getDevice(entry.getKey().getInputDeviceId()), entry.getValue());
        }
    }


    /**
     * A device counts only if its sources include the JOYSTICK or GAMEPAD bits and it also reports
     * X and Y motion ranges. A button-only gamepad without these axes returns false.
     */
    public static boolean isJoyStick(InputDevice mDevice) {
        if (mDevice == null) {
            SdkLog.error(tag, "isJoyStick device is null");
            return false;
        }

        boolean isController = false;
        //确定本机设备类型
        if ((mDevice.getSources() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK
                || (mDevice.getSources() & InputDevice.SOURCE_GAMEPAD)
                == InputDevice.SOURCE_GAMEPAD) {
            //检查是否具有类似于控制器或者游戏手柄的输入类型
            //joystick
            isController = true;
        }
        //确定本机设备类型
        boolean hasAxis = false;
        InputDevice.MotionRange mrX = mDevice.getMotionRange(MotionEvent.AXIS_X);
        InputDevice.MotionRange mrY = mDevice.getMotionRange(MotionEvent.AXIS_Y);

        if (mrX != null && mrY != null) {
            //手柄的X,Y轴
            hasAxis = true;
        }

        return isController && hasAxis;
    }

    /**
     * Same test as isJoyStick, except the source bits come from the event rather than the device.
     * The event must not be null.
     */
    public static boolean isJoyStickEvent(InputEvent event) {
        InputDevice mDevice = event.getDevice();
        if (mDevice == null) {
            return false;
        }

        boolean isController = false;
        //确定本机设备类型
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK
                || (event.getSource() & InputDevice.SOURCE_GAMEPAD)
                == InputDevice.SOURCE_GAMEPAD) {
            //检查是否具有类似于控制器或者游戏手柄的输入类型
            //joystick
            isController = true;
        }
        //确定本机设备类型
        boolean hasAxis = false;

        InputDevice.MotionRange mrX = mDevice.getMotionRange(MotionEvent.AXIS_X);
        InputDevice.MotionRange mrY = mDevice.getMotionRange(MotionEvent.AXIS_Y);

        if (mrX != null && mrY != null) {
            //手柄的X,Y轴
            hasAxis = true;
        }

        return isController && hasAxis;
    }


    /**
     * Returns false on releases before API 26 (O). Otherwise it returns true when the event's
     * source has the SOURCE_MOUSE or SOURCE_MOUSE_RELATIVE bits.
     */
    @SuppressLint("NewApi")
    public static boolean isMouseInput(InputEvent event) {

        SdkLog.debug(tag, "isMouseInput ");
        boolean result = false;
        if (event != null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int toolType = event.getSource();
                if ((toolType & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE || (toolType & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) {
                    result = true;
                }
            }
        }
        SdkLog.debug(tag, "isMouseInput isMouse:" + result);
        return result;
    }

    /**
     * True only for mouse-sourced events whose action button is BUTTON_PRIMARY. The action and the
     * button state are logged but do not affect the result.
     */
    public static boolean isLeftMouseEvent(MotionEvent motionEvent) {

        SdkLog.debug(tag, "isMouseEvent event" + motionEvent);
        boolean isMouse = isMouseInput(motionEvent);
        SdkLog.debug(tag, "isMouseEvent isMouseInput:" + isMouse);
        if (isMouse) {
            SdkLog.debug(tag, "isMouseEvent is mouse result:" + isMouse);

            int action = motionEvent.getAction();
            int actionButton = motionEvent.getActionButton();
            int actionButtonState = motionEvent.getButtonState();
            SdkLog.debug(tag, "isMouseEvent action:" + action + ",actionButton:" + actionButton + ",actionButtonState:" + actionButtonState);
            isMouse = actionButton == MotionEvent.BUTTON_PRIMARY;//仅左键
        }
        SdkLog.debug(tag, "isMouseEvent is left mouse result:" + isMouse);

        return isMouse;
    }

    /**
     * Fetches or creates the device's bean, feeds it the key event and stores it back. The event
     * must carry a non-null device.
     */
    public static JoyStickBean parseJoyKey(KeyEvent event) {
        JoyStickBean bean = new JoyStickBean();
        Integer id = event.getDevice().getId();

        JoyStickBean joyStickBean = joySticks.get(id);
        if (joyStickBean == null) {
            joyStickBean = new JoyStickBean();
        }
        boolean hasChanged = joyStickBean.parseKey(event);
        SdkLog.debug(tag, "parseJoyKey hasChanged:" + hasChanged);
        joySticks.put(id, joyStickBean);
        return joyStickBean;
    }

    /**
     * Same flow as parseJoyKey for motion events. A missing bean is created and stored before
     * parsing.
     */
    public static JoyStickBean parseJoyMotion(MotionEvent event) {
        JoyStickBean bean = new JoyStickBean();
        Integer id = event.getDevice().getId();
        if (joySticks.get(id) == null) {
            joySticks.put(id, bean);
        }
        JoyStickBean joyStickBean = joySticks.get(id);

        if (joyStickBean == null) {
            joyStickBean = new JoyStickBean();
        }
        boolean hasChanged = joyStickBean.parseMotion(event);
        SdkLog.debug(tag, "parseJoyMotion hasChanged:" + hasChanged);
        joySticks.put(id, joyStickBean);
        return joyStickBean;

    }

    /**
     * Installs the device listener only once. While deviceListener is set, later calls are
     * ignored, so only the first call's listener gets callbacks.
     */
    public static void registerGamePadListener(Context context, GamePadListener listener) {
        if (listener == null) {
            SdkLog.error(tag, "updateGamePadDevices failure listener == null");
            Minerix.recordUrlEncodedError("updateGamePadDevices failure listener == null");
            return;
        }

        if (deviceListener == null) {
            inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            deviceListener = new InputManager.InputDeviceListener() {
                @Override
                public void onInputDeviceAdded(int deviceId) {
                    // Skips devices that the system no longer knows or that are already tracked.
                    // Otherwise it allocates an index, stores it, notifies the listener and only
                    // then reserves the index in its pool.
                    InputDevice inputDevice = InputDevice.getDevice(deviceId);

                    SdkLog.debug(getTag(), "registGamePadListener onInputDeviceAdded  deviceId:" + deviceId);

                    if (null == inputDevice) {
                        SdkLog.debug(getTag(), "inputDevice is null=====:" + deviceId);
                        return;
                    }

                    InputDeviceInfo deviceInfo = GamePadManager.getDeviceInfo(deviceId);
                    if (deviceInfo != null) {
                        SdkLog.debug(getTag(), "registGamePadListener onInputDeviceAdded  already added" + " deviceId:" + deviceId);
                        return;
                    }

                    if (GamePadManager.isGamePadDevice(inputDevice)) {  //joystick == true
                        int deviceIndex = GamePadManager.allocateDeviceIndex(inputDevice);
                        SdkLog.debug(getTag(), "registGamePadListener onInputDeviceAdded  isJoyStick" + " deviceId:" + deviceId + ",index:" + deviceIndex);
                        InputDeviceInfo inputDeviceInfo = new InputDeviceInfo();
                        inputDeviceInfo.setVendorId(GamePadManager.getVendorKey(inputDevice));
                        inputDeviceInfo.setInputDeviceId(inputDevice.getId());
                        GamePadManager.getGamePads().put(inputDeviceInfo, deviceIndex);
                        listener.onGamePadAdded(inputDevice, deviceIndex);
                        GamePadManager.addDeviceIndex(inputDevice, deviceIndex);

                    }

                }

                // Device changes are only logged, and the assigned index is kept.
                @Override
                public void onInputDeviceChanged(int deviceId) {

                    SdkLog.debug(getTag(), "registGamePadListener onInputDeviceChanged" + " deviceId:" + deviceId);

                }

                @Override
                public void onInputDeviceRemoved(int deviceId) {
                    // getDeviceInfo returns null for untracked devices; removeDevice accepts null,
                    // and the guard below stops before any index work.
                    InputDeviceInfo inputDeviceInfo = GamePadManager.getDeviceInfo(deviceId);

                    removeDevice(inputDeviceInfo);
                    SdkLog.debug(getTag(), "registGamePadListener onInputDeviceRemoved" + " deviceId:" + deviceId + ",inputDeviceInfo:" + inputDeviceInfo);
                    if (inputDeviceInfo == null || inputDeviceInfo.getInputDeviceId() == null) {
                        return;
                    }
                    // The index is read before the entry is removed. The index is freed and the
                    // listener notified only if an index was found.
                    Integer cachedInputDeviceIndex = (Integer) GamePadManager.getGamePads().get(inputDeviceInfo);
                    GamePadManager.getGamePads().remove(inputDeviceInfo);

                    if (cachedInputDeviceIndex != null) {
                        GamePadManager.releaseIndex(inputDeviceInfo, cachedInputDeviceIndex);
                        listener.onGamePadRemoved(inputDeviceInfo, cachedInputDeviceIndex);
                    }


                }
            };
            if (inputManager != null) {
                // A null handler makes Android deliver callbacks on the calling thread's looper.
                inputManager.registerInputDeviceListener(deviceListener, null);
            }
        }
    }


    /**
     * Drops the per-device bean by device id. A null argument does nothing.
     */
    public static void removeDevice(InputDeviceInfo inputDeviceInfo) {
        SdkLog.debug(tag, "removeDevice:" + inputDeviceInfo + ",mJoySticks:" + joySticks);
        if (inputDeviceInfo != null) {
            joySticks.remove(inputDeviceInfo.getInputDeviceId());
        }
        SdkLog.debug(tag, "removeDevice mJoySticks:" + joySticks);
    }

    /**
     * Frees the index in the pool chosen from the vendor key stored in the info, using the same
     * rule as registerDevice. A null info is logged and ignored.
     */
    public static void removeIndex(InputDeviceInfo inputDevice, int index) {
        SdkLog.debug(tag, "removeIndex inputDevice:" + inputDevice + ",index:" + index);

        if (inputDevice == null) {
            SdkLog.error(tag, "removeIndex inputDevice==null");
            return;
        }
        String vendorKey = inputDevice.getVendorId();


        if (GameConfig.version1356b.contains(vendorKey)) {
            usedPsIndices.remove(index);
        } else {
            usedXboxIndices.remove(index);
        }

    }

    /**
     * onGamePadAdded receives the live InputDevice. onGamePadRemoved gets only the stored
     * InputDeviceInfo, because the device may already be gone.
     */
    public interface GamePadListener {
        void onGamePadAdded(InputDevice inputDevice, int index);

        void onGamePadRemoved(InputDeviceInfo inputDeviceInfo, int index);
    }

}
