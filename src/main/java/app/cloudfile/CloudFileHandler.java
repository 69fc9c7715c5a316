/*
 * Holds shared constants and lazily built upload and download workers for cloud file transfers,
 * with each subclass deciding busy state through isBusy. getWorker creates each worker on first
 * request and then reuses it, so context must be set before the first download worker is built.
 * startUpload and startDownload pass an action to an existing, non-idle worker's onError, and
 * isWorking combines isBusy with the worker's status.
 */
package app.cloudfile;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.CloudConfig;
import app.cloud.CloudFile;
import app.util.JsonUtil;
import app.util.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.enums.TransferDirection;

/**
 * 上传，下载文件
 */
public abstract class CloudFileHandler {

    public static final String TAG = CloudFileManager.class.getSimpleName();
    public static final String LOG_PREFIX = "cloud-file: ";

    public static final int ACTION_CANCEL = 2;
    public static final int ACTION_UPLOAD = 1;
    public static final int ACTION_DOWNLOAD = 1;

    public static final int ERROR_CODE_GENERIC = 7;

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CODE = "code";

    /*通用常量开始*/
    public static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Together with MAX_FILE_SIZE these are inclusive byte bounds, 1,024 to 10,485,760; a 500-byte
     * file fails the check in CloudFileTask with STEP_FIVE.
     */
    public static final long MIN_FILE_SIZE = 1 * 1024;

    public static final int MIN_LEVEL = 1;
    public static final int DEFAULT_LEVEL = 2;
    public static final int MAX_LEVEL = 2;
    public static final int MAX_CONNECTIONS = 2;
    public static final int BUFFER_SIZE = 128;
    public static final long TIMEOUT_MS = 120_000;
    public static final long RETRY_DELAY_MS = 3_000;

    /**
     * Failure codes the file check sends through publishProgress; errorMessageFor has no case for
     * STEP_TWO, so it gets the fallback message.
     */
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;
    public static final int STEP_FIVE = 5;
    public static final int STEP_SIX = 6;
    /*通用常量结束*/

    public Context context;

    public UploadController uploadWorker;
    public DownloadController downloadWorker;
    public CloudConfig listener;

    /**
     * Scratch map shared by every buildMessageJson call, which clears and refills it.
     */
    public Map<String, Object> params = new HashMap<>();

    /**
     * Returns a new list in source order, each element converted with toCloudFile; a null source
     * gives an empty list, never null.
     */
    public List<CloudFile> toCloudFiles(List<InternalCloudFile> source) {
        List<CloudFile> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (InternalCloudFile file : source) {
            result.add(file.toCloudFile());
        }
        return result;
    }

    /**
     * 获取worker
     *
     * @param direction 方向标识
     * @return worker
     */
    public synchronized TaskHandler getWorker(TransferDirection direction) {
        // Only UPLOAD selects the upload worker; every other value, null included, gets the
        // download worker, and synchronized keeps two callers from each creating one.
        if (direction == TransferDirection.UPLOAD) {
            if (uploadWorker == null) {
                uploadWorker = new UploadController();
            }
            return uploadWorker;
        } else {
            if (downloadWorker == null) {
                downloadWorker = new DownloadController(context);
            }
            return downloadWorker;
        }
    }

    public String buildMessageJson(String source) {
        // Clearing first means the JSON holds only the message key, whatever an earlier call left
        // in the map.
        params.clear();
        params.put(KEY_MESSAGE, source);
        return JsonUtil.mapToJsonObject(params).toString();
    }

    public void startDownload(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The action reaches onError only when a download worker exists and is not IDLE; a missing
        // or idle worker just leads to the log call.
        if (downloadWorker != null && downloadWorker.getStatus() != WorkStatus.IDLE) {
            downloadWorker.onError(action);
        } else {
            SdkLog.debug(TAG, "download work is running");
        }
    }

    public void startUpload(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (uploadWorker != null && uploadWorker.getStatus() != WorkStatus.IDLE) {
            uploadWorker.onError(action);
        } else {
            SdkLog.debug(TAG, "upload work is running");
        }
    }

    public boolean isWorking(TransferDirection direction) {
        // A true from the subclass's isBusy wins outright; otherwise the matching worker decides,
        // and a worker never created counts as not working.
        boolean uploadRunning = isBusy(direction);
        if (uploadRunning) {
            return true;
        }
        if (direction == TransferDirection.UPLOAD) {
            if (uploadWorker == null) {
                return false;
            }
            return uploadWorker.getStatus() != WorkStatus.IDLE;
        }
        if (downloadWorker == null) {
            return false;
        }
        return downloadWorker.getStatus() != WorkStatus.IDLE;
    }

    public abstract boolean isBusy(TransferDirection direction);

    public void setListener(CloudConfig listener) {
        this.listener = listener;
    }
}
