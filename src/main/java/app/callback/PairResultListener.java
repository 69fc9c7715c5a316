/*
 * Callback reporting success as a boolean plus an adminId string.
 */
package app.callback;

public interface PairResultListener {
    void onResult(boolean success, String adminId);
}
