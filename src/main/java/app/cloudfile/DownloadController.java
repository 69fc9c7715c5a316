/*
 * Runs download transfers for CloudFileManager. startTask marks the controller RUNNING and
 * replaces any running CloudFileDownloadTask with a new one. It relays the task's events through a
 * wrapper that returns the status to IDLE on a stop, on completion or on any file failure, before
 * forwarding. onError routes matching socket error text to the running downloader, and stop resets
 * the status and drops the worker. Downloads have no file check.
 */
package app.cloudfile;

import app.callback.ErrorListener;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.CloudConfig;
import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;
import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadController implements TaskHandler, ErrorListener {
    public static final String TAG = "g";
    /**
     * CloudFileManager reads this to refuse a second download. Only startTask sets RUNNING; the
     * wrapper callbacks and stop set it back to IDLE.
     */
    public WorkStatus status = WorkStatus.IDLE;
    public Context context;
    public Worker worker;

    public DownloadController(Context context) {
        this.context = context;
    }

    public final void setWorkStatus(WorkStatus status) {
        SdkLog.debug(TAG, "cloud-file: setWorkStatus: " + status);
        this.status = status;
    }

    @Override
    public WorkStatus getStatus() {
        if (worker != null) {
            worker.getProgress();
        }
        return status;
    }

    @Override
    public void onError(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // Only errors mentioning "download_image" are handled, and only while the worker is
        // running. The cast holds because startTask assigns only CloudFileDownloadTask.
        if (!error.contains("download_image")) {
            return;
        }
        if (worker != null && worker.isRunning()) {
            CloudFileDownloadTask downloader = (CloudFileDownloadTask) worker;
            downloader.postOrderAck(error);
        }
    }

    /**
     * Downloads skip the check, so the UploadCallback passed here is not called.
     */
    @Override
    public void checkFiles(List<CloudFile> files, UploadCallback callback) {
        // do nothing;
    }

    @Override
    public void startTask(WebSocketClient client,
                          List<InternalCloudFile> files,
                          CloudConfig config,
                          final TransferCallback callback) {
        setWorkStatus(WorkStatus.RUNNING);
        SdkLog.debug(TAG, "cloud-file: source files size: " + files.size());
        // A previous worker that is still running is stopped first; one that is no longer running
        // is simply replaced.
        if (worker != null) {
            if (worker.isRunning()) {
                worker.stop();
                worker = null;
            }
        }
        worker = new CloudFileDownloadTask(context, client, config);
        worker.start(files, new TransferCallback() {
            @Override
            public boolean shouldRetry() {
                if (callback != null) {
                    return callback.shouldRetry();
                }
                return false;
            }

            @Override
            public void onStopped(int errorCode, String result, List<InternalCloudFile> files) {
                // IDLE is set before forwarding. A listener that starts a new download from inside
                // the callback therefore passes CloudFileManager's IDLE check.
                setWorkStatus(WorkStatus.IDLE);
                if (callback != null) {
                    callback.onStopped(errorCode, result, files);
                }
            }

            @Override
            public void onFileUploaded(InternalCloudFile file) {
                if (callback != null) {
                    callback.onFileUploaded(file);
                }
            }

            @Override
            public void onAllCompleted(ArrayList<InternalCloudFile> files) {
                setWorkStatus(WorkStatus.IDLE);
                if (callback != null) {
                    callback.onAllCompleted(files);
                }
            }

            @Override
            public void onFileFailed(InternalCloudFile file, String errorMsg) {
                // A single file failure also marks the controller IDLE, while the worker reference
                // is kept.
                setWorkStatus(WorkStatus.IDLE);
                if (callback != null) {
                    callback.onFileFailed(file, errorMsg);
                }
            }
        });
    }

    @Override
    public void stop() {
        // The status goes IDLE first, then the worker is stopped and released.
        setWorkStatus(WorkStatus.IDLE);
        if (worker != null) {
            worker.stop();
            worker = null;
        }
    }
}
