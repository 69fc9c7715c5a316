/*
 * Provides an empty static method, and calling it has no effect.
 */
package app.util;

public final class NoOpHelper {

    public static void doNothing() {
    }
}
