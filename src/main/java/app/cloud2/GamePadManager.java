/*
 * Tracks up to two joystick-class input devices in fixed slots and turns each slot into start or
 * stop commands sent through a WebSocketClient. init reads the devices that are already attached
 * from the InputManager. It then registers a device listener that fills or frees slots as devices
 * attach or detach, and passes those events on to the registered GamePadListeners. A device's slot
 * sets its command number through getGamePadNum. The started array uses the same indexes, so the
 * same command is not sent twice in a row for a slot. stop sends a stop command for each occupied
 * slot, then tears down the listener and clears the initialized flag, so the next start
 * initializes again.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.content.Context;
import android.hardware.input.InputManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GamePadManager {
    public static final int MAX_GAMEPADS = 2;
    public static final int INVALID_INDEX = -1;
    public static final String TAG = "GamePadManager";
    /**
     * The placeholder takes the number from getGamePadNum, so slot 0 yields "startGamePad:" and
     * slot 1 yields "startGamePad2:".
     */
    private final String startCommandFormat = "startGamePad%s:", stopCommandFormat = "stopGamePad%s:";
    public static final String ZERO_STR = "0";
    public static final String ONE_STR = "1";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GamePadManager instance; // 单例
    private InputManager inputManager;
    /**
     * Slots are filled lowest index first by addGamePadDevice; a third joystick finds no empty
     * slot and is not tracked.
     */
    private InputDevice[] devices = new InputDevice[MAX_GAMEPADS];
    /**
     * Parallel to devices: started[i] becomes true once a start command for slot i is sent
     * successfully, and false once a stop command succeeds.
     */
    private boolean[] started = new boolean[MAX_GAMEPADS];
    private boolean initialized;
    private List<GamePadListener> listeners;
    /**
     * At most one device matching isSpecialDevice is admitted at a time; cleared when that device
     * is removed and in stop.
     */
    private InputDevice specialDevice;

    public interface GamePadListener {

        // 当有新设备接入时
        void onDeviceAdded(InputDevice device);

        // 当有设备断开时
        void onDeviceRemoved(InputDevice device);

    }

    /**
     * Registered with a null Handler, so these callbacks run on the looper of the thread that
     * called registerDeviceListener.
     */
    private InputManager.InputDeviceListener deviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            InputDevice device = InputDevice.getDevice(deviceId);
            // Listeners are notified even when addGamePadDevice declines the device, for example
            // when both slots are full or another special device is already held.
            if (isGamePadDevice(device)) {

                addGamePadDevice(device);
                if (listeners != null && listeners.size() > 0) {
                    for (GamePadListener listener : listeners) {
                        listener.onDeviceAdded(device);
                    }
                }
                Log.d(TAG, "=== onInputDeviceAdded === " + deviceId + "  " + device.getDescriptor());
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
            // Looks only in the slots, so changes on untracked devices give null and are not
            // logged.
            InputDevice device = findDeviceById(deviceId);
            if (isGamePadDevice(device)) {
                Log.d(TAG, "=== onInputDeviceChanged === " + deviceId + "  " + InputDevice.getDevice(deviceId).getDescriptor());
            }
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            // Only devices held in a slot pass. Listeners are told before removeDeviceById frees
            // the slot, so they can still resolve its slot number through getGamePadNum.
            InputDevice device = findDeviceById(deviceId);
            if (isGamePadDevice(device)) {

                if (listeners != null && listeners.size() > 0) {
                    for (GamePadListener listener : listeners) {
                        listener.onDeviceRemoved(device);
                    }
                }

                removeDeviceById(deviceId);
                Log.d(TAG, "=== onInputDeviceRemoved === " + deviceId + "  " + device.getDescriptor());
            }
        }
    };

    public GamePadManager() {
    }

    public static GamePadManager getInstance() {
        if (instance == null) {
            synchronized (GamePadManager.class) {
                if (instance == null) {
                    instance = new GamePadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches only the two exact product/vendor id pairs below; any exception from the id queries
     * is swallowed and counts as not special.
     */
    public static boolean isSpecialDevice(InputDevice device) {
        if (device == null) {
            return false;
        }
        //验明身份
        try {
            return (device.getProductId() == 0x1000 && device.getVendorId() == 0x0610)
                    || (device.getProductId() == 0x1033 && device.getVendorId() == 0x0613);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Example: device in slot 1 gives num "2", index 1 and "stopGamePad2:". The flag is cleared
     * only if sendCommand reports success, so a failed send leaves it set for a later retry.
     */
    public void stopGamePad(WebSocketClient webSocketClient, InputDevice device) {
        String gamePadNum = getGamePadNum(device);
        int index = parseGamePadIndex(gamePadNum);
        String stopGamePadCmd = String.format(stopCommandFormat, gamePadNum);
        if (started[index]) {
            SdkLog.debug(TAG, "sendStopGamePad: " + stopGamePadCmd);
            if (sendCommand(webSocketClient, stopGamePadCmd)) {
                started[index] = false;
            }
        }
    }

    /**
     * Device slots, started flags and specialDevice are not touched here; stop clears
     * specialDevice separately.
     */
    public void release() {
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(deviceListener);
        }
        if (listeners != null) {
            listeners.clear();
        }
        listeners = null;
    }

    public void removeListener(GamePadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized with removeDeviceById so slot changes from listener callbacks and initDevices
     * do not interleave. A device id already in a slot is ignored.
     */
    private synchronized void addGamePadDevice(InputDevice device) {
        if (containsDevice(device.getId())) {
            return;
        }
        // 只保留一个特殊设备
        if (isSpecialDevice(device)) {
            if (specialDevice != null) {
                SdkLog.debug(TAG, "addGamePadDevice:isConnectedJiaJiaDevice return");
                return;
            } else {
                specialDevice = device;
            }
        }
        for (int i = 0, len = devices.length; i < len; i++) {
            if (devices[i] == null) {
                devices[i] = device;
                SdkLog.debug(TAG, "addJoyDevice === setValueAt " + i + "  " + device.getName() + " id:" + device.getId());
                return;
            }
        }
    }

    /**
     * Only logs; callers carry on with whatever state exists.
     */
    private void checkInitialized() {
        if (!initialized) {
            Log.e(TAG, "please init first!");
        }
    }

    /**
     * Inverse of getGamePadNum: "" maps to 0 and "2" maps to 1.
     */
    private int parseGamePadIndex(String num) {
        return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num) - 1;
    }

    private InputDevice findDeviceById(int deviceId) {
        for (int i = 0, len = devices.length; i < len; i++) {
            if (isDeviceAt(deviceId, i)) {
                return devices[i];
            }
        }
        return null;
    }

    /**
     * Returns -1 when the device holds no slot.
     */
    private int indexOfDevice(InputDevice device) {
        for (int i = 0, len = devices.length; i < len; i++) {
            if (isDeviceAt(device.getId(), i)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Slot 0 maps to "" and slot i above 0 maps to i + 1. A null device, or one holding no slot
     * (index -1), also gives "", which parseGamePadIndex maps to slot 0's started flag.
     */
    public String getGamePadNum(InputDevice device) {
        checkInitialized();
        String gamePadNum = "";
        if (device == null) {
            return gamePadNum;
        } else {
            int index = indexOfDevice(device);
            SdkLog.debug(TAG, "getGamePadNum index: " + index + " getDescriptor:" + device.getDescriptor());
            if (index > 0) {
                gamePadNum = String.valueOf(index + 1);
            }
        }
        SdkLog.debug(TAG, "gamePadNum: " + gamePadNum + " getDescriptor:" + device.getDescriptor());
        return gamePadNum;
    }

    public InputDevice getSpecialDevice() {
        return specialDevice;
    }

    /**
     * Calls after the first successful one return at once. inputManager must be set before
     * initDevices, which reads the attached devices from it.
     */
    public GamePadManager init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (initialized) {
            return this;
        }
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        initDevices();
        // Passing a null listener only makes sure the list exists and registers deviceListener.
        registerDeviceListener(context, null);
        initialized = true;
        return this;
    }

    private void initDevices() {
        // Empties the slots so a re-init after stop rebuilds them from the devices attached now.
        Arrays.fill(devices, null);
        int[] deviceIds = inputManager.getInputDeviceIds();
        SdkLog.debug(TAG, "initGamePad: " + deviceIds.length);
        InputDevice device;
        for (int i = 0, len = deviceIds.length; i < len; i++) {
            device = inputManager.getInputDevice(deviceIds[i]);
            if (isGamePadDevice(device)) {
                addGamePadDevice(device);
                SdkLog.debug(TAG, "getInputDevices === " + device.getName() + " id:" + device.getId());
            }
        }
    }

    private boolean containsDevice(int deviceId) {
        for (int i = 0, len = devices.length; i < len; i++) {
            if (isDeviceAt(deviceId, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The length check keeps an index past the array end from throwing.
     */
    private boolean isDeviceAt(int deviceId, int index) {
        return devices != null &&
                devices.length >= index + 1 &&
                devices[index] != null &&
                devices[index].getId() == deviceId;
    }

    /**
     * All bits of SOURCE_JOYSTICK must be present in the device's sources for it to count as a
     * gamepad.
     */
    private boolean isGamePadDevice(InputDevice device) {
        return device != null &&
                (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    /**
     * Creates the InputManager if init has not run. Failures are reported through Minerix instead
     * of thrown, so the listener may be stored without any registration happening.
     */
    public void registerDeviceListener(Context context, GamePadListener listener) {
        if (inputManager == null) {
            if (context != null) {
                inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            } else {
                Minerix.recordUrlEncodedError("new mInputManager is failed when registerDeviceChangeListener, cause Context is null");
            }
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (inputManager != null) {
            inputManager.registerInputDeviceListener(deviceListener, null);
        } else {
            Minerix.recordUrlEncodedError("Register device listener is failed, case mInputManager is null");
        }
    }

    /**
     * Stops at the first match; containsDevice keeps an id from occupying two slots.
     */
    private synchronized void removeDeviceById(int deviceId) {
        for (int i = 0, len = devices.length; i < len; i++) {
            if (isDeviceAt(deviceId, i)) {
                SdkLog.debug(TAG, "removeJoyDevice === removeAt " + i + "  " + devices[i].getName());
                if (isSpecialDevice(devices[i])) {
                    specialDevice = null;
                }
                devices[i] = null;
                break;
            }
        }
    }

    /**
     * Records "1" for any command starting with "startGamePad" and "0" otherwise, including null.
     * The returned send result decides whether started flags change.
     */
    public boolean sendCommand(WebSocketClient webSocketClient, String command) {
        if (command != null && command.startsWith("startGamePad")) {
            // 开始用户手柄
            Minerix.recordEvent("13001", ONE_STR);
        } else {
            // 停止用户手柄
            Minerix.recordEvent("13001", ZERO_STR);
        }
        return InputTransDevice.getInstance().sendMessage(webSocketClient, command);
    }

    private void startAllGamePads(WebSocketClient webSocketClient) {
        for (InputDevice device : devices) {
            if (device != null) {
                startGamePad(webSocketClient, device);
            }
        }
    }

    /**
     * Initializes on demand, so calling start after stop rereads the attached devices.
     */
    public void start(WebSocketClient webSocketClient, Context context) {
        if (!initialized) {
            init(context);
        }
        startAllGamePads(webSocketClient);
    }

    /**
     * Mirror of stopGamePad: the start command is sent only while the slot's flag is false, and
     * the flag is set only on a successful send.
     */
    public void startGamePad(WebSocketClient webSocketClient, InputDevice device) {
        String gamePadNum = getGamePadNum(device);
        int index = parseGamePadIndex(gamePadNum);
        if (!started[index]) {
            String startGamePadCmd = String.format(startCommandFormat, gamePadNum);
            SdkLog.debug(TAG, "sendStartGamepad: " + startGamePadCmd);
            if (sendCommand(webSocketClient, startGamePadCmd)) {
                started[index] = true;
            }
        }
    }

    /**
     * Stop commands go out first, while slots and started flags are still filled. Slots are not
     * emptied here; initDevices empties them on the next init.
     */
    public void stop(WebSocketClient webSocketClient) {
        for (InputDevice device : devices) {
            if (device != null) {
                stopGamePad(webSocketClient, device);
            }
        }
        initialized = false;
        release();
        specialDevice = null;
        inputManager = null;
    }
}
