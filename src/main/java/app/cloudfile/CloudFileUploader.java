/*
 * Uploads a queue of files one at a time over the upload channel of a web socket, wrapping each
 * file in a start order and an end order that the server must acknowledge with JSON. start fills
 * the pending list and posts to a handler on its own thread. The handler sends a start order and
 * waits for the ack under a timeout. It then hands the file to a background AsyncTask that streams
 * it in fixed-size segments, and finally sends the end order and waits again before taking the
 * next file. Socket callbacks, the timeout and the background task hand their results to the
 * handler by posting messages, and the status field tells the handler which phase an ack or
 * timeout belongs to. Completion, failure and stop all end in release, which quits the handler
 * thread.
 */
package app.cloudfile;

import app.minerix.Minerix;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.cloud.CloudConfig;
import app.cloud.ConnectionConfig;
import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.util.SdkConfigManager;
import app.util.SdkLog;

import model.enums.TransferDirection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * startTimer is always given the order text just sent, and onTimeout resends its why argument as
 * that order, so the timer payload must stay the exact order string.
 */
public class CloudFileUploader extends TimeoutTimer<String> implements Worker {

    private static final String TAG = "p";
    /**
     * Bytes per socket frame when streaming a file; the constructor replaces the default with 1024
     * times config.getMaxConnections().
     */
    private int segmentSize = DEFAULT_SEGMENT_SIZE;
    /**
     * Pause in milliseconds between frames, derived from config.getMaxRetries(); FileUploadTask
     * raises a value of 0 to 100.
     */
    private int uploadInterval = DEFAULT_INTERVAL;
    /**
     * Starts at 1 and is multiplied once by config.getLevel() in the constructor, so afterwards it
     * equals the level.
     */
    private int coefficient = 1;
    private WebSocketClient webSocket;

    /**
     * job config
     */
    private CloudConfig config;
    /**
     * Receives per-file and final results; set by start and nulled by release, so callbacks that
     * arrive after release are skipped.
     */
    private TransferCallback listener;

    /**
     * upload call
     */
    private static final int MSG_STOP = 101;
    /**
     * Each code selects one branch of UploadHandler.handleMessage; the values only need to differ
     * from each other.
     */
    private static final int MSG_SEND_NEXT = 102;
    private static final int MSG_UPLOAD_FILE = 103;
    private static final int MSG_UPLOAD_FAILED = 104;
    private static final int MSG_CREATE_SOCKET = 105;
    private static final int MSG_TASK_COMPLETE = 107;
    private static final int MSG_NEXT_FILE = 108;
    private static final int MSG_ORDER_ACK = 109;

    /**
     * order param
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_CODE = "code";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_IMAGE_TYPE = "imageType";
    private static final String KEY_MIME_TYPE = "mimeType";
    private static final String KEY_FILE_SIZE = "fileSize";
    private static final String KEY_MD5 = "md5sum";
    private static final String KEY_BID = "bid";
    private static final String KEY_CID = "cid";
    /**
     * Values marking an order as a start or an end of an image upload; acks are also screened for
     * the upload_image text before they are parsed.
     */
    private static final String TYPE_UPLOAD_IMAGE = "upload_image";
    private static final String CODE_START = "start";
    private static final String CODE_END = "end";
    private static final String KEY_ERROR = "error";

    private ArrayList<byte[]> pendingData;
    /**
     * Defaults that hold only until the constructor computes the real values from the config.
     */
    private static final int DEFAULT_SEGMENT_SIZE = 1024;
    private static final int DEFAULT_COEFFICIENT = 4;
    private static final int DEFAULT_INTERVAL = 100;
    /**
     * Delay before each reconnect attempt; with MAX_RECONNECT_COUNT at 10, up to ten attempts are
     * scheduled, 25 s of waiting in total.
     */
    private static final int RECONNECT_DELAY_MS = 2500;
    private static final int MAX_RECONNECT_COUNT = 10;
    /**
     * canRetryStartOrder and canRetryEndOrder allow five resends after an ack timeout for each
     * kind of order.
     */
    private static final int MAX_START_RETRY = 5;
    private static final int MAX_END_RETRY = 5;
    /**
     * Resend counters used by onTimeout; they are shared by every file this uploader sends.
     */
    private int startRetryCount;
    private int endRetryCount;
    private int segmentCount;
    /**
     * Reconnect attempts made by onDisconnected; only the constructor sets it back to 0.
     */
    private int reconnectCount;
    private HandlerThread handlerThread;
    /**
     * Static, so a single handler exists across all instances: the constructor quits the previous
     * instance's looper before creating its own, and release sets it to null. That is why every
     * post first checks it for null.
     */
    private static UploadHandler uploadHandler;

    /**
     * Handler & Thread
     *
     */
    private static class UploadHandler extends Handler {
        /**
         * The uploader whose methods each message runs.
         */
        CloudFileUploader uploadTask;
        UploadHandler(Looper looper, final CloudFileUploader context) {
            super(looper);
            uploadTask = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the "uploading" HandlerThread, so status and pending-list changes made from
            // these branches happen one after another on a single thread.
            switch (msg.what) {
                case MSG_SEND_NEXT:
                    uploadTask.sendStartOrderNow();
                    break;
                case MSG_UPLOAD_FILE:
                    // currentFile was set by sendStartOrderNow before the start order went out, so
                    // this uploads the file whose start order was just acknowledged.
                    uploadTask.pushFile(uploadTask.currentFile);
                    break;
                case MSG_NEXT_FILE:
                    uploadTask.sendEndOrderNow();
                    break;
                case MSG_UPLOAD_FAILED:
                    Object recordResult = msg.obj;
                    // A failure posted without a reason reaches notifyError as an empty string
                    // rather than null.
                    uploadTask.notifyError(recordResult == null ? "" : recordResult.toString());
                    break;
                case MSG_CREATE_SOCKET:
                    uploadTask.createWebSocket();
                    break;
                case MSG_ORDER_ACK:
                    String msgObj = msg.obj != null ? msg.obj.toString() : null;
                    uploadTask.handleOrderAck(msgObj);
                    break;
                case MSG_TASK_COMPLETE:
                    uploadTask.onUploadComplete();
                    break;
                case MSG_STOP:
                    Object forceStopError = msg.obj;
                    uploadTask.handleStop(forceStopError == null ? "" : forceStopError.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * service config
     */
    private ConnectionConfig settings;
    /**
     * Handshake phase of the current file; status is null until the first setStatus call.
     */
    enum UploadStatus{
        IDLE,
        INIT,
        START_ORDER_SEND,
        START_ORDER_ACK,
        END_ORDER_SEND,
        END_ORDER_ACK,
        WEB_SOCKET_CREATE,
        UPLOADING,
    }
    private UploadStatus status;

    /**
     * Binds a fresh state listener for the upload connection. Its onConnected callback resends the
     * start order of the file at the head of pendingFiles, which is how a send that found the
     * socket down gets retried.
     */
    private void createWebSocket(){
        setStatus(UploadStatus.WEB_SOCKET_CREATE);
        // The parameters are added to config.cloudId itself, so each call, reconnects included,
        // extends the stored value that is then used as the listener key.
        config.cloudId += "&act=1&proto=4";
        WebSocketManager.DataHandler socketHandler = new WebSocketManager.DataHandler() {

            @Override
            public void onText(String text) {
                SdkLog.error(TAG, "cloud-file: upload onMessage =" + text);
                // Every text frame goes to receiveOrderAck, which screens out frames that are not
                // upload acks.
                receiveOrderAck(text);
            }

            @Override
            public void onConnected(boolean fast) {
                SdkLog.debug(TAG, "cloud-file: " + "upload web-socket is connect");
                // After release the status is IDLE, so a connection that completes late does not
                // restart sending.
                if(status == UploadStatus.IDLE){
                    String errorMsg = "upload web-socket is connect" + ", but task status is " + "IDLE not run";
                    SdkLog.debug(TAG, "cloud-file: " + errorMsg);
                    return;
                }
                if (uploadHandler != null) {
                    // MSG_SEND_NEXT runs sendStartOrderNow, which sends again for the head of
                    // pendingFiles. That file stays at the head until its end order is sent or a
                    // pending start ack drops it.
                    uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
                } else {
                    Minerix.recordUrlEncodedError("mHandler is null when " + "upload web-socket is connect");
                }
            }

            @Override
            public void onDisconnected(int reason, String description, boolean remote) {
                // 6: server error
                if(reason == 6){
                    String errorMsg = "web-socket connect fail by server error: " + description;
                    SdkLog.debug(TAG, "cloud-file: " + errorMsg);
                    boolean canUseDirect = false;
                    if(listener != null){
                        canUseDirect = listener.shouldRetry();
                    }
                    String canUseDirectTip = "is allow web-socket reconnect: " + canUseDirect;
                    SdkLog.debug(TAG, "cloud-file: " + canUseDirectTip);
                    if(canUseDirect) return;
                }else if(reconnectCount < MAX_RECONNECT_COUNT && uploadHandler != null){
                    reconnectCount ++;
                    Message message = uploadHandler.obtainMessage();
                    message.what = MSG_CREATE_SOCKET;
                    uploadHandler.sendMessageDelayed(message, RECONNECT_DELAY_MS);
                    String reconnect = "WebSocket is not active when send start upload order";
                    SdkLog.debug(TAG, "cloud-file: " + reconnect + ", after 2.5s recheck web-socket"
                            + ", reconnect count: " + reconnectCount);
                    Minerix.recordUrlEncodedError(reconnect);
                    return;
                }else{
                    // The over-limit branch posts its own stop and then also falls through to the
                    // generic disconnect stop below.
                    String reconnect = "upload task: reconnect upload ws over max count:" + reconnectCount;
                    sendStopMessage(reconnect);
                    SdkLog.error(TAG, "cloud-file: " + reconnect);
                }
                String errorMsg = "upload web-socket is disconnect: " + description;
                SdkLog.debug(TAG, "cloud-file: " + errorMsg);
                sendStopMessage("upload socket disconnect");
            }

            @Override
            public void onPong() {
            }

            @Override
            public void onMessage(byte[] data, boolean last) {
            }
        };
        // Registers the handler under the suffixed cloudId; the connect and disconnect callbacks
        // above drive the rest of the reconnect cycle.
        webSocket.bindStateListener(config.cloudId, socketHandler);
    }

    public CloudFileUploader(WebSocketClient webSocket, final CloudConfig config) {
        this.webSocket = webSocket;
        this.config = config;
        settings = SdkConfigManager.getInstance().getConfig();
        // Example: maxConnections 2, maxRetries 8 and level 4 give segmentSize 2048,
        // uploadInterval 50, coefficient 4 and segmentCount 4 * 1024 / 2048 = 2.
        segmentSize = computeSegmentSize(this.config.getMaxConnections());
        uploadInterval = computeUploadInterval(this.config.getMaxRetries());
        coefficient *= this.config.getLevel();
        segmentCount = computeSegmentCount(segmentSize, coefficient);
        SdkLog.debug(TAG, "cloud-file: " + "fileSegmentSize:" + segmentSize + "; uploadInterval:" + uploadInterval);
        reconnectCount = 0;
        pendingData = new ArrayList<>();
        // The thread is started before getLooper is called, and getLooper waits until the looper
        // exists, so the handler below can be built right away.
        handlerThread = new HandlerThread("uploading");
        handlerThread.start();
        // Quitting the old looper stops the handler thread of any earlier uploader, because all
        // instances share the static handler.
        if (uploadHandler != null) {
            uploadHandler.getLooper().quit();
            uploadHandler = null;
        }
        uploadHandler = new UploadHandler(handlerThread.getLooper(), this);
    }

    /**
     * The count is checked before it is incremented, so counts 0 through 4 return true and the
     * sixth call returns false: five resends in all.
     */
    private boolean canRetryStartOrder() {
        boolean ret = startRetryCount < MAX_START_RETRY;
        startRetryCount++;
        return ret;
    }

    private boolean canRetryEndOrder() {
        boolean ret = endRetryCount < MAX_END_RETRY;
        endRetryCount++;
        return ret;
    }

    /**
     * Reached when sendStartOrderNow finds the pending list empty; onAllCompleted is called with
     * null before everything is released.
     */
    private void onUploadComplete() {
        SdkLog.debug(TAG, "cloud-file: " + "upload is complete");
        if (listener != null) {
            listener.onAllCompleted(null);
        }
        release();
    }

    /**
     * The head entry is the file being worked on; it is removed when its end order is sent, when a
     * start ack is pending, or when it fails validation.
     */
    private List<InternalCloudFile> pendingFiles;
    /**
     * Set by sendStartOrderNow and read by the upload, the end order and the listener callbacks
     * until the next start order replaces it.
     */
    private InternalCloudFile currentFile;
    /**
     * At most one live background task is kept; pushFile cancels a started one before creating the
     * next.
     */
    private FileUploadTask fileTask;

    /**
     * Reports the failure against a copy of currentFile and then releases everything, so any
     * message posted after this finds the handler already null.
     */
    private void notifyError(final String msg) {
        SdkLog.debug(TAG, "cloud-file: " + msg);

        if (listener != null) {
            listener.onFileFailed(currentFile.copy(), msg);
        }
        release();
    }

    /**
     * Integer division: coefficient 1 with segmentSize 4096 gives 1024 / 4096 = 0, and a
     * segmentSize of 0 would throw ArithmeticException.
     */
    private int computeSegmentCount(int segmentSize, int coefficient) {
        return coefficient * 1024 / segmentSize;
    }

    /**
     * One kilobyte per connection, for example 4 connections give 4096-byte frames; maxConnections
     * must be positive for the division in computeSegmentCount.
     */
    private int computeSegmentSize(int maxConnections) {
        return 1024 * maxConnections;
    }

    /**
     * The field names are shifted: JSON type goes into message, code into code, and the JSON
     * message into fileId. Checks such as message equals "ignore" therefore test the type field.
     */
    private CloudFileResult parseAck(String responseStr) {
        CloudFileResult result = null;
        try {
            result = new CloudFileResult();
            JSONObject jsonResp = new JSONObject(responseStr);
            if (jsonResp.has(KEY_TYPE)) {
                result.message = jsonResp.optString(KEY_TYPE);
            }

            if (jsonResp.has(KEY_CODE)) {
                result.code = jsonResp.optString(KEY_CODE);
            }

            if (jsonResp.has("message")) {
                result.fileId = jsonResp.optString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建start order
     */
    private String buildStartOrder(InternalCloudFile f) {
        // The start order carries the cloud path, image type, MIME type, size and md5 of the file,
        // plus signKey as bid and token as cid. Because the return sits in finally, a
        // JSONException still returns the partly filled object as text.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put(KEY_TYPE, TYPE_UPLOAD_IMAGE);
            jsonObj.put(KEY_CODE, CODE_START);
            jsonObj.put(KEY_FILE_NAME, f.getCloudPath());
            jsonObj.put(KEY_IMAGE_TYPE, f.getImageType());
            jsonObj.put(KEY_MIME_TYPE, f.mimeType);
            jsonObj.put(KEY_FILE_SIZE, f.fileSize);
            jsonObj.put(KEY_MD5, f.md5);
            jsonObj.put(KEY_BID, config.signKey);
            jsonObj.put(KEY_CID, config.token);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return jsonObj != null ? jsonObj.toString() : null;
        }
    }

    /**
     * 构建end order
     */
    private String buildEndOrder(InternalCloudFile f) {
        // The end order only names the file by cloud path, so the server matches it to the earlier
        // start order by that path.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put(KEY_TYPE, TYPE_UPLOAD_IMAGE);
            jsonObj.put(KEY_CODE, CODE_END);
            jsonObj.put(KEY_FILE_NAME, f.getCloudPath());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return jsonObj != null ? jsonObj.toString() : null;
        }
    }

    /**
     * Steps from maxRetries: up to 4 gives 100 ms, 5 to 10 gives 50, 11 to 15 gives 20, 16 to 20
     * gives 10, and above 20 gives 0. A value of 0 is raised back to 100 by FileUploadTask, so 25
     * retries ends up pacing at 100 ms.
     */
    private int computeUploadInterval(int maxRetries) {

        if (maxRetries <= 4) {
            return 100;
        } else if (maxRetries <= 10) {
            return 50;
        } else if (maxRetries <= 15) {
            return 20;
        } else if (maxRetries <= 20) {
            return 10;
        } else {
            return 0;
        }
    }

    /**
     * Null and empty lists both count as nothing to send.
     */
    private boolean hasPendingFiles() {
        return pendingFiles != null && pendingFiles.size() > 0;
    }

    @Override
    public void onTimeout(final String why) {
        // Only the two send phases arm the timer, so a timeout seen in any other phase stops the
        // upload.
        if (status != UploadStatus.START_ORDER_SEND && status != UploadStatus.END_ORDER_SEND) {
            Minerix.recordUrlEncodedError("unknow upload status when onTimeOut, mStatus=" + status);
            sendStopMessage("Upload stop by internal error");
            SdkLog.debug(TAG, "cloud-file: " + "upload status is wrong when onTimeOut," + " mStatus=" + status);
            return;
        }

        // The order text is needed for the resend, so an empty payload cannot be retried and stops
        // the upload instead.
        if(TextUtils.isEmpty(why)){
            String reason = "";
            if(status == UploadStatus.START_ORDER_SEND){
                reason = "start order is empty when onTimeOut";
            }else{
                reason = "end order is empty when onTimeOut";
            }
            Minerix.recordUrlEncodedError(reason);
            sendStopMessage(reason);
            SdkLog.debug(TAG, "cloud-file: " + reason);
            return;
        }

        // Short-circuiting means only the counter of the current phase is charged for this
        // timeout.
        if ((status == UploadStatus.START_ORDER_SEND && canRetryStartOrder())
                || (status == UploadStatus.END_ORDER_SEND && canRetryEndOrder())) {
            String retryMsg = status == UploadStatus.START_ORDER_SEND ?
                    "start order ack is timeout and retry, retry count:" + startRetryCount :
                    "end order ack is timeout and retry, retry count:" + endRetryCount;
            SdkLog.debug(TAG, "cloud-file: " + retryMsg);
            boolean orderSent = status == UploadStatus.START_ORDER_SEND ? sendStartOrderData(why) : sendEndOrderData(why);

            // When a start resend finds the socket down, it has already posted a reconnect and no
            // timer is armed; the reconnect's onConnected sends the order again.
            if(orderSent) {
                startTimer(config.getAckTimeoutMs(), why);
            }
        } else {
            // With the retries used up, the phase picks the failure text, which is both recorded
            // and passed on as the stop reason.
            String failure = status == UploadStatus.START_ORDER_SEND ? "start order ack is time out"
                    : "end order ack is time out";

            Minerix.recordUrlEncodedError(failure);
            sendStopMessage(failure);
            SdkLog.debug(TAG, "cloud-file: " + failure);
        }
    }

    /**
     * 收到order ack，交给handler处理
     */
    void receiveOrderAck(final String str) {
        // Called from the socket's text callback. The ack is posted to the upload handler so that
        // status changes happen on the uploading thread. Other text on the socket, such as the
        // connection's own reports, is dropped before the ack timer is touched.
        if (str != null && !str.contains("upload_image") && !str.contains("ignore")) {
            SdkLog.error(TAG, "cloud-file: " + "is not upload message:" + str);
            return;
        }
        // The timer is cancelled for every ack that passes the screen, including acks that are
        // then ignored below.
        cancelTimer();
        // Both flags depend on settings read once in the constructor; the start ack is dropped
        // entirely, while the end ack is only delayed.
        boolean ignoreStartAck = status == UploadStatus.START_ORDER_SEND && settings.getRetryEnabled();
        boolean ignoreEndAck = status == UploadStatus.END_ORDER_SEND && settings.getReconnectEnabled();
        SdkLog.debug(TAG, "cloud-file: " + "ignoreStartAck: "+ignoreStartAck+ "; ignoreEndAck: " + ignoreEndAck);
        SdkLog.debug(TAG, "cloud-file: " + "receiver order ack: " + str);
        // When ignoreStartAck is true nothing is posted, so the start phase ends with the timer
        // cancelled and no ack handled.
        if(!ignoreStartAck){
            if(!ignoreEndAck) cancelTimer();
            if (uploadHandler != null) {
                Message msg = uploadHandler.obtainMessage();
                msg.what = MSG_ORDER_ACK;
                msg.obj = str;
                if (ignoreEndAck) {
                    // The long literal keeps the product from overflowing int; with a 5000 ms ack
                    // timeout the end ack is handled 20000 ms later.
                    uploadHandler.sendMessageDelayed(msg, config.getAckTimeoutMs() * 4L);
                } else {
                    uploadHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the handler thread and moves the upload on according to the current phase. Stops are
     * posted as messages, so they take effect only after this method returns.
     */
    private void handleOrderAck(String ackData) {
        if (TextUtils.isEmpty(ackData)) {
            sendStopMessage("Upload taks is stop by internal error");
            String msg = "order ack is null when mStatus=" + status;
            Minerix.recordUrlEncodedError(msg);
            SdkLog.debug(TAG, "cloud-file: " + msg);
            return;
        }

        // Acks posted by receiveOrderAck are screened again here, because a null string passed the
        // earlier check.
        if(!ackData.contains("upload_image") && !ackData.contains("ignore")){
            SdkLog.error(TAG, "cloud-file: " + "is not upload message:" + ackData);
            return;
        }

        CloudFileResult result = parseAck(ackData);
        if (result == null) {
            String msg = "json parse error: " + ackData;
            SdkLog.debug(TAG, "cloud-file: " + msg);
            sendStopMessage(msg);
            return;
        }

        // An ignore reply posts a stop with its text, yet processing continues below, so the phase
        // branches can still post more messages before the stop runs.
        if(TextUtils.equals(result.message, "ignore")){
            sendStopMessage(result.fileId);
        }

        // Final error codes end the whole upload rather than just the current file.
        if (result.isCodeFinalErrors()) {
            String error = "upload is enable: " + result.code + "[" + result.fileId + "]";

            SdkLog.debug(TAG, "cloud-file: " + error);
            sendStopMessage(error);
            return;
        }

        if(result.isCodeNotAllowed()){
            // The reason reads token-code[fileId] when a token exists, for example "t1-c[f]", and
            // code[fileId] otherwise.
            StringBuffer errorNo = new StringBuffer();
            if(config != null && !TextUtils.isEmpty(config.token)) {
                errorNo.append(config.token);
                errorNo.append("-");
            }
            errorNo.append(result.code);
            errorNo.append("[");
            errorNo.append(result.fileId);
            errorNo.append("]");
            String error = errorNo.toString();
            SdkLog.debug(TAG, "cloud-file: " + error);
            sendStopMessage(error);
            return;
        }

        if (status == UploadStatus.START_ORDER_SEND) {
            // A pending reply to a start order drops the file without uploading it and moves
            // straight on to the next one.
            if (result.isPending()) {
                if (hasPendingFiles()) {
                    pendingFiles.remove(0);
                }
                if (uploadHandler != null) {
                    uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
                } else {
                    Minerix.recordUrlEncodedError("Handler is null when upload is success ack");
                }
            } else {
                onStartOrderAck();
            }
        } else if (status == UploadStatus.END_ORDER_SEND) {
            // For an end order a pending reply means the upload succeeded; any other code stops
            // everything.
            if (result.isPending()) {
                onEndOrderAck();
            } else {
                String errorStr = "sdk upload success but receive rom error. [type:" + result.message
                        + "][code:" + result.code + "][message:" + result.fileId + "]";

                SdkLog.debug(TAG, "cloud-file: " + errorStr);
                sendStopMessage(errorStr);
                Minerix.recordUrlEncodedError(errorStr);
            }
        } else {
            // An ack arriving in another phase is only logged and recorded; nothing else changes.
            String errorStr = "upload status:" + status + " when receive order ack."
                    + " mStatus=";
            SdkLog.debug(TAG, "cloud-file: " + errorStr);
            Minerix.recordUrlEncodedError(errorStr);
            return;
        }
    }

    /**
     * A null socket counts as inactive, so callers can use this before touching webSocket.
     */
    private boolean isSocketActive(WebSocketClient webSocket, WebSocketManager.ConnectionType type) {
        return webSocket != null && webSocket.isConnected2(type);
    }

    /**
     * Asynchronous and callable from any thread: the stop runs later on the handler thread, after
     * messages already queued.
     */
    private void sendStopMessage(String errorStr) {
        if (uploadHandler != null) {
            Message msg = uploadHandler.obtainMessage();
            msg.what = MSG_STOP;
            msg.obj = errorStr;
            uploadHandler.sendMessage(msg);
        } else {
            Minerix.recordUrlEncodedError("Handler is null when sendStopMessage called");
        }
    }

    /**
     * onStopped receives the same list object that release then clears, so its contents are valid
     * only during that callback.
     */
    private void handleStop(String why){
        String err = "upload is stop: " +why;
        SdkLog.debug(TAG, "cloud-file: " + err);
        if (listener != null) {
            listener.onStopped(0, why, pendingFiles);
        }
        release();
    }

    /**
     * 收到start order ack，判断ws是否可用，可用直接上传，不可用重新建立ws
     */
    private void onStartOrderAck() {
        // The status leaves START_ORDER_SEND here, so a late duplicate start ack falls into the
        // unknown-phase branch of handleOrderAck.
        setStatus(UploadStatus.START_ORDER_ACK);
        if(webSocket == null) {
            sendStopMessage("web-socket is null, to upload task is stop");
            SdkLog.debug(TAG, "cloud-file: " + "web-socket is null, to upload task is stop");
            return;
        }
        // With the channel up the file is streamed right away; otherwise a new socket is created,
        // and its onConnected sends the start order again before any data goes out.
        if (webSocket.isConnected2(WebSocketManager.ConnectionType.TYPE_UPLOAD)) {
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_UPLOAD_FILE);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_UPLOAD_FILE message");
            }
        } else {
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_CREATE_SOCKET);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_CREATE_SOCKET message");
            }
        }

    }

    /**
     * The file already left pendingFiles in sendEndOrderNow, so MSG_SEND_NEXT moves on to the
     * following file.
     */
    private void onEndOrderAck() {
        setStatus(UploadStatus.END_ORDER_ACK);
        SdkLog.debug(TAG, "cloud-file: " + "uploaded file success");
        if (listener != null) {
            listener.onFileUploaded(currentFile.copy());
        }
        if (uploadHandler != null) {
            uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
        } else {
            Minerix.recordUrlEncodedError("Handler is null when send MSG_SEND_START_ORDER message from ackEndOrder called");
        }
    }

    /**
     * Starts a background task for one file; the task pauses uploadInterval ms between frames.
     */
    private void pushFile(InternalCloudFile file) {
        setStatus(UploadStatus.UPLOADING);
        SdkLog.debug(TAG, "pushFileToTask" );
        // A task still in PENDING has not run yet and is kept; a running or finished one left over
        // from the previous file is cancelled.
        if (fileTask != null && fileTask.getStatus() != AsyncTask.Status.PENDING) {
            fileTask.cancel(true);
            fileTask = null;
        }

        fileTask = new FileUploadTask(uploadInterval);
        // doInBackground ignores its parameters and waits in its loop until addFile below queues
        // the file.
        fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
        fileTask.addFile(file);
    }

    /**
     * Called for the first file, after each finished file, after skips and after each reconnect,
     * so it always works on the current head of pendingFiles.
     */
    private void sendStartOrderNow() {
        SdkLog.debug(TAG, "cloud-file: " + "sendStartOrder");
        setStatus(UploadStatus.START_ORDER_SEND);
        // An empty list means every file was handled, so completion is posted rather than run
        // inline.
        if (!hasPendingFiles()) {
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_TASK_COMPLETE);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_TASK_COMPLETE message from sendStartOrder-1 called");
            }
            return;
        }

        InternalCloudFile f = pendingFiles.get(0);
        // An entry that is null or not ready for upload is removed and skipped without notifying
        // the listener.
        if (f == null || !f.isReadyFor(TransferDirection.UPLOAD)) {
            SdkLog.debug(TAG, "cloud-file: " + "upload file is null or param is not available");
            pendingFiles.remove(0);
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_SEND_START_ORDER message from sendStartOrder-2 called");
            }
            return;
        }
        currentFile = f;
        String orderData = buildStartOrder(currentFile);
        // The event is recorded before the emptiness check, so a failed build is recorded too.
        Minerix.recordEvent("12607", "start order:" + orderData);
        if (TextUtils.isEmpty(orderData)) {
            notifyError("create start order error");
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_SEND_START_ORDER message from sendStartOrder-3 called");
            }
            return;
        }

        boolean orderSent = sendStartOrderData(orderData);
        // The timer is armed only when the order actually went out; an inactive socket leads to a
        // reconnect instead.
        if(orderSent) startTimer(config.getAckTimeoutMs(), orderData);
    }

    private boolean sendStartOrderData(String orderData){
        if (!isSocketActive(webSocket, WebSocketManager.ConnectionType.TYPE_UPLOAD)) {
            SdkLog.debug(TAG, "cloud-file: " + "upload task: upload web-socket is not active: create socket");
            // Unlike other posts, this one does not check the handler for null before using it.
            uploadHandler.sendEmptyMessage(MSG_CREATE_SOCKET);
            return false;
        }

        if(webSocket != null) {
            webSocket.sendMessage(WebSocketManager.ConnectionType.TYPE_UPLOAD, orderData);
            SdkLog.debug(TAG, "cloud-file: " + "order: " + orderData);
        }else{
            Minerix.recordUrlEncodedError("WebSocket is null when sendStartOrder called");
        }
        return true;
    }

    private void sendEndOrderNow() {
        setStatus(UploadStatus.END_ORDER_SEND);
        SdkLog.debug(TAG, "cloud-file: " + "sendFinishOrder");
        // The head is removed before the end order is sent, so a stop during the end phase no
        // longer lists this file among the remaining ones.
        if (hasPendingFiles()) {
            pendingFiles.remove(0);
        }

        // currentFile is still the file set by the matching start order, so the end order names
        // the same cloud path.
        String orderData = buildEndOrder(currentFile);
        if (TextUtils.isEmpty(orderData)) {
            notifyError("create end order error");
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
            } else {
                Minerix.recordUrlEncodedError("Handler is null when send MSG_SEND_START_ORDER message from sendEndOrder called");
            }
            return;
        }

        boolean orderSent = sendEndOrderData(orderData);
        if(orderSent) startTimer(config.getAckTimeoutMs(), orderData);
    }

    /**
     * Unlike the start order, an inactive socket here stops the whole upload instead of
     * reconnecting.
     */
    private boolean sendEndOrderData(String orderData){
        if (!isSocketActive(webSocket, WebSocketManager.ConnectionType.TYPE_UPLOAD)) {
            sendStopMessage("upload task: upload web-socket is not active");
            SdkLog.debug(TAG, "cloud-file: " + "upload task: upload web-socket is not active");
            return false;
        }

        if(webSocket != null) {
            webSocket.sendMessage(WebSocketManager.ConnectionType.TYPE_UPLOAD, orderData);
            SdkLog.debug(TAG, "cloud-file: " + "order: " + orderData);
        }else{
            Minerix.recordUrlEncodedError("WebSocket is null when sendEndOrder called");
        }
        return true;
    }

    /**
     * 重置UploadTask所有状态，释放不可用资源，为下次传输做好准备
     */
    private void release() {
        SdkLog.debug(TAG, "cloud-file: " + "upload task is stop");
        // The timer and the background task go first, so neither can post into the handler while
        // it is being dismantled.
        cancelTimer();
        if (fileTask != null) {
            fileTask.cancel(true);
            fileTask = null;
        }

        if (webSocket != null) {
            // Resumes the socket heartbeat when the upload ends, using the socket reference before
            // it is dropped below.
            webSocket.startHeartbeat();
        }

        if (pendingFiles != null) {
            // This clears the very list handed to onStopped just before.
            pendingFiles.clear();
            pendingFiles = null;
        }

        if (uploadHandler != null) {
            // Queued messages are removed before the looper quits, and the static field is nulled
            // so later posts are skipped by their null checks.
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler.getLooper().quit();
            uploadHandler = null;
        }

        webSocket = null;
        listener = null;
        // IDLE makes isRunning false and makes a late socket connection a no-op.
        setStatus(UploadStatus.IDLE);
    }

    private void setStatus(UploadStatus uploadStatus) {
        status = uploadStatus;
    }

    @Override
    public int getProgress() {
        // Only logs the current phase; the returned progress is always 0.
        String statusStr = "cloud-file: " + "upload task status: " + status;
        SdkLog.debug(TAG, statusStr);
        return 0;
    }

    @Override
    public void start(List<InternalCloudFile> files, TransferCallback listener) {
        // The listener is stored before validation, so even an empty list gets its stop reported
        // through onStopped.
        this.listener = listener;

        if (files == null || files.size() == 0) {
            SdkLog.debug(TAG, "cloud-file: " + "file list is null or size = 0");
            // In this case pendingFiles is not filled, so onStopped receives null for the
            // remaining files.
            sendStopMessage("file list is null or size = 0");

            return;
        }
        setStatus(UploadStatus.INIT);
        if (pendingFiles == null) {
            pendingFiles = new ArrayList<>();
        } else {
            pendingFiles.clear();
        }

        pendingFiles.addAll(files);
        // Relies on the handler the constructor created still being present; sending begins on the
        // handler thread.
        uploadHandler.sendEmptyMessage(MSG_SEND_NEXT);
        JSONObject json = new JSONObject();
        try {
            json.put("status", "upload_config");
            // The key says coefficient but the value recorded is config.getMaxRetries(), the same
            // number that chose uploadInterval.
            json.put("file_segment_coefficient", config.getMaxRetries());
            json.put("file_segment_size", segmentSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Minerix.recordEvent("12607", json.toString());
    }

    @Override
    public boolean isRunning() {
        // Any status other than IDLE counts as running, including the null status before the first
        // start.
        return status != UploadStatus.IDLE;
    }

    @Override
    public void stop() {
        // Cancellation goes through the same stop path as errors, so onStopped is called and
        // everything is released.
        sendStopMessage("cancel called");
    }

    /**
     * Streams queued files frame by frame on the AsyncTask thread pool and reports each outcome
     * back through onProgressUpdate as a handler message.
     */
    private class FileUploadTask extends AsyncTask<Object, Integer, Boolean> {
        /**
         * Written by addFile on the handler thread and read by doInBackground, so a copy-on-write
         * list keeps both sides consistent without locks.
         */
        private final CopyOnWriteArrayList<InternalCloudFile> pendingFiles = new CopyOnWriteArrayList<>();
        private boolean stopped = false;
        private int interval;
        private InternalCloudFile currentFile;
        private long uploadCostMillis;

        FileUploadTask(int interval) {
            this.interval = interval;
            // Values outside 1 to 100 become 100, so an interval of 0 from computeUploadInterval
            // still gets a 100 ms pause.
            if (this.interval <= 0 || this.interval > 100) {
                this.interval = 100;
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            SdkLog.debug(TAG, "doInBackground, isStop:"+stopped);
            // The loop keeps polling after each file and ends only through cancellation or a
            // missing socket.
            while (!stopped) {
                //非内部清空，结束任务
                if (isCancelled()) {
                    stopped = true;
                    SdkLog.debug(TAG, "cloud-file: " + "stop waiting for file to upload because is canceled.");
                    return true;
                }
                // With nothing queued the loop spins without sleeping until a file arrives or the
                // task is cancelled.
                if(pendingFiles.size() == 0){
                    continue;
                }
                currentFile = pendingFiles.remove(0);
                long fileLen = currentFile == null ? -1 : currentFile.fileSize;
                String fileName = currentFile == null ? null : currentFile.getCloudPath();
                String filePath = currentFile == null ? null : currentFile.getPath();
                // Files under 1024 bytes are rejected just like missing names; the chosen text
                // tells which check failed.
                if (currentFile == null || fileLen < 1024
                        || TextUtils.isEmpty(fileName)
                        || TextUtils.isEmpty(filePath)) {
                    String errorFile;
                    if(currentFile == null){
                        errorFile = "mFile is null when get from list";
                    }else if(!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)){
                        errorFile = "file size is not validate when get from list";
                    }else{
                        errorFile = "fileName is null or filePath is null when get from list";
                    }
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("error_action", "Uploading doInBackground");
                        errorJson.put("error_msg", errorFile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Minerix.recordUrlEncodedError(errorJson.toString());
                    // FILE_MISSING becomes MSG_UPLOAD_FAILED, and notifyError's release then
                    // cancels this task.
                    publishProgress(PROGRESS_FILE_MISSING);
                    String hint = "cloud-file: " + errorFile;
                    SdkLog.debug(TAG, hint);
                    continue;
                }

                String logStr = "file size: " + fileLen;
                SdkLog.debug(TAG, "cloud-file: " + logStr);
                FileInputStream input = null;
                // The local file is the path and the cloud path joined with no separator, so
                // getPath must end with one.
                File file = new File(filePath + fileName);

                if (!file.exists()) {
                    publishProgress(PROGRESS_FILE_MISSING);
                    SdkLog.debug(TAG, "cloud-file: " + "file is null when uploading");
                    continue;
                }

                int remaining;
                byte[] buffer;
                // Example: with 2048-byte segments a 1500-byte file gets a 1500-byte buffer, while
                // a 5000-byte file uses 2048-byte frames.
                if (fileLen < segmentSize) {
                    remaining = (int) fileLen;
                    buffer = new byte[remaining];
                } else {
                    buffer = new byte[segmentSize];
                }

                try {
                    input = new FileInputStream(file);
                    int lastSize = input.read(buffer);
                    long start = System.currentTimeMillis();
                    int size = 0;

                    while (lastSize > 0) {
                        if (isCancelled()) {
                            SdkLog.debug(TAG, "cloud-file: " + "file uploading is stop running because is canceled.");
                            return true;
                        }

                        if (webSocket == null) {
                            publishProgress(PROGRESS_SOCKET_UNAVAILABLE);
                            stopped = true;
                            break;
                        }
                        // Each frame is the whole buffer; the trimming below makes the final short
                        // frame match the bytes read.
                        webSocket.sendData(WebSocketManager.ConnectionType.TYPE_UPLOAD, buffer);
                        size += lastSize;
                        String uploadingStr = "uploading file data size: " + size;
                        SdkLog.debug(TAG, "cloud-file: " + uploadingStr);
                        if (interval >= 0) {
                            Thread.sleep(interval);
                        }

                        lastSize = input.read(buffer);
                        // A 5000-byte file with 2048-byte segments reads 2048, 2048 and then 904,
                        // so the last frame is copied into a 904-byte array.
                        if (lastSize > 0 && lastSize < buffer.length) {
                            byte[] temp = new byte[lastSize];
                            System.arraycopy(buffer, 0, temp, 0, lastSize);
                            buffer = temp;
                        }
                    }

                    // The cost covers the time from the first read to the last frame, pauses
                    // included, and is recorded with the segment settings.
                    uploadCostMillis = System.currentTimeMillis() - start;
                    String isFinishStr = "file upload finish, cost time: " + uploadCostMillis;
                    SdkLog.debug(TAG, "cloud-file: " + isFinishStr);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("file_segment_coefficient", config.getMaxRetries());
                        json.put("file_segment_size", segmentSize);
                        json.put("file_size", fileLen);
                        json.put("upload_cost", uploadCostMillis);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Minerix.recordEvent("12607", json.toString());



                } catch (IOException e) {
                    // A read error becomes MSG_UPLOAD_FAILED, which reports the file as failed and
                    // releases the uploader.
                    e.printStackTrace();
                    publishProgress(PROGRESS_IO_ERROR);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    publishProgress(PROGRESS_IO_ERROR);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // FINISHED is published on every path through the try, including read errors
                    // and a missing socket, so the end order is scheduled in those cases too.
                    publishProgress(PROGRESS_FINISHED);
                }
            }

            SdkLog.debug(TAG, "cloud-file: " + "uploading task is finish");
            return true;
        }

        /**
         * Called by pushFile right after execution starts; the loop picks the file up on its next
         * pass.
         */
        void addFile(final InternalCloudFile file) {
            pendingFiles.add(file);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            switch (progress[0]) {
                case PROGRESS_IO_ERROR:
                    if (uploadHandler != null) {
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = MSG_UPLOAD_FAILED;
                        msg.obj = "file io exception";
                        uploadHandler.sendMessage(msg);
                    }

                    break;

                case PROGRESS_SOCKET_UNAVAILABLE:
                    if (uploadHandler != null) {
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = MSG_STOP;
                        msg.obj = "uploading-> web-socket is not available";
                        uploadHandler.sendMessage(msg);
                    }

                    break;

                case PROGRESS_FILE_MISSING:
                    if (uploadHandler != null) {
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = MSG_UPLOAD_FAILED;
                        msg.obj = "uploading-> file is not exists";
                        uploadHandler.sendMessage(msg);
                    }
                    break;

                case PROGRESS_FINISHED:
                    if (uploadHandler != null) {
                        // The end order goes out 2000 ms after the last frame has been handed to
                        // the socket.
                        uploadHandler.sendEmptyMessageDelayed(MSG_NEXT_FILE, 2 * 1000);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            stopped = true;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            stopped = true;
        }

        /**
         * Outcome codes carried in publishProgress; onProgressUpdate switches on them, so they
         * only need to differ from each other.
         */
        private static final int PROGRESS_FILE_MISSING = 100;
        private static final int PROGRESS_SOCKET_UNAVAILABLE = 101;
        private static final int PROGRESS_IO_ERROR = 102;
        private static final int PROGRESS_FINISHED = 103;

    }
}
