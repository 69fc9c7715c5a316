package com.privilio.keyboard.sa.constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Direction state of the virtual d-pad. The direction bits are the xinput d-pad button bits:
 * up 1, down 2, left 4, right 8, so a diagonal is two bits and the centre is none.
 */
public class KeyConstants {
    public static final int DIRECTION_UP = 0x0001;
    public static final int DIRECTION_DOWN = 0x0002;
    public static final int DIRECTION_LEFT = 0x0004;
    public static final int DIRECTION_RIGHT = 0x0008;

    private static final Map<Integer, Boolean> directionMap = new LinkedHashMap<>();

    static {
        resetDirectionMap(0);
    }

    /**
     * Marks each direction pressed when its bit is set in mask and released otherwise. For example
     * 5 (up | left) presses up and left and releases down and right.
     */
    public static synchronized void resetDirectionMap(int mask) {
        directionMap.put(DIRECTION_UP, (mask & DIRECTION_UP) != 0);
        directionMap.put(DIRECTION_DOWN, (mask & DIRECTION_DOWN) != 0);
        directionMap.put(DIRECTION_LEFT, (mask & DIRECTION_LEFT) != 0);
        directionMap.put(DIRECTION_RIGHT, (mask & DIRECTION_RIGHT) != 0);
    }

    /**
     * The xinput buttons value for the directions now pressed: the OR of their bits, 0 at the
     * centre.
     */
    public static synchronized int calStickValue() {
        int value = 0;
        for (Map.Entry<Integer, Boolean> entry : directionMap.entrySet()) {
            if (entry.getValue()) {
                value |= entry.getKey();
            }
        }
        return value;
    }
}
