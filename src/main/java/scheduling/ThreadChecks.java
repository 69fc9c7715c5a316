/*
 * Classifies threads by whether they are CoroutineScheduler workers and, for workers, by the state
 * they are in.
 */
package scheduling;

import kotlin.jvm.JvmName;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

import org.jetbrains.annotations.NotNull;

/**
 * Checks whether a given thread is a worker of the coroutine scheduler.
 */
public final class ThreadChecks {

    @JvmName(name = "isSchedulerWorker")
    public static final boolean isSchedulerWorker(@NotNull Thread thread) {
        return thread instanceof CoroutineScheduler.Worker;
    }

    @JvmName(name = "mayNotBlock")
    public static final boolean mayNotBlock(@NotNull Thread thread) {
        // True only for a scheduler worker whose state is CPU_ACQUIRED; any other thread, or a
        // worker in any other state, gives false.
        return thread instanceof CoroutineScheduler.Worker
                && ((CoroutineScheduler.Worker) thread).state == CoroutineScheduler.WorkerState.CPU_ACQUIRED;
    }
}
