package app.download2;

import app.cloud.CloudFile;

import model.enums.DownloadMode;

/**
 * Callbacks for one download task. The controller calls onError and onFinished with a null mode
 * when it rejects a request before the delegate is involved.
 */
public interface DownloadListener {
    /**
     * Notify a download task is already running
     */
    void onAlreadyRunning();

    void onStarted(DownloadMode downloadMode);

    /**
     * Single file start: the transfer of this file has begun
     *
     * @param file file being transferred
     */
    void onFileStart(CloudFile file);

    /**
     * Single file progress
     *
     * @param file      file being transferred
     * @param length    progress
     * @param totalSize file size
     */
    void onProgress(CloudFile file, long length, long totalSize);

    /**
     * Single file error
     *
     * @param cloudFile file that failed
     * @param errCode   error code
     * @param errMsg    error message
     */
    void onFileError(CloudFile cloudFile, int errCode, String errMsg);

    /**
     * Single file finished
     *
     * @param file finished file
     */
    void onFileComplete(CloudFile file);

    void onStart(DownloadMode direction);

    /**
     * Download task error
     *
     * @param direction download mode, may be null
     * @param errCode   error code
     * @param errMsg    error details
     */
    void onError(DownloadMode direction, int errCode, String errMsg);

    void onFileCancel(CloudFile cloudFile);

    void onMessage(String message);

    /**
     * The controller passes null here when every requested file was rejected as unsupported and
     * nothing was started.
     */
    void onFinished(DownloadMode direction);
}
