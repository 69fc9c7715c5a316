/*
 * Contract between a transfer caller and CloudFileManager. The manager reads the socket URL,
 * socket client, access key and cid from it before a transfer starts. It then reports per-file
 * results, task completion, errors, failures and each retry decision back through it. Downloads
 * read getSocketUrl and uploads read getUploadSocketUrl.
 */
package app.cloudfile;

import java.util.List;

import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;
import model.enums.TransferDirection;

public interface CloudFileListener {

    void onFileFailed(CloudFile file, String errorMsg);

    void onTaskComplete(TransferDirection direction);

    void onFileCompleted(TransferDirection direction, CloudFile file);

    void onTaskError(TransferDirection direction, String message);

    void onTaskFailed(TransferDirection direction,
                      String message,
                      List<CloudFile> files);

    void onRetryDecided(boolean retry);

    String getSocketUrl();

    String getUploadSocketUrl();

    WebSocketClient getSocketClient();

    String getAccessKey();

    String getCid();

}
