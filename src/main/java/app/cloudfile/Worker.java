/*
 * One stage a controller runs: started with files and a callback, polled, stopped.
 */
package app.cloudfile;

import java.util.List;

public interface Worker {

    void start(List<InternalCloudFile> files, TransferCallback callback);

    int getProgress();

    void stop();

    boolean isRunning();
}
