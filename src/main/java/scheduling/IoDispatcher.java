/*
 * Provides the IO coroutine dispatcher without a scheduler of its own. Every dispatch goes to
 * DefaultDispatcher.instance through submitInternal with blocking set, so IO and default work
 * share one CoroutineScheduler and are told apart only by BlockingContext. limitedParallelism
 * returns this dispatcher itself only at or above the maximum pool size.
 */
package scheduling;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.InternalCoroutinesApi;
import kotlinx.coroutines.scheduling.TasksKt;

import org.jetbrains.annotations.NotNull;

public final class IoDispatcher extends CoroutineDispatcher {

    /**
     * Singleton instance of Dispatchers.IO.
     */
    public static final @NotNull IoDispatcher instance = new IoDispatcher();

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        // Reads the Default dispatcher's current scheduler on each call, so after a restart of the
        // Default scheduler IO work goes to the new one.
        DefaultDispatcher.instance.submitInternal(block, true, false);
    }

    @InternalCoroutinesApi
    @Override
    public void dispatchYield(@NotNull CoroutineContext context, @NotNull Runnable block) {
        // Same as dispatch but with tailDispatch set, as used for yields.
        DefaultDispatcher.instance.submitInternal(block, true, true);
    }

    @Override
    public @NotNull CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // The threshold is maxPoolSize, not corePoolSize as in DefaultDispatcher; at or above it,
        // this dispatcher itself is returned.
        if (parallelism >= TasksKt.MAX_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }

    @Override
    public @NotNull String toString() {
        return "Dispatchers.IO";
    }
}
