package download;

import java.util.List;

import app.callback.TransferListener;
import app.cloud.CloudFile;
import model.enums.DownloadMode;

/**
 * Groups a task's cloud files with its DownloadMode, TransferListener and temporary name.
 */
public class CloudFileTask {
    public List<CloudFile> cloudFiles;
    public DownloadMode downloader;
    public TransferListener fileInfo;
    public String tempName;
}
