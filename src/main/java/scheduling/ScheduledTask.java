package scheduling;

import coroutines.DebugText;

import annotations.NonNull;

public final class ScheduledTask extends SchedulerTask {
    public @jvm.Volatile @NonNull final Runnable block;

    public ScheduledTask(@NonNull Runnable block, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.block = block;
    }

    @Override
    public void run() {
        block.run();
    }

    @Override
    public @NonNull String toString() {
        // Debug text lists the block's simple name and hex hash, the submission time, and the mode
        // derived from blocking.
        return "Task[" + DebugText.simpleName(block) + "@" + DebugText.hexHash(block) + ", " + submissionTime + ", " + SchedulerDefaults.taskMode(blocking) + "]";
    }
}
