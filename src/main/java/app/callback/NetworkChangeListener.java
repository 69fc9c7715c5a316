package app.callback;

/**
 * Callback of a network change. No method of it is called in the SDK.
 */
public interface NetworkChangeListener {
}
