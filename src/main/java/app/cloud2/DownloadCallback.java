package app.cloud2;

import java.util.HashMap;

/**
 * 文件下载回调接口
 */
public interface DownloadCallback {
    void onStart();

    /**
     * 下载进度回调
     *
     * @param fileSize     总文件长度
     * @param downloadSize 已下载大小
     */
    void onProgress(long fileSize, long downloadSize);

    /**
     * DownloadFileRequest uses 1006 for rejected responses and 1003 for temp-file, I/O and
     * incomplete-download errors.
     */
    void onError(int errorCode, String errorName, String errorMessage);

    /**
     * 重试回调
     *
     * @param expectedSize 预期大小
     */
    void onRetry(long expectedSize);

    /**
     * http header回调
     *
     * @param headers http response header collection
     */
    void onHeadersReceived(HashMap<String, String> headers);

    void onFinish();
}
