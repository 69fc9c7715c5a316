package scheduling;

import annotations.NonNull;

/**
 * Clock backed by System.nanoTime; only differences between two readings carry meaning.
 */
public final class SystemClock2 extends Clock {
    public static final @NonNull SystemClock2 instance = new SystemClock2();

    @Override
    public long nanoTime() {
        return  System.nanoTime();
    }
}
