package scheduling;

import annotations.NonNull;

import jvm.Named;

/**
 * Checks whether a given thread is a worker of the coroutine scheduler.
 */
public final class ThreadChecks {

    @Named(name = "isSchedulerWorker")
    public static final boolean isSchedulerWorker(@NonNull Thread thread) {
        return thread instanceof CoroutineScheduler.Worker;
    }

    @Named(name = "mayNotBlock")
    public static final boolean mayNotBlock(@NonNull Thread thread) {
        // True only for a scheduler worker whose state is CPU_ACQUIRED; every other thread, worker
        // or not, gives false.
        return thread instanceof CoroutineScheduler.Worker
                && ((CoroutineScheduler.Worker) thread).state == CoroutineScheduler.CpuState.CPU_ACQUIRED;
    }
}
