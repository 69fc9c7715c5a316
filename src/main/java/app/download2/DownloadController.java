/*
 * Wraps a DownloadManager built from the application context and passes the DownloadService calls
 * on to it. Before cancel, scan, start, query and update calls, it checks the arguments and its
 * own state. A rejected call reports an error code through the caller's callback and returns
 * without reaching the delegate. An accepted asynchronous call hands the delegate a wrapping
 * callback, which logs the outcome, records an event through Minerix and then forwards the same
 * result to the caller's callback when one was given. The cid and request fields hold what setCid
 * and setRequest pass on, so startDownload and queryDownloadFiles only proceed after those setters
 * have stored usable values.
 */
package app.download2;

import app.minerix.Minerix;

import android.content.Context;
import android.text.TextUtils;

import app.callback.RenderListCallback;
import app.callback.RenderViewCallback;
import app.callback.StatusRenderListener;
import app.callback.ViewListCallback;
import app.callback.ViewListStatusListener;

import app.cloud.CloudFile;

import app.cloud2.WebSocketClient;
import app.cloud2.WsMessageSenderHolder;

import download.DownloadConfig;

import model.enums.DownloadMode;
import model.enums.Protocol;
import model.enums.TransferDirection;

import java.util.ArrayList;
import java.util.List;

import app.player.listener.PlayerEventListener;

import app.util.SdkLog;

/**
 * Checks and logs download requests before handing them to the delegate service.
 */
public class DownloadController implements DownloadService {
    /**
     * Every SdkLog.debug message in this class uses this tag, and each message text begins with
     * LOG_PREFIX.
     */
    public static final String TAG = "k3";
    public static final String LOG_PREFIX = "download-file: ";
    /**
     * ERROR_CID_NULL is reported when scanFiles or queryDownloadFiles gets an empty cid, and when
     * startDownload finds the request missing or stopped.
     */
    public static final int ERROR_CID_NULL = 1001;
    /**
     * ERROR_ILLEGAL_PARAM is reported for non-HTTP files, for directions other than DOWNLOAD, for
     * empty file lists, and when startDownload finds the cid field empty.
     */
    public static final int ERROR_ILLEGAL_PARAM = 1002;

    //unused error code
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1006 = 1006;

    public static final int RESULT_OK = 0;


    /**
     * Created once in the constructor and never reassigned in this class; every forwarded call
     * goes to this instance.
     */
    public DownloadService delegate;
    public Context appContext;
    /**
     * Holds the last value passed to setRequest. startDownload refuses to run while this is null
     * or its isStopPlay flag is set, and release clears it.
     */
    public WsMessageSenderHolder request;
    /**
     * Holds the last value passed to setCid. startDownload and queryDownloadFiles check this
     * field, while scanFiles checks its own cid parameter instead.
     */
    public String cid;

    public DownloadController(Context context) {
        // Keeps the application context, which outlives any Activity context the caller may pass
        // in.
        appContext = context.getApplicationContext();

        delegate = new DownloadManager(appContext);

    }

    @Override
    public void setWebSocketManager(WebSocketClient webSocketManager) {
        delegate.setWebSocketManager(webSocketManager);
    }

    @Override
    public void setConfig(DownloadConfig config) {
        delegate.setConfig(config);
    }

    /**
     * After release, startDownload fails its request check until setRequest is called again. The
     * delegate itself stays in place.
     */
    public void release() {
        // A null file asks cancelDownload to skip the per-file checks and cancel the whole running
        // task; with a null callback, no result is reported.
        cancelDownload(null, null);// cancel running download task

        appContext = null;
        request = null;
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public void cancelDownload(CloudFile cloudFile, RenderViewCallback callback) {

        // nothing to cancel when no download task is running
        if (delegate == null || !delegate.isRunning()) {
            // no task to cancel, return success
            SdkLog.debug(TAG, LOG_PREFIX + "download task is not running, nothing to cancel");
            // When nothing is running, the caller still gets a success result: a list holding the
            // given file, or an empty list when the file is null.
            if (callback != null) {
                List<CloudFile> fileList = new ArrayList<>();
                if (cloudFile != null) {
                    fileList.add(cloudFile);
                }
                callback.onRenderViews(fileList);
            }
            return;
        }

        // A null file means the whole task is cancelled, which is reflected in the logged and
        // recorded detail; otherwise the file's toString is appended after " file=".
        String eventDetail = cloudFile == null ? "cancel video download task" : " file=" + cloudFile;
        SdkLog.debug(TAG, LOG_PREFIX + eventDetail);
        Minerix.recordEvent("12642", eventDetail);

        if (cloudFile != null) {
            // Only HTTP files can be cancelled one at a time. Any other protocol is reported with
            // ERROR_ILLEGAL_PARAM, and the delegate is not called.
            if (cloudFile.getCloudFileAction() != Protocol.HTTP) {
                String errMsg = cloudFile.getCloudFileAction() + " is not support";
                SdkLog.debug(TAG, LOG_PREFIX + "cancel fail: " + errMsg);
                // only http files can be cancelled
                if (callback != null) {
                    callback.onRenderViewError(cloudFile, ERROR_ILLEGAL_PARAM, errMsg);
                }
                return;
            }

            // A file with a null or empty cloud path is rejected the same way, before the delegate
            // sees it.
            if (TextUtils.isEmpty(cloudFile.getCloudPath())) {
                String errMsg = "name is null";
                SdkLog.debug(TAG, LOG_PREFIX + "cancel fail: " + errMsg);
                if (callback != null) {
                    callback.onRenderViewError(cloudFile, ERROR_ILLEGAL_PARAM, errMsg);
                }
                return;
            }
        }

        // The delegate's result is logged and recorded first and then forwarded unchanged, so the
        // caller receives exactly the list or error the delegate produced.
        delegate.cancelDownload(cloudFile, new RenderViewCallback() {
            @Override
            public void onRenderViews(List<CloudFile> files) {
                // Each file is followed by ", ", so two files a and b log as "a, b, ".
                StringBuffer sb = new StringBuffer();
                for (CloudFile file : files) {
                    sb.append(file).append(", ");
                }
                SdkLog.debug(TAG, LOG_PREFIX + "cancel success: " + sb);
                Minerix.recordEvent("12643", "cancel success");

                if (callback != null) {
                    callback.onRenderViews(files);
                }
            }

            @Override
            public void onRenderViewError(CloudFile cloudFile, int errCode, String errMsg) {
                String errDetail = "cancel fail, file=" + cloudFile + "; message=" + errMsg;
                SdkLog.debug(TAG, LOG_PREFIX + errDetail);
                Minerix.recordEvent("12643", errDetail);

                if (callback != null) {
                    callback.onRenderViewError(cloudFile, errCode, errMsg);
                }

            }
        });
    }

    @Override
    public void stopTask() {
        delegate.stopTask();
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        delegate.setDownloadUrl(downloadUrl);
    }

    @Override
    public void setRequest(WsMessageSenderHolder request) {
        // The holder is kept here as well as in the delegate, so that startDownload can check it
        // without asking the delegate.
        this.request = request;
        delegate.setRequest(request);
    }

    @Override
    public boolean continueTask() {
        SdkLog.debug(TAG, LOG_PREFIX + "continue task");
        return delegate.continueTask();
    }

    @Override
    public void scanFiles(String cid, StatusRenderListener callback) {

        // A null or empty cid is answered with ERROR_CID_NULL through onStatus, and the delegate
        // is never asked to scan.
        if (TextUtils.isEmpty(cid)) {
            SdkLog.debug(TAG, LOG_PREFIX + " Scan file fail cause: cid is null");
            Minerix.recordEvent("12630", "Scan file fail cause: cid is null");
            if (callback != null) {
                callback.onStatus(ERROR_CID_NULL, "Cid is null");
            }
            return;
        }

        delegate.scanFiles(cid, new StatusRenderListener() {
            @Override
            public void onStatus(int errCode, String errMsg) {
                // Every status the delegate reports is logged and recorded with a "fail" prefix,
                // then forwarded unchanged.
                SdkLog.debug(TAG, LOG_PREFIX + " Scan file fail cause: " + errCode + "-" + errMsg);
                Minerix.recordEvent("12651",
                        "fail; " + "Scan file fail cause: " + errCode + "-" + errMsg);

                if (callback != null) {
                    callback.onStatus(errCode, errMsg);
                }
            }

            @Override
            public void onRenderViews(List<CloudFile> fileList) {

                // The log line and success event are written only when a callback was given. An
                // empty result is recorded as "no file", because the joined text is then empty.
                if (callback != null) {
                    callback.onRenderViews(fileList);
                    StringBuffer sb = new StringBuffer();
                    for (CloudFile file : fileList) {
                        sb.append(file).append("; ");
                    }

                    String detail = "search result: " +
                            (TextUtils.isEmpty(sb.toString()) ? "no file" : sb.toString());
                    SdkLog.debug(TAG, LOG_PREFIX + " " + detail);
                    Minerix.recordEvent("12651", "success; " + detail);
                }
            }
        });
    }

    @Override
    public void setCid(String cid) {
        this.cid = cid;
        delegate.setCid(cid);
    }

    @Override
    public void onTransferData(PlayerEventListener listener) {
        // A null listener is dropped without telling the delegate.
        if (listener == null) {
            return;
        }
        delegate.onTransferData(listener);

    }

    @Override
    public void hangUpTask() {
        SdkLog.debug(TAG, LOG_PREFIX + "pause task");
        delegate.hangUpTask();
    }

    @Override
    public void startDownload(List<CloudFile> fileList, DownloadMode mode, DownloadListener listener) {

        SdkLog.debug(TAG, LOG_PREFIX + "start to download");

        String eventDetail = "mode=" + mode;
        Minerix.recordEvent("12631", eventDetail);

        // The checks run in a fixed order (cid, request, running task, mode, file list), and the
        // first one that fails ends the call with a single report to the listener.
        if (TextUtils.isEmpty(cid)) {

            SdkLog.debug(TAG, LOG_PREFIX + "cid is null");
            Minerix.recordEvent("12630", "cid is null");
            if (listener != null) {
                listener.onError(null, ERROR_ILLEGAL_PARAM, "Not in service");
            }
            return;
        }

        if (request == null || request.isStopPlay) {
            // The two failure causes produce different log and event text, but the listener gets
            // the same code and message for both.
            String errMsg = request == null ? "mHmcpRequest is null" : "mHmcpRequest.isStopPlay is true";
            SdkLog.debug(TAG, LOG_PREFIX + errMsg);
            Minerix.recordEvent("12630", errMsg);
            if (listener != null) {
                listener.onError(null, ERROR_CID_NULL, "Not in service");
            }
            return;
        }

        // When a task is already running, the listener gets onAlreadyRunning instead of an error,
        // and no second task is started.
        if (isRunning()) {
            SdkLog.debug(TAG, LOG_PREFIX + " Download task already running");
            if (listener != null) {
                listener.onAlreadyRunning();
            }
            return;
        }

        // A null mode falls back to NORMAL, so the delegate always receives a non-null mode.
        if (null == mode) {
            mode = DownloadMode.NORMAL;
        }
        final DownloadMode finalMode = mode;
        if (fileList != null && !fileList.isEmpty()) {
            // filter out files whose protocol is not supported
            List<CloudFile> filterList = new ArrayList<>();
            for (CloudFile file : fileList) {
                // Each non-HTTP file gets its own onFileError, while the remaining files still go
                // ahead. For example, with HTTP file a and non-HTTP file b, b is reported and the
                // delegate receives only [a].
                if (file.getCloudFileAction() == Protocol.HTTP) {
                    filterList.add(file);
                } else {
                    String error = "The file operation mode: " + file.getCloudFileAction() + " is not support";
                    SdkLog.debug(TAG, LOG_PREFIX + " " + error);
                    if (listener != null) {
                        listener.onFileError(file, ERROR_ILLEGAL_PARAM, error);
                    }
                }
            }

            // If every file was filtered out, the task counts as finished: onFinished(null) is
            // called, not onError.
            if (filterList.isEmpty()) {
                SdkLog.debug(TAG, LOG_PREFIX + " Download task is finish");
                if (listener != null) {
                    listener.onFinished(null);
                }
                return;
            }

            delegate.startDownload(filterList, finalMode, listener);
        } else {
            // A null or empty input list is reported as an error with ERROR_ILLEGAL_PARAM.
            SdkLog.debug(TAG, LOG_PREFIX + " Download file list is null or length is 0");
            if (listener != null) {
                listener.onError(null, ERROR_ILLEGAL_PARAM, "File list is null");
            }
        }

    }

    @Override
    public void queryCloudFiles(RenderListCallback callback) {
        SdkLog.debug(TAG, LOG_PREFIX + "query video files");
        Minerix.recordEvent("12646");

        // This query forwards with no argument or state checks; only the result is logged,
        // recorded and passed on.
        delegate.queryCloudFiles(new RenderListCallback() {
            @Override
            public void onRenderViews(List<CloudFile> fileList) {

                // Each file is wrapped as " {file} ", so the recorded text lists every returned
                // file.
                StringBuffer sb = new StringBuffer();
                for (CloudFile file : fileList) {
                    sb.append(" {").append(file).append("} ");
                }

                SdkLog.debug(TAG, LOG_PREFIX + "query video files result: " + sb);

                Minerix.recordEvent("12647", "success; " + sb.toString());
                if (callback != null) {
                    callback.onRenderViews(fileList);
                }
            }

            @Override
            public void onStatus(int errCode, String errMsg) {
                SdkLog.debug(TAG, LOG_PREFIX + "query video files result: " + errCode + "-" + errMsg);
                Minerix.recordEvent("12647", "false; " + errCode + "-" + errMsg);

                if (callback != null) {
                    callback.onStatus(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public DownloadMode getMode() {
        return delegate.getMode();
    }

    @Override
    public void queryDownloadFiles(TransferDirection direction, ViewListCallback callback) {
        SdkLog.debug(TAG, LOG_PREFIX + "get files in video download");
        Minerix.recordEvent("12648");

        // Any direction other than DOWNLOAD, including null (which logs as "null is not support"),
        // is rejected with ERROR_ILLEGAL_PARAM.
        if (direction != TransferDirection.DOWNLOAD) {
            String errMsg = direction + " is not support";
            SdkLog.debug(TAG, LOG_PREFIX + errMsg);
            if (callback != null) {
                callback.onStatus(ERROR_ILLEGAL_PARAM, errMsg);
            }
            return;
        }

        // This checks the cid field set by setCid, so setCid must have stored a non-empty value
        // first.
        if (TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onStatus(ERROR_CID_NULL, "Cid is null");
            }
            return;
        }

        delegate.queryDownloadFiles(direction, new ViewListCallback() {
            @Override
            public void onViewList(List<CloudFile> fileList) {

                String workingFileList = "";

                // An empty list is logged with fixed text instead of an empty string.
                if (fileList.isEmpty()) {
                    workingFileList = "on file is working";
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (CloudFile file : fileList) {
                        sb.append(" {").append(file).append("} ");
                    }
                    workingFileList = sb.toString();
                }

                SdkLog.debug(TAG, LOG_PREFIX + "working files: " + workingFileList);
                Minerix.recordEvent("12649", "success; " + workingFileList);
                if (callback != null) {
                    callback.onViewList(fileList);
                }
            }

            @Override
            public void onStatus(int errCode, String errMsg) {
                String eventMsg = "get files in video download fail: " + "message=" + errMsg;
                SdkLog.debug(TAG, LOG_PREFIX + eventMsg);
                Minerix.recordEvent("12649", "fail; " + eventMsg);
                if (callback != null) {
                    callback.onStatus(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void updateFiles(TransferDirection direction, List<CloudFile> updateList, ViewListStatusListener callback) {
        SdkLog.debug(TAG, LOG_PREFIX + "update video download files");
        Minerix.recordEvent("12644");

        // Only the DOWNLOAD direction is accepted, and the direction is checked before the list.
        if (direction != TransferDirection.DOWNLOAD) {
            if (callback != null) {
                callback.onStatus(ERROR_ILLEGAL_PARAM, direction + " is not support");
            }
            return;
        }

        // A null or empty update list is rejected before the delegate is called.
        if (updateList == null || updateList.isEmpty()) {
            if (callback != null) {
                callback.onStatus(ERROR_ILLEGAL_PARAM, "Update file list is null or length is 0");
            }
            return;
        }

        delegate.updateFiles(direction, updateList, new ViewListStatusListener() {
            @Override
            public void onViewList(List<CloudFile> fileList) {
                StringBuffer sb = new StringBuffer();
                for (CloudFile file : fileList) {
                    sb.append(" {").append(file).append("} ");
                }

                String detail = "list updated: " + sb;
                SdkLog.debug(TAG, LOG_PREFIX + detail);
                Minerix.recordEvent("12645", "success; " + sb);

                if (callback != null) {
                    callback.onViewList(fileList);
                }
            }

            @Override
            public void onStatus(int errCode, String errMsg) {
                String detail = "list updated fail: " + errCode + "-" + errMsg;
                SdkLog.debug(TAG, LOG_PREFIX + detail);
                // The recorded event carries only the message, while the log line also includes
                // the error code.
                Minerix.recordEvent("12645", "fail; message=" + errMsg);

                if (callback != null) {
                    callback.onStatus(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return delegate.isInitialized();
    }
}
