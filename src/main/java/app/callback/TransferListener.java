/*
 * Callback for a transfer's begin, int progress with a path, and end, plus per-CloudFile ready,
 * error and long progress events.
 */
package app.callback;

import app.cloud.CloudFile;

/*
 * 执行操作结果的回调
 * */
public interface TransferListener {
    void onBegin();

    void onProgress(int progress, String path);

    void onEnd();

    void onViewError(CloudFile view, int state, String description);

    void onViewReady(CloudFile view);

    void onViewProgress(CloudFile view, long current, long total);
}
