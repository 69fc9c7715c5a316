/*
 * Enum with a single constant, KEY_BACK.
 */
package input.keys;

public enum BackKey {
    KEY_BACK,
    ;
}
