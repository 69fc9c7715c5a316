/*
 * Callback for transfers of InnerCloudFile items: header, progress as current and total longs,
 * segment start with the remaining size, end, error, resume, and retry with a limit and URL.
 * Begin, pause, cancel, buffer, ready, status and warning events name no file, and the view events
 * pass CloudFile lists. getOffset is the only method that returns a value, a long the listener
 * supplies.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;
import download.InnerCloudFile;

public interface TransferStateListener {
    void onHeader(InnerCloudFile video);

    void onBegin();

    void onProgress(InnerCloudFile video, long current, long total);

    void onStatus(int status, String msg);

    void onReady(boolean requested);

    void onWarning(int status, String msg);

    void onEnd(InnerCloudFile video);

    void onError(InnerCloudFile video, int status, String msg);

    void onBuffer(boolean microdelta);

    void onSegmentStart(InnerCloudFile video, long remainingSize);

    long getOffset();

    void onCancel();

    void onViewUpdate(List<CloudFile> rawNow);

    void onResume(InnerCloudFile video);

    void onRetry(InnerCloudFile video, int limit, String url);

    void onPause();

    void onViewList(List<CloudFile> views);
}
