/*
 * Records a downloaded size together with the cloud file it belongs to.
 */
package download;

import app.cloud.CloudFile;

/**
 * 文件下载的标记对象, 记录大小和对应的文件, 用于比较
 */
public class DownloadRecord {
    public long size;

    public CloudFile cloudFile;

    /**
     * Returns false if either file is null. Otherwise it needs the sizes to be equal and both
     * getCloudPath() and getName() to be equal by equals().
     */
    public boolean matches(long size, CloudFile cloudFile) {
        if (this.cloudFile == null) {
            return false;
        }
        if (cloudFile == null) {
            return false;
        }
        boolean equalPath = this.cloudFile.getCloudPath().equals(cloudFile.getCloudPath());
        boolean equalName = this.cloudFile.getName().equals(cloudFile.getName());
        return (this.size == size) && equalPath && equalName;
    }

    public void setCloudFile(CloudFile cloudFile) {
        this.cloudFile = cloudFile;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
