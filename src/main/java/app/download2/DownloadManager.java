/*
 * Runs a queue of cloud file downloads for one cid. Each file is checked, matched against a
 * break-point record in a per-cid map file, and checked for free space. It is then kept alive
 * through a request to the session, recorded in the map, fetched by a DownloadTask and moved into
 * place by a MoveTempFileJob before startNextFile takes the next one. Most state changes are
 * posted to one HandlerThread through postToDownloadThread, listener calls go to the main looper
 * through dispatchMainThread, and every timer is a Runnable on that handler held in a cancellable
 * field. A hang-up saves unfinished files in pausedTask, and a second path asks the ws-server for
 * the cloud file list.
 */
package app.download2;

import app.minerix.Minerix;

import app.callback.ActionListener;
import app.callback.ConnectResultListener;
import app.callback.RenderListCallback;
import app.callback.RenderViewCallback;
import app.callback.StatusRenderListener;
import app.callback.TransferStateListener;
import app.callback.ViewListCallback;
import app.callback.ViewListStatusListener;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.cloud.CloudFile;
import app.cloud2.CloudGameSession;
import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.cloud2.WsMessageSenderHolder;


import app.download3.DownloadTask;
import app.download3.KeepAliveTimerJob;
import app.download3.MoveTempFileJob;
import app.download3.QueryFileJob;
import app.download3.ProgressCheckJob;
import app.download3.RetryJob;
import app.download3.ScanFileJob;
import app.download3.WebSocketOpenTimerJob;

import app.message.ConnectionStateHandler;
import app.message.DownloadFileHandler;
import app.message.KeepAliveHandler;

import app.player.listener.PlayerEventListener;

import app.retry.DownloadRetryStrategy;
import app.retry.KeepAliveRetryStrategy;
import app.retry.KeepAliveWaitStrategy;

import app.util.MediaScanUtil;
import app.util.NetworkUtil;
import app.util.SdkLog;

import download.CloudFileList;
import download.CloudFileTask;
import download.DownloadConfig;
import download.DownloadRecord;
import download.InnerCloudFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.enums.DownloadMode;
import model.enums.TransferDirection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the DownloadService entry point and as the TransferStateListener handed, as this,
 * to the transfer, move, query, scan and keep-alive helpers. The listener methods mostly re-post
 * their work to the download thread instead of changing fields where they are called.
 */
public class DownloadManager implements DownloadService, TransferStateListener {

    // 线程消息处理类
    public class DownloadHandler extends Handler {
        /**
         * Adds nothing to Handler. Everything posted to it runs on handlerThread one runnable at a
         * time in posting order. The chains of postToDownloadThread calls in this class depend on
         * that order, for example cleanup posted before the task it precedes.
         */
        public DownloadHandler(Looper looper) {
            super(looper);
        }
    }

    // 下载任务状态
    public enum DownloadState {
        /**
         * WORKING is set only by initTask and is read by isRunning and initTask. resetTask,
         * releaseDownloadTask, collectHangUpFiles and a failed directory setup in initTask set it
         * back to IDLE.
         */
        IDLE, // 空闲
        WORKING // 下载中
    }

    public static final String LOG_TAG = "v2";
    public static final String LOG_PREFIX = "download-file: ";
    /**
     * 6 * 1024 = 6144 bytes. checkBreakPoint rounds a resumed temp file's length down to a
     * multiple of this value before the transfer continues from that offset.
     */
    public static final int CHUNK_SIZE = 6 * 1024;
    /**
     * Passed as the Handler token by postAtTime for keep-alive retries. removeJobToken can then
     * drop every pending retry in one call without touching the other runnables queued on the same
     * handler.
     */
    public static final String KEEP_ALIVE_RETRY_TOKEN = "token_start_keep_alive_retry";

    // 上下文
    public final Context context;

    // 主线程处理器
    public Handler mainHandler;

    // 下载线程
    public HandlerThread handlerThread;

    // 下载线程处理器
    public DownloadHandler downloadHandler;

    // 下载任务状态
    public DownloadState state;

    // HMCP引用
    public WsMessageSenderHolder hmcpRequest;

    // 保活请求观察者
    public KeepAliveHandler keepAliveObserver;

    // 当前保活请求的记录
    public DownloadRecord keepAliveStrategy;

    // 查询请求观察者
    public DownloadFileHandler queryObserver;

    // wsServer连接观察者
    public ConnectionStateHandler wsServerOpenObserver;

    // access连接观察者
    public ConnectionStateHandler accessOpenObserver;

    // 下载文件map地址路径
    public String mapFilePath;

    // 下载根文件夹
    public String downloadDir;

    // 下载文件夹
    public File downloadFolder;

    // 任务cid
    public String cid;

    // 文件下载url
    public String downloadUrl;

    // 下载任务对象
    public DownloadTask downloadJob;

    // 下载进度任务对象
    public ProgressCheckJob progressChecker;

    // 移动文件任务
    public MoveTempFileJob moveFileJob;

    // 下载文件重试任务
    public RetryJob retryJob;

    // 保活结果超时任务
    public KeepAliveTimerJob keepAliveTimerJob;

    // 查询结果超时任务
    public QueryFileJob queryTimer;

    // access连接超时检查任务
    public WebSocketOpenTimerJob accessOpenTimeoutJob;

    // wsServer连接超时检查任务
    public WebSocketOpenTimerJob wsServerOpenTimeoutJob;

    // 扫描文件任务
    public ScanFileJob scanJob;

    // 回调
    public DownloadListener mDownloadCallback;

    // 下载配置
    public DownloadConfig config = new DownloadConfig();

    // 下载的任务文件
    public InnerCloudFile currentFile;

    // websocket管理器
    public WebSocketClient webSocketManager;

    // 下载模式
    public DownloadMode downloadMode;

    // 任务暂停，缓存的任务
    public CloudFileList pausedTask;

    // 下载文件列表
    public final ArrayList<InnerCloudFile> files = new ArrayList<>();

    // 查询结果回调
    public RenderListCallback queryCallback;

    /**
     * Neither handler is created anywhere else in the shown code. Every post and every cancel
     * below goes through these two.
     */
    public DownloadManager(Context context) {
        this.context = context;
        // 主线程处理程序执行在主线程
        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化下载线程
        handlerThread = new HandlerThread("download-task-thread");
        // The thread is started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that has not been started.
        handlerThread.start();

        // 初始化下载线程处理器,执行在下载线程
        downloadHandler = new DownloadHandler(handlerThread.getLooper());
    }

    @Override
    public boolean isInitialized() {
        // Reports only whether a hung-up task is waiting in pausedTask. It says nothing about
        // whether startDownload has run or whether a transfer is active.
        return pausedTask != null;
    }

    @Override
    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public boolean continueTask() {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "continue task");
        // Returns true only when a resume was actually posted. A false return covers three cases:
        // no paused task, an empty paused list, or a cid that no longer matches.
        return resumePausedTask();
    }

    /**
     * 执行下载任务
     *
     * @param files    文件，支持一次性传递批量数据
     * @param mode     操作类型
     * @param callback 下载回调
     */
    @Override
    public void startDownload(List<CloudFile> files, DownloadMode mode, DownloadListener callback) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task execute...");
        // The callback and mode are stored before any check, so the fail* methods posted below,
        // which end in onWarning and notifyError, report to this caller.
        this.mDownloadCallback = callback;
        this.downloadMode = mode;
        // 检查request是否初始化
        CloudGameSession request = hmcpRequest;
        // hmcpRequest is assignable to a CloudGameSession local, which is what gives access to
        // isStopPlay. The checks run on the caller's thread. Each failure is posted to the
        // download thread, where onWarning releases the task and reports the code. A failure here
        // therefore also clears the queue of any task already running.
        if (request == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "The download task fail, cause mHmcpRequest is null");
            postToDownloadThread(this::failNotInService);
            return;
        }

        // 检查request是否失效
        if (request.isStopPlay) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "The download task fail, cause mHmcpRequest.isStopPlay is true");
            postToDownloadThread(this::failNotInServiceState);
            return;
        }

        // 检查是否设置cid
        if (TextUtils.isEmpty(cid)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "The download task fail, cause cid is null");
            postToDownloadThread(this::failCidNull);
            return;
        }

        // 检查是否设置下载的request url
        if (TextUtils.isEmpty(downloadUrl)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "The download task fail, download url is null");
            postToDownloadThread(this::failUrlNull);
            return;
        }

        // 初始化下载任务
        initTask(files);
    }

    @Override
    public void onViewList(List<CloudFile> files) {
        // Used as the reply when a task is already running: initTask calls it while state is
        // WORKING. The files argument is ignored, so the new list is not merged into the queue and
        // the caller only hears onAlreadyRunning.
        dispatchMainThread(this::notifyAlreadyRunning);
    }

    @Override
    public DownloadMode getMode() {
        return downloadMode;
    }

    @Override
    public void onTransferData(PlayerEventListener listener) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "transfer data");
        // The hung-up list is read on the download thread, so it reflects any hang-up or retry
        // parking that was posted earlier.
        postToDownloadThread(() -> transferDataAsync(listener));
    }

    @Override
    public void hangUpTask() {
        // Only a WORKING task can be hung up. While idle, no pausedTask is created and any earlier
        // one is left unchanged.
        if (!isRunning()) {
            // 下载任务没有执行
            return;
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "hang up task");
        postToDownloadThread(this::hangUpTask2);
    }

    @Override
    public void setConfig(DownloadConfig config) {
        // Files already in the queue keep the DownloadRetryStrategy built from the config that was
        // current when buildDownloadFiles ran. Keep-alive strategies, the progress interval and
        // the default keep-alive time are read from the new config when next used.
        this.config = config;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "config: " + config);
    }

    @Override
    public void scanFiles(String path, StatusRenderListener callback) {
        // scanJob stays non-null until onScanFinished or cancelScanJob clears it, so a second scan
        // is refused with 1006 in the meantime. Unlike most entry points, scanFiles2 is called on
        // the caller's thread, and only the job itself is posted.
        if (downloadHandler == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " Scan file fail cause: the task is not ready");
            if (callback != null) {
                callback.onStatus(1001, "Scan file fail cause: the task is not ready");
            }
            return;
        }

        // This check and the assignment in scanFiles2 are not synchronised with each other. Two
        // callers racing here can both pass the check.
        if (scanJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " Scan file task is running");
            if (callback != null) {
                callback.onStatus(1006, "Scan file task is running");
            }
            return;
        }

        scanFiles2(path, callback);
    }

    @Override
    public void setRequest(WsMessageSenderHolder request) {
        hmcpRequest = request;
    }

    @Override
    public void setWebSocketManager(WebSocketClient webSocketManager) {
        this.webSocketManager = webSocketManager;
    }

    @Override
    public void queryCloudFiles(RenderListCallback callback) {
        // Posted without any checks of its own. queryCloudFile on the download thread handles a
        // missing socket manager and a query that is already in flight.
        postToDownloadThread(() -> queryCloudFileAsync(callback));
    }

    @Override
    public void queryDownloadFiles(TransferDirection direction, ViewListCallback callback) {
        if (downloadHandler == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "DownloadHandler is null");
            callback.onStatus(1001, "The download task is not ready");
            return;
        }
        // The queue is read on the download thread, so the list reflects queue changes posted
        // before this call.
        postToDownloadThread(() -> queryPendingFiles(callback));
    }

    @Override
    public boolean isRunning() {
        // True from initTask until the task is released, reset or hung up. This holds while files
        // are still being prepared and before any transfer exists.
        return state == DownloadState.WORKING;
    }

    @Override
    public void updateFiles(TransferDirection direction, List<CloudFile> files, ViewListStatusListener callback) {
        if (callback == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " update files callback is null");
            return;
        }
        // The same check is repeated inside updateFileList on the download thread, because a
        // hang-up or failure posted earlier may have set IDLE by the time it runs.
        if (!isRunning()) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task is not running");
            callback.onStatus(1001, "The download task is not ready");
            return;
        }

        postToDownloadThread(() -> updateFileListTask(files, callback));
    }

    @Override
    public void stopTask() {
        if (downloadHandler == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " The task is not ready");
            return;
        }
        // Only a file that is actually transferring is stopped. A file in keep-alive preparation
        // or waiting in RetryJob is left alone.
        if (downloadJob == null || (downloadJob != null && !downloadJob.isDownloading())) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " No file is downloading");
            return;
        }

        // The file is captured now because downloadJob is cleared by cancelDownloadOnError before,
        // or while, the posted failTimeUp runs. failTimeUp reports a per-file failure (1006), so
        // the queue moves on to the next file.
        InnerCloudFile file = downloadJob.getFile();
        String info = "Cancel " + file.cloudFile.getName() + " download cause: Keep alive is time out";

        SdkLog.debug(LOG_TAG, LOG_PREFIX + " " + info);
        Minerix.recordEvent("12630", info + "; " + file.cloudFile);
        postToDownloadThread(() -> failTimeUp(file));
    }

    @Override
    public void cancelDownload(CloudFile file, RenderViewCallback callback) {
        if (downloadHandler == null) {
            if (callback != null) {
                callback.onRenderViewError(file, 1001, "The download task is not ready");
            }
            return;
        }
        if (file == null) {
            // A null file cancels the active transfer and the whole queue. A named file cancels
            // only the first queued or active entry that matches it.
            postToDownloadThread(() -> cancelAllFiles(callback));
        } else {
            postToDownloadThread(() -> cancelFileAsync(file, callback));
        }
    }

    // 传输暂停的任务数据
    public final void transferData(PlayerEventListener listener) {
        // Reports the hung-up files to the player listener without clearing pausedTask, so
        // continueTask can still resume them afterwards. A missing pausedTask, a null list and an
        // empty list all end in onTaskEvent(null).
        CloudFileList cloudFileList = pausedTask;
        if (cloudFileList == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "not data to transfer");
            dispatchMainThread(() -> notifyPlayerEmpty(listener));
            return;
        }

        ArrayList<CloudFile> pausedFiles = cloudFileList.files;
        if (pausedFiles != null && !pausedFiles.isEmpty()) {
            CloudFileTask task = new CloudFileTask();
            task.cid = cid;
            // The list is copied so that files handleRetry later adds to pausedTask do not change
            // the task already handed to the listener.
            task.files = new ArrayList<>(pausedTask.files);
            task.mode = getMode();

            dispatchMainThread(() -> notifyPlayerData(listener, task));
            return;
        }

        SdkLog.debug(LOG_TAG, LOG_PREFIX + "no file to transfer");
        dispatchMainThread(() -> notifyPlayerEmptyAgain(listener));
    }

    public final void transferDataAsync(PlayerEventListener listener) {
        transferData(listener);
    }

    // 初始化任务
    public final void initTask(List<CloudFile> files) {
        // Reached from startDownload and from a resumed hang-up. In both cases it reuses the
        // mDownloadCallback and downloadMode already stored on this object.
        if (state == DownloadState.WORKING) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task is running...");
            onViewList(files);
            return;
        }

        SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task init");
        // 更新任务状态
        state = DownloadState.WORKING;
        // 初始化下载目录
        boolean initDir = initDownloadDir(files);
        // On failure the state goes back to IDLE, and onError is called directly on the current
        // thread instead of through dispatchMainThread.
        if (!initDir) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "task init fail");
            state = DownloadState.IDLE;
            // 任务初始化失败
            if (mDownloadCallback != null) {
                mDownloadCallback.onError(downloadMode, 1003, "IO exception");
            }
            return;
        }
        // 任务初始化成功
        dispatchMainThread(this::notifyStart);
        // notifyStart is queued on the main thread and map-file preparation on the download
        // thread. The listener can therefore hear onStart before preparation of the map file has
        // finished or failed.
        postToDownloadThread(this::prepareMapFile);
    }

    public final void initTaskFromList(ArrayList<CloudFile> files) {
        initTask(files);
    }

    public final void cancelFileAsync(CloudFile file, RenderViewCallback callback) {
        cancelFile(file, callback);
    }

    // 取消指定文件
    public final void cancelFile(CloudFile file, RenderViewCallback callback) {
        // 过滤文件名
        if (TextUtils.isEmpty(file.getName())) {
            // An empty name cannot be matched against anything, so it is rejected with 1002 before
            // the queue or the active transfer is searched.
            dispatchMainThread(() -> reportNullFileName(callback, file));
            return;
        }

        ArrayList<CloudFile> cloudFiles = new ArrayList<>();
        cloudFiles.add(file);

        // 过滤待下载队列中的文件
        if (!files.isEmpty()) {
            // A queued file matches when the names are equal and either the request has no path or
            // the paths are equal. Only the first match is removed. Example: for a queue of [a.mp4
            // at /x/, a.mp4 at /y/], a request for a.mp4 with no path removes the /x/ entry only.
            int deleteIndex = -1;
            synchronized (files) {
                int size = files.size();
                // 查询是否是在队列中,并且删除
                for (int i = 0; i < size; i++) {
                    InnerCloudFile cloudFile = files.get(i);
                    // 名称匹配
                    boolean nameMatch = cloudFile.cloudFile.getName().equals(file.getName());
                    // 路径匹配
                    boolean pathMatch = false;
                    if (TextUtils.isEmpty(file.getPath()) || cloudFile.cloudFile.getPath().equals(file.getPath())) {
                        pathMatch = true;
                    }

                    if (nameMatch && pathMatch) {
                        deleteIndex = i;
                        break;
                    }
                }

                // 删除指定文件
                if (deleteIndex > -1 && deleteIndex < files.size()) {
                    files.remove(deleteIndex);
                } else {
                    deleteIndex = -1;
                }
            }

            // A queued file is removed without touching the active transfer, keep-alive, timers or
            // the access wait, and the task carries on as before.
            if (deleteIndex != -1) {
                dispatchMainThread(() -> deliverRenderViewsSecond(callback, cloudFiles));
                return;
            }
        }

        // 取消正在下载或重试的文件
        boolean downloading = cancelDownloadingFile(file);
        // cancelDownloadingFile returns true when the active transfer has this name, or when no
        // transfer runs and a retry is pending. Otherwise the file can only be the one still being
        // prepared (path checks, storage, keep-alive, map record), which currentFile tracks.
        if (!downloading) {
            // 下载文件为空
            if (currentFile == null) {
                dispatchMainThread(() -> reportFileNotExist(callback, file));
                return;
            }

            // 检查下载文件名称
            boolean nameMatch = currentFile.cloudFile.getName().equals(file.getName());
            // 检查文件路径
            boolean pathMatch = true;
            // As in the queue search, an empty request path matches whatever path the preparing
            // file has.
            if (!TextUtils.isEmpty(file.getPath())) {
                if (!currentFile.cloudFile.getPath().equals(file.getPath())) {
                    pathMatch = false;
                }
            }

            // 指定文件和下载文件不匹配
            if (!nameMatch || !pathMatch) {
                dispatchMainThread(() -> reportMissingFile(callback, file));
                return;
            }
            // 停止该文件的保活，后续准备步骤不再继续
            stopKeepAlive();
            // Clearing the record and currentFile means a late keep-alive reply fails the record
            // check in handleKeepAliveResponse. It also makes checkAccessAndKeepAlive skip any
            // restart still queued for this file.
            cancelKeepAliveAndRelease();
            keepAliveStrategy = null;
            currentFile = null;
        }

        dispatchMainThread(() -> deliverRenderViewsThird(callback, cloudFiles));
        // 仍在等待access连接时，还有待下载文件则保持等待
        if (accessOpenObserver != null && accessOpenTimeoutJob != null) {
            // While the access socket is still awaited, its open observer will run
            // startNextFileDeferred on its own. So when files remain nothing more is scheduled
            // here; when none remain, the wait is abandoned and the queue is advanced below.
            if (!files.isEmpty()) {
                return;
            }
            releaseAccessObserver();
            cancelAccessOpenTimer();
        }
        // Drops keep-alive retries scheduled under the token, so a retry for the cancelled file
        // cannot start a new keep-alive. startNextFile then takes the next file, or finishes
        // through onBegin when the queue is empty.
        removeJobToken(KEEP_ALIVE_RETRY_TOKEN);
        postToDownloadThread(this::startNextFile);
    }

    @Override
    public void onViewUpdate(List<CloudFile> files) {
        // Result path of the cloud-file query: the list goes to queryCallback on the main thread.
        // The query timer and observer are then cleared on the download thread so a new
        // queryCloudFile is accepted.
        dispatchMainThread(() -> notifyRenderList(files));
        postToDownloadThread(this::cancelQueryAndRelease);
    }

    @Override
    public void onReady(boolean isBuffering) {
    }

    @Override
    public void onStatus(int code, String message) {
        // Query status path: the code and message go to queryCallback, then the same timer and
        // observer cleanup runs as for a successful list.
        dispatchMainThread(() -> notifyQueryStatus(code, message));
        postToDownloadThread(this::stopAndClearQuery);
    }

    @Override
    public void onPause() {
        // Query timeout path: reports 1004 "Query time out". Unlike the two result paths, the
        // timer and observer are cleared on the calling thread and are not posted.
        dispatchMainThread(this::notifyQueryTimeout);
        cancelQueryTimer();
        releaseQueryObserver();
    }

    @Override
    public void onBuffer(boolean isSuccess) {
        // Carries the result of starting keep-alive. The observer is unregistered and released
        // right away on the calling thread, and the decision is taken on the download thread by
        // dispatchKeepAliveResult.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start keep alive result: " + isSuccess);
        releaseKeepAliveObserver();
        postToDownloadThread(() -> handleKeepAliveStartResult(isSuccess));
    }

    @Override
    public void onBegin() {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task finish, DownloadMode: " + downloadMode);
        // Reached when startNextFile finds the queue empty. The mode is copied first because
        // releaseDownloadTask nulls downloadMode before the main-thread notification gets to run.
        DownloadMode mode = downloadMode;
        dispatchMainThread(() -> notifyFinished(mode));
        releaseDownloadTask();
    }

    @Override
    public void onWarning(int code, String message) {
        // Task-level failure: clears currentFile and everything releaseDownloadTask holds,
        // including the queue, so no further file starts. The listener receives onError on the
        // main thread.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + " download task fail: " + message);
        currentFile = null;
        releaseDownloadTask();
        dispatchMainThread(() -> notifyError(code, message));
    }

    // 单个文件下载失败
    @Override
    public void onRetry(InnerCloudFile cloudFile, int code, String message) {
        // Per-file failure. After the listener is told through onFileError, the posted steps run
        // on the download thread in this order: cancel the transfer and progress check, ask the
        // session to stop keep-alive, delete the temp file and its map record, and start the next
        // file.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + " download " + cloudFile.cloudFile.getName() + " fail: " + message);
        currentFile = null;
        dispatchMainThread(() -> notifyFileError(cloudFile, code, message));
        postToDownloadThread(this::cancelDownloadOnError);
        postToDownloadThread(this::stopKeepAlive);
        postToDownloadThread(() -> deleteTmpFileAsync(cloudFile));
        postToDownloadThread(this::startNextFile);
    }

    // 下载重试
    @Override
    public void onSegmentStart(InnerCloudFile cloudFile, long retryDelay) {
        // Transfer retry path, ignored unless a DownloadTask exists. The job and its progress
        // checker are cancelled now, so the checker cannot fire while the file waits. RetryJob
        // calls handleRetry after retryDelay ms.
        if (downloadJob == null) {
            return;
        }
        Minerix.recordEvent("12630", "download retry, file=" + cloudFile + ", delay=" + retryDelay);
        cancelProgressCheck();
        cancelDownloadJob();

        scheduleRetry(cloudFile, retryDelay);
    }

    @Override
    public void onEnd(InnerCloudFile file) {
        // Transfer completion path. Keep-alive is released, then the checker and the job are
        // cancelled, then the temp file is moved. All four steps are posted, so they run in this
        // order on the download thread.
        postToDownloadThread(this::stopKeepAlive);
        postToDownloadThread(this::cancelProgressCheck);
        postToDownloadThread(this::cancelDownloadJob);
        postToDownloadThread(() -> dispatchMoveFile(file));
    }

    @Override
    public void onError(InnerCloudFile cloudFile, int code, String message) {
        // Move failure path. The caller's code is passed on, but the listener's message is
        // replaced by "I/O error". The move job is cleared and the queue continues with the next
        // file.
        SdkLog.error(LOG_TAG, LOG_PREFIX + "move temp file fail: " + message);
        Minerix.recordEvent("12630", message);
        postToDownloadThread(this::cancelMoveFileJob);
        dispatchMainThread(() -> notifyFileErrorOnMain(cloudFile, code, "I/O error"));
        postToDownloadThread(this::startNextFileAfterError);
    }

    // 执行文件移动
    public final void dispatchMoveFile(InnerCloudFile cloudFile) {
        startMoveFile(cloudFile);
    }

    @Override
    public void onHeader(InnerCloudFile file) {  // 临时文件移动成功
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "move temp file success");
        // Move success path. Video and image extensions are handed to the media scanner. The map
        // record is then deleted, so a later download of the same name starts from zero. The
        // listener hears onFileComplete and the next file starts.
        if (MediaScanUtil.isVideoExtension(file.getFileExtension()) || MediaScanUtil.isImageExtension(file.getFileExtension())) {
            postToDownloadThread(() -> notifyMediaScan(file));
        }
        postToDownloadThread(this::cancelMoveFileJob);
        postToDownloadThread(() -> deleteMapDataAsync(file));
        dispatchMainThread(() -> notifyFileComplete(file));
        postToDownloadThread(this::startNextFileAfterMove);
    }

    @Override
    public void onResume(InnerCloudFile cloudFile) {
        // A transfer has started for a file. Progress checking begins with a fresh
        // ProgressCheckJob that replaces any earlier one, and the listener hears onFileStart.
        startProgressChecker();
        dispatchMainThread(() -> notifyFileStart(cloudFile));
    }

    @Override
    public void onProgress(InnerCloudFile cloudFile, long count, long total) {
        dispatchMainThread(() -> notifyProgress(cloudFile, count, total));
    }

    @Override
    public long getOffset() {
        // Returns the active transfer's offset, or -1 when nothing is transferring. Each call that
        // finds a transfer posts progressChecker again one progressCheckInterval later, which
        // schedules the next check.
        long offset = -1L;
        if (downloadJob != null && downloadJob.isDownloading()) {
            offset = downloadJob.getOffset();
            // 重新计时
            postDelayed(progressChecker, config.progressCheckInterval);
        }
        return offset;
    }

    @Override
    public void onCancel() {
        // 下载进度停滞
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "file download progress freeze");
        // Stalled-progress path. The file is read before cancelling because failNetworkError
        // leads, through onRetry, to cancelDownloadOnError, which nulls downloadJob. This assumes
        // a transfer exists when it is called.
        InnerCloudFile file = downloadJob.getFile();
        downloadJob.cancel();
        postToDownloadThread(() -> failNetworkError(file));
    }

    public final void notifyQueryStatus(int code, String message) {
        if (queryCallback != null) {
            queryCallback.onStatus(code, message);
        }
    }

    public final void notifyAlreadyRunning() {
        if (mDownloadCallback != null) {
            mDownloadCallback.onAlreadyRunning();
        }
    }

    public final void notifyQueryTimeout() {
        if (queryCallback != null) {
            queryCallback.onStatus(1004, "Query time out");
        }
    }

    // 初始化下载目录
    public final boolean initDownloadDir(List<CloudFile> files) {
        // Fails with false when the static root directory is empty. Otherwise the per-cid folder
        // is TEMP_DIR + cid, for example "/t/" and "c1" give "/t/c1". The check below sees an
        // empty string only when both parts are empty.
        if (TextUtils.isEmpty(InnerCloudFile.ROOT_DIR)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "DOWNLOAD_DEFAULT_PATH folder is null");
            Minerix.recordEvent("12630", "DOWNLOAD_DEFAULT_PATH folder is null");
            return false;
        }
        downloadDir = InnerCloudFile.TEMP_DIR + cid;
        if (TextUtils.isEmpty(downloadDir)) {
            String errorInfo = "create cid folder error: " + (TextUtils.isEmpty(cid) ? "cid is null" : "folder is null");
            SdkLog.debug(LOG_TAG, LOG_PREFIX + errorInfo);
            Minerix.recordEvent("12630", errorInfo);
            return false;
        }
        // 创建本地的下载文件夹
        downloadFolder = new File(downloadDir);
        // The result of mkdirs is not checked here.
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }

        // 记录文件列表
        this.files.clear();
        // The queue is replaced, not appended to, so files left from an earlier task are
        // discarded.
        this.files.addAll(buildDownloadFiles(files));
        return true;
    }

    // 创建下载文件
    public final List<InnerCloudFile> buildDownloadFiles(List<CloudFile> rawFiles) {
        // Wraps each non-null CloudFile and changes the caller's CloudFile path in place: an empty
        // path becomes ROOT_DIR with useDefaultPath set, and "/dl" becomes "/dl/". Each wrapper
        // gets its own DownloadRetryStrategy from the current config.
        ArrayList<InnerCloudFile> fileList = new ArrayList<>();
        for (CloudFile file : rawFiles) {
            if (file == null) {
                continue;
            }

            InnerCloudFile cloudFile = new InnerCloudFile();
            cloudFile.cloudFile = file;
            cloudFile.retryStrategy = new DownloadRetryStrategy(config);
            // 检查文件路径，未设置时使用默认路径
            if (TextUtils.isEmpty(cloudFile.cloudFile.getPath())) {
                cloudFile.useDefaultPath = true;
                cloudFile.cloudFile.setPath(InnerCloudFile.ROOT_DIR);
            } else {
                String path = cloudFile.cloudFile.getPath();
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                cloudFile.cloudFile.setPath(path);
            }
            // Uses whatever downloadDir holds now, which initDownloadDir set. updateFileList also
            // relies on this when it rebuilds the queue in the middle of a task.
            cloudFile.tempPath = downloadDir;
            fileList.add(cloudFile);
        }
        return fileList;
    }

    public final void cancelAllFiles(RenderViewCallback callback) {
        stopAndClearCallback(callback);
    }

    // 取消所有文件并通知
    public final void stopAndClearCallback(RenderViewCallback callback) {
        // Stops keep-alive and the access wait, then collects the active transfer (when its cancel
        // succeeds) and every queued file into one reported list. A file still in preparation is
        // not listed.
        ArrayList<CloudFile> cancelFiles = new ArrayList<>();
        // 停止保活
        stopKeepAlive();
        cancelKeepAliveTimer();
        // 关闭access链接及相关操作
        releaseAccessObserver();
        cancelAccessOpenTimer();
        // 查询当前是否有文件正在下载
        boolean downloading = downloadJob != null && downloadJob.isDownloading();
        if (downloading) {
            CloudFile cloudFile = downloadJob.getFile().cloudFile;
            boolean result = cancelDownloadingFile(cloudFile);
            if (result) {
                cancelFiles.add(cloudFile);
            }
        }

        // 取消待下载的文件
        synchronized (files) {
            for (InnerCloudFile file : files) {
                cancelFiles.add(file.cloudFile);
            }
            files.clear();
        }

        dispatchMainThread(() -> deliverRenderViews(callback, cancelFiles));
        // When anything was cancelled, startNextFile finds an empty queue and posts onBegin, so
        // the listener also receives onFinished and the task is released. When nothing was
        // cancelled, no finish is reported.
        if (!cancelFiles.isEmpty()) {
            // 继续接下来的任务
            postToDownloadThread(this::startNextFile);
        }
    }

    // 取消正在下载或重试中的文件
    public final boolean cancelDownloadingFile(CloudFile file) {
        // Matches the active transfer by name only. Returns true when it cancels that transfer,
        // or, with no transfer running, when any RetryJob is pending, whatever its file.
        // Keep-alive is stopped only in those cases. Example: transferring a.mp4 with a request
        // for b.mp4 returns false and changes nothing.
        boolean canceled = true;
        if (downloadJob != null && downloadJob.isDownloading()) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "prepare to cancel downloading file");

            CloudFile downloading = downloadJob.getFile().cloudFile;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "downloading file=" + downloading + "; cancel file=" + file);

            // 检查文件
            if (downloading.getName().equals(file.getName())) {
                downloadJob.cancel();
                downloadJob = null;
            } else {
                canceled = false;
            }
        } else if (retryJob != null) {  // 重试状态的文件
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel retry download file");
            cancelRetryJob();
        } else {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no downloading file to cancel");
            canceled = false;
        }
        if (canceled) {
            stopKeepAlive();
            cancelKeepAliveTimer();
        }
        return canceled;
    }

    /**
     * The three startNext* wrappers only call startNextFile. They exist as separate method
     * references for the move-failure, move-success and socket-wait paths.
     */
    public final void startNextFileAfterError() {
        startNextFile();
    }

    public final void startNextFileAfterMove() {
        startNextFile();
    }

    public final void startNextFileDeferred() {
        startNextFile();
    }

    // 下载下一个文件
    public final void startNextFile() {
        // 当前没有可下载的文件，任务结束
        if (files.isEmpty()) {
            // An empty queue ends the task through onBegin, which reports onFinished and releases
            // everything.
            postToDownloadThread(this::onBegin);
        } else {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "get download file from file list");
            // 获取最前面的文件
            InnerCloudFile cloudFile = files.remove(0);
            currentFile = cloudFile;
            // 开始下载指定文件
            postToDownloadThread(() -> prepareDownloadAsync(cloudFile));
        }
    }

    public final void prepareDownloadAsync(InnerCloudFile cloudFile) {
        prepareDownload(cloudFile);
    }

    // cid不匹配
    public final void cancelPendingAndFailCid() {
        // Drops the hung-up list because its cid differs from the current one. 1002 is reported as
        // a task failure, which also releases anything still running.
        pausedTask = null;
        onWarning(1002, "cid not match for task");
    }

    public final void cancelPendingAndFailCid2() {
        pausedTask = null;
        onWarning(1002, "cid not match for task");
    }

    // 任务异常时重置
    public final void resetTask() {
        // Lighter than releaseDownloadTask: it stops only the scan and query timers and empties
        // the queue. Any transfer, keep-alive, move or retry job is left in place.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + " release download task...");
        cancelScanAndQuery();
        files.clear();
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "clear download files");
        state = DownloadState.IDLE;
    }

    public final void cancelScanAndQuery() {
        cancelScanJob();
        cancelQueryTimer();
    }

    public final void deleteMapDataAsync(InnerCloudFile cloudFile) {
        deleteMapData(cloudFile);
    }

    public final void insertMapDataAsync(InnerCloudFile cloudFile) {
        insertMapData(cloudFile);
    }

    public final void checkWebSocketAndStart() {
        // First step after the map file exists. The queue starts at once if the access socket is
        // connected. Otherwise it starts after the socket's open observer fires, or after a
        // timeout that finds it connected.
        checkWebSocketState(this::startNextFileDeferred);
    }

    public final void failFileNull() {
        onRetry(null, 1002, "The file is null");
    }

    /**
     * The fail* helpers come in two kinds. Those that call onRetry fail one file and let the queue
     * continue. Those that call onWarning end the whole task.
     */
    public final void failInvalidArgument(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1002, message);
    }

    public final void failInvalidPath(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1002, message);
    }

    public final void failInvalidCloudPath(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1002, message);
    }

    public final void failInvalidSize(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1002, message);
    }

    public final void failInvalidSizeValue(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1002, message);
    }

    public final void failCidNull() {
        onWarning(1002, "cid is null");
    }

    public final void failUrlNull() {
        onWarning(1002, "download url is null");
    }

    public final void failTaskError() {
        onWarning(1006, "Download task error");
    }

    public final void failNotInService() {
        onWarning(1001, "Not in service");
    }

    public final void failNotInServiceState() {
        onWarning(1001, "Not in service");
    }

    public final void failKeepAliveRetry(InnerCloudFile cloudFile) {
        onRetry(cloudFile, 1004, "Network request timeout");
    }

    // 磁盘空间不足
    public final void failNotEnoughStorage() {
        // Lack of space ends the whole task through onWarning instead of skipping to the next
        // file.
        onWarning(1005, "Not enough external storage");
    }

    // 外部存储状态异常
    public final void failStorageState(InnerCloudFile cloudFile, String message) {
        onRetry(cloudFile, 1003, message);
    }

    // 下载网络错误
    public final void failNetworkError(InnerCloudFile cloudFile) {
        onRetry(cloudFile, 1004, "Network error");
    }

    public final void failNetworkErrorAlt(InnerCloudFile cloudFile) {
        onRetry(cloudFile, 1004, "Network error");
    }

    public final void failWebSocketNotReady(InnerCloudFile cloudFile) {
        onRetry(cloudFile, 1001, "web-socket is not ready");
    }

    public final void failWebSocketNotReady2() {
        onWarning(1001, "web-socket is not ready");
    }

    public final void failTimeUp(InnerCloudFile cloudFile) {
        // Used by stopTask. It reports 1006 for the file being transferred and lets onRetry move
        // to the next file.
        onRetry(cloudFile, 1006, "Download time is use up");
    }

    public final void failNetworkStatus() {
        onWarning(1004, "Network status error");
    }

    public final void notifyNetworkIoError(InnerCloudFile cloudFile) {
        onRetry(cloudFile, 1003, "IO error");
    }

    // 下载失败后取消下载任务
    public final void cancelDownloadOnError() {
        // The checker is stopped before the job. Unlike cancelDownloadJob, this does not remove
        // the job from the handler queue.
        cancelProgressCheck();
        if (downloadJob != null) {
            downloadJob.cancel();
            downloadJob = null;
        }
    }

    // 启动下载重试任务
    public final void scheduleRetry(InnerCloudFile cloudFile, long retryDelay) {
        // Only one RetryJob exists at a time. A previous one is cancelled and removed from the
        // handler before the new one is posted retryDelay ms ahead.
        cancelRetryJob();
        String msg = "start download retry job, file=" + cloudFile + ", delay=" + retryDelay;
        Minerix.recordEvent("12630", msg);
        SdkLog.debug(LOG_TAG, LOG_PREFIX + msg);
        // RetryJob keeps the file so collectHangUpFiles can recover it through getFile while the
        // retry is still waiting.
        retryJob = new RetryJob(cloudFile, retryCloudFile -> handleRetry(retryCloudFile));
        postDelayed(retryJob, retryDelay);
    }

    // 执行下载重试
    public final void handleRetry(InnerCloudFile cloudFile) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "to retry download retry, file=" + cloudFile);
        // 任务已挂起，将重试文件加入挂起列表
        if (pausedTask != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "the task is hang up, don`t to download retry");

            // The task was hung up while waiting. The file joins pausedTask unless an entry with
            // the same cloudPath + name is already there, for example "/a/" + "x.mp4" against
            // "/a/x.mp4". The retry itself is then dropped and not downloaded.
            if (pausedTask.files.isEmpty()) {
                pausedTask.files.add(cloudFile.cloudFile);
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "no file in hang up task, add retry file into hang up task");
            } else {
                boolean find = false;
                String retryFileName = cloudFile.cloudFile.getCloudPath() + cloudFile.cloudFile.getName();
                for (CloudFile file : pausedTask.files) {
                    String rawFileName = file.getCloudPath() + file.getName();
                    if (rawFileName.equals(retryFileName)) {
                        find = true;
                    }
                }
                if (!find) {
                    SdkLog.debug(LOG_TAG, LOG_PREFIX + "retry file is not in hang up task list, add retry file into hang up task");
                    pausedTask.files.add(cloudFile.cloudFile);
                }
            }

            cancelRetryJob();
            return;
        }

        // 记录当前重试的文件
        retryJob = null;
        // retryJob is nulled without cancelling, since this is that job running. currentFile is
        // set so the keep-alive checks accept this file. The chain then restarts at the
        // break-point check, without the path, size and keep-alive-time checks of prepareDownload.
        currentFile = cloudFile;
        postToDownloadThread(() -> retryDownloadFile(cloudFile));
    }

    public final void retryDownloadFile(InnerCloudFile cloudFile) {
        checkBreakPoint(cloudFile);
    }

    public final void checkBreakPointAsync(InnerCloudFile cloudFile) {
        checkBreakPoint(cloudFile);
    }

    // 更新下载的文件列表
    public final void updateFileListTask(List<CloudFile> files, ViewListStatusListener listener) {
        updateFileList(files, listener);
    }

    // 查询下载文件
    public final void queryPendingFiles(ViewListCallback callback) {
        List<CloudFile> queryList = getPendingFiles();
        dispatchMainThread(() -> notifyViewList(callback, queryList));
    }

    // 获取待下载的文件
    public final List<CloudFile> getPendingFiles() {
        // The active transfer comes first, or else the file in preparation; queued files follow in
        // order. A file waiting in RetryJob is not listed, because startDownloadJob cleared
        // currentFile when its transfer began.
        ArrayList<CloudFile> pendingFiles = new ArrayList<>();
        if (downloadJob != null && downloadJob.isDownloading()) {
            // 第一优先级: 下载中文件
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "get downloading file");
            pendingFiles.add(downloadJob.getFile().cloudFile);
        } else if (currentFile != null) {
            pendingFiles.add(currentFile.cloudFile);
        }

        // 下载待处理的文件
        synchronized (files) {
            for (InnerCloudFile file : files) {
                pendingFiles.add(file.cloudFile);
            }
        }
        return pendingFiles;
    }

    // 更新下载文件列表
    public final void updateFileList(List<CloudFile> updateList, ViewListStatusListener listener) {
        // An empty or null list is rejected with 1002 and leaves the queue unchanged. To drop
        // every queued file, the cancel methods are used instead.
        if (updateList == null || updateList.isEmpty()) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + " update files callback is null");
            dispatchMainThread(() -> reportEmptyFileList(listener));
            return;
        }

        // This is checked again on the download thread because a hang-up or failure posted before
        // this call may have made the task idle.
        if (!isRunning()) {
            // 检查下载任务状态
            dispatchMainThread(() -> reportTaskNotRunning(listener));
            return;
        }

        InnerCloudFile downloadingFile;
        String downloadingUrl = "";
        boolean restartQueue = false;
        // A running transfer is kept as it is. Its CloudFile may still have its path changed
        // below.
        if (downloadJob != null && downloadJob.isDownloading()) {
            downloadingFile = downloadJob.getFile();
        } else {
            // With no transfer running, any pending retry is cancelled and the new queue is
            // started afterwards.
            restartQueue = retryJob != null;
            cancelRetryJob();
            downloadingFile = currentFile;
        }

        if (downloadingFile != null) {
            // The key is cloudPath + name, for example "/a/" + "x.mp4" gives "/a/x.mp4". An update
            // entry with the same key is treated as the active file and not queued again.
            downloadingUrl = downloadingFile.cloudFile.getCloudPath() + downloadingFile.cloudFile.getName();
        }

        // 保存更新后的列表
        ArrayList<CloudFile> finalUpdateList = new ArrayList<>();

        // 查询是否有正在下载的文件，需要更新path
        for (CloudFile file : updateList) {
            String updateUrl = file.getCloudPath() + file.getName();
            // 查询的文件中包含下载文件，记录正确的下载文件path
            if (downloadingUrl.equals(updateUrl)) {
                // downloadingFile is non-null here, since a match against the empty key is only
                // possible for a file whose cloudPath and name are both empty.
                String downloadingPath = downloadingFile.cloudFile.getPath();
                String updatePath = file.getPath();

                // Empty paths on either side are replaced by ROOT_DIR and written back into the
                // CloudFile before the comparison.
                if (TextUtils.isEmpty(downloadingPath)) {
                    downloadingPath = InnerCloudFile.ROOT_DIR;
                    downloadingFile.cloudFile.setPath(downloadingPath);
                }
                if (TextUtils.isEmpty(updatePath)) {
                    updatePath = InnerCloudFile.ROOT_DIR;
                    file.setPath(updatePath);
                }
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "downloading path=" + downloadingPath + ", update path=" + updatePath);
                // 检查路径是否相同
                if (!downloadingPath.equals(updatePath)) {
                    // A different destination wins: the active file is pointed at the new path
                    // with a trailing separator, for example "/old/" and "/new" give "/new/".
                    if (!updatePath.endsWith("/")) {
                        updatePath += File.separator;
                    }
                    downloadingFile.cloudFile.setPath(updatePath);
                    SdkLog.debug(LOG_TAG, LOG_PREFIX + "update downloading file path");
                } else {
                    // 检查文件夹分隔符
                    if (!downloadingPath.endsWith("/")) {
                        downloadingPath += File.separator;
                        downloadingFile.cloudFile.setPath(downloadingPath);
                        SdkLog.debug(LOG_TAG, LOG_PREFIX + "reset downloading file path");
                    }
                }
            } else {
                // Every other entry is rebuilt below, including ones already queued. Files in the
                // old queue but absent from updateList are dropped without a callback.
                finalUpdateList.add(file);
            }
        }

        synchronized (files) {
            // Rebuilt wrappers get fresh retry strategies, so a queued file's retry count starts
            // over after an update.
            files.clear();
            files.addAll(buildDownloadFiles(finalUpdateList));
        }

        if (downloadingFile != null) {
            // The active or preparing file is put at the front of the reply only, not back into
            // the queue, so it is reported without being downloaded twice.
            finalUpdateList.add(0, downloadingFile.cloudFile);
        }

        dispatchMainThread(() -> deliverViewList(listener, finalUpdateList));
        // A pending retry that was cancelled above is replaced by starting from the rebuilt queue.
        // The retried file is not in that queue unless updateList contained it.
        if (restartQueue) {
            postToDownloadThread(this::startNextFile);
        }
    }

    // 准备下载file
    public final void prepareDownload(InnerCloudFile cloudFile) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "prepare to download file: " + cloudFile);
        // Each failed check posts an onRetry-based failure, so one bad file is reported and
        // skipped while the rest of the queue continues.
        if (cloudFile == null) {
            postToDownloadThread(this::failFileNull);
            return;
        }

        CloudFile file = cloudFile.cloudFile;
        // 检查文件名称
        if (TextUtils.isEmpty(file.getName())) {
            postToDownloadThread(() -> failInvalidArgument(cloudFile, "illegal argument error: name is null"));
            return;
        }

        // 检查文件存放路径是否存在，不存在则创建路径
        File dir = new File(file.getPath());
        // An existing folder without write access and a folder mkdirs cannot create both fail the
        // file with 1002.
        boolean pathExist = false;
        // 创建文件路径，检查文件路径的读写权限
        if (dir.exists()) {
            if (!dir.canWrite()) {
                pathExist = false;
            } else {
                pathExist = true;
            }
        } else {
            pathExist = dir.mkdirs();
        }
        if (!pathExist) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "illegal argument error: path can`t write, " + file.getPath());
            postToDownloadThread(() -> failInvalidPath(cloudFile, "illegal argument error: path can`t write"));
            return;
        }

        // 检查是否有cloudPath
        if (TextUtils.isEmpty(file.getCloudPath())) {
            // cloudPath is needed later for the download URL and for matching map records.
            postToDownloadThread(() -> failInvalidCloudPath(cloudFile, "illegal argument error: cloudPath is null"));
            return;
        }

        // 检查文件大小
        if (file.getSize() <= 0) {
            // A size of zero or less fails the file. checkStorage and the map-record match both
            // use this size.
            postToDownloadThread(() -> failInvalidSize(cloudFile, "illegal argument error: size is null"));
            return;
        }
        try {
            if (file.getSize() <= 0) {
                String info = "illegal argument error: size=" + file.getSize();
                postToDownloadThread(() -> failInvalidSizeValue(cloudFile, info));
                return;
            }
        } catch (NumberFormatException e) {
            // 解析异常时继续下载
        }

        // 检查保活时间
        long keepTime = cloudFile.cloudFile.getKeepAliveTime();
        // A non-zero time is clamped to 60..3600. For example 30 becomes 60, 7200 becomes 3600 and
        // a negative value becomes 60. Zero takes config.keepAliveDefaultTime without clamping.
        if (keepTime != 0) {
            // 保活时间限制在60秒到60分钟之间
            long realTime = Math.min(Math.max(keepTime, 60L), 60 * 60L);
            cloudFile.cloudFile.setKeepAliveTime(realTime);

            String info = "reset keep alive time: " + cloudFile.cloudFile.getKeepAliveTime();
            SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
        } else {
            // The temp name assigned next (current millis + ".tmp") is only a default.
            // checkBreakPoint replaces it when the map already holds a record for this file name.
            cloudFile.cloudFile.setKeepAliveTime(config.keepAliveDefaultTime);
        }

        // 更新文件的临时名称
        cloudFile.tempFileName = System.currentTimeMillis() + ".tmp";
        // 检查断点
        postToDownloadThread(() -> checkBreakPointAsync(cloudFile));
    }

    // 移动文件
    public final void startMoveFile(InnerCloudFile cloudFile) {
        // This manager is the job's listener. onHeader handles a successful move and onError a
        // failed one.
        moveFileJob = new MoveTempFileJob(context, cid, cloudFile, this);
        postToDownloadThread(moveFileJob);
    }

    // 取消移动文件任务
    public final void cancelMoveFileJob() {
        // Every job field is cancelled the same way: cancel() the job, remove any still-queued
        // posting from the download handler, then null the field so later null checks see no job.
        if (moveFileJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel move file job");
            moveFileJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(moveFileJob);
            }
            moveFileJob = null;
        }
    }

    // 取消查询计时器
    public final void cancelQueryTimer() {
        if (queryTimer != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel query timer");
            queryTimer.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(queryTimer);
            }
            queryTimer = null;
        }
    }

    // 开启查询超时任务
    public final void startQueryTimer() {
        // Only one query timer exists at a time. An earlier one is cancelled before the new one is
        // posted.
        cancelQueryTimer();
        // 5000 ms. If neither a list nor a status arrives in time, QueryFileJob leads to the
        // timeout path.
        long queryTimeout = 5000L;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start query timer; time=" + queryTimeout);
        queryTimer = new QueryFileJob(this);
        postDelayed(queryTimer, queryTimeout);
    }

    // 检查wsserver是否已经连接
    public final void checkWsServerState(Runnable runnable) {
        // The connection is checked on the calling thread. When the socket is down, the observer
        // registration and the 5 s timer are posted in that order, and whichever of open or
        // timeout comes first runs the task or reports 1004.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "check ws-server socket state");
        if (webSocketManager == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "WebSocketManager is null");
            // Without a manager the failure goes straight to queryCallback, because the only
            // caller of this helper is the cloud-file query.
            dispatchMainThread(this::failWsServerQuery);
        } else {
            boolean connected = webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER);
            if (!connected) {
                // wsserver没有连接，开启监听等待
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "ws-server is not connect and wait ws-server`s open");
                Minerix.recordEvent("12630", "ws-server is not connect and wait ws-server`s open");
                // 注册wsServer连接观察者并启动超时检查
                postToDownloadThread(() -> releaseAndOpenWsServer(runnable));
                // The timer is posted after the observer so it is armed only once the observer is
                // registered.
                postToDownloadThread(() -> cancelWsOpenAndStart(runnable));
            } else {
                postToDownloadThread(runnable);
            }
        }
    }

    // 检查access是否开启
    public final void checkWebSocketState(Runnable runnable) {
        // Access counterpart of checkWsServerState. Here a missing manager ends the whole task
        // with 1001 instead of reporting to a query callback.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "check web-socket state");
        if (webSocketManager == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "WebSocketManager is null or is not connect");
            // The failure is posted instead of called, so it runs after anything already queued on
            // the download thread.
            postToDownloadThread(this::failWebSocketNotReady2);
        } else {
            boolean connected = webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS);
            if (!connected) {
                // access没有连接，开启监听等待
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "access is not connect and wait access`s open");
                Minerix.recordEvent("12630", "access is not connect and wait access`s open");
                // 注册访问连接观察者并启动超时检查
                postToDownloadThread(() -> releaseAndOpenAccess(runnable));
                postToDownloadThread(() -> cancelAndStartAccessTimer(runnable));
            } else {
                postToDownloadThread(runnable);
            }
        }
    }

    // 注册wsserver连接状态监听
    public final void releaseAndOpenWsServer(Runnable taskRunnable) {
        // An earlier observer is unregistered first, so this path keeps at most one registered
        // observer for the ws-server wait.
        releaseWsServerObserver();
        webSocketManager.registerObserver(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, createWsServerOpenObserver(taskRunnable));
    }

    public final void cancelWsOpenAndStart(Runnable runnable) {
        cancelWsServerOpenTimer();
        startWsServerOpenTimer(runnable);
    }

    // 注册access连接状态监听
    public final void releaseAndOpenAccess(Runnable runnable) {
        releaseAccessObserver();
        webSocketManager.registerObserver(
                WebSocketManager.ConnectionType.TYPE_ACCESS, createAccessOpenObserver(runnable));
    }

    public final void cancelAndStartAccessTimer(Runnable runnable) {
        cancelAccessOpenTimer();
        startAccessOpenTimer(runnable);
    }

    public final void startDownloadJobAsync(InnerCloudFile cloudFile) {
        startDownloadJob(cloudFile);
    }

    // 开启access连接超时检查任务
    public final void startAccessOpenTimer(Runnable jobRunnable) {
        // 5000 ms. The timer and the observer from createAccessOpenObserver race: the first to run
        // cancels the other.
        long time = 5 * 1000L;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start access open timer-out job, delay: " + time);
        Minerix.recordEvent("12630", "start access open timer-out job, delay: " + time);

        accessOpenTimeoutJob = new WebSocketOpenTimerJob(new WebSocketOpenTimerJob.TimeoutListener() {

            @Override
            public void onTimeout() {
                // The observer and timer are cleared before the task or the failure runs, because
                // these posts execute first on the same thread. A connection the observer missed
                // still lets the task continue.
                postToDownloadThread(this::releaseObserver);
                postToDownloadThread(this::cancelTimer);
                // websocket已经连接，不需要取消下载任务
                if (webSocketManager != null &&
                        webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                    SdkLog.debug(LOG_TAG, LOG_PREFIX + "wait access` open time out, but access is connected and task continue");
                    postToDownloadThread(jobRunnable);
                    return;
                }
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "wait access open time out");
                Minerix.recordEvent("12630", "wait access open time out");
                // The failure is posted twice over, so it runs after both cleanup posts and after
                // anything else queued between them.
                postToDownloadThread(this::postFail);
            }

            public final void failNotReady() {
                onWarning(1001, "web-socket is not ready");
            }

            public final void releaseObserver() {
                releaseAccessObserver();
            }

            public final void cancelTimer() {
                cancelAccessOpenTimer();
            }

            public final void postFail() {
                postToDownloadThread(this::failNotReady);
            }
        });

        // 延时执行检测
        postDelayed(accessOpenTimeoutJob, time);
    }

    // 开启ws-server连接超时检查任务
    public final void startWsServerOpenTimer(Runnable jobRunnable) {
        // 5000 ms, the same race between timer and observer as for the access socket, but for the
        // ws-server used by the cloud-file query.
        long time = 5 * 1000L;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start ws-server open timer-out job, delay: " + time);
        Minerix.recordEvent("12630", "start ws-server open timer-out job, delay: " + time);

        wsServerOpenTimeoutJob = new WebSocketOpenTimerJob(new WebSocketOpenTimerJob.TimeoutListener() {

            private void releaseObserver() {
                releaseWsServerObserver();
            }

            private void cancelTimer() {
                cancelWsServerOpenTimer();
            }

            @Override
            public void onTimeout() {
                postToDownloadThread(this::releaseObserver);
                postToDownloadThread(this::cancelTimer);
                // websocket已经连接，继续任务
                if (webSocketManager != null &&
                        webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER)) {
                    SdkLog.debug(LOG_TAG, LOG_PREFIX + "wait ws-server` open time out, but ws-server is connected and task continue");
                    postToDownloadThread(jobRunnable);
                    return;
                }
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "query cloud file error: wait ws-server open time out");
                Minerix.recordEvent("12647", "fail; " + "query cloud file error: wait ws-server open time out");
                // Not a task failure: only queryCallback hears 1004. The query can be started
                // again because the timer and observer are cleared by the two posts above.
                dispatchMainThread(this::notifyNotActive);
            }

            public final void notifyNotActive() {
                if (queryCallback != null) {
                    queryCallback.onStatus(1004, "web-socket is not active");
                }
            }
        });

        // 延时执行检测
        postDelayed(wsServerOpenTimeoutJob, time);
    }

    // 释放wsserver连接状态监听
    public final void releaseWsServerObserver() {
        // Unregistering and releasing both happen, and the field is nulled, so a second call does
        // nothing.
        if (wsServerOpenObserver != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "release ws-server open observer");
            Minerix.recordEvent("12630", "release ws-server open observer");
            if (webSocketManager != null) {
                webSocketManager.unregisterObserver(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, wsServerOpenObserver);
            }
            wsServerOpenObserver.release();
            wsServerOpenObserver = null;
        }
    }

    // 创建wsserver连接状态监听
    public final ActionListener createWsServerOpenObserver(Runnable taskRunnable) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "create ws-server open observer");
        Minerix.recordEvent("12630", "create ws-server open observer");
        // Stored in wsServerOpenObserver before being returned, so releaseWsServerObserver can
        // find it later.
        wsServerOpenObserver = new ConnectionStateHandler(new ConnectionStateHandler.ConnectionListener() {

            private void cancelTimer() {
                cancelWsServerOpenTimer();
            }

            private void releaseObserver() {
                releaseWsServerObserver();
            }

            // A close while waiting is ignored; the timeout decides the outcome.
            @Override
            public void onClose() {
            }

            @Override
            public void onOpen() {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "ws-server is open and continue");
                Minerix.recordEvent("12630", "ws-server is open and continue");

                // The timer is cancelled and the observer released before the task runs. The
                // re-run of queryCloudFile therefore finds wsServerOpenTimeoutJob null and sends
                // the query instead of answering "wait for query result".
                postToDownloadThread(this::cancelTimer);
                postToDownloadThread(this::releaseObserver);

                postToDownloadThread(taskRunnable);
            }
        });
        return wsServerOpenObserver;
    }

    // 释放access连接状态监听
    public final void releaseAccessObserver() {
        if (accessOpenObserver != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "release access open observer");
            Minerix.recordEvent("12630", "release access open observer");

            if (webSocketManager != null) {
                webSocketManager.unregisterObserver(WebSocketManager.ConnectionType.TYPE_ACCESS, accessOpenObserver);
            }
            accessOpenObserver.release();
            accessOpenObserver = null;
        }
    }

    // 创建access连接状态监听
    public final ActionListener createAccessOpenObserver(Runnable taskRunnable) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "create access link open observer");
        Minerix.recordEvent("12630", "create access link open observer");
        // Access counterpart. The task runnable passed in is startNextFileDeferred, from
        // checkWebSocketAndStart.
        accessOpenObserver = new ConnectionStateHandler(new ConnectionStateHandler.ConnectionListener() {

            public final void cancelTimer() {
                cancelAccessOpenTimer();
            }

            public final void releaseObserver() {
                releaseAccessObserver();
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onOpen() {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "access is open and task continue");
                Minerix.recordEvent("12630", "access is open and task continue");

                // 取消超时检测任务
                postToDownloadThread(this::cancelTimer);
                // The release is posted before the task, so when startNextFile runs the access
                // observer and timer fields are null. cancelFile relies on this when it decides
                // whether a wait is still in progress.
                postToDownloadThread(this::releaseObserver);

                postToDownloadThread(taskRunnable);
            }
        });
        return accessOpenObserver;
    }

    public final void checkBreakPoint(InnerCloudFile cloudFile) {
        // 查询该文件是否有断点存在，如果有断点，则查询tmp格式文件的长度，并计算断点值
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "check file break-point, file name: " + cloudFile.cloudFile.getName());
        // Reset first, so a file with no record or no temp file on disk, including a retry whose
        // temp file vanished, starts from offset 0.
        cloudFile.downloadedSize = 0;
        try {
            CloudFile cFile = cloudFile.cloudFile;
            Map<String, InnerCloudFile> maps = loadDownloadMap(1);
            // Looked up by name only. A record for another cloudPath with the same name also
            // matches, and the last such line in the map file wins.
            InnerCloudFile cacheFile = maps.get(cFile.getName());
            if (cacheFile != null) {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "check file break-point, the " + cFile.getName() + " find in file-map"
                        + ", tmp name: " + cacheFile.tempFileName);
                final String targetName = cacheFile.tempFileName;
                // The recorded temp name replaces the one prepareDownload generated, even when no
                // file of that name is then found on disk.
                cloudFile.tempFileName = targetName;
                if (!TextUtils.isEmpty(targetName)) {
                    // Only the exact temp name is accepted. A missing downloadFolder makes
                    // listFiles return null, which is handled like "not found".
                    File[] files = downloadFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            return s.equals(targetName);
                        }
                    });
                    if (files != null && files.length > 0) {
                        SdkLog.debug(LOG_TAG, LOG_PREFIX + "find tmp file from sdcard");
                        // 当前的tmp文件大小
                        long rawSize = files[0].length();
                        // 根据文件断点信息，取整对齐
                        long offset = rawSize > CHUNK_SIZE ? rawSize - (rawSize % CHUNK_SIZE) : 0;
                        // Example: a 20000-byte temp file gives 20000 - (20000 % 6144) = 18432.
                        // Any length up to and including 6144 gives 0, so a small partial file
                        // starts again from the beginning.
                        cloudFile.downloadedSize = offset;
                        SdkLog.debug(LOG_TAG, LOG_PREFIX + "the tmp file break point: " + cloudFile.downloadedSize);
                    } else {
                        SdkLog.debug(LOG_TAG, LOG_PREFIX + "not find tmp file from sdcard");
                    }
                }
            } else {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "check file break-point, the " + cFile.getName() + " not find in file-map");
            }
        } catch (Exception e) {
            // Any exception while reading the map or listing the folder fails this file with 1003
            // instead of continuing to the storage check.
            String info = Log.getStackTraceString(e);
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "check file break-point exception： " + info);
            Minerix.recordEvent("12630", info);
            postToDownloadThread(() -> notifyNetworkIoError(cloudFile));
            return;
        }

        // 检查空间是否足够下载
        postToDownloadThread(() -> checkStorageAsync(cloudFile));
    }

    // 获取可用空间
    public final long getAvailableStorage() {
        // Measures the app's external files directory. -1 means the size is unknown: no directory,
        // storage not mounted, or an exception. checkStorage turns that into a per-file 1003
        // failure.
        try {
            String state = Environment.getExternalStorageState();
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                return -1L;
            }
            StatFs externalStat = new StatFs(externalDir.getPath());

            // The storage state and StatFs are both read before the mounted check, so an exception
            // from either is caught below.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The int-valued block size and count are widened to long before multiplying, so
                // the product does not overflow an int.
                long blockSize = externalStat.getBlockSize();
                long avail = externalStat.getAvailableBlocks();
                return blockSize * avail;
            } else {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "external storage state is not MEDIA_MOUNTED");
                Minerix.recordEvent("12630", "external storage state is not MEDIA_MOUNTED");
            }
        } catch (Exception e) {
            String info = "get external storage exception: " + e;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
            Minerix.recordEvent("12630", info);
        }
        return -1L;
    }

    public final void checkStorageAsync(InnerCloudFile cloudFile) {
        checkStorage(cloudFile);
    }

    // 检查空间是否足够
    public final void checkStorage(InnerCloudFile cloudFile) {
        long fileSize = cloudFile.cloudFile.getSize();
        long availableStorage = getAvailableStorage();
        // 预留20M空间
        long need = fileSize;
        // Example: for a size of 100 MB with 40 MB on disk, need = 60 MB + 100 MB + 20 MB
        // (10*2*1024*1024 bytes) = 180 MB. With nothing on disk it is 220 MB. The file continues
        // only when need is strictly below the free space.
        if (cloudFile.downloadedSize > 0) {
            need = fileSize - cloudFile.downloadedSize;
        }
        need += fileSize;
        need = need + 10 * 2 * 1024 * 1024;

        // Unknown free space fails only this file, with 1003, while a confirmed shortage ends the
        // whole task.
        if (availableStorage == -1L) {
            String info = "external storage state error, state: " + Environment.getExternalStorageState();
            SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
            Minerix.recordEvent("12630", info);
            postToDownloadThread(() -> failStorageState(cloudFile, info));
            return;
        }

        String info = "check external storage: block available total=" + availableStorage
                + "; file size=" + fileSize + "; download need storage=" + need;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
        Minerix.recordEvent("12630", info);

        // 磁盘空间足够
        if (need < availableStorage) {
            // Both strategies start fresh for each new file.
            postToDownloadThread(() -> startKeepAliveDefault(cloudFile));
        } else {
            String errorInfo = "is not enough storage to download file: " + cloudFile;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + errorInfo);
            postToDownloadThread(this::failNotEnoughStorage);
        }
    }

    public final void handleKeepAliveStartResult(boolean isSuccess) {
        dispatchKeepAliveResult(isSuccess);
    }

    // 通知媒体库扫描文件
    public final void notifyMediaScan(InnerCloudFile cloudFile) {
        // The final path is plain concatenation of the destination path and the downloaded file
        // name, relying on the trailing "/" that buildDownloadFiles and updateFileList add to
        // custom paths.
        String fileName = cloudFile.cloudFile.getPath() + cloudFile.cloudFile.getDownloadedFileName();
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "scan move success file: " + fileName);
        MediaScanUtil.scanMediaFile(context, fileName);
    }

    public final void deleteTmpFileAsync(InnerCloudFile cloudFile) {
        deleteTmpFile2(cloudFile);
    }

    // 删除临时文件
    public final void deleteTmpFile2(InnerCloudFile cloudFile) {
        if (cloudFile == null) {
            return;
        }

        // A null file or an empty temp path returns before the map record is touched.
        String tmpFileName = cloudFile.getTempFilePath();
        if (TextUtils.isEmpty(tmpFileName)) {
            return;
        }

        SdkLog.debug(LOG_TAG, LOG_PREFIX + "delete tmp file: " + tmpFileName);

        // 删除map文件内容
        deleteMapData(cloudFile);
        // 删除本地临时文件
        File tmpFile = new File(tmpFileName);
        if (tmpFile.exists()) {
            boolean result = tmpFile.delete();
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "delete tmp file: " + result);
        } else {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no tmp file to delete");
        }
    }

    // 删除map中对应的记录
    public final void deleteMapData(InnerCloudFile cloudFile) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "delete map data: " + cloudFile.tempFileName);
        // The same per-cid map path used by insertMapData and loadDownloadMap.
        String tmpFilePath = InnerCloudFile.fileMapPath(downloadDir);
        if (TextUtils.isEmpty(tmpFilePath)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "delete download map data fail, cause: tmp map file name is null");
            Minerix.recordEvent("12630", "delete download map data fail, cause: tmp map file name is null");
            onRetry(cloudFile, 1003, "IO error");
            return;
        }

        // 读取文件
        ArrayList<String> lines = new ArrayList<String>();
        String line = null;
        BufferedReader reader = null;

        try {
            // UTF-8, one JSON record per line, in the shape insertMapData writes.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFilePath), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            // 关闭读取流
            reader.close();
            int index = -1;
            int size = lines.size();
            for (int i = 0; i < size; i++) {
                String value = lines.get(i);
                JSONObject object = new JSONObject(value);
                // 解析data数据
                String rawData = object.optString("data");
                JSONObject data = new JSONObject(rawData);
                String name = data.optString("name", "");
                String cloudPath = data.optString("cloudPath", "");
                String size1 = data.optString("size", "");
                double duration = data.optDouble("duration", 0);
                data.optString("type", "");
                // 原始数据
                CloudFile origin = cloudFile.cloudFile;

                boolean nameMatch = name.equals(origin.getName());
                boolean pathMatch = cloudPath.equals(origin.getCloudPath());
                // The stored size is read as a string and parsed to long, because insertMapData
                // wrote it as a number.
                boolean sizeMatch = Long.parseLong(size1) == origin.getSize();
                // The temp name is not compared, so the first record equal in name, cloudPath,
                // size and duration is removed.
                boolean durationMatch = duration == origin.getVideoDuration();
                // 比对数据
                if (nameMatch && pathMatch && sizeMatch && durationMatch) {
                    index = i;
                    SdkLog.debug(LOG_TAG, LOG_PREFIX + "match delete mapping file, index: " + index);
                    break;
                }
            }

            // Only the first match is removed. With no match the list is emptied, so the file
            // below is left untouched.
            if (index > -1 && index < lines.size()) {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "match mapping file and delete, index: " + index);
                lines.remove(index);
            } else {
                // 没有匹配到需要删除的map数据
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "no mapping file to delete");
                lines.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Nothing is written when the list is empty. This covers both the no-match case and a read
        // that produced no lines.
        if (lines.isEmpty()) {
            return;
        }
        // 将删除后的map文件写入文件
        BufferedWriter writer = null;
        try {
            // Opened without append, so the remaining lines replace the whole content of the file.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFilePath), "UTF-8"));

            for (String log : lines) {
                // 写入，并换行
                writer.write(log);
                writer.newLine();
            }
            writer.flush();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭数据流
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向map文件追加记录
    public final void insertMapData(InnerCloudFile cloudFile) {
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "insert map data: " + cloudFile.tempFileName);
        // Each record is one JSON line: tmp_file_name, tmp_file_map_name and a data object with
        // name, path, cloudPath, size, duration and type. loadDownloadMap and deleteMapData read
        // the same shape.
        String mapFile = InnerCloudFile.fileMapPath(downloadDir);
        if (TextUtils.isEmpty(mapFile)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "insert download map data fail, cause: tmp map file name is null");
            Minerix.recordEvent("12630", "insert download map data fail, cause: tmp map file name is null");
            onRetry(cloudFile, 1003, "IO error");
            return;
        }

        String mapData;
        String errorMessage;
        try {
            CloudFile file = cloudFile.cloudFile;
            JSONObject data = new JSONObject();
            data.put("name", file.getName());
            data.put("path", file.getPath());
            data.put("cloudPath", file.getCloudPath());
            data.put("size", file.getSize());
            data.put("duration", file.getVideoDuration());
            data.put("type", file.getFileType());
            JSONObject item = new JSONObject();
            item.put("tmp_file_name", cloudFile.tempFileName);
            item.put("tmp_file_map_name", cloudFile.cloudFile.getName());
            item.put("data", data);
            mapData = item.toString();
            errorMessage = "";
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            mapData = null;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            mapData = null;
        }

        // A record that cannot be built moves to the next file with no failure callback, and this
        // file is not downloaded.
        if (TextUtils.isEmpty(mapData)) {
            String info = "make map data error when insert download map data, cause " + errorMessage;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
            Minerix.recordEvent("12630", info);
            postToDownloadThread(this::startNextFile);
            return;
        }

        BufferedWriter writer = null;
        try {
            // Opened in append mode, so records of other files stay. A write failure is only
            // printed, and the transfer still starts below.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mapFile, true), "UTF-8"));
            writer.write(mapData);
            writer.newLine();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a successful keep-alive start, so the map record is in place before
        // any bytes arrive.
        postToDownloadThread(() -> startDownloadJobAsync(cloudFile));
    }

    public final void scanFiles2(String subDirName, StatusRenderListener callback) {
        // The file being transferred, if any, is captured now and handed to the scan job.
        InnerCloudFile downloadingFile = downloadJob != null && downloadJob.isDownloading() ? downloadJob.getFile() : null;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start scan file job");
        scanJob = new ScanFileJob(downloadingFile, new ScanFileJob.ScanListener() {
            public void dispatchScanResult(StatusRenderListener listener, List<CloudFile> existingFiles) {
                if (listener != null) {
                    listener.onRenderViews(existingFiles);
                }
            }

            @Override
            public void onScanFinished(List<CloudFile> files) {
                // scanJob is cleared before the result is delivered, so a new scan is accepted as
                // soon as results are out.
                cancelScanJob();
                dispatchMainThread(() -> dispatchScanResult(callback, files));
            }
        });

        // The scan covers the whole temp root, not only the current cid's folder. subDirName is
        // passed on to the job as given.
        String tmpDir = InnerCloudFile.TEMP_DIR;
        if (TextUtils.isEmpty(tmpDir)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "scan file exception, cause tmp folder is null");
            Minerix.recordEvent("12630", "scan file exception, cause tmp folder is null");
            dispatchMainThread(() -> notifyEmptyRenderViews(callback));
            return;
        }
        scanJob.setRootPath(tmpDir);
        scanJob.setSubDirName(subDirName);
        postToDownloadThread(scanJob);
    }

    // 取消扫描任务
    public final void cancelScanJob() {
        ScanFileJob job = scanJob;
        if (job != null) {
            job.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(scanJob);
            }
            scanJob = null;
        }
    }

    // 取消查询，取消计时器
    public final void cancelQueryAndRelease() {
        cancelQueryTimer();
        releaseQueryObserver();
    }

    public final void stopAndClearQuery() {
        cancelQueryTimer();
        releaseQueryObserver();
    }

    public static void notifyEmptyRenderViews(StatusRenderListener callback) {
        if (callback != null) {
            callback.onRenderViews(new ArrayList<CloudFile>());
        }
    }

    public final void queryCloudFileAsync(RenderListCallback callback) {
        queryCloudFile(callback);
    }

    // 查询云端文件列表
    public final void queryCloudFile(RenderListCallback callback) {
        // Stored before any check, so the timeout, status and list paths all reach the latest
        // caller. A second query while one is in flight replaces the callback: the new caller is
        // told to wait and later receives the first query's outcome.
        queryCallback = callback;

        if (webSocketManager == null) {
            SdkLog.error(LOG_TAG, "cloud-file: query cloud file error: WebSocketManager is null");
            Minerix.recordEvent("12647", "fail; query cloud file error: WebSocketManager is null");
            if (callback != null) {
                callback.onStatus(1001, "web-socket is not init");
            }
            return;
        } else {
            // queryObserver marks a sent query awaiting its answer, and wsServerOpenTimeoutJob
            // marks a wait for the socket to open.
            if (queryObserver != null || wsServerOpenTimeoutJob != null) {
                // 已经在查询文件，或者在等待wsserver打开
                dispatchMainThread(this::notifyWaitQuery);
                return;
            }

            // When the ws-server is down, checkWsServerState waits and then calls
            // queryCloudFileWithCallback, which re-enters here with the stored callback.
            if (!webSocketManager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER)) {
                postToDownloadThread(this::checkWsServerStateForQuery);
            } else {
                String data = null;
                JSONObject queryJson = null;
                try {
                    queryJson = new JSONObject();
                    // The request carries only type and event. If building it failed, data stays
                    // null and is still sent.
                    queryJson.put("type", "download_file");
                    queryJson.put("event", "download_file_list");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (queryJson != null) {
                        data = queryJson.toString();
                    }
                }
                // The timer is started and the observer registered before sending, so a reply
                // cannot arrive before its observer exists.
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "query cloud file order: " + data);
                // 开启查询定时器
                startQueryTimer();
                // 注册查询结果监听
                webSocketManager.registerObserver(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, createQueryObserver());
                // 开始查询
                webSocketManager.sendMessage(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, data);
            }
        }
    }

    public final void checkWsServerStateForQuery() {
        checkWsServerState(this::queryCloudFileWithCallback);
    }

    public final void queryCloudFileWithCallback() {
        queryCloudFile(queryCallback);
    }

    public final void notifyWaitQuery() {
        // 提示等待查询结果
        if (queryCallback != null) {
            queryCallback.onStatus(1001, "wait for query result");
        }
    }

    public final void notifyRenderList(List<CloudFile> files) {
        if (queryCallback != null) {
            queryCallback.onRenderViews(files);
        }
    }

    // 向下载线程提交任务
    public final void postToDownloadThread(Runnable runnable) {
        // A null runnable or handler counts as a broken task: failTaskError (1006) is posted to
        // the main thread and resetTask clears the queue.
        if (runnable == null || downloadHandler == null) {
            handleTaskException("download handler is null when post runnable");
            return;
        }
        downloadHandler.post(runnable);
    }

    // 向下载线程提交延时任务
    public final void postDelayed(Runnable runnable, long delayed) {
        // Delayed posts carry no token, so removeJobToken does not touch them. They are cancelled
        // only through removeCallbacks on their own field.
        if (runnable == null || downloadHandler == null) {
            handleTaskException("download handler is null when post runnable");
            return;
        }
        downloadHandler.postDelayed(runnable, delayed);
    }

    // 向下载线程提交带token的延时任务
    public final void postAtTime(Runnable runnable, long delayed, String token) {
        if (runnable == null || downloadHandler == null) {
            handleTaskException("download handler is null when post runnable");
            return;
        }
        // Handler.postAtTime with a token schedules against uptime. For example, a 2000 ms retry
        // requested at uptime 50000 runs at 52000.
        long timerTime = SystemClock.uptimeMillis() + delayed;
        downloadHandler.postAtTime(runnable, token, timerTime);
    }

    // 删除下载线程某个特定的任务
    public final void removeJobToken(String token) {
        if (downloadHandler == null) {
            return;
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "remove job token: " + token);
        downloadHandler.removeCallbacksAndMessages(token);
    }

    // 执行任务异常
    public final void handleTaskException(String reason) {
        // failTaskError runs later on the main thread and ends in releaseDownloadTask. resetTask
        // clears scan, query and queue right away on the current thread.
        dispatchMainThread(this::failTaskError);
        resetTask();
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "download task is exception stata: " + reason);
        Minerix.recordEvent("12630", reason);
    }

    public final void dispatchMainThread(Runnable runnable) {
        if (runnable == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "dispatchMainThread fail, cause: runnable is null");
            return;
        }
        if (mainHandler == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "dispatchMainThread fail, cause: mainHandler is null");
            return;
        }
        // Listener calls and the download thread are not ordered against each other. A callback
        // may run before or after later download-thread steps.
        mainHandler.post(runnable);
    }

    // 准备map文件
    public final void prepareMapFile() {
        // The path depends on downloadDir, so this must run after initDownloadDir.
        mapFilePath = InnerCloudFile.fileMapPath(downloadDir);
        if (TextUtils.isEmpty(mapFilePath)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "download map file name is null");
            Minerix.recordEvent("12630", "download map file name is null");
            if (mDownloadCallback != null) {
                mDownloadCallback.onError(downloadMode, 1003, "IO exception");
            }
            return;
        }

        File file;
        try {
            file = new File(mapFilePath);
            // An existing map file is kept as it is, which is what lets checkBreakPoint find
            // records left by an earlier run for the same cid.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            file = null;
        }
        // A file that cannot be created reports 1003 and releases the task.
        if (file == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "download map file create fail");
            Minerix.recordEvent("12630", "download map file create fail");
            if (mDownloadCallback != null) {
                mDownloadCallback.onError(downloadMode, 1003, "IO exception");
            }
            releaseDownloadTask();
            return;
        }
        // Reached only after the map file exists.
        postToDownloadThread(this::checkWebSocketAndStart);
    }

    // 继续暂停的任务
    public final boolean resumePausedTask() {
        // Checks on the caller's thread so it can return a result. resumePausedTaskAsync repeats
        // the checks on the download thread, because posted work such as a hang-up or cid failure
        // may change pausedTask before it runs.
        CloudFileList task = pausedTask;
        if (task == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no paused task");
            return false;
        }
        if (task.files.isEmpty()) {
            pausedTask = null;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no file to continue task");
            return false;
        }
        // TextUtils.equals treats two nulls as equal, and null against a non-null cid as
        // different.
        if (!TextUtils.equals(pausedTask.cid, cid)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "not match cid to continue task");
            postToDownloadThread(this::cancelPendingAndFailCid);
            return false;
        }
        postToDownloadThread(this::resumePausedTaskAsync);
        return true;
    }

    public final void resumePausedTaskAsync() {
        // The same three checks as resumePausedTask, repeated against the state at the moment this
        // runs.
        CloudFileList task = pausedTask;
        if (task == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no paused task");
            return;
        }
        if (task.files.isEmpty()) {
            pausedTask = null;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "no file to continue task");
            return;
        }
        if (!TextUtils.equals(pausedTask.cid, cid)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "not match cid to continue task");
            postToDownloadThread(this::cancelPendingAndFailCid2);
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("check hang up files: ");
        for (CloudFile file : pausedTask.files) {
            buffer.append("[");
            buffer.append(file);
            buffer.append("], ");
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + buffer);
        Minerix.recordEvent("12630", buffer.toString());
        // The list is copied and pausedTask cleared before initTask, so isInitialized turns false
        // and handleRetry no longer parks retries in it.
        ArrayList<CloudFile> list = new ArrayList<>(pausedTask.files);
        pausedTask = null;
        postToDownloadThread(() -> initTaskFromList(list));
    }

    // 挂起任务，记录未完成的文件
    public final void hangUpTask2() {
        // A new pausedTask replaces any earlier one; files saved by an earlier hang-up are not
        // merged in.
        List<CloudFile> list = collectHangUpFiles();
        CloudFileList task = new CloudFileList();
        pausedTask = task;
        task.cid = cid;
        task.files = new ArrayList<>(list);
        StringBuffer buffer = new StringBuffer();
        buffer.append("hang up files: ");
        for (CloudFile file : list) {
            buffer.append("[");
            buffer.append(file);
            buffer.append("], ");
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + buffer);
        Minerix.recordEvent("12630", buffer.toString());
    }

    // 收集重试中、下载中和待下载的文件，并停止任务
    public final ArrayList<CloudFile> collectHangUpFiles() {
        ArrayList<CloudFile> list = new ArrayList<>();
        // A stop of keep-alive is requested only when the network is up. The timers are cancelled
        // in either case.
        if (context != null && NetworkUtil.isNetworkConnected(context)) {
            stopKeepAlive();
        }
        cancelAccessOpenTimer();
        cancelKeepAliveTimer();
        // Files are deduplicated by their toString text in a HashMap, so the saved order follows
        // the map's iteration order, not the queue order.
        HashMap<String, CloudFile> map = new HashMap<>();
        RetryJob job = retryJob;
        if (job != null) {
            InnerCloudFile retryFile = job.getFile();
            if (retryFile != null) {
                CloudFile file = retryFile.cloudFile;
                if (file != null) {
                    String key = file.toString();
                    if (!map.containsKey(key)) {
                        map.put(key, retryFile.cloudFile);
                    }
                }
            }
            cancelRetryJob();
        }
        if (downloadJob != null && downloadJob.isDownloading()) {
            CloudFile downloading = downloadJob.getFile().cloudFile;
            // This succeeds because cancelDownloadingFile is given the active file itself. When no
            // transfer runs, the preparing currentFile is saved instead.
            if (cancelDownloadingFile(downloading)) {
                String key = downloading.toString();
                if (!map.containsKey(key)) {
                    map.put(key, downloading);
                }
            }
        } else if (currentFile != null) {
            String key = currentFile.cloudFile.toString();
            if (!map.containsKey(key)) {
                map.put(key, currentFile.cloudFile);
            }
        }
        synchronized (files) {
            // Queue entries are keyed by the InnerCloudFile's toString, while the retry and active
            // entries are keyed by their CloudFile's toString.
            for (InnerCloudFile file : files) {
                String key = file.toString();
                if (!map.containsKey(key)) {
                    map.put(key, file.cloudFile);
                }
            }
            files.clear();
        }
        // The collected files are returned in map iteration order.
        for (CloudFile file : map.values()) {
            list.add(file);
        }
        // The task is marked idle here, after every job has been cancelled, even though
        // mDownloadCallback and downloadMode are kept for a later resume.
        state = DownloadState.IDLE;
        return list;
    }

    // 加载本地的下载文件信息
    public final Map<String, InnerCloudFile> loadDownloadMap(int type) {
        // Type 1 keys records by display name (used by checkBreakPoint); any other value keys them
        // by temp name. A later line with the same key replaces an earlier one.
        HashMap<String, InnerCloudFile> maps = new HashMap<>();
        String rawFilePath = InnerCloudFile.fileMapPath(downloadDir);

        if (TextUtils.isEmpty(rawFilePath)) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "get download maps fail, cause: tmp map file name is null");
            Minerix.recordEvent("12630", "get download maps fail, cause: tmp map file name is null");
            return maps;
        }

        // 读取文件
        ArrayList<String> lines = new ArrayList<String>();
        String line = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(rawFilePath), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (lines.isEmpty()) {
            return maps;
        }

        // 开始遍历map文件内容
        for (String value : lines) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                JSONObject object = new JSONObject(value);

                InnerCloudFile file = new InnerCloudFile();
                // 临时文件name
                file.tempFileName = object.optString("tmp_file_name", "");
                // tempPath is rebuilt from the current cid; it is not read from the record.
                file.tempPath = InnerCloudFile.TEMP_DIR + cid;

                // 原始数据
                CloudFile cloudFile = new CloudFile();
                String rawData = object.optString("data");
                if (TextUtils.isEmpty(rawData)) {
                    continue;
                }
                JSONObject data = new JSONObject(rawData);
                cloudFile.setName(data.optString("name", ""));
                cloudFile.setPath(data.optString("path", ""));
                cloudFile.setCloudPath(data.optString("cloudPath", ""));
                cloudFile.setSize(data.optLong("size", 0));
                try {
                    // A missing or non-numeric duration leaves the CloudFile's default, so such
                    // records match in deleteMapData only against files with that same default
                    // duration.
                    cloudFile.setVideoDuration(Double.parseDouble(data.optString("duration", "")));
                } catch (NumberFormatException e) {
                }
                cloudFile.setFileType(data.optString("type", ""));

                file.cloudFile = cloudFile;
                // type为1时按文件名索引，否则按临时文件名索引
                if (type == 1) {
                    // Records are keyed by name here and never also by temp name.
                    maps.put(cloudFile.getName(), file);
                    continue;
                }
                maps.put(file.tempFileName, file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        lines.clear();
        return maps;
    }

    // 创建保活请求的监听
    public final ActionListener createKeepAliveObserver() {
        // Kept in keepAliveObserver so releaseKeepAliveObserver can unregister it from the access
        // connection later.
        keepAliveObserver = new KeepAliveHandler(this);
        return keepAliveObserver;
    }

    // 创建查询请求的监听
    public final ActionListener createQueryObserver() {
        queryObserver = new DownloadFileHandler(this);
        return queryObserver;
    }

    // 释放保活监听
    public final void releaseKeepAliveObserver() {
        // The query observer is registered on the ws-server connection and the keep-alive observer
        // on access, so each release unregisters from its own connection type.
        if (keepAliveObserver != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "release keep alive observer");
            if (webSocketManager != null) {
                webSocketManager.unregisterObserver(WebSocketManager.ConnectionType.TYPE_ACCESS, keepAliveObserver);
            }
            keepAliveObserver.release();
            keepAliveObserver = null;
        }
    }

    // 释放查询监听
    public final void releaseQueryObserver() {
        if (queryObserver != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "release query observer");
            if (webSocketManager != null) {
                webSocketManager.unregisterObserver(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, queryObserver);
            }
            queryObserver.release();
            queryObserver = null;
        }
    }

    // 请求停止保活
    public final void stopKeepAlive() {
        // No state depends on this request: the reply is only logged. Cancel paths can call it and
        // carry on at once.
        if (hmcpRequest == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "stop keep alive error: mHmcpRequest is null");
            Minerix.recordErrorEvent("stop keep alive error: mHmcpRequest is null");
            return;
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "request stop download keep alive");
        Minerix.recordEvent("12635", "request");
        // The request is scoped by cid, not by file, so it applies to whatever keep-alive the
        // session holds for this task.
        hmcpRequest.requestStopDownloadKeepAlive(cid, new ConnectResultListener() {
            @Override
            public void onConnectResult(boolean success, String msg) {
                Minerix.recordEvent("12635", "response: " + success);
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "request stop download keep alive response: success=" + success
                        + "; message=" + msg);
            }
        });
    }

    // 取消下载任务
    public final void cancelDownloadJob() {
        // After this, getPendingFiles and cancelFile no longer see a transfer.
        if (downloadJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel download job");
            downloadJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(downloadJob);
            }
            downloadJob = null;
        }
    }

    // 使用默认策略请求保活
    public final void startKeepAliveDefault(InnerCloudFile cloudFile) {
        // Fresh retry and wait strategies for a new file. retryKeepAlive and
        // startKeepAliveWithGivenWait each keep one of the two instead.
        startKeepAliveRequest(cloudFile, new KeepAliveRetryStrategy(config), new KeepAliveWaitStrategy(config));
    }

    // 请求保活
    public final void requestKeepAlive(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        CloudGameSession cloudGameSession = hmcpRequest;

        // A missing or stopped session cannot keep anything alive, so the whole task fails with
        // 1004 after the timer, observer and record are cleared.
        if (cloudGameSession == null || cloudGameSession.isStopPlay) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "request keep alive, " +
                    "mHmcpRequest is null or mHmcpRequest.isStopPlay is true");
            Minerix.recordEvent("12630", "mHmcpRequest is null or mHmcpRequest.isStopPlay is true");
            cancelKeepAliveTimer();
            releaseKeepAliveObserver();
            keepAliveStrategy = null;
            postToDownloadThread(this::failNetworkStatus);
            return;
        }

        // 保活检查
        boolean sameFile = isSameFile(currentFile, cloudFile);
        // The request goes ahead when no file is being prepared or when the file's CloudFile text
        // equals currentFile's. Any other file ends here silently, with no failure and no next
        // file.
        if (currentFile != null && !sameFile) {
            String msg = "before request keep alive, the file is check failed: " + cloudFile;
            SdkLog.debug(LOG_TAG, LOG_PREFIX + msg);
            Minerix.recordEvent("12630", msg);
            return;
        }

        SdkLog.debug(LOG_TAG, LOG_PREFIX + "before request keep alive, check file is same");

        // 文件保活时间
        long keepAliveTime = cloudFile.cloudFile.getKeepAliveTime();
        String info = "time: " + keepAliveTime
                + ", strategy: " + retryStrategy
                + "; " + waitStrategy;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "request keep alive, " + info);
        Minerix.recordEvent("12634", info);

        // 重置上一次的请求状态
        if (keepAliveStrategy != null) {
            keepAliveStrategy = null;
        }

        // Replacing the record makes any reply to an earlier request fail matches and be ignored.
        keepAliveStrategy = new DownloadRecord();
        // 记录请求时间，区分不同请求的保活结果
        final long requestTime = System.currentTimeMillis();
        // The request time in ms acts as the request id. It is stored in the record through
        // setSize and compared with the value captured in the closure below.
        keepAliveStrategy.setSize(requestTime);
        keepAliveStrategy.setCloudFile(cloudFile.cloudFile);

        // 请求保活
        hmcpRequest.requestDownloadKeepAlive(cid,
                keepAliveTime,
                new ConnectResultListener() {
                    @Override
                    public void onConnectResult(boolean success, String msg) {
                        SdkLog.debug(LOG_TAG, LOG_PREFIX + "success:" + success + "; message:" + msg);
                        // The reply is handled on the download thread together with the record
                        // that was current at that moment.
                        postToDownloadThread(() -> handleResponse(requestTime, success, msg, cloudFile, retryStrategy, waitStrategy));
                    }

                    public final void handleResponse(long requestTime, boolean success, String message, InnerCloudFile file,
                                                     KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
                        handleKeepAliveResponse(requestTime, success, message, file, retryStrategy, waitStrategy);
                    }
                });
    }

    // 处理保活结果
    public final void handleKeepAliveResponse(long requestTime, boolean success, String message, InnerCloudFile file,
                                              KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        DownloadRecord record = keepAliveStrategy;
        // A null record means the file was cancelled or keep-alive was torn down, so the reply is
        // dropped.
        if (record == null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "a invalid keep alive response");
            return;
        }

        // 检查请求参数
        boolean check = record.matches(requestTime, file.cloudFile);
        // A reply for an older request or another file is dropped here.
        if (!check) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "a invalid keep alive response");
            return;
        }

        Minerix.recordEvent("12634", "response: " + success);
        // A successful reply only logs. The download itself waits for the start result delivered
        // through onBuffer, which dispatchKeepAliveResult handles.
        if (success) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "request download keep alive success, request time-stamp: "
                    + requestTime);
        } else {
            long nextTime = retryStrategy.nextInterval();
            // nextInterval returns -1 when retries are exhausted.
            if (nextTime != -1) {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "request keep alive fail and retry; cause: " + message +
                        "; retry interval: " + nextTime + " ms");
                postToDownloadThread(this::cancelKeepAliveAndRelease);
                // The retry is posted with KEEP_ALIVE_RETRY_TOKEN, so cancelFile can drop it
                // before it fires. The cleanup posted above runs first, since it is queued with no
                // delay.
                postAtTime(() -> retryKeepAlive(file, retryStrategy), nextTime, KEEP_ALIVE_RETRY_TOKEN);
            } else {
                // Once retries are exhausted, this file fails with 1004 and the queue continues.
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "request download keep alive retry over limit");
                cancelKeepAliveTimer();
                releaseKeepAliveObserver();
                postToDownloadThread(() -> failKeepAliveRetry(file));
            }
        }
    }

    public final void cancelKeepAliveAndRelease() {
        cancelKeepAliveTimer();
        releaseKeepAliveObserver();
    }

    // 沿用重试策略，重新开始保活
    public final void retryKeepAlive(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy) {
        // Keeps the retry strategy's progress, so the number of retries is bounded across
        // attempts, but starts a fresh wait strategy.
        startKeepAliveRequest(cloudFile, retryStrategy, new KeepAliveWaitStrategy(config));
    }

    public final boolean isSameFile(InnerCloudFile currentFile, InnerCloudFile checkFile) {
        if (currentFile == null || checkFile == null) {
            return false;
        }
        CloudFile file = currentFile.cloudFile;
        if (file == null || checkFile.cloudFile == null) {
            return false;
        }

        // Two wrappers are the same file when their CloudFile text is equal; reference identity is
        // not required here, unlike checkAccessAndKeepAlive.
        return file.toString().equals(checkFile.cloudFile.toString());
    }

    // 沿用等待策略，重新开始保活
    public final void startKeepAliveWithGivenWait(InnerCloudFile cloudFile, KeepAliveWaitStrategy waitStrategy) {
        // Keeps the wait strategy's progress, so dispatchKeepAliveResult's repeated "not started"
        // results eventually run out, but starts a fresh retry strategy.
        startKeepAliveRequest(cloudFile, new KeepAliveRetryStrategy(config), waitStrategy);
    }

    public final void startKeepAliveRequest(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        // Always posted, so restarts from timers and replies run after cleanup already queued on
        // the download thread.
        postToDownloadThread(() -> requestKeepAliveTask(cloudFile, retryStrategy, waitStrategy));
    }

    public final void requestKeepAliveTask(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        checkAccessAndKeepAlive(cloudFile, retryStrategy, waitStrategy);
    }

    public final void requestKeepAliveAsync(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        requestKeepAlive(cloudFile, retryStrategy, waitStrategy);
    }

    // access已连接时开启保活计时并请求保活
    public final void checkAccessAndKeepAlive(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        // Reference identity: currentFile is cleared when a transfer is created and when the file
        // is cancelled. A restart scheduled for an earlier file therefore stops here.
        if (currentFile != cloudFile) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "skip keep alive, the file is not current: " + cloudFile);
            return;
        }
        WebSocketClient client = webSocketManager;
        if (client != null) {
            WebSocketManager.ConnectionType type = WebSocketManager.ConnectionType.TYPE_ACCESS;
            if (client.isConnected2(type)) {
                // The reply timer is armed before the observer and the request. A false result
                // means the wait strategy ran out and onRetry has already failed the file.
                if (!startKeepAliveTimer(cloudFile, retryStrategy, waitStrategy)) {
                    return;
                }
                // Any previous keep-alive observer is dropped so only one is registered on access.
                releaseKeepAliveObserver();
                webSocketManager.registerObserver(type, createKeepAliveObserver());
                postToDownloadThread(() -> requestKeepAliveAsync(cloudFile, retryStrategy, waitStrategy));
                return;
            }
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "WebSocketManager is null or is not connect");
        postToDownloadThread(() -> failWebSocketNotReady(cloudFile));
    }

    // 开启等待保活结果的计时任务
    public final boolean startKeepAliveTimer(InnerCloudFile cloudFile, KeepAliveRetryStrategy retryStrategy, KeepAliveWaitStrategy waitStrategy) {
        KeepAliveTimerJob timerJob = keepAliveTimerJob;
        // A leftover timer is cancelled and logged as an error before the new one replaces it.
        if (timerJob != null) {
            InnerCloudFile timerFile = timerJob.getFile();
            keepAliveTimerJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(keepAliveTimerJob);
            }
            keepAliveTimerJob = null;
            String info = "has a keep alive timer when wait keep alive result, file: " + timerFile;
            SdkLog.error(LOG_TAG, LOG_PREFIX + info);
            Minerix.recordErrorEvent(info);
        }
        // -1 means the wait strategy is used up.
        long timeout = waitStrategy.nextInterval();
        String info = "to start keep alive timer, timeout=" + timeout + "; file=" + cloudFile;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
        // When no wait is left, the record is cleared so any late reply is dropped, and the file
        // fails with 1004.
        if (timeout == -1L) {
            String errorInfo = "keep alive result strategy over limit: " + waitStrategy;
            SdkLog.error(LOG_TAG, LOG_PREFIX + errorInfo);
            Minerix.recordEvent("12630", errorInfo);
            keepAliveStrategy = null;
            onRetry(cloudFile, 1004, "Keep alive over limit");
            return false;
        }
        keepAliveTimerJob = new KeepAliveTimerJob(cloudFile, new KeepAliveTimerJob.Listener() {
            @Override
            public void onTimeout(InnerCloudFile file, KeepAliveWaitStrategy strategy) {
                String msg = "start keep alive time out, strategy: " + strategy;
                SdkLog.debug(LOG_TAG, LOG_PREFIX + msg);
                Minerix.recordEvent("12637", msg);
                // The strategy passed back by the job is the one set through setWaitStrategy. The
                // restart therefore continues its sequence together with the same retry strategy.
                postToDownloadThread(() -> restartKeepAlive(file, retryStrategy, strategy));
            }

            public final void restartKeepAlive(InnerCloudFile file, KeepAliveRetryStrategy retry, KeepAliveWaitStrategy wait) {
                // Clears keepAliveTimerJob first, so the next startKeepAliveTimer call does not
                // log a leftover timer.
                cancelKeepAliveTimer();
                startKeepAliveRequest(file, retry, wait);
            }
        });
        // dispatchKeepAliveResult reads this back to decide whether another attempt is allowed.
        keepAliveTimerJob.setWaitStrategy(waitStrategy);
        postDelayed(keepAliveTimerJob, timeout);
        return true;
    }

    // 处理开始保活的结果
    public final void dispatchKeepAliveResult(boolean appKeepStart) {
        InnerCloudFile cloudFile = null;
        KeepAliveWaitStrategy waitStrategy = null;

        // The file and wait strategy come from the pending timer, which is cancelled here. Without
        // a timer the result cannot be tied to a file, so keep-alive is stopped and the queue
        // moves on without a failure.
        if (keepAliveTimerJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "get file from keep alive timer job");
            cloudFile = keepAliveTimerJob.getFile();
            waitStrategy = keepAliveTimerJob.getWaitStrategy();
            cancelKeepAliveTimer();
        }

        // 检查文件
        if (cloudFile == null || waitStrategy == null) {
            String info;
            if (cloudFile == null) {
                info = "file is null when start keep alive response";
            } else {
                info = "strategy is null when start keep alive response";
            }
            Minerix.recordEvent("12630", info);
            SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
            stopKeepAlive();
            postToDownloadThread(this::startNextFile);
            return;
        }

        InnerCloudFile finalCloudFile = cloudFile;
        if (!appKeepStart) {
            // "Not started" is retried with a fresh retry strategy and the same wait strategy.
            // When that is used up, the file fails with 1004.
            if (waitStrategy.hasMoreIntervals()) {
                // 按等待策略再次请求保活
                KeepAliveWaitStrategy finalWaitStrategy = waitStrategy;
                // Posted, so the timer cancelled above is gone before startKeepAliveTimer runs
                // again.
                postToDownloadThread(() -> startKeepAliveWithGivenWait(finalCloudFile, finalWaitStrategy));
            } else {
                SdkLog.debug(LOG_TAG, LOG_PREFIX + "wait strategy invalid when op 41 is false");
                Minerix.recordEvent("12630", "wait strategy invalid when op 41 is false");
                // Only this file fails; the queue continues through onRetry.
                postToDownloadThread(() -> failNetworkErrorAlt(finalCloudFile));
            }
        } else {
            // 保活成功，记录map后开始下载
            postToDownloadThread(() -> insertMapDataAsync(finalCloudFile));
        }
    }

    // 取消保活计时任务
    public final void cancelKeepAliveTimer() {
        // Also called on success paths, so that a timer firing later does not restart keep-alive.
        if (keepAliveTimerJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel keep alive timer job");
            keepAliveTimerJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(keepAliveTimerJob);
            }
            keepAliveTimerJob = null;
        }
    }

    // 取消下载进度检查
    public final void cancelProgressCheck() {
        if (progressChecker != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel progress check job");
            progressChecker.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(progressChecker);
            }
            progressChecker = null;
        }
    }

    // 取消access连接超时任务
    public final void cancelAccessOpenTimer() {
        if (accessOpenTimeoutJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel access open timer job");
            accessOpenTimeoutJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(accessOpenTimeoutJob);
            }
            accessOpenTimeoutJob = null;
        }
    }

    // 取消ws-server连接超时任务
    public final void cancelWsServerOpenTimer() {
        if (wsServerOpenTimeoutJob != null) {
            SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel ws-server open timer job");
            wsServerOpenTimeoutJob.cancel();
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(wsServerOpenTimeoutJob);
            }
            wsServerOpenTimeoutJob = null;
        }
    }

    // 执行下载任务
    public final void startDownloadJob(InnerCloudFile cloudFile) {
        // The URL is downloadUrl + cloudPath with a trailing "/" + name. For example, base "U",
        // cloudPath "/a/b" and name "c.mp4" give "U/a/b/c.mp4".
        String path = cloudFile.cloudFile.getCloudPath();
        String name = cloudFile.cloudFile.getName();

        // No separator is added between downloadUrl and cloudPath, so the cloudPath needs its own
        // leading "/".
        String dir = !path.endsWith("/") ? path + "/" : path;
        String url = downloadUrl + dir + name;
        String info = "download url: " + url;
        SdkLog.debug(LOG_TAG, LOG_PREFIX + info);
        Minerix.recordEvent("12630", info);

        // 检查是否有下载的任务
        if (downloadJob != null) {
            // A job still transferring is logged as an error and cancelled; only one DownloadTask
            // is kept.
            if (downloadJob.isDownloading()) {
                String errorInfo = downloadJob.getFile().cloudFile.getName() + " is downloading when the next file to download";
                SdkLog.error(LOG_TAG, LOG_PREFIX + " " + errorInfo);
                Minerix.recordEvent("12630", errorInfo);
            }
            downloadJob.cancel();
            downloadJob = null;
        }

        // From here on, getPendingFiles, cancelFile and updateFileList find the file through
        // downloadJob instead of currentFile.
        currentFile = null;

        // 准备下载文件
        downloadJob = new DownloadTask(context, cloudFile, this);
        downloadJob.setUrl(url);
        downloadJob.setCid(cid);
        downloadJob.setConfig(config);
        // Posted as a Runnable, so the DownloadTask's run executes on the download thread.
        postToDownloadThread(downloadJob);
    }

    public final void startProgressChecker() {
        // 开始检查下载进度
        cancelProgressCheck();
        // The first check fires one interval after the transfer reports it has started. getOffset
        // then posts each later check.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "start file download progress checker, interval: " + config.progressCheckInterval);
        progressChecker = new ProgressCheckJob(config, this);
        postDelayed(progressChecker, config.progressCheckInterval);
    }

    // 取消下载重试任务
    public final void cancelRetryJob() {
        // Used both on cancel and when a task is hung up. In the hang-up case the job's file has
        // already been saved by collectHangUpFiles.
        if (retryJob == null) {
            return;
        }
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "cancel download retry job");
        Minerix.recordEvent("12630", "cancel download retry job");
        retryJob.cancel();
        if (downloadHandler != null) {
            downloadHandler.removeCallbacks(retryJob);
        }
        retryJob = null;
    }

    // 释放下载任务
    public final void releaseDownloadTask() {
        // Ends the task: nulls downloadMode; cancels the transfer, checker, move, keep-alive timer
        // and retry; empties the queue; sets IDLE. Observers, socket timers, currentFile and
        // pausedTask are left as they are.
        SdkLog.debug(LOG_TAG, LOG_PREFIX + " release download task...");
        downloadMode = null;
        cancelDownloadJob();
        cancelProgressCheck();
        cancelMoveFileJob();
        cancelKeepAliveTimer();
        cancelRetryJob();
        files.clear();
        SdkLog.debug(LOG_TAG, LOG_PREFIX + "clear download files");
        state = DownloadState.IDLE;
    }

    /**
     * Used only when the socket manager is missing for a query; the download task is not affected.
     */
    public final void failWsServerQuery() {
        if (queryCallback != null) {
            queryCallback.onStatus(1004, "web-socket is not init");
        }
    }

    /**
     * Reads downloadMode when it runs on the main thread, not when the error was raised.
     */
    public final void notifyError(int code, String message) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onError(downloadMode, code, message);
        }
    }

    /**
     * Called for every progress report, each one a separate post to the main thread.
     */
    public final void notifyProgress(InnerCloudFile cloudFile, long count, long total) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onProgress(cloudFile.cloudFile, count, total);
        }
    }

    public final void notifyStart() {
        if (mDownloadCallback != null) {
            mDownloadCallback.onStart(downloadMode);
        }
    }

    public final void notifyFileStart(InnerCloudFile file) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onFileStart(file.cloudFile);
        }
    }

    public final void notifyFileError(InnerCloudFile file, int code, String message) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onFileError(file.cloudFile, code, message);
        }
    }

    public final void notifyFileErrorOnMain(InnerCloudFile file, int code, String message) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onFileError(file.cloudFile, code, message);
        }
    }

    public final void notifyFileComplete(InnerCloudFile file) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onFileComplete(file.cloudFile);
        }
    }

    public final void notifyFinished(DownloadMode mode) {
        if (mDownloadCallback != null) {
            mDownloadCallback.onFinished(mode);
        }
    }

    /**
     * Every call to the static helpers below goes through dispatchMainThread in this class. They
     * only null-check the callback before calling it.
     */
    public static void notifyViewList(ViewListCallback callback, List<CloudFile> files) {
        if (callback != null) {
            callback.onViewList(files);
        }
    }

    /**
     * A null task tells the player there is nothing to transfer.
     */
    public static void notifyPlayerEmpty(PlayerEventListener callback) {
        if (callback != null) {
            callback.onTaskEvent(null);
        }
    }

    public static void notifyPlayerEmptyAgain(PlayerEventListener callback) {
        if (callback != null) {
            callback.onTaskEvent(null);
        }
    }

    public static void notifyPlayerData(PlayerEventListener callback, CloudFileTask task) {
        if (callback != null) {
            callback.onTaskEvent(task);
        }
    }

    /**
     * Receives the files actually cancelled; an empty list means nothing matched.
     */
    public static void deliverRenderViews(RenderViewCallback callback, ArrayList<CloudFile> cancelFiles) {
        if (callback != null) {
            callback.onRenderViews(cancelFiles);
        }
    }

    public static void deliverRenderViewsSecond(RenderViewCallback callback, ArrayList<CloudFile> cancelFiles) {
        if (callback != null) {
            callback.onRenderViews(cancelFiles);
        }
    }

    public static void deliverRenderViewsThird(RenderViewCallback callback, ArrayList<CloudFile> cancelFiles) {
        if (callback != null) {
            callback.onRenderViews(cancelFiles);
        }
    }

    public static void reportNullFileName(RenderViewCallback callback, CloudFile file) {
        if (callback != null) {
            callback.onRenderViewError(file, 1002, "The file name is null");
        }
    }

    public static void reportFileNotExist(RenderViewCallback callback, CloudFile file) {
        if (callback != null) {
            callback.onRenderViewError(file, 1006, "The file is not exist");
        }
    }

    public static void reportMissingFile(RenderViewCallback callback, CloudFile file) {
        if (callback != null) {
            callback.onRenderViewError(file, 1006, "The file is not exist");
        }
    }

    /**
     * The list has the active or preparing file first, followed by the rebuilt queue.
     */
    public static void deliverViewList(ViewListStatusListener callback, ArrayList<CloudFile> files) {
        if (callback != null) {
            callback.onViewList(files);
        }
    }

    public static void reportEmptyFileList(ViewListStatusListener callback) {
        if (callback != null) {
            callback.onStatus(1002, "The file list is null or size is 0");
        }
    }

    public static void reportTaskNotRunning(ViewListStatusListener callback) {
        if (callback != null) {
            callback.onStatus(1001, "The download task is not running");
        }
    }

}
