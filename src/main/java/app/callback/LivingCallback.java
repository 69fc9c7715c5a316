package app.callback;

/**
 * Callback of live streaming. No method of it is called in the SDK.
 */
public interface LivingCallback {
}
