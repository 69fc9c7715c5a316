package scheduling;

import internal.DispatcherUtils;

import coroutines.CountlyChannel;

import annotations.NonNull;
import annotations.Nullable;

public final class DefaultDispatcher extends SchedulerDispatcher {

    /**
     * Singleton instance of Dispatchers.Default.
     */
    public static final @NonNull DefaultDispatcher instance = new DefaultDispatcher();

    public DefaultDispatcher() {
        super(SchedulerDefaults.corePoolSize, SchedulerDefaults.maxPoolSize,
                SchedulerDefaults.idleWorkerKeepAliveNs, SchedulerDefaults.defaultSchedulerName);
    }

    @Override
    public @NonNull CountlyChannel limitedParallelism(int parallelism, @Nullable String name) {
        DispatcherUtils.checkParallelism(parallelism);
        // At or above corePoolSize, a view of this dispatcher itself is returned instead of a
        // parallelism-limited wrapper.
        if (parallelism >= SchedulerDefaults.corePoolSize) return DispatcherUtils.limitedView(this, name);
        return super.limitedParallelism(parallelism, name);
    }

    /**
     * The only path to the superclass close, because close on this class always throws.
     */
    public final void closeScheduler() {
        super.close();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public @NonNull String toString() {
        return "Dispatchers.Default";
    }
}
