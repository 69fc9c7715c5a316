/*
 * Provides the shared default coroutine dispatcher: a SchedulerDispatcher built with the pool
 * sizes, keep-alive and name from TasksKt. IoDispatcher sends its blocking work to this same
 * instance. Its close always throws, so closeScheduler is the only way to close its scheduler.
 */
package scheduling;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.scheduling.TasksKt;

import org.jetbrains.annotations.NotNull;

public final class DefaultDispatcher extends SchedulerDispatcher {

    /**
     * Singleton instance of Dispatchers.Default.
     */
    public static final @NotNull DefaultDispatcher instance = new DefaultDispatcher();

    public DefaultDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE,
                TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public @NotNull CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // At or above corePoolSize, this dispatcher itself is returned instead of a
        // parallelism-limited wrapper.
        if (parallelism >= TasksKt.CORE_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }

    /**
     * Calls the inherited close directly, bypassing the override below that throws.
     */
    public final void closeScheduler() {
        super.close();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public @NotNull String toString() {
        return "Dispatchers.Default";
    }
}
