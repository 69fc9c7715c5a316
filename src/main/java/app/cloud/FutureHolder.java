/*
 * Mutable holder that pairs an int state with a Future task, both as public fields.
 */
package app.cloud;

import java.util.concurrent.Future;

public class FutureHolder {
    public int state;
    public Future<?> task;
}
