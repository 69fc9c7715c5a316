/*
 * Callback delivering one long delay value; registered through
 * StreamPlayer.setOperationDelayCallback.
 */
package app.callback;

public interface OperationDelayListener {
    void onOperationDelayCallback(long operationDelay);
}
