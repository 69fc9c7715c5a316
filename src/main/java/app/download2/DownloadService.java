/*
 * Declares the operations shared by DownloadController and the DownloadManager it wraps. These are
 * setters that configure a download session, calls that control one running task, and asynchronous
 * queries whose results come back through the callback types passed in.
 */
package app.download2;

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
import model.enums.TransferDirection;

import java.util.List;

import app.player.listener.PlayerEventListener;

public interface DownloadService {
    void setWebSocketManager(WebSocketClient webSocketManager);

    void setConfig(DownloadConfig config);

    boolean isRunning();

    /**
     * DownloadController treats a null cloudFile as a request to cancel the whole running task.
     */
    void cancelDownload(CloudFile cloudFile, RenderViewCallback callback);

    void stopTask();

    void setDownloadUrl(String downloadUrl);

    void setRequest(WsMessageSenderHolder request);

    boolean continueTask();

    void scanFiles(String cid, StatusRenderListener callback);

    void setCid(String cid);

    void onTransferData(PlayerEventListener listener);

    void hangUpTask();

    /**
     * The listener receives per-file events and task-level events for the download that this call
     * starts.
     */
    void startDownload(List<CloudFile> fileList, DownloadMode mode, DownloadListener listener);

    void queryCloudFiles(RenderListCallback callback);

    DownloadMode getMode();

    void queryDownloadFiles(TransferDirection direction, ViewListCallback callback);

    void updateFiles(TransferDirection direction, List<CloudFile> updateList, ViewListStatusListener callback);

    boolean isInitialized();
}
