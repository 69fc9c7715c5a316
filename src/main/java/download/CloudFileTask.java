package download;

import java.util.List;

import app.callback.TransferListener;
import app.cloud.CloudFile;
import model.enums.DownloadMode;

/**
 * Groups a task's cloud files with its DownloadMode, TransferListener and cid.
 */
public class CloudFileTask {
    public List<CloudFile> files;
    public DownloadMode mode;
    public TransferListener fileInfo;
    public String cid;
}
