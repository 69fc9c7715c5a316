package app.callback;

/**
 * Callback of a cloud file upload. No method of it is called in the SDK.
 */
public interface CloudServiceResponseV2 {
}
