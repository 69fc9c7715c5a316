/*
 * Coordinates cloud file uploads and downloads as a lazily created singleton. Each direction has
 * its own TaskHandler, hung-up file and retry counter. downloadFiles and uploadFiles first
 * validate the caller's CloudFileListener. They copy its socket URL, access key and cid into the
 * single CloudConfig held in the listener field. They wrap each file as an InternalCloudFile with
 * name and cloud path swapped, then call startTransfer. startTransfer drives the direction's
 * worker and turns its TransferCallback events back into listener calls. Uploads first pass a file
 * check, whose onFilesReady callback performs the same validation. A hung-up file marks its
 * direction busy and suppresses stop reports.
 */
package app.cloudfile;

import app.callback.ActionListener;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.CloudConfig;
import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.util.FileUtil;
import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

import model.enums.TransferDirection;

public class CloudFileManager extends CloudFileHandler implements ActionListener {

    /**
     * Retries allowed per direction before shouldRetry answers false. With 1, the first retry
     * request is granted and each later one is refused until the counter is reset.
     */
    public static final int RETRY_MAX = 1;
    /**
     * Set by getInstance and cleared by release. The constructor is public, so further instances
     * can be made and are not tracked here.
     */
    public static CloudFileManager instance = null;
    /**
     * 当前正在上传的任务被挂起
     */
    public CloudFile hungUpUploadFile;
    /**
     * 当前正在下载的任务被挂起
     */
    public CloudFile hungUpDownloadFile;

    /**
     * These count the retry requests answered in startTransfer, one counter per direction. They
     * grow on every request, refused ones included, and return to zero only through
     * resetUploadRetryCount and resetDownloadRetryCount.
     */
    public int uploadRetryCount = 0;
    public int downloadRetryCount = 0;

    public CloudFileManager() {

    }

    /**
     * Creates the instance on first use. The second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static CloudFileManager getInstance() {
        if (instance == null) {
            synchronized (CloudFileManager.class) {
                if (instance == null) {
                    instance = new CloudFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops both directions' workers before dropping the context and the singleton. The next
     * getInstance therefore returns a new object with no hung-up files and zero retry counts, and
     * init must be called again to supply a context.
     */
    public static void release() {
        if (instance != null) {
            instance.cancelTask(TransferDirection.UPLOAD);
            instance.cancelTask(TransferDirection.DOWNLOAD);
            instance.context = null;
            instance = null;
        }
    }

    /**
     * Keeps the application context of the given context.
     *
     * @param context Context
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAction(WebSocketManager.ConnectionType type, int what) {

    }

    @Override
    public void onActionMessage(WebSocketManager.ConnectionType type, String action) {
        if (type == WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER) {

        }
    }

    /**
     * The returned status is discarded. The call only triggers getStatus, which in
     * DownloadController and UploadController polls worker progress.
     */
    public final void queryTaskStatus(TransferDirection direction) {
        TaskHandler worker = getWorker(direction);
        worker.getStatus();
    }

    @Override
    public boolean isBusy(TransferDirection direction) {
        if (direction == TransferDirection.UPLOAD) {
            return hungUpUploadFile != null;
        } else {
            return hungUpDownloadFile != null;
        }
    }

    /**
     * Only stops the worker; hung-up files and retry counts are left as they are.
     */
    public void cancelTask(TransferDirection direction) {
        stopWorker(direction);
    }

    public void downloadFiles(List<CloudFile> sources, CloudFileListener listener) {
        // With no listener there is nowhere to report a failure, so the call only logs and
        // returns.
        if (listener == null) {
            String msg = "prepare upload fail: IUploadListener is null";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            return;
        }
        TaskHandler worker = getWorker(TransferDirection.DOWNLOAD);
        // The running check comes before the empty-list check. A busy worker therefore reports its
        // raw message, not buildMessageJson output, even when the list is empty.
        if (worker.getStatus() != WorkStatus.IDLE) {
            String msg = "download task is running";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            listener.onTaskFailed(TransferDirection.DOWNLOAD, msg, sources);
            return;
        }

        // A null or empty list fails the task and stops the worker, which returns the download
        // controller to IDLE for the next call.
        if (sources == null || sources.size() == 0) {
            String msg = "no files to download";
            listener.onTaskFailed(TransferDirection.DOWNLOAD, buildMessageJson(msg), sources);
            cancelTask(TransferDirection.DOWNLOAD);
            SdkLog.debug(TAG, "cloud-file: " + msg);
            return;
        }
        SdkLog.debug(TAG, "cloud-file: to prepare download");
        // The listener field is the shared CloudConfig, not the listener parameter. It is created
        // once and reused, so its cloudId, signKey and token are overwritten on every start by
        // either direction.
        if (this.listener == null) {
            this.listener = new CloudConfig();
        }

        // Download takes getSocketUrl while upload takes getUploadSocketUrl, and both end up in
        // the same config's cloudId.
        String socketUrl = listener.getSocketUrl();
        if (TextUtils.isEmpty(socketUrl)) {
            String msg = "web-socket url is null";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            listener.onTaskFailed(TransferDirection.DOWNLOAD, buildMessageJson(msg), sources);
            cancelTask(TransferDirection.DOWNLOAD);
            return;
        }
        // This is written before the later checks run. A failure on client, access key or cid
        // therefore still leaves the new cloudId in the shared config, and the same holds for
        // signKey when only cid fails.
        this.listener.cloudId = socketUrl;
        WebSocketClient client = listener.getSocketClient();
        if (client == null) {
            String msg = "web-socket instance is null";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            listener.onTaskFailed(TransferDirection.DOWNLOAD, buildMessageJson(msg), sources);
            cancelTask(TransferDirection.DOWNLOAD);
            return;
        }

        String accessKey = listener.getAccessKey();
        if (TextUtils.isEmpty(accessKey)) {
            String msg = "access key is null";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            listener.onTaskFailed(TransferDirection.DOWNLOAD, buildMessageJson(msg), sources);
            cancelTask(TransferDirection.DOWNLOAD);
            return;
        }
        this.listener.signKey = accessKey;

        String cid = listener.getCid();
        if (TextUtils.isEmpty(cid)) {
            String msg = "cid is null";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            listener.onTaskFailed(TransferDirection.DOWNLOAD, buildMessageJson(msg), sources);
            cancelTask(TransferDirection.DOWNLOAD);
            return;
        }
        this.listener.token = cid;
        // Each source becomes an InternalCloudFile with name and cloud path swapped. For example,
        // a source named a.jpg with cloud path /img/1 yields name /img/1 and cloud path a.jpg.
        // sourceFile keeps the caller's object so getFileExtension can read its cloud path.
        List<InternalCloudFile> files = new ArrayList<>();
        for (CloudFile source : sources) {
            InternalCloudFile file = new InternalCloudFile();
            file.setName(source.getCloudPath());
            // A missing local path is replaced by FileUtil.storagePath on the caller's own
            // CloudFile. pathMissing records that this happened.
            if (TextUtils.isEmpty(source.getPath())) {
                file.pathMissing = true;
                source.setPath(FileUtil.storagePath);
            }
            file.setPath(source.getPath());
            file.setCloudPath(source.getName());
            file.sourceFile = source;
            files.add(file);
        }
        // The shared config goes to the worker, and the caller's listener receives every later
        // result and failure.
        startTransfer(TransferDirection.DOWNLOAD, client, this.listener, files, listener);
    }

    /**
     * Unlike downloadFiles, a null listener does not stop the file check. Rejected files then go
     * unreported, and onFilesReady returns before any transfer starts.
     */
    public void uploadFiles(List<CloudFile> sources, CloudFileListener listener) {
        TaskHandler worker = getWorker(TransferDirection.UPLOAD);
        if (worker.getStatus() != WorkStatus.IDLE) {
            String msg = "upload task is running";
            SdkLog.debug(TAG, "cloud-file: " + msg);
            if (listener != null) {
                listener.onTaskFailed(TransferDirection.UPLOAD,
                        msg,
                        sources);
            }
            return;
        }
        // For uploads, the check sets the controller to RUNNING and runs the type-check worker.
        // Socket settings are validated only after the accepted files arrive in onFilesReady.
        worker.checkFiles(sources, new UploadCallback() {
            @Override
            public void onFileError(CloudFile source, String msg) {
                if (listener != null) {
                    listener.onFileFailed(source, msg);
                }
            }

            @Override
            public void onFilesReady(List<InternalCloudFile> files) {
                SdkLog.debug(TAG, "cloud-file: file check complete and to prepare upload");
                if (listener == null) {
                    SdkLog.debug(TAG, "cloud-file: prepare upload fail: IUploadListener is null");
                    return;
                }
                // When every file was rejected, the task fails with a null or empty file list, and
                // the worker stop returns the status to IDLE.
                if (files == null || files.size() == 0) {
                    if (listener != null) {
                        listener.onTaskFailed(TransferDirection.UPLOAD,
                                buildMessageJson("no files to upload after file check"),
                                toCloudFiles(files));
                    }
                    cancelTask(TransferDirection.UPLOAD);
                    SdkLog.debug(TAG, "cloud-file: no files to upload after file check");
                    return;
                }
                SdkLog.debug(TAG, "cloud-file: to prepare upload");
                String socketUrl = listener.getUploadSocketUrl();
                if (TextUtils.isEmpty(socketUrl)) {
                    String msg = "web-socket url is null";
                    SdkLog.debug(TAG, "cloud-file: " + msg);
                    if (listener != null) {
                        listener.onTaskFailed(TransferDirection.UPLOAD,
                                buildMessageJson(msg),
                                toCloudFiles(files));
                    }
                    cancelTask(TransferDirection.UPLOAD);
                    return;
                }
                // Upload creates the shared config only after the URL check, while download
                // creates it before; the same object serves both directions.
                if (CloudFileManager.this.listener == null) {
                    CloudFileManager.this.listener = new CloudConfig();
                }
                CloudFileManager.this.listener.cloudId = socketUrl;

                WebSocketClient client = listener.getSocketClient();
                if (client == null) {
                    String msg = "web-socket instance is null";
                    SdkLog.debug(TAG, "cloud-file: " + msg);
                    if (listener != null) {
                        listener.onTaskFailed(TransferDirection.UPLOAD,
                                buildMessageJson(msg),
                                toCloudFiles(files));
                    }
                    cancelTask(TransferDirection.UPLOAD);
                    return;
                }

                String key = listener.getAccessKey();
                if (TextUtils.isEmpty(key)) {
                    String msg = "access key is null";
                    SdkLog.debug(TAG, "cloud-file: " + msg);
                    if (listener != null) {
                        listener.onTaskFailed(TransferDirection.UPLOAD,
                                buildMessageJson(msg),
                                toCloudFiles(files));
                    }
                    cancelTask(TransferDirection.UPLOAD);
                    return;
                }
                CloudFileManager.this.listener.signKey = key;

                String cid = listener.getCid();
                if (TextUtils.isEmpty(cid)) {
                    String msg = "cid is null";
                    SdkLog.debug(TAG, "cloud-file: " + msg);
                    if (listener != null) {
                        listener.onTaskFailed(TransferDirection.UPLOAD,
                                buildMessageJson(msg),
                                toCloudFiles(files));
                    }
                    cancelTask(TransferDirection.UPLOAD);
                    return;
                }
                CloudFileManager.this.listener.token = cid;

                startTransfer(TransferDirection.UPLOAD,
                        client,
                        CloudFileManager.this.listener,
                        files,
                        listener);
            }
        });
    }

    /**
     * Returns a copy of the hung up task and clears it.
     */
    public CloudFile takeHungUpTask(TransferDirection direction) {
        // The copy swaps name and cloud path back, the reverse of hangUpTask, so the caller gets
        // its original naming. The field is then cleared, so a second call returns null. Download
        // copies carry no image type.
        if (direction == TransferDirection.UPLOAD) {
            if (hungUpUploadFile == null) {
                return null;
            }
            CloudFile file = new CloudFile();
            file.setName(hungUpUploadFile.getCloudPath());
            file.setCloudPath(hungUpUploadFile.getName());
            file.setPath(hungUpUploadFile.getPath());
            file.setImageType(hungUpUploadFile.getImageType());
            hungUpUploadFile = null;
            return file;
        } else {
            if (hungUpDownloadFile == null) {
                return null;
            }
            CloudFile file = new CloudFile();
            file.setName(hungUpDownloadFile.getCloudPath());
            file.setPath(hungUpDownloadFile.getPath());
            file.setCloudPath(hungUpDownloadFile.getName());
            hungUpDownloadFile = null;
            return file;
        }
    }

    public ActionListener asSocketListener() {
        return this;
    }

    public void hangUpTask(TransferDirection direction, CloudFile file) {
        // Upload needs both a cloud path and a local path, while download needs only a cloud path.
        // A rejected file leaves any earlier hung-up file in place. An accepted one is stored as a
        // new CloudFile with name and cloud path swapped.
        if (direction == TransferDirection.UPLOAD) {
            if (file == null) {
                SdkLog.debug(TAG, "cloud-file: hang up file fail because file is null");
                return;
            }
            if (TextUtils.isEmpty(file.getCloudPath()) || TextUtils.isEmpty(file.getPath())) {
                SdkLog.debug(TAG, "cloud-file: hang up file fail because name or path is null");
                return;
            }
            SdkLog.debug(TAG, "cloud-file: task is hang up");
            hungUpUploadFile = new CloudFile();
            hungUpUploadFile.setName(file.getCloudPath());
            hungUpUploadFile.setPath(file.getPath());
            hungUpUploadFile.setCloudPath(file.getName());
            hungUpUploadFile.setImageType(file.getImageType());
        } else {
            if (file == null || TextUtils.isEmpty(file.getCloudPath())) {
                SdkLog.debug(TAG, "cloud-file: hang up file fail because file is null");
                return;
            }
            SdkLog.debug(TAG, "cloud-file: task is hang up");
            hungUpDownloadFile = new CloudFile();
            hungUpDownloadFile.setName(file.getCloudPath());
            hungUpDownloadFile.setPath(file.getPath());
            hungUpDownloadFile.setCloudPath(file.getName());
        }
    }

    /**
     * Without a config the session counts as valid for two minutes.
     */
    public boolean isSessionValid(long timestamp) {
        // total is the age of timestamp in milliseconds. A timestamp 90,000 ms old is valid under
        // the two-minute default (90,000 < 120,000) but invalid under a 60,000 ms
        // getSessionTimeoutMs. A future timestamp gives a negative age and so counts as valid.
        long now = System.currentTimeMillis();
        long total = now - timestamp;
        if (listener == null) {
            SdkLog.debug(TAG, "cloud-file: valid time:" + 2 * 60_000 + "; check time:" + total);
            return System.currentTimeMillis() - timestamp < 2 * 60_000;
        }
        SdkLog.debug(TAG,
                "cloud-file: valid time:" + listener.getSessionTimeoutMs() + "; check time:" + total);
        return total < listener.getSessionTimeoutMs();
    }

    public Context getContext() {
        return context;
    }

    public final void startTransfer(final TransferDirection direction,
                               WebSocketClient client,
                               CloudConfig config,
                               List<InternalCloudFile> files,
                               final CloudFileListener callback) {
        // A null worker fails the task at once, with the files converted back by toCloudFiles.
        TaskHandler worker = getWorker(direction);
        if (worker == null) {
            String msg = "need call checkFile() first";
            SdkLog.debug(TAG, "cloud-file: : " + msg);
            if (callback != null) {
                callback.onTaskFailed(direction,
                        buildMessageJson(msg),
                        toCloudFiles(files));
            }
            return;
        }
        // The adapter translates worker events into listener calls. A per-file failure becomes
        // onTaskError rather than onFileFailed, completion becomes onTaskComplete, and a stop
        // becomes onTaskFailed.
        worker.startTask(client, files, config, new TransferCallback() {
            @Override
            public boolean shouldRetry() {
                String msg = "onHangUp->socketRetryCount: " + uploadRetryCount + "; RETRY_MAX:" + RETRY_MAX;
                SdkLog.debug(TAG, "cloud-file: " + msg);
                boolean shouldRetry;
                // The count is checked, then raised. With RETRY_MAX 1, the first request sees 0 <
                // 1 and retries, and the counter becomes 1. Each later request is refused while
                // the counter keeps growing until reset.
                if (direction == TransferDirection.UPLOAD) {
                    shouldRetry = uploadRetryCount < RETRY_MAX;
                    uploadRetryCount++;
                } else {
                    shouldRetry = downloadRetryCount < RETRY_MAX;
                    downloadRetryCount++;
                }
                if (callback != null) {
                    callback.onRetryDecided(shouldRetry);
                }
                return shouldRetry;
            }

            @Override
            public void onStopped(int errorCode, String result, List<InternalCloudFile> files) {
                // While a file is hung up for this direction, the stop is not reported to the
                // listener.
                if (isBusy(direction)) {
                    SdkLog.debug(TAG, "cloud-file: has hang up task and intercept stop callback");
                    return;
                }
                // Stopped with error
                String msg = result;
                SdkLog.debug(TAG, "cloud-file: " + msg);
                if (callback != null) {
                    callback.onTaskFailed(direction,
                            buildMessageJson(msg),
                            toCloudFiles(files));
                }
            }

            @Override
            public void onAllCompleted(ArrayList<InternalCloudFile> files) {
                if (callback != null) {
                    callback.onTaskComplete(direction);
                }
            }

            @Override
            public void onFileFailed(InternalCloudFile file, String errorMsg) {
                if (callback != null) {
                    callback.onTaskError(direction, buildMessageJson(errorMsg));
                }
            }

            @Override
            public void onFileUploaded(InternalCloudFile file) {
                // The name is taken from the internal cloud path, which reverses the swap made on
                // entry, so the listener sees its own file name with the local path. The cloud
                // path and image type are not carried over.
                CloudFile item = new CloudFile();
                item.setName(file.getCloudPath());
                item.setPath(file.getPath());
                if (callback != null) {
                    callback.onFileCompleted(direction, item);
                }
            }
        });
    }

    /**
     * Call these before a fresh task so shouldRetry again grants RETRY_MAX retries; no method in
     * this class calls them itself.
     */
    public void resetDownloadRetryCount() {
        downloadRetryCount = 0;
    }

    public void resetUploadRetryCount() {
        uploadRetryCount = 0;
    }

    /**
     * Hung-up files are left alone. Both controllers' stop sets the status to IDLE and discards
     * their workers.
     */
    public final void stopWorker(TransferDirection direction) {
        TaskHandler worker = getWorker(direction);
        worker.stop();
    }
}
