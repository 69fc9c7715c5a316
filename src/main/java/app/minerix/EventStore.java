/*
 * Minimal persistence contract for events: load all, save one, remove one.
 */
package app.minerix;

import java.util.List;

public interface EventStore<T> {
    List<T> loadAll();
    void save(T event);
    void remove(T event);
}
