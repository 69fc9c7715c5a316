/*
 * Pairs a Runnable with the submission time and blocking flag kept in SchedulerTask; run simply
 * invokes the block.
 */
package scheduling;

import kotlinx.coroutines.DebugStringsKt;

import org.jetbrains.annotations.NotNull;

public final class ScheduledTask extends SchedulerTask {
    public @kotlin.jvm.JvmField @NotNull final Runnable block;

    public ScheduledTask(@NotNull Runnable block, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.block = block;
    }

    @Override
    public void run() {
        block.run();
    }

    @Override
    public @NotNull String toString() {
        // Renders like Task[MyRunnable@1a2b3c, 500, Blocking], built from the block's simple class
        // name, hex address, submission time and flag.
        return "Task[" + DebugStringsKt.getClassSimpleName(block) + "@" + DebugStringsKt.getHexAddress(block) + ", " + submissionTime + ", " + (blocking ? "Blocking" : "Non-blocking") + "]";
    }
}
