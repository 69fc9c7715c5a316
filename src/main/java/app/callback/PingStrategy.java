package app.callback;

/**
 * Passed with a key event to the player. No method of it is called in the SDK.
 */
public interface PingStrategy {
}
