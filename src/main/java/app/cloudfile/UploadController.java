/*
 * Runs uploads in two stages for CloudFileManager. checkFiles marks the controller RUNNING and
 * wraps each CloudFile into pendingFiles. It runs an ImageTypeMapping worker over them and reports
 * rejected and accepted files through UploadCallback. startTask then runs a CloudFileUploader over
 * the accepted files and relays its events. It sets the status back to IDLE after forwarding a
 * stop, completion or file failure.
 */
package app.cloudfile;

import app.callback.ErrorListener;

import android.text.TextUtils;

import app.cloud.CloudConfig;
import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;
import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class UploadController implements TaskHandler, ErrorListener {
    public static final String TAG = "q";
    /**
     * The type-check stage is rebuilt on every checkFiles, and uploadWorker, the transfer stage,
     * on every startTask.
     */
    public Worker mimeWorker;
    public Worker uploadWorker;
    public WorkStatus status = WorkStatus.IDLE;
    /**
     * Reused for every check: cleared, refilled and handed to the type-check worker as the same
     * list object.
     */
    public List<InternalCloudFile> pendingFiles = new ArrayList<>();

    @Override
    public WorkStatus getStatus() {
        // Both workers are polled for progress, and the results are discarded.
        if (mimeWorker != null) {
            mimeWorker.getProgress();
        }
        if (uploadWorker != null) {
            uploadWorker.getProgress();
        }
        return status;
    }

    @Override
    public void onError(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // Only errors mentioning "upload_image" are handled, and only while the upload worker is
        // running.
        if (!error.contains("upload_image")) {
            return;
        }
        // The cast holds because startTask assigns only CloudFileUploader to uploadWorker.
        if (uploadWorker != null && uploadWorker.isRunning()) {
            CloudFileUploader uploader = (CloudFileUploader) uploadWorker;
            uploader.receiveOrderAck(error);
        }
    }

    @Override
    public void checkFiles(List<CloudFile> files, final UploadCallback callback) {
        // RUNNING is set at check time, so uploadFiles rejects another upload while files are
        // still being checked.
        setWorkStatus(WorkStatus.RUNNING);
        SdkLog.debug(TAG, "cloud-file: source files size: " + files.size());
        pendingFiles.clear();
        for (CloudFile file : files) {
            // The InternalCloudFile(CloudFile) constructor swaps name and cloud path, so each
            // checked file carries the caller's cloud path as its name.
            pendingFiles.add(new InternalCloudFile(file));
        }

        // An earlier type check is stopped whether running or not, unlike the transfer worker in
        // startTask.
        if (mimeWorker != null) {
            mimeWorker.stop();
            mimeWorker = null;
        }
        // 文件需要先进行识别类型(文件检查完毕准备发送)
        mimeWorker = new ImageTypeMapping();
        mimeWorker.start(pendingFiles, new TransferCallback() {
            @Override
            public boolean shouldRetry() {
                return false;
            }

            @Override
            public void onAllCompleted(ArrayList<InternalCloudFile> files) {
                if (callback != null) {
                    callback.onFilesReady(files);
                }
            }

            @Override
            public void onFileFailed(InternalCloudFile file, String errorMsg) {
                if (callback != null) {
                    // The InternalCloudFile itself is passed as the CloudFile, so the listener
                    // sees name and cloud path swapped relative to its own object.
                    callback.onFileError(file, errorMsg);
                }
            }

            @Override
            public void onFileUploaded(InternalCloudFile file) {
            }

            // A stopped type check is not forwarded, so the UploadCallback hears nothing in that
            // case.
            @Override
            public void onStopped(int errorCode, String msg, List<InternalCloudFile> files) {
            }
        });
    }

    @Override
    public void startTask(WebSocketClient client,
                          List<InternalCloudFile> files,
                          CloudConfig config,
                          final TransferCallback callback) {
        // Only a running previous uploader is stopped; one that is no longer running is just
        // replaced.
        if (uploadWorker != null) {
            if (uploadWorker.isRunning()) {
                uploadWorker.stop();
                uploadWorker = null;
            }
        }
        uploadWorker = new CloudFileUploader(client, config);
        uploadWorker.start(files, new TransferCallback() {
            @Override
            public boolean shouldRetry() {
                if (callback != null) {
                    return callback.shouldRetry();
                }
                return false;
            }

            @Override
            public void onAllCompleted(ArrayList<InternalCloudFile> files) {
                if (callback != null) {
                    callback.onAllCompleted(files);
                }
                // IDLE is set after forwarding. Code inside the callback that queries getStatus or
                // starts another upload therefore still sees RUNNING.
                setWorkStatus(WorkStatus.IDLE);
            }

            @Override
            public void onFileFailed(InternalCloudFile file, String errorMsg) {
                if (callback != null) {
                    callback.onFileFailed(file, errorMsg);
                }
                setWorkStatus(WorkStatus.IDLE);
            }

            @Override
            public void onFileUploaded(InternalCloudFile file) {
                if (callback != null) {
                    callback.onFileUploaded(file);
                }
            }

            @Override
            public void onStopped(int errorCode, String msg, List<InternalCloudFile> files) {
                if (callback != null) {
                    callback.onStopped(errorCode, msg, files);
                }
                setWorkStatus(WorkStatus.IDLE);
            }
        });
    }

    @Override
    public void stop() {
        // Both stages are stopped, so cancelling also abandons a file check in progress.
        setWorkStatus(WorkStatus.IDLE);
        if (uploadWorker != null) {
            uploadWorker.stop();
            uploadWorker = null;
        }
        if (mimeWorker != null) {
            mimeWorker.stop();
            mimeWorker = null;
        }
    }

    private void setWorkStatus(WorkStatus status) {
        SdkLog.debug(TAG, "cloud-file: setWorkStatus: " + status);
        this.status = status;
    }
}
