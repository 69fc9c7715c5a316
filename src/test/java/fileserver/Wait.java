package fileserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper until a condition holds, while the servers' and the app's threads
 * work. Each 10 ms of real time moves the looper clock on by pace × 10 ms, so delayed jobs on the
 * app's handler threads fall due; a pace above 1 shortens their waits.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        until(1, condition);
    }

    public static void until(int pace, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L * pace));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
