package scheduling;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

/**
 * LockFreeTaskQueue specialised to SchedulerTask elements, constructed with the flag set to false.
 */
public final class GlobalTaskQueue extends LockFreeTaskQueue<SchedulerTask> {
    public GlobalTaskQueue() {
        super(false);
    }
}
