package scheduling;

import internal.MapJson;

/**
 * MapJson specialised to SchedulerTask elements, constructed with the flag set to false.
 */
public final class GlobalTaskQueue extends MapJson<SchedulerTask> {
    public GlobalTaskQueue() {
        super(false);
    }
}
