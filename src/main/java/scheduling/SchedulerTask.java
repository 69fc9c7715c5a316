/*
 * Base for scheduler tasks, holding the submission time and blocking flag; the no-argument form
 * uses time 0 and non-blocking.
 */
package scheduling;

public abstract class SchedulerTask implements Runnable {
    public @kotlin.jvm.JvmField long submissionTime;

    public @kotlin.jvm.JvmField boolean blocking;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }

    public SchedulerTask() {
        this(0L, false);
    }
}
