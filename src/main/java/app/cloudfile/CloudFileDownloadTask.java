/*
 * Downloads a queue of files from a cloud service over a WebSocket and saves each one locally. All
 * work runs on one message loop driven by DownloadHandler: start, ack, byte and stop messages are
 * posted from socket callbacks and from the Worker methods, then handled one at a time on the
 * "downloading" thread. For each file, a JSON start order is sent and an ack timer armed, server
 * acks are parsed and the disk checked, then binary frames are appended to a temp file. Finish
 * acks verify the MD5, rename the file, optionally copy it into the gallery, notify the listener
 * and move to the next file. finishTask is the single teardown path for completion, user stop and
 * error.
 */
package app.cloudfile;

import app.minerix.Minerix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.util.FileUtil;
import app.util.MediaScanUtil;
import app.util.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.CloudConfig;

import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;


import model.enums.TransferDirection;

/**
 * onTimeout receives whatever string was passed to startTimer; here that is always the JSON order
 * that is still waiting for an ack, so a timeout can resend it unchanged.
 */
public class CloudFileDownloadTask extends TimeoutTimer<String> implements Worker {

    /**
     * Current step of the state machine; most handlers check it first and ignore or reject input
     * that arrives in the wrong step.
     */
    public TaskStatus status;

    public TransferCallback listener;

    public TempFile tempFile;

    /**
     * Pending files, with the one being downloaded always at index 0; it is removed only after a
     * successful finish or when it fails validation in sendStartOrder.
     */
    public List<InternalCloudFile> fileList;

    /**
     * Set in sendStartOrder once index 0 passes validation, and kept after finishTask so the
     * failure callback can still report it.
     */
    public InternalCloudFile currentFile;

    public long startTime;

    public ArrayList<byte[]> buffers;

    /**
     * Derived in the constructor from config.getMaxRetries(); see segmentSizeFor for the worked
     * values.
     */
    public int segmentSize = BLOCK_SIZE;

    /**
     * Result of computeSegmentSize, which uses integer division, so any segment size larger than
     * segmentMultiplier * BLOCK_SIZE gives 0.
     */
    public int segmentCount;

    public int uploadInterval = 100;

    public int segmentMultiplier = 1;

    public HandlerThread handlerThread;

    /**
     * Static, so only one handler exists across all instances; a new task quits the previous
     * handler's looper. The post helpers treat null as "task already finished" and route straight
     * to onDownloadError.
     */
    public static DownloadHandler mHandler;

    /**
     * Opened by startDownloading on the temp file, written by writeSegment, closed in
     * onDownloadFinished or finishTask.
     */
    public OutputStream outputStream = null;

    /**
     * Post-incremented by shouldRetryStart on each start-ack timeout; nothing in this class resets
     * it, so the limit covers every file in the task together.
     */
    public int startOrderRetryCount = 0;

    public int cancelRetryCount = 0;

    public Context context;

    public CloudConfig taskParams;

    public WebSocketClient webSocket;

    /**
     * Message codes for DownloadHandler; every socket callback and public entry point becomes one
     * of these so that state changes happen only on the handler thread.
     */
    public static final int MSG_STOP = 101;

    public static final int MSG_START_ORDER = 102;

    public static final int MSG_START_ACK = 103;

    public static final int MSG_ERROR = 104;

    public static final int MSG_RECONNECT = 105;

    public static final int MSG_BYTES = 106;

    public static final int MSG_COMPLETE = 107;

    public static final int MSG_CANCEL = 108;

    public static final int MSG_ORDER_ACK = 109;

    public static final int MSG_TIMEOUT = 110;

    /**
     * JSON field names and values shared by buildStartOrder, buildCancelOrder and parseResponse.
     */
    public static final String KEY_TYPE = "type";

    public static final String KEY_CODE = "code";

    public static final String KEY_FILE_NAME = "fileName";

    public static final String KEY_MIME_TYPE = "mimeType";

    public static final String KEY_FILE_SIZE = "fileSize";

    public static final String KEY_MD5 = "md5sum";

    public static final String KEY_BID = "bid";

    public static final String KEY_CID = "cid";

    public static final String KEY_FILE_PATH = "filePath";

    public static final String TYPE_UPLOAD_IMAGE = "upload_image";

    public static final String TYPE_DOWNLOAD_IMAGE = "download_image";

    public static final String CODE_START = "start";

    public static final String CODE_CANCEL = "cancel";

    public static final String CODE_ERROR = "error";

    /**
     * Delay before each reconnect attempt after a socket drop that happens while no file is
     * streaming.
     */
    public static final int RECONNECT_DELAY_MS = 2500;

    public static final int MAX_RECONNECTS = 10;

    public static final int BLOCK_SIZE = 1024;

    public static final int MAX_SEGMENTS = 4;

    /**
     * Inactivity watchdog: every incoming binary frame re-arms a MSG_TIMEOUT this far ahead, so 30
     * s without a frame stops the task.
     */
    public static final int TIMEOUT_MS = 30000;

    /**
     * With the post-increment in shouldRetryStart, a value of 5 allows five resends; the sixth
     * timeout gives up.
     */
    public static final int MAX_RETRIES = 5;

    public static final int MAX_CANCEL_RETRIES = 5;

    /**
     * Prefix added to the file name when the finished temp file is renamed, so a file "a.jpg"
     * becomes "CP_a.jpg" in the same folder.
     */
    public static final String TEMP_PREFIX = "CP_";

    /**
     * Counts reconnects scheduled from onDisconnected; once it reaches MAX_RECONNECTS the task is
     * stopped instead.
     */
    public int reconnectCount = 0;

    public static final String TAG2 = "f";

    /**
     * Only the two states that wait for an ack can time out meaningfully; any other state means
     * the timer outlived its order, so the task is stopped.
     */
    @Override
    public void onTimeout(String taskStr) {

        if (status != TaskStatus.START_ORDER_SEND && status != TaskStatus.DOWNLOAD_CANCEL_SEND) {
            String errStr = ("unknow download status when onTimeOut, mStatus=" + status);
            Minerix.recordUrlEncodedError(errStr);
            postStopMessage("Download stop by internal error");
            SdkLog.error(TAG2, "cloud-file: download status is wrong when onTimeOut, mStatus=" + status);
            return;
        }

        // An empty order string cannot be resent, so there is nothing to retry with and the task
        // stops.
        if (TextUtils.isEmpty(taskStr)) {
            String errStr;
            if (status == TaskStatus.START_ORDER_SEND) {
                errStr = "start order is empty when onTimeOut";
            } else {
                errStr = "cancel order is empty when onTimeOut";
            }
            Minerix.recordUrlEncodedError(errStr);
            postStopMessage(errStr);
            SdkLog.error(TAG2, "cloud-file: " + errStr);
            return;
        }

        // Each branch advances its own counter, so start and cancel retries are limited
        // separately.
        boolean isRetry;
        String retryStr;
        if (status == TaskStatus.START_ORDER_SEND) {
            isRetry = shouldRetryStart();
            retryStr = "start order ack is timeout and retry, retry count:" + startOrderRetryCount;
        } else {
            isRetry = shouldRetryCancel();
            retryStr = "cancel order ack is timeout and retry, retry count:" + cancelRetryCount;
        }

        // The same order is resent and the timer re-armed with it; if the socket is down,
        // sendOrder queues a reconnect instead and no timer is set, and the reconnect path resends
        // a fresh start order.
        if (isRetry) {
            SdkLog.debug(TAG2, "cloud-file: " + retryStr);
            if (sendOrder(taskStr)) {
                long delay = taskParams.getAckTimeoutMs();
                startTimer(delay, taskStr);
            }
        } else {
            String errStr;
            if (status == TaskStatus.START_ORDER_SEND) {
                errStr = "start order ack retry over max, and time out";
            } else {
                errStr = "cancel order ack retry over max, and time out";
            }
            Minerix.recordUrlEncodedError(errStr);
            postStopMessage(errStr);
            SdkLog.debug(TAG2, "cloud-file: " + errStr);
        }
    }

    /**
     * Builds the segment settings, then starts a fresh HandlerThread whose looper backs the new
     * handler.
     */
    public CloudFileDownloadTask(Context context, WebSocketClient webSocket, CloudConfig config) {
        this.context = context;
        this.webSocket = webSocket;
        this.taskParams = config;
        // segmentSizeFor reads segmentSize, which still holds BLOCK_SIZE here, so the result is
        // config.getMaxRetries() capped at 4 times 1024.
        segmentSize = segmentSizeFor(config.getMaxRetries());
        uploadInterval = uploadIntervalFor(config.getMaxRetries());
        // The multiplier starts at 1, so after this it equals config.getLevel(); for example level
        // 4 with a 2048 size gives 4 * 1024 / 2048 = 2.
        segmentMultiplier *= config.getLevel();
        segmentCount = computeSegmentSize(segmentSize, segmentMultiplier);
        SdkLog.debug(TAG2, "cloud-file: fileSegmentSize:" + segmentSize + "; uploadInterval:" + uploadInterval);

        buffers = new ArrayList<>();

        handlerThread = new HandlerThread("downloading");
        handlerThread.start();

        // Any handler left by an earlier task is quit before it is replaced, so its queued
        // messages are dropped and its thread's looper ends.
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
        mHandler = new DownloadHandler(handlerThread.getLooper());

    }

    /**
     * 发起下载请求
     */
    public final void sendStartOrder() {

        // Runs on the handler thread for every MSG_START_ORDER. It validates the head of the
        // queue, opens the temp file if the socket is already up, and sends the start order with
        // an ack timer. The state is set first so that the timeout and the ack handling see
        // START_ORDER_SEND.
        SdkLog.debug(TAG2, "cloud-file: sendStartOrder");
        setStatus(TaskStatus.START_ORDER_SEND);

        // An empty queue is the normal end of a run: the last finished file was removed, so
        // MSG_COMPLETE leads to finishTask with the all-completed flag.
        if (!hasFileList()) {

            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_COMPLETE);
            } else {
                onDownloadError("mHandler is null, while task complete");
            }
            return;
        }

        InternalCloudFile hmFile = fileList.get(0);
        // An unusable entry is dropped and the next one tried through a new MSG_START_ORDER, so
        // one bad file does not end the task.
        if (hmFile == null || !hmFile.isReadyFor(TransferDirection.DOWNLOAD)) {
            String logStr = "download file is null or param is not available, file = " + (hmFile == null ? "null" : hmFile.toString());

            SdkLog.error(TAG2, "cloud-file: " + logStr);
            Minerix.recordEvent("12617", logStr);
            fileList.remove(0);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_START_ORDER);
            } else {
                onDownloadError("mHandler is null, while send start order:" + logStr);
            }
            return;
        }

        currentFile = hmFile;

        // When the socket is down, no temp file is opened yet; sendOrder below triggers a
        // reconnect, and onConnected posts MSG_START_ORDER again, which reaches this branch with a
        // live socket.
        if (isSocketActive(webSocket, WebSocketManager.ConnectionType.TYPE_DOWNLOAD)) {

            // startDownloading already called onDownloadError on failure, which has torn the task
            // down, so returning is all that is left.
            if (!startDownloading(currentFile)) {
                return;
            }
        }

        String order = buildStartOrder(hmFile);
        Minerix.recordEvent("12617", "start order:" + order);
        // An empty order is reported through MSG_ERROR and MSG_START_ORDER is still posted; the
        // error message is handled first, and finishTask then removes the queued start message.
        if (TextUtils.isEmpty(order)) {
            postErrorMessage("create start order error");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_START_ORDER);
            } else {
                onDownloadError("mHandler is null, while send start order:" + "create start order error");
            }
            return;
        }

        if (sendOrder(order)) {
            long delay = taskParams.getAckTimeoutMs();
            startTimer(delay, order);
        } else {
            SdkLog.error(TAG2, "cloud-file: sendStartOrder: WebSocket is not active");
        }
    }


    /**
     * 收到文件片段
     *
     * @param data
     */
    public final void writeSegment(Object data) {

        // Binary frames are accepted only after the start order was accepted; anything earlier or
        // later is logged and discarded without touching the file.
        if (status != TaskStatus.START_ORDER_ACK && status != TaskStatus.DOWNLOADING) {

            byte[] bytes1 = data instanceof byte[] ? (byte[]) data : new byte[0];
            String error = "cloud-file: receive file segment when status: " + status + "; byte length: " + bytes1.length;

            SdkLog.error(TAG2, error);
            return;
        }

        // The first accepted frame moves START_ORDER_ACK to DOWNLOADING, which later makes
        // finishTask check the partial file instead of dropping it.
        if (status == TaskStatus.START_ORDER_ACK) {

            setStatus(TaskStatus.DOWNLOADING);
        }

        try {

            // A non-byte[] object throws ClassCastException here and a missing stream throws
            // NullPointerException on write; both land in the catch and become MSG_ERROR.
            byte[] fileData = (byte[]) data;
            if (fileData == null) {
                postErrorMessage("download binary data is null");
                return;
            }

            int dataLen = fileData.length;
            SdkLog.debug(TAG2, "cloud-file: downloading file data size: " + dataLen);

            // Flushing after every frame keeps the file on disk in step with what was received,
            // which the MD5 check in stopTempFile relies on if the task is stopped mid-transfer.
            outputStream.write(fileData, 0, dataLen);
            outputStream.flush();

        } catch (Exception e2) {

            SdkLog.error(TAG2, "cloud-file: " + e2.getMessage());
            postErrorMessage(e2.getMessage());
            e2.printStackTrace();
        }
    }

    /**
     * 文件下载完成
     */
    public final void onDownloadFinished() {

        // Called when the server acks the end of a file. It closes the stream, checks the MD5,
        // renames the temp file, records stats, publishes the file and then queues the next start
        // order.
        if (currentFile == null) {
            onDownloadError("mCurrentHandleFile = null");
            return;
        }

        File converFile = null;

        // The stream must be closed before hashing so all written bytes are on disk; a close
        // failure only posts an error message and the check still runs.
        if (outputStream != null) {

            try {

                outputStream.close();
                outputStream = null;

            } catch (IOException ex) {

                ex.printStackTrace();
                postErrorMessage("Response: download finish but OutputStream close failed :" + currentFile.getName());
            }
        }

        // A mismatch ends the whole task through onDownloadError, not just this file.
        boolean checkFileMD5 = checkFileMd5();
        if (!checkFileMD5) {
            onDownloadError("check file md5 not pass");
            return;
        }

        try {

            // A rename failure is only logged; converFile then stays null, so the gallery and
            // media-scan steps below are skipped, but the listener is still told the file
            // finished.
            converFile = renameTempFile(tempFile, CloudFileManager.getInstance().getContext());

        } catch (Exception e) {

            SdkLog.error(TAG2, "cloud-file: update photo fail");
            e.printStackTrace();
        }

        long downloadTime = System.currentTimeMillis() - startTime;
        SdkLog.debug(TAG2, "cloud-file: file download finish, cost time: " + downloadTime);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file_name", currentFile.getName());
            jsonObject.put("file_md5", currentFile.md5);
            jsonObject.put("file_size", currentFile.fileSize);
            jsonObject.put("download_cost", downloadTime);
        } catch (JSONException ex) {
            ex.printStackTrace();

        }
        Minerix.recordEvent("12617", jsonObject.toString());

        // The finished file is index 0, so removing it makes the next MSG_START_ORDER pick the
        // following file.
        if (hasFileList()) {

            SdkLog.debug(TAG2, "cloud-file: downloaded file success: " + currentFile.toString());
            fileList.remove(0);
        }

        // DOWNLOAD_FINISH tells deleteIncompleteFile not to delete this file if an error arrives
        // before the next file starts.
        setStatus(TaskStatus.DOWNLOAD_FINISH);

        if (listener != null) {
            // When saved to the gallery, the local copy is deleted once the MediaStore row exists,
            // and the file's path is switched to the gallery path so the listener sees where it
            // now lives.
            if (currentFile.saveToGallery && converFile != null) {
                Uri uri = insertToGallery(currentFile, converFile.getAbsolutePath());
                if (uri != null) {
                    String path = queryFilePath(uri);
                    if (!TextUtils.isEmpty(path)) {
                        // update thumbnail
                        MediaScanUtil.scanMediaFile(context, path);
                        // set gallery path instead of temp path
                        currentFile.setPath(path);
                        SdkLog.debug(TAG2, "cloud-file: save gallery path: " + path);
                    }
                    converFile.delete();
                }
            } else if (converFile != null) {
                MediaScanUtil.scanMediaFile(context, converFile.getAbsolutePath());
            }

            // The listener gets a copy, so later changes to currentFile for the next file do not
            // reach it.
            listener.onFileUploaded(currentFile.copy());
        }

        //Process Next
        if (mHandler != null) {
            // Posting rather than calling directly lets queued acks and stop messages run before
            // the next file starts.
            mHandler.sendEmptyMessage(MSG_START_ORDER);
        } else {
            onDownloadError("mHandler is null, while ack Download file finish and start next");
        }
    }

    /**
     * md5 检查
     *
     * @return
     */
    public final boolean checkFileMd5() {
        // A missing expected MD5 counts as failure, so a file cannot pass without one.
        if (currentFile == null || TextUtils.isEmpty(currentFile.md5)) {
            SdkLog.error(TAG2, "cloud-file: file or md5 is null");
            return false;
        }

        String originalMd5 = currentFile.md5;
        // The hash is computed over the temp file path, which still holds the data because
        // renaming happens only after this check.
        String calculatedMd5 = FileUtil.md5OfFile(tempFile.getFile());
        SdkLog.info(TAG2, "cloud-file: remote md5:" + originalMd5 + "download file md5:" + calculatedMd5);
        return TextUtils.equals(originalMd5, calculatedMd5);
    }

    /**
     * 收到 ws 下行
     *
     * @param respone web-socket 下发
     */
    public final void callOrderAckInternal(String respone) {

        // Runs on the handler thread for every text frame. It filters, stops the ack timer and
        // then branches on the current state and the parsed code.
        if (TextUtils.isEmpty(respone)) {

            postStopMessage("Download taks is stop by internal error");
            String str = "order ack is null when mStatus=" + status;
            Minerix.recordUrlEncodedError(str);
            SdkLog.error(TAG2, "cloud-file: " + str);
            return;
        }

        // Frames that are neither download replies nor "ignore" replies are dropped before
        // cancelTimer, so a pending ack timeout stays armed.
        if (!(respone.contains(TYPE_DOWNLOAD_IMAGE) || respone.contains("ignore"))) {
            String str = "not download message :" + respone;
            SdkLog.error(TAG2, "cloud-file: " + str);
            return;
        }
        // The ack timer is stopped before parsing, so even a reply that leads to a stop will not
        // also trigger a resend.
        cancelTimer();
        SdkLog.debug(TAG2, "cloud-file: receiver order ack: " + respone);

        // The JSON "type" value lands in result.message and the "message" value in result.fileId.
        CloudFileResult result = parseResponse(respone);
        if (result == null) {
            String str = "json parse error: " + respone;
            SdkLog.error(TAG2, "cloud-file: " + str);
            postStopMessage(str);
            return;
        }

        // For an "ignore" reply the stop reason is the fileId value from the server.
        if (TextUtils.equals(result.message, "ignore")) {
            postStopMessage(result.fileId);
        }

        //错误返回处理。
        if (result.isCodeOne()) {

            // The error text is built as token-code[fileId], or code[fileId] without a token; for
            // token "t1", code "1" and fileId "9" it is "t1-1[9]".
            StringBuffer errBuf = new StringBuffer();
            if (taskParams != null && !TextUtils.isEmpty(taskParams.token)) {
                errBuf.append(taskParams.token).append("-");
            }
            errBuf.append(result.code).append("[").append(result.fileId).append("]");

            String errStr = errBuf.toString();
            SdkLog.error(TAG2, "cloud-file: download message is error:" + errStr);
            postStopMessage(errStr);
            return;
        }

        // Only a reply to the start order can begin a download; it needs a success code, a
        // non-empty MD5 and enough disk space, otherwise the task stops.
        if (status == TaskStatus.START_ORDER_SEND) {

            if (result.isSuccess()) {

                SdkLog.info(TAG2, "cloud-file: Response: download file is ready:" + respone);
                // The server's MD5 replaces any local value, so checkFileMd5 and stopTempFile
                // compare against what the server sent.
                if (TextUtils.isEmpty(result.md5)) {
                    postStopMessage("Response: md5 error:" + respone);
                } else {
                    //改变啦fileSize，
                    currentFile.md5 = result.md5;
                    if (checkDiskSpace(result.size)) {
                        onStartOrderAccepted();
                    } else {
                        postStopMessage("There's not enough disk space available to download target file: " + respone);
                    }
                }
            } else {
                postStopMessage("Response: code error:" + respone);
            }
        } else if (result.isCodeNotAllowed()) {
            // In any state other than START_ORDER_SEND, this code ends the current file and moves
            // on.
            onDownloadFinished();
        } else if (result.isCodeTwo()) {
            // The partial file is deleted while the state is DOWNLOAD_CANCEL_ACK, which
            // deleteIncompleteFile does not exempt.
            setStatus(TaskStatus.DOWNLOAD_CANCEL_ACK);
            deleteIncompleteFile();
            postStopMessage("Response: cancel download task success, " + respone);
        } else {
            String errorInfo = "internal error, mStatus: " + status + ", payload: " + respone;
            SdkLog.debug(TAG2, "cloud-file: " + errorInfo);
            postStopMessage("internal error:" + errorInfo);
        }
    }

    /**
     * 检查磁盘空间是否充足
     *
     * @param fileLength
     */
    public final boolean checkDiskSpace(int fileLength) {

        // A positive size overwrites currentFile.fileSize; zero leaves the old value and still
        // goes on to the space check.
        if (fileLength > 0) {
            currentFile.fileSize = fileLength;
        }

        // Negative sizes are rejected outright.
        if (fileLength < 0) {
            return false;
        }

        try {
            String path;
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());

            // Free space is measured on the app's external files volume, and external storage must
            // also report MEDIA_MOUNTED.
            File pathFile = CloudFileManager.getInstance().getContext().getExternalFilesDir(null);
            if (pathFile == null) {
                SdkLog.error(TAG2, "getExternalFilesDir return null");
                Minerix.recordUrlEncodedError("getExternalFilesDir return null");
                return false;
            }

            path = pathFile.getPath();
            StatFs statfs = new StatFs(path);
            long blockSize = statfs.getBlockSize();
            long availableBlocks = statfs.getAvailableBlocks();
            // The file must fit with more than 50 MiB (52,428,800 bytes) to spare; for example
            // 4096-byte blocks with 20,000 free give 81,920,000, and a 30,000,000-byte file leaves
            // 51,920,000, which fails.
            long usableSpace = (blockSize * availableBlocks) - fileLength;
            return sdCardExist && usableSpace > 50 * 1024 * 1024;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Socket 下载开始
     */
    public final void onStartOrderAccepted() {

        // startTime is taken here, so the reported download_cost covers the disk check result
        // onward, not the start order round trip.
        startTime = System.currentTimeMillis();
        setStatus(TaskStatus.START_ORDER_ACK);
        WebSocketClient tempSocket = webSocket;
        if (tempSocket == null) {
            postStopMessage("web-socket is null, to download task is stop");
            SdkLog.debug(TAG2, "cloud-file: " + "web-socket is null, to download task is stop");
            return;
        }

        // A dropped socket at this point queues a reconnect; onConnected in START_ORDER_ACK then
        // posts MSG_START_ORDER, which sends the start order again.
        boolean isActive = tempSocket.isConnected2(WebSocketManager.ConnectionType.TYPE_DOWNLOAD);
        if (mHandler != null) {
            if (isActive) {

                mHandler.sendEmptyMessage(MSG_START_ACK);
            } else {

                mHandler.sendEmptyMessage(MSG_RECONNECT);
            }
        } else {
            onDownloadError("mHandler is null, while ack start order");
        }
    }

    /**
     * socket 是否正常
     *
     * @param type
     * @return
     */
    public final boolean isSocketActive(WebSocketClient tempSocket, WebSocketManager.ConnectionType type) {
        // Null-safe, so callers can pass the field even after finishTask has cleared it.
        return tempSocket != null && tempSocket.isConnected2(type);
    }

    /**
     * 创建 Socket 连接
     */
    public final void connectDownloadSocket() {

        // The suffix is appended to taskParams.cloudId itself on each call, and the resulting
        // string is the URL the state listener is registered for.
        taskParams.cloudId += "&act=1&proto=5";
        String url = taskParams.cloudId;
        SdkLog.info("cloud-file: ", "connect 2 download url:" + url);

        // All callbacks only post handler messages or read fields, so state changes still happen
        // on the handler thread.
        webSocket.registerStateListener(url,
                new WebSocketManager.DataHandler() {
                    @Override
                    public void onText(String respone) {

                        SdkLog.info(TAG2, "cloud-file: download ws onMessage:" + respone);
                        postOrderAck(respone);
                    }

                    @Override
                    public void onMessage(byte[] message, boolean isBinary) {


                        // Re-arming on every frame keeps MSG_TIMEOUT firing only after TIMEOUT_MS
                        // of silence.
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_TIMEOUT);
                            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
                        }

                        // Only binary frames are file data and written.
                        if (isBinary) {
                            postBytesMessage(message);
                        } else {
                            SdkLog.error(TAG2, "cloud-file: invalid binary message: " + new String(message));
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String reason, boolean remote) {
                        // For code 6 the listener decides; if it allows a retry the callback
                        // returns without stopping, and otherwise it falls through to the stop at
                        // the end.
                        if (code == 6) {
                            String errMsg = "web-socket connect fail by server error: " + reason;
                            SdkLog.debug(TAG2, "cloud-file: " + errMsg);

                            boolean isShouldRetry = listener != null ? listener.shouldRetry() : false;
                            String isAllowStr = "is allow web-socket reconnect: " + isShouldRetry;
                            SdkLog.debug(TAG2, "cloud-file: " + isAllowStr);
                            if (isShouldRetry) {
                                return;
                            }

                        } else {
                            // A drop in the middle of a file is treated as an error, which deletes
                            // the partial data through onDownloadError, rather than reconnecting.
                            if (status == TaskStatus.DOWNLOADING) {
                                postErrorMessage("download ws disconnect:" + reason);
                                return;
                            }

                            // Each reconnect is delayed by RECONNECT_DELAY_MS; after
                            // MAX_RECONNECTS, for example the eleventh drop, the task is stopped.
                            if (reconnectCount < MAX_RECONNECTS && mHandler != null) {

                                reconnectCount++;
                                if (mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_RECONNECT;
                                    mHandler.sendMessageDelayed(msg, RECONNECT_DELAY_MS);
                                } else {
                                    onDownloadError("mHandler is null, while reconnect download websocket");
                                }

                                SdkLog.debug(TAG2, "cloud-file: " + "WebSocket is not active when send start download order, " +
                                        "after 2.5s reconnect web-socket, reconnect count: " + reconnectCount);

                                Minerix.recordUrlEncodedError("WebSocket is disconnect:" + reason);
                                return;

                            } else {
                                String logStr = "download task: reconnect download ws over max count:" + reconnectCount;
                                postStopMessage(logStr);
                                SdkLog.error(TAG2, "cloud-file: " + logStr);
                            }
                        }

                        // Reached for code 6 without listener retry and after the reconnect limit,
                        // so the task stops with a generic reason.
                        String errMsg = "download web-socket is disconnect: " + reason;
                        SdkLog.debug(TAG2, "cloud-file: " + errMsg);
                        postStopMessage("download socket disconnect");
                    }

                    @Override
                    public void onPong() {

                    }

                    @Override
                    public void onConnected(boolean isReconnect) {

                        SdkLog.debug(TAG2, "cloud-file: " + "download web-socket is connect");

                        // A connect while IDLE means the task already finished, so nothing is
                        // restarted.
                        if (status == TaskStatus.IDLE) {

                            String logStr = "download web-socket is connect"
                                    + ", but task status is IDLE not run";
                            SdkLog.debug(TAG2, "cloud-file: " + logStr);

                        } else if (mHandler != null) {

                            // Both waiting states resend the start order, because in either case
                            // the server may not have received or answered it on the dropped
                            // connection.
                            if (status == TaskStatus.START_ORDER_SEND) {

                                mHandler.sendEmptyMessage(MSG_START_ORDER);

                            } else if (status == TaskStatus.START_ORDER_ACK) {

                                mHandler.sendEmptyMessage(MSG_START_ORDER);
                            } else {

                                String logStr = ("can not resolve Download WS connect status:" + status);
                                postErrorMessage(logStr);
                            }

                        } else {

                            String logStr = "mHandler is null when ";
                            String msg = logStr + "download web-socket is connect";
                            Minerix.recordUrlEncodedError(msg);
                        }
                    }
                });
    }

    /**
     * The post helpers hand work to the handler thread; when the handler is gone they call
     * onDownloadError directly, which runs finishTask on the calling thread.
     */
    public final void postStopMessage(String errStr) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_STOP;
            msg.obj = errStr;
            mHandler.sendMessage(msg);
        } else {
            onDownloadError("mHandler is null, while send stop message:" + errStr);
        }
    }

    public final void postCancelMessage(String reason) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_CANCEL;
            msg.obj = reason;
            mHandler.sendMessage(msg);
        } else {
            onDownloadError("mHandler is null, while send cancel message:" + reason);
        }
    }

    /**
     * Returns true only if the order went out; otherwise it queues a reconnect, and callers skip
     * arming the ack timer.
     */
    public final boolean sendOrder(String order) {
        SdkLog.info(TAG2, "cloud-file: sendOrder: " + order);
        WebSocketClient tempSocket = webSocket;

        if (isSocketActive(tempSocket, WebSocketManager.ConnectionType.TYPE_DOWNLOAD)) {
            webSocket.sendMessage(WebSocketManager.ConnectionType.TYPE_DOWNLOAD, order);
            return true;
        } else {

            SdkLog.debug(TAG2, "cloud-file: download task: download web-socket is not active: create socket");

            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_RECONNECT);
            } else {
                onDownloadError("mHandler is null, while send order:" + order);
            }
        }

        return false;
    }

    public void postOrderAck(String respone) {

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_ORDER_ACK;
            msg.obj = respone;
            mHandler.sendMessage(msg);
        } else {

            onDownloadError("mHandler is null, while ordr ack:" + respone);
        }
    }

    public final void postErrorMessage(String errStr) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_ERROR;
            msg.obj = errStr;
            mHandler.sendMessage(msg);
        } else {
            onDownloadError("mHandler is null, while send error message:" + errStr);
        }
    }

    public final void postBytesMessage(byte[] data) {

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_BYTES;
            msg.obj = data;
            mHandler.sendMessage(msg);
        } else {
            onDownloadError("mHandler is null, while downloading bytes");
        }
    }

    /**
     * worker
     * 获取当前下载状态
     */
    @Override
    public int getProgress() {

        // Progress is not tracked, so 0 is always returned and the state is only logged.
        SdkLog.debug(TAG2, "cloud-file: download task status: " + status);
        return 0;
    }

    /**
     * worker
     *
     * @param files
     * @param listener
     */
    @Override
    public void start(List<InternalCloudFile> files, TransferCallback listener) {

        // The listener is stored before the empty-list check so that the stop path can report
        // through onStopped.
        this.listener = listener;
        if (files == null || files.size() == 0) {
            String errMsg = "file list is null or size = 0";
            SdkLog.debug(TAG2, "cloud-file: " + errMsg);
            postStopMessage(errMsg);
            return;
        }

        // INIT is one of the states in which deleteIncompleteFile leaves the temp file alone.
        setStatus(TaskStatus.INIT);
        if (fileList == null) {
            fileList = new ArrayList<>();
        } else {
            fileList.clear();
        }

        // The entries are copied into the task's own list, so later changes to the caller's list
        // do not affect the queue.
        fileList.addAll(files);

        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_START_ORDER);
        } else {
            onDownloadError("mHandler is null, while send start order");
        }
    }

    /**
     * worker
     */
    @Override
    public boolean isRunning() {
        // Any state except IDLE counts as running; finishTask is what sets IDLE.
        return status != TaskStatus.IDLE;
    }

    /**
     * worker
     */
    @Override
    public void stop() {

        // Stopping is queued, so it runs after any messages already waiting on the handler.
        SdkLog.error(TAG2, "cloud-file: " + "stop called");
        postStopMessage("stop called");
    }

    /**
     * worker
     */
    public void cancel2() {
        // Cancelling goes through MSG_CANCEL, which sends a cancel order and waits for the
        // server's ack before stopping.
        SdkLog.error(TAG2, "cloud-file: " + "cancel called");
        postCancelMessage("cancel called");
    }

    /**
     * 取消下载，发送取消机头
     */
    public final void sendFinishOrder() {

        // Setting DOWNLOAD_CANCEL_SEND first lets onTimeout resend the cancel order, and makes
        // further binary frames be discarded by writeSegment.
        setStatus(TaskStatus.DOWNLOAD_CANCEL_SEND);
        String order = buildCancelOrder(currentFile);
        SdkLog.debug(TAG2, "cloud-file: sendFinishOrder:" + order);

        if (TextUtils.isEmpty(order)) {
            postErrorMessage("create cancel order error");
            return;
        }

        // The timer carries the cancel order, so onTimeout can resend it up to MAX_CANCEL_RETRIES
        // times.
        if (sendOrder(order)) {

            long delay = taskParams.getAckTimeoutMs();
            startTimer(delay, order);
        }
    }

    /**
     * 开始下载
     *
     * @param file
     * @return
     */
    public final boolean startDownloading(InternalCloudFile file) {

        // Creates the temp file for the file and opens the output stream on it; false means the
        // task has already been ended through onDownloadError.
        if (file == null || TextUtils.isEmpty(file.getName())) {
            onDownloadError("download file is null");
            return false;
        }

        SdkLog.error(TAG2, "cloud-file: start downloading :path:" + file.getPath()
                + "name:" + file.getName());

        try {
            tempFile = null;

            // Files without a path go to FileUtil.storagePath; if that is empty too, the download
            // cannot start.
            if (TextUtils.isEmpty(file.getPath())) {

                if (TextUtils.isEmpty(FileUtil.storagePath)) {
                    onDownloadError("default download path error");
                    return false;

                } else {

                    // The temp file always lives at cm_file.tmp inside the target folder; the real
                    // name is applied only by renameTempFile after the MD5 check.
                    tempFile = new TempFile(FileUtil.storagePath, file.getName(), file.md5);
                }

            } else {

                tempFile = new TempFile(file.getPath(), file.getName(), file.md5);
            }

            // prepareFile ensures the folders exist and no old temp file remains, so the new
            // stream starts with an empty file.
            tempFile.prepareFile();
            if (tempFile.getFile() != null) {

                SdkLog.error(TAG2, "cloud-file: start download filePath = " + tempFile.getFile().toString());
                // FileOutputStream creates or truncates the file, so each download starts from
                // zero bytes.
                outputStream = new FileOutputStream(tempFile.getFile());

                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onDownloadError(e.getMessage());
        }

        return false;
    }

    /**
     * Every error ends the whole task, after deleting the partial file unless the state marks it
     * as untouched or finished.
     */
    public final void onDownloadError(String errMsg) {

        String logStr = "download is error: " + errMsg;
        SdkLog.error(TAG2, "cloud-file: " + logStr);
        deleteIncompleteFile();
        finishTask(errMsg, false, false, true);
    }

    /**
     * 下载被用户停止
     *
     * @param reason
     */
    public final void stopByUser(String reason) {

        // Used for user stops and also for internal stops such as timeouts and server errors; it
        // ends the task through onStopped without deleting the temp file here.
        String errMsg = "download is stop: " + reason;
        SdkLog.debug(TAG2, "cloud-file: " + errMsg);

        finishTask(reason, false, true, false);
    }

    public final void onDownloadComplete() {

        // Reached only through MSG_COMPLETE, when sendStartOrder finds the queue empty.
        SdkLog.debug(TAG2, "cloud-file: " + "download is complete");
        finishTask("download is complete", true, false, false);
    }

    public final void deleteIncompleteFile() {

        // Nothing to delete when no temp file was created or finishTask has already cleared it.
        if (tempFile == null) {
            SdkLog.error("cloud-file: ", "delete incomplete download file is null");
            return;
        }

        // INIT means nothing was written yet, and DOWNLOAD_FINISH means the file was already
        // verified and renamed.
        if (status == TaskStatus.INIT || status == TaskStatus.DOWNLOAD_FINISH) {

            SdkLog.error("cloud-file: ", "no need to delete incomplete download file: " + tempFile.getName());
        } else {
            SdkLog.error("cloud-file: ", "delete:" + tempFile.getName());
            tempFile.deleteFile();
        }
    }

    /**
     * 任务停止
     */
    public final void finishTask(String reason, boolean isAllComplete, boolean isUserStop, boolean isError) {

        // Shared teardown for completion, stop and error. The flags choose which listener
        // callbacks run, and the order matters: the handler is removed before the state changes,
        // and the temp file decision reads the state before IDLE is set.
        SdkLog.debug(TAG2, "cloud-file: download task is stop");
        cancelTimer();
        if (webSocket != null) {
            webSocket.startPing();
        }
        // The queue is dropped entirely, so no further file is started.
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Removing all messages and quitting the looper discards anything still queued, such as a
        // second stop message; the static handler is set to null so later post calls fall back to
        // onDownloadError.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
            mHandler = null;
        }
        webSocket = null;

        // A stop in the middle of a file hands the temp file to stopTempFile, which keeps it only
        // if its MD5 already matches; in other states the reference is simply released.
        if (status == TaskStatus.DOWNLOADING) {
            stopTempFile(tempFile);
        } else {

            if (tempFile != null) {
                tempFile.release();
            }
            tempFile = null;
        }

        // IDLE is set before the callbacks, so a listener sees isRunning() as false.
        setStatus(TaskStatus.IDLE);
        if (listener != null) {

            // More than one flag may be true, and each true flag fires its own callback.
            if (isAllComplete) {
                listener.onAllCompleted(null);
            }

            if (isUserStop) {
                listener.onStopped(0, reason, fileList);
            }

            if (isError) {

                if (currentFile != null) {
                    listener.onFileFailed(currentFile.copy(), reason);
                } else {
                    listener.onFileFailed(null, reason);
                }
            }
        }

        listener = null;
    }

    public final void stopTempFile(final TempFile tempFile) {

        // Returns without action if the temp file was already released or never had a name.
        if (tempFile == null || tempFile.getFile() == null) {
            return;
        }

        if (TextUtils.isEmpty(tempFile.getName())) {
            return;
        }

        if (tempFile.fileExists()) {

            // Hashing a large file can be slow, so it runs on a new thread; the temp file object
            // is passed in and released there, not through the field.
            new Thread() {
                @Override
                public void run() {

                    // A complete file whose MD5 matches the server's is kept on disk, and a
                    // mismatch is deleted.
                    if (!TextUtils.isEmpty(tempFile.getRomMd5())) {

                        String originalMd5 = tempFile.getRomMd5();
                        String calculatedMd5 = FileUtil.md5OfFile(tempFile.getFile());

                        SdkLog.info(TAG2, "cloud-file: remote md5:" + originalMd5 + "download file md5:" + calculatedMd5);
                        boolean isDownloadOk = TextUtils.equals(originalMd5, calculatedMd5);
                        if (!isDownloadOk) {
                            //compare md5 error don't save

                            boolean deleteTempFile = tempFile.deleteFile();
                            SdkLog.debug(TAG2, "cloud-file: dele temp file is " + deleteTempFile);

                        } else {
                            //file download complete when close

                            SdkLog.debug(TAG2, "cloud-file: download file is complete when stop task");
                        }
                    } else {

                        // Without an expected MD5, the file cannot be verified, so it is always
                        // deleted.
                        boolean deleteTempFile = tempFile.deleteFile();
                        SdkLog.debug(TAG2, "cloud-file: dele temp file is " + deleteTempFile);
                    }
                    tempFile.release();
                }
            }.start();
        } else {

            SdkLog.debug(TAG2, "cloud-file: temp file is not exists");
        }
    }

    public final void setStatus(TaskStatus status2) {
        status = status2;
    }

    public final boolean hasFileList() {
        // True only for a non-null list with at least one entry.
        return fileList != null && fileList.size() > 0;
    }

    //----------------Download Per File Start ------------------------

    public final boolean shouldRetryStart() {
        // Compares, then increments: counts 0 to 4 return true, so a value of 5 gives five retries
        // and the sixth call returns false.
        return startOrderRetryCount++ < MAX_RETRIES;
    }

    public final boolean shouldRetryCancel() {
        return cancelRetryCount++ < MAX_CANCEL_RETRIES;
    }

    /**
     * Dispatches each message code to the matching step on the "downloading" looper; codes without
     * a case are ignored.
     */
    public class DownloadHandler extends Handler {

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // For error and stop, a missing reason becomes an empty string, while for order acks
            // it stays null, so callOrderAckInternal treats it as an empty response.
            switch (msg.what) {

                case MSG_START_ORDER:
                    sendStartOrder();
                    break;

                case MSG_RECONNECT:
                    connectDownloadSocket();
                    break;

                case MSG_BYTES:
                    writeSegment(msg.obj);
                    break;

                case MSG_COMPLETE:
                    onDownloadComplete();
                    break;

                case MSG_ERROR:
                    String errorStr = msg.obj != null ? msg.obj.toString() : "";
                    onDownloadError(errorStr);
                    break;

                case MSG_CANCEL:
                    sendFinishOrder();
                    break;

                case MSG_STOP:
                    String reason = msg.obj != null ? msg.obj.toString() : "";
                    stopByUser(reason);
                    break;

                case MSG_ORDER_ACK:

                    String data = msg.obj != null ? msg.obj.toString() : null;
                    callOrderAckInternal(data);
                    break;

                // An inactivity timeout goes through the stop path, not the error path, so the
                // partial file is handled by stopTempFile.
                case MSG_TIMEOUT:
                    stopByUser("download file timeout");
                    break;

            }
        }
    }

    /**
     * 下载任务开始机头
     */
    public final String buildStartOrder(InternalCloudFile f) {

        // Builds the start order with the file name, signKey as bid and token as cid; filePath is
        // added only when the file has a cloud path.
        JSONObject orderJson = null;
        try {
            orderJson = new JSONObject();
            orderJson.put(KEY_TYPE, TYPE_DOWNLOAD_IMAGE);
            orderJson.put(KEY_CODE, CODE_START);
            orderJson.put(KEY_FILE_NAME, f.getName());
            orderJson.put(KEY_BID, taskParams.signKey);
            orderJson.put(KEY_CID, taskParams.token);
            if(!TextUtils.isEmpty(f.getCloudPath())) {
                orderJson.put(KEY_FILE_PATH, f.getCloudPath());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally sends whatever fields were set before a JSONException, and
            // suppresses that exception.
            if (orderJson != null) {
                return orderJson.toString();
            }
        }
        return null;
    }

    /**
     * The cancel order carries only type, code and file name.
     */
    public final String buildCancelOrder(InternalCloudFile f) {
        JSONObject orderJson = null;
        try {
            orderJson = new JSONObject();
            orderJson.put(KEY_TYPE, TYPE_DOWNLOAD_IMAGE);
            orderJson.put(KEY_CODE, CODE_CANCEL);
            orderJson.put(KEY_FILE_NAME, f.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (orderJson != null) {
                return orderJson.toString();
            }
        }
        return null;
    }

    public final CloudFileResult parseResponse(String json) {
        // The result object is created before parsing, so it is returned even when the JSON is
        // invalid, with its fields left at their defaults.
        CloudFileResult cloudFileResult = null;
        try {
            cloudFileResult = new CloudFileResult();
            JSONObject data = new JSONObject(json);
            // Each field is copied only if present; missing ones keep the CloudFileResult
            // defaults, for example size stays at its default and checkDiskSpace then gets that
            // value.
            if (data.has(KEY_TYPE)) {
                cloudFileResult.message = data.optString(KEY_TYPE);
            }
            if (data.has(KEY_CODE)) {
                cloudFileResult.code = data.optString(KEY_CODE);
            }
            if (data.has("message")) {
                cloudFileResult.fileId = data.optString("message");
            }
            if (data.has(KEY_FILE_SIZE)) {
                cloudFileResult.size = data.optInt(KEY_FILE_SIZE);
            }
            if (data.has(KEY_MIME_TYPE)) {
                cloudFileResult.mimeType = data.optString(KEY_MIME_TYPE);
            }
            if (data.has(KEY_MD5)) {
                cloudFileResult.md5 = data.optString(KEY_MD5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cloudFileResult;
    }

    /**
     * Uri 转 文件路径
     *
     * @param uri - 文件的URI
     * @return 文件在系统中的真实路径
     */
    public final String queryFilePath(Uri uri) {
        // Resolves a MediaStore Uri to a file path through its DATA column; returns null when the
        // query gives no cursor.
        String res = null;

        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

        if (cursor != null) {

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a Uri for a single inserted item matches at most
            // one row.
            cursor.moveToFirst();
            res = cursor.getString(column_index);
            cursor.close();
        }

        return res;
    }

    public final int segmentSizeFor(int retry) {

        // Scales segmentSize by the retry value, capped at MAX_SEGMENTS; with segmentSize 1024,
        // retry 3 gives 3072 and retry 7 gives 4096.
        return retry <= MAX_SEGMENTS ? retry * segmentSize : MAX_SEGMENTS * segmentSize;
    }

    public final int computeSegmentSize(int size, int multiplier) {

        // Integer division: multiplier 2 with size 1024 gives 2, while size 3072 gives 0; a size
        // of 0 throws ArithmeticException.
        return multiplier * BLOCK_SIZE / size;
    }

    public final int uploadIntervalFor(int retry) {

        // Lower intervals for higher retry values: 4 or less gives 100, 5–10 gives 50, 11–15 gives
        // 20, 16–20 gives 10, and above 20 gives 0; for example 12 gives 20.
        int interval;
        if (retry <= 4) {
            interval = 100;
        } else if (retry <= 10) {
            interval = 50;
        } else if (retry <= 15) {
            interval = 20;
        } else if (retry <= 20) {
            interval = 10;
        } else {
            interval = 0;
        }
        return interval;
    }

    public final ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    /**
     * 下载玩的文件重命名
     *
     * @param file
     * @param context
     */
    public final File renameTempFile(TempFile file, Context context) {

        // Returns null when there is nothing to rename, so onDownloadFinished skips publishing the
        // file.
        if (file == null || file.getFile() == null || context == null) {

            SdkLog.error(TAG2, "cloud-file: updatePhotoMedia error file or context null");
            return null;
        }

        String p = file.getFile().getParent();
        // The new file sits next to the temp file with TEMP_PREFIX plus the file name; the result
        // of the rename is not checked here, but rename_success below records whether the new file
        // exists.
        File newFile = new File(p, TEMP_PREFIX + file.getName());
        file.renameTo(newFile);
        SdkLog.info(TAG2, "cloud-file: rename from:" + file.file.toString() + ", to:" + newFile.toString());
        String errMsg = null;

        // A failure while building or recording the event is reported as an error and does not
        // change the returned file.
        JSONObject actionJson = new JSONObject();
        try {
            actionJson.put("type", "donwload");
            actionJson.put("action", "save picture");
            actionJson.put("file_name", newFile.getPath());
            actionJson.put("file_size", newFile.length());
            actionJson.put("rename_success", newFile.exists());
            Minerix.recordEvent("12617", actionJson.toString());

        } catch (JSONException jsonException) {

            errMsg = "crash when donwnload file rename: " + Log.getStackTraceString(jsonException);

        } catch (Exception ex) {
            errMsg = "crash when donwnload file rename: " + Log.getStackTraceString(ex);
        }

        if (!TextUtils.isEmpty(errMsg)) {
            Minerix.recordUrlEncodedError(errMsg);
        }
        // newFile is returned even if the rename did not take place.
        return newFile;
    }

    /**
     * 保存文件到MediaStore
     *
     * @param hmFile
     * @param localFilePath
     * @return
     */
    public final Uri insertToGallery(InternalCloudFile hmFile, String localFilePath) {
        // The display name comes from the source file's cloud path, and the MIME type is "image/"
        // plus the extension, for example "image/png" for extension "png".
        String fileName = hmFile.sourceFile.getCloudPath();
        String fileExt = hmFile.getFileExtension();
        String mimeType = "image/" + fileExt;
        String utime;

        String photoKetName;
        // From Android Q the row gets a RELATIVE_PATH under Pictures and MediaStore chooses the
        // location; earlier versions need an absolute DATA path in the public Pictures folder,
        // built from the name and extension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            utime = Environment.DIRECTORY_PICTURES;
            photoKetName = MediaStore.Images.Media.RELATIVE_PATH;
        } else {
            File photoParentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            utime = photoParentFile.getAbsolutePath() + File.separator + fileName + "." + fileExt;
            photoKetName = MediaStore.Images.Media.DATA;
        }
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(photoKetName, utime);
        // The file is copied in 512-byte chunks. If copying fails, the inserted row is removed
        // and null is returned.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            FileInputStream fis = null;
            OutputStream os = null;
            try {
                fis = new FileInputStream(localFilePath);
                byte[] buff = new byte[512];
                int readedLength;
                os = resolver.openOutputStream(uri);
                while ((readedLength = fis.read(buff)) != -1) {
                    os.write(buff, 0, readedLength);
                }
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(uri, null, null);
                uri = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }
    //----------------Download Per File End ------------------------

    public class TempFile {

        /**
         * Holds the working file for one download; the file path is always TEMP_NAME inside
         * filePath, while fileName and romMd5 carry the final name and the expected MD5.
         */
        public File file;

        public String filePath;

        public String fileName;

        public String romMd5;

        public String TEMP_NAME = "cm_file.tmp";

        public TempFile(String path, String name, String romMd5s) {
            this.filePath = path;
            this.fileName = name;
            this.romMd5 = romMd5s;
            // Every download into the same folder reuses the same temp path, so starting a new
            // file replaces an earlier unfinished one.
            file = new File(filePath, TEMP_NAME);
        }

        public String getPath() {
            return filePath;
        }

        public String getName() {
            return fileName;
        }

        public String getRomMd5() {
            return romMd5;
        }

        public boolean fileExists() {

            if (file == null) {
                return false;
            }

            return file.exists();
        }

        public boolean deleteFile() {

            if (file == null) {
                return false;
            }

            return file.delete();
        }

        public boolean renameTo(File newFile) {

            if (file == null) {
                return false;
            }

            return file.renameTo(newFile);
        }

        public File getFile() {
            return file;
        }

        /**
         * Drops only the reference; the file on disk is left as it is.
         */
        public void release() {

            file = null;
        }

        /**
         * Call before opening the output stream.
         */
        public void prepareFile() {
            if (file == null) {
                return;
            }

            // creates the parent folders; the temp path itself is removed again below
            file.mkdirs();
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public String toString() {
            // Used in log output; the label and the leading comma are fixed text.
            final StringBuilder sb = new StringBuilder("HmFile{");
            sb.append(", file=").append(file);
            sb.append(", path='").append(filePath).append('\'');
            sb.append(", name='").append(fileName).append('\'');
            sb.append(", romMd5='").append(romMd5).append('\'');
            sb.append(", tempFile='").append(TEMP_NAME).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * States of one task, from IDLE through the start order and download to finish or cancel;
     * finishTask always returns to IDLE.
     */
    public enum TaskStatus {

        IDLE, INIT, START_ORDER_SEND, START_ORDER_ACK, WEB_SOCKET_CREATE, DOWNLOADING,
        DOWNLOAD_CANCEL_SEND, DOWNLOAD_CANCEL_ACK, DOWNLOAD_FINISH;
    }
}
