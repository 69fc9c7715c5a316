/*
 * Extends StreamPlayer while declaring no members of its own.
 */
package app.callback;

public interface StreamPlayerExt extends StreamPlayer {
}
