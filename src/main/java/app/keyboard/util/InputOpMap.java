package app.keyboard.util;

import com.privilio.keyboard.sa.constants.HMInputOpData;

import java.util.HashMap;

public abstract class InputOpMap {
    public static void putOpValue(HMInputOpData.HMOneInputOPData_InputOP key, HashMap hashSet, String val) {
        // Stores under key.getValue(), not the key object itself; a null key throws
        // NullPointerException.
        hashSet.put(key.getValue(), val);
    }
}
