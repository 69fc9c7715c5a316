/*
 * Integer counter shared between threads; reads and pre-increments hold the instance lock.
 */
package app.util;

public class ByteCounter {

    public volatile int count = 0;

    public synchronized int getCount() {
        return count;
    }

    public synchronized int incrementAndGet() {
        return ++count;
    }
}
