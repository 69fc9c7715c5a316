/*
 * Runs coroutine blocks on a CoroutineScheduler created from the pool sizes, keep-alive time and
 * name given at construction. dispatch and dispatchYield send work as non-blocking, while
 * submitInternal lets callers such as IoDispatcher choose the blocking context. replaceScheduler,
 * also reached through restart, shuts the old scheduler down with a timeout of 1000 and then
 * creates a new one from the same settings. getExecutor returns whichever scheduler is current.
 */
package scheduling;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

import org.jetbrains.annotations.NotNull;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAliveNs;
    public final @NotNull String schedulerName;
    /**
     * Not final because replaceScheduler reassigns it; an executor obtained earlier from
     * getExecutor may be a scheduler that has since been shut down.
     */
    public @NotNull CoroutineScheduler coroutineScheduler;

    public SchedulerDispatcher() {
        // Mask 15 sets all four bits, so every argument comes from TasksKt and the name
        // becomes CoroutineScheduler.
        this(0, 0, 0L, null, 15, null);
    }

    public SchedulerDispatcher(
            int corePoolSize,
            int maxPoolSize,
            long idleWorkerKeepAliveNs,
            @NotNull String schedulerName
    ) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // Runs last in the constructor because createScheduler reads the four fields set above.
        this.coroutineScheduler = createScheduler();
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public SchedulerDispatcher(
            int corePoolSize,
            int maxPoolSize,
            long idleWorkerKeepAliveNs,
            String schedulerName,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // For example, mask 5 sets bits 1 and 4, so the dispatcher takes the default core pool
        // size and keep-alive but keeps the given maximum pool size and name.
        this((mask & 1) != 0 ? TasksKt.CORE_POOL_SIZE : corePoolSize,
                (mask & 2) != 0 ? TasksKt.MAX_POOL_SIZE : maxPoolSize,
                (mask & 4) != 0 ? TasksKt.IDLE_WORKER_KEEP_ALIVE_NS : idleWorkerKeepAliveNs,
                (mask & 8) != 0 ? "CoroutineScheduler" : schedulerName);
    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        coroutineScheduler.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    @Override
    public void dispatchYield(@NotNull CoroutineContext context, @NotNull Runnable block) {
        // Differs from dispatch only in the last argument, tailDispatch, which is true here.
        coroutineScheduler.dispatch(block, TasksKt.NonBlockingContext, true);
    }

    @Override
    public @NotNull Executor getExecutor() {
        return coroutineScheduler;
    }

    @Override
    public void close() {
        coroutineScheduler.close();
    }


    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

    public final void submitInternal(@NotNull Runnable block, boolean blocking, boolean tailDispatch) {
        // blocking selects BlockingContext instead of NonBlockingContext; tailDispatch is passed
        // through unchanged.
        coroutineScheduler.dispatch(block, blocking ? TasksKt.BlockingContext : TasksKt.NonBlockingContext, tailDispatch);
    }


    /**
     * Restarts the scheduler for this dispatcher.
     */
    public final void restart() {
        replaceScheduler();
    }

    /**
     * Synchronized with replaceScheduler, so a shutdown cannot interleave with the field being
     * swapped.
     */
    public final synchronized void shutdown(long timeout) {
        coroutineScheduler.shutdown(timeout);
    }

    public final synchronized void replaceScheduler() {
        // The old scheduler is shut down before the new one is assigned, so blocks dispatched in
        // the meantime still go to the old one.
        coroutineScheduler.shutdown(1000L);
        coroutineScheduler = createScheduler();
    }
}
