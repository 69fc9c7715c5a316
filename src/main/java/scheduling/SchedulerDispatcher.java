package scheduling;

import runtime.RequestPolicy;

import java.util.concurrent.Executor;

import context.CoroutineContext;

import coroutines.ExecutorDispatcher;

import annotations.NonNull;

public class SchedulerDispatcher extends ExecutorDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAliveNs;
    public final @NonNull String schedulerName;
    public @NonNull CoroutineScheduler coroutineScheduler;

    public SchedulerDispatcher() {
        // Mask 15 sets all four bits, so every argument comes from SchedulerDefaults and the name
        // becomes CoroutineScheduler.
        this(0, 0, 0L, null, 15, null);
    }

    public SchedulerDispatcher(
            int corePoolSize,
            int maxPoolSize,
            long idleWorkerKeepAliveNs,
            @NonNull String schedulerName
    ) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // The scheduler is built last because createScheduler reads the four fields assigned just
        // above.
        this.coroutineScheduler = createScheduler();
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public SchedulerDispatcher(
            int corePoolSize,
            int maxPoolSize,
            long idleWorkerKeepAliveNs,
            String schedulerName,
            int mask,
            RequestPolicy marker
    ) {
        // For example, mask 6 keeps corePoolSize and schedulerName but takes the default
        // maxPoolSize and keep-alive.
        this((mask & 1) != 0 ? SchedulerDefaults.corePoolSize : corePoolSize,
                (mask & 2) != 0 ? SchedulerDefaults.maxPoolSize : maxPoolSize,
                (mask & 4) != 0 ? SchedulerDefaults.idleWorkerKeepAliveNs : idleWorkerKeepAliveNs,
                (mask & 8) != 0 ? "CoroutineScheduler" : schedulerName);
    }

    @Override
    public void dispatch(@NonNull CoroutineContext context, @NonNull Runnable block) {
        CoroutineScheduler.dispatch(coroutineScheduler, block, false, false, 6, null);
    }

    @Override
    public void dispatchYield(@NonNull CoroutineContext context, @NonNull Runnable block) {
        // Differs from dispatch only in the fourth argument, which is true here, and the fifth
        // argument, 2 instead of 6.
        CoroutineScheduler.dispatch(coroutineScheduler, block, false, true, 2, null);
    }

    @Override
    public @NonNull Executor getExecutor() {
        // This is the current scheduler; after replaceScheduler, an executor returned earlier
        // still refers to the old one.
        return coroutineScheduler;
    }

    @Override
    public void close() {
        coroutineScheduler.close();
    }


    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

    public final void submitInternal(@NonNull Runnable block, boolean blocking, boolean tailDispatch) {
        coroutineScheduler.submit(block, blocking, tailDispatch);
    }


    /**
     * Restarts the scheduler for this dispatcher.
     */
    public final void restart() {
        // Same as replaceScheduler: the current scheduler is shut down and a new one is built from
        // the stored fields.
        replaceScheduler();
    }

    public final synchronized void shutdown(long timeout) {
        coroutineScheduler.shutdown(timeout);
    }

    public final synchronized void replaceScheduler() {
        // The old scheduler is shut down with a timeout of 1000 before the replacement is
        // assigned, under the same lock as shutdown.
        coroutineScheduler.shutdown(1000L);
        coroutineScheduler = createScheduler();
    }
}
