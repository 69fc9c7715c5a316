/*
 * Events a Worker reports to its controller: each finished or failed file, overall completion, a
 * stop with an error code, and a retry question.
 */
package app.cloudfile;

import java.util.ArrayList;
import java.util.List;

public interface TransferCallback {

    boolean shouldRetry();

    void onAllCompleted(ArrayList<InternalCloudFile> files);

    void onFileFailed(InternalCloudFile file, String errorMsg);

    void onFileUploaded(InternalCloudFile file);

    void onStopped(int errorCode, String msg, List<InternalCloudFile> files);

}
