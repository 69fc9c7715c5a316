/*
 * Puts val into the raw HashMap under key.getValue(), overwriting any existing entry.
 */
package app.keyboard.util;

import app.cloud.InputOpData;

import java.util.HashMap;

public abstract class InputOpMap {
    public static void putOpValue(InputOpData.InputOp key, HashMap hashSet, String val) {
        hashSet.put(key.getValue(), val);
    }
}
