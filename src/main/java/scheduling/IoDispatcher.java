package scheduling;

import internal.DispatcherUtils;

import context.CoroutineContext;

import coroutines.CountlyChannel;
import coroutines.DelicateApi;

import annotations.NonNull;
import annotations.Nullable;

public final class IoDispatcher extends CountlyChannel {

    /**
     * Singleton instance of Dispatchers.IO.
     */
    public static final @NonNull IoDispatcher instance = new IoDispatcher();

    @Override
    public void dispatch(@NonNull CoroutineContext context, @NonNull Runnable block) {
        // IO work runs on the Default dispatcher's scheduler with blocking set to true;
        // dispatchYield also sets tailDispatch.
        DefaultDispatcher.instance.submitInternal(block, true, false);
    }

    @DelicateApi
    @Override
    public void dispatchYield(@NonNull CoroutineContext context, @NonNull Runnable block) {
        DefaultDispatcher.instance.submitInternal(block, true, true);
    }

    @Override
    public @NonNull CountlyChannel limitedParallelism(int parallelism, @Nullable String name) {
        DispatcherUtils.checkParallelism(parallelism);
        // The threshold is maxPoolSize, not corePoolSize as in DefaultDispatcher; at or above it,
        // a view of this dispatcher is returned.
        if (parallelism >= SchedulerDefaults.maxPoolSize) return DispatcherUtils.limitedView(this, name);
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public @NonNull String toString() {
        return "Dispatchers.IO";
    }
}
