/*
 * Downloads a cloud file through a shared HttpClient and turns its request callbacks into
 * PeerListener and DownloadCallback notifications. All working state (context, downloader, config,
 * retry strategy) is static, so every instance shares it, and init must run before downloadFile or
 * clearDownloads can do any work. downloadFile builds a RecordInfo from the file's size, local
 * path and thumbnail URL, plus the retry strategy's next interval, and enqueues it. The anonymous
 * callback logs each stage, records numbered events, and signals completion once progress reports
 * that the whole file has arrived.
 */
package app.download;

import app.minerix.Minerix;

import android.content.Context;

import app.callback.PeerListener;
import app.cloud.CloudFile;
import app.cloud2.HttpClient;
import app.cloud2.RecordInfo;
import app.cloud2.VolleyManager;
import app.retry.DownloadRetryStrategy;
import app.util.JsonUtil;
import app.util.SdkLog;

import download.DownloadConfig;

import model.enums.TransferDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Singleton download manager for cloud files.
 */
public class DownloadManager {
    public static final String TAG = "b";
    public static HttpClient downloader;
    public static Context context;
    public static DownloadConfig config;
    public static DownloadRetryStrategy helper;

    public static final String[] FILE_TYPES = new String[]{
            "all"
    };

    /**
     * Set by the first init call; later init calls are ignored, so the first context and
     * downloader stay in use.
     */
    public static boolean initialized = false;

    public static String getTag() {
        return TAG;
    }

    public static DownloadManager getInstance() {
        return Holder.instance;
    }

    /**
     * Does nothing before init, because downloader is still null then.
     */
    public void clearDownloads() {
        if (downloader != null) {
            downloader.clear();
        }
    }

    public void downloadFile(CloudFile file, final PeerListener listener,
                             final DownloadCallback callback) {
        long fileSize = file.getSize();
        long downloadedSize = 0L;
        // The file is written to the local path and fetched from the thumbnail URL.
        String localAbsolutePath = file.getPath();
        String remoteUrl = file.getThumbnail();
        // Each call takes a fresh interval from the retry strategy, so calling this before init
        // throws a NullPointerException on helper.
        long interval = helper.nextInterval();

        RecordInfo recordInfo = new RecordInfo(fileSize, downloadedSize, localAbsolutePath, remoteUrl, interval);
        // Replaces the shared config's list on every call with a new copy of FILE_TYPES, so each
        // request is tagged only with "all".
        config.contentTypeList = new ArrayList<>(Arrays.asList(FILE_TYPES));
        recordInfo.setTags(config.contentTypeList);

        downloader.enqueueRequest(recordInfo, new app.cloud2.DownloadCallback() {
            @Override
            public void onStart() {
                SdkLog.debug(TAG, "download-file: request download file success");
            }

            @Override
            public void onRetry(long retries) {
            }

            @Override
            public void onProgress(long fileSize, long downloadedSize) {
                SdkLog.debug(TAG, "download-file: file download progress: fileSize=" + fileSize + ", downloadedSize=" + downloadedSize);
                // Completion is inferred from progress: with fileSize 5000 and downloadedSize 5000
                // the listener and callback fire, but an update at 4000 of 5000 only logs.
                if (fileSize == downloadedSize) {
                    Minerix.recordEvent("12612");
                    if (listener != null) {
                        listener.onPeerStream(TransferDirection.DOWNLOAD, file);
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onHeadersReceived(HashMap<String, String> headers) {
                SdkLog.debug(TAG, "download-file: " + JsonUtil.toJsonString(headers));
            }

            @Override
            public void onError(int code, String message, String detailInfo) {
                SdkLog.debug(TAG, "download-file: file download error: " + message);
                Minerix.recordEvent("12615", detailInfo);
                if (listener != null) {
                    listener.onPeerMessage(TransferDirection.DOWNLOAD, "detailInfo=" + detailInfo);
                }
            }

            // Closes the listener's download stream separately from the completion signal sent in
            // onProgress.
            @Override
            public void onFinish() {
                SdkLog.debug(TAG, "download-file: file download is complete");
                Minerix.recordEvent("12616");
                if (listener != null) {
                    listener.onPeerClosed(TransferDirection.DOWNLOAD);
                }
            }
        });
    }

    public void init(Context ctx) {
        if (!initialized) {
            context = ctx;
            downloader = new VolleyManager(context, 0);
            config = new DownloadConfig();
            helper = new DownloadRetryStrategy(config);
            initialized = true;
        }
    }

    /**
     * Public, so other instances can be created, but they all operate on the same static fields.
     */
    public DownloadManager() {
    }

    public interface DownloadCallback {
        void onComplete();

        void onFailure();
    }

    /**
     * The JVM creates instance once, when Holder is first initialized, normally on the first
     * getInstance call.
     */
    public static class Holder {
        public static DownloadManager instance = new DownloadManager();
    }
}
