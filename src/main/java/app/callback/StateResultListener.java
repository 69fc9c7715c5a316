/*
 * Result callback with a success flag, a message and a RecordStreamInfo result.
 */
package app.callback;

import app.cloud.RecordStreamInfo;

public interface StateResultListener {
    void onStateResult(boolean isSuccess, String msg, RecordStreamInfo result);
}
