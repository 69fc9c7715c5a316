/*
 * Mutable int box with two state constants for its value. The no-arg constructor leaves value at
 * 0, which equals STATE_IDLE.
 */
package app.cloud;

public class IntWrapper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public int value;

    public IntWrapper() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public IntWrapper(int value) {
        this.value = value;
    }
}
