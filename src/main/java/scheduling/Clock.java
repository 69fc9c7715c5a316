/*
 * Abstract source of a nanosecond timestamp that subclasses supply.
 */
package scheduling;

public abstract class Clock {
    public abstract long nanoTime();
}
