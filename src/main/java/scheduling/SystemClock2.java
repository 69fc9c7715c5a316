/*
 * Clock backed by System.nanoTime, shared through the single instance field.
 */
package scheduling;

import org.jetbrains.annotations.NotNull;

public final class SystemClock2 extends Clock {
    public static final @NotNull SystemClock2 instance = new SystemClock2();

    @Override
    public long nanoTime() {
        return  System.nanoTime();
    }
}
