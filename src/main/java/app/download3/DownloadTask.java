package app.download3;

import app.callback.TransferStateListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.cloud2.DownloadCallback;
import app.cloud2.HttpClient;
import app.cloud2.RecordInfo;
import app.cloud2.VolleyManager;
import app.util.SdkLog;

import download.DownloadConfig;
import download.InnerCloudFile;

import java.util.HashMap;

/**
 * HTTP range transfer of one file into its temp file, from file.downloadedSize on. The request
 * goes through the shared HttpClient (Range: bytes=N-, 206 only). Results are reported on the
 * thread that ran the job: onResume when bytes start, onProgress, onEnd when the file is whole,
 * onSegmentStart with the next interval of the file's retry strategy after a failure, and onRetry
 * once that strategy is used up.
 */
public class DownloadTask implements Runnable {

    public static final String TAG = "a";

    /**
     * One client for all download jobs; only one job transfers at a time, so clear() on cancel
     * stops just that job's request.
     */
    public static HttpClient client;

    public final Context context;
    public final InnerCloudFile file;
    public TransferStateListener callback;
    public String url;
    public String cid;
    public DownloadConfig config;
    public Handler handler;
    public volatile boolean cancelled;
    public volatile boolean downloading;
    public volatile long offset;

    public DownloadTask(Context context, InnerCloudFile file, TransferStateListener callback){
        this.context = context;
        this.file = file;
        this.callback = callback;
        this.offset = file.downloadedSize;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setCid(String cid){
        this.cid = cid;
    }

    public void setConfig(DownloadConfig config){
        this.config = config;
    }

    public InnerCloudFile getFile(){
        return file;
    }

    /**
     * Bytes of the file on disk so far, the resume offset included.
     */
    public long getOffset(){
        return offset;
    }

    public boolean isDownloading(){
        return downloading;
    }

    /**
     * Stops the request; nothing is reported after this.
     */
    public void cancel(){
        SdkLog.debug(TAG, "download-file: download job cancel, file=" + file.cloudFile.getName());
        cancelled = true;
        callback = null;
        if(downloading && client != null){
            client.clear();
        }
        downloading = false;
    }

    @Override
    public void run(){
        if(cancelled){
            return;
        }
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        if(client == null){
            client = new VolleyManager(context.getApplicationContext(), 0);
        }
        // The interval taken here is the delay of the next attempt: a body cut short reports it
        // through onRetry(long), and -1 makes that an error instead.
        final long retryInterval = file.retryStrategy.nextInterval();
        String tmpFilePath = file.getTempFilePath();
        SdkLog.debug(TAG, "download-file: download job run, cid=" + cid + ", url=" + url + ", offset=" + offset
                + ", tmp file=" + tmpFilePath + ", retry interval=" + retryInterval);
        RecordInfo recordInfo = new RecordInfo(file.cloudFile.getSize(), file.downloadedSize, tmpFilePath, url, retryInterval);
        if(config != null){
            recordInfo.setTags(config.contentTypeList);
        }
        downloading = true;
        client.enqueueRequest(recordInfo, new DownloadCallback() {
            @Override
            public void onStart() {
                post(() -> {
                    if(isActive()){
                        callback.onResume(file);
                    }
                });
            }

            @Override
            public void onProgress(long fileSize, long downloadSize) {
                offset = downloadSize;
                post(() -> {
                    if(isActive()){
                        callback.onProgress(file, downloadSize, fileSize);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorName, String errorMessage) {
                SdkLog.debug(TAG, "download-file: download job error: " + errorCode + "-" + errorName + ", " + errorMessage);
                // A failure retries while the strategy still had an interval for this attempt.
                post(() -> finish(retryInterval, errorCode, errorName + ": " + errorMessage));
            }

            @Override
            public void onRetry(long expectedSize) {
                SdkLog.debug(TAG, "download-file: download job incomplete, retry after " + expectedSize);
                post(() -> finish(expectedSize, 1003, "An incomplete file"));
            }

            @Override
            public void onHeadersReceived(HashMap<String, String> headers) {
                SdkLog.debug(TAG, "download-file: response headers: " + headers);
            }

            @Override
            public void onFinish() {
                post(() -> {
                    if(!isActive()){
                        return;
                    }
                    downloading = false;
                    file.completed = true;
                    callback.onEnd(file);
                });
            }
        });
    }

    public final boolean isActive(){
        return !cancelled && downloading && callback != null;
    }

    /**
     * Ends this attempt once: a retry after retryDelay, or the file fails when retryDelay is -1.
     */
    public final void finish(long retryDelay, int code, String message){
        if(!isActive()){
            return;
        }
        downloading = false;
        if(retryDelay != -1L){
            callback.onSegmentStart(file, retryDelay);
        }else{
            callback.onRetry(file, code, message);
        }
    }

    public final void post(Runnable runnable){
        handler.post(runnable);
    }
}
