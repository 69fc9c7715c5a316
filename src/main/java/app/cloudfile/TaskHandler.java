/*
 * Per-direction controller contract that CloudFileManager drives: a file check, startTask with
 * client, files and config, a status query, and stop.
 */
package app.cloudfile;

import java.util.List;

import app.cloud.CloudConfig;
import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;

public interface TaskHandler {
    WorkStatus getStatus();

    void checkFiles(List<CloudFile> files, UploadCallback callback);

    void stop();

    void startTask(WebSocketClient client,
                   List<InternalCloudFile> files,
                   CloudConfig config,
                   TransferCallback callback);
}
