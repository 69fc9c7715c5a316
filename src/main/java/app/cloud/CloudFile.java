/*
 * Describes one entry in a cloud file listing: its name, local and cloud paths, size, type fields,
 * thumbnail, video duration and the Protocol action tied to it. It also keeps download bookkeeping
 * in downloadTime and downloadedFileName. Every field is public and also has a plain getter and
 * setter, so callers may use either form. TYPE_FOLDER is 1 and TYPE_FILE is 0, but this class
 * never reads either constant.
 */
package app.cloud;

import model.enums.Protocol;

public class CloudFile {
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_FILE = 0;

    /**
     * Download bookkeeping starts at 0 and null and stays that way until a caller records a
     * download through the setters or the fields.
     */
    public long downloadTime = 0;
    public String downloadedFileName = null;

    public String name;
    public String path;
    public String fileType;
    public String cloudPath;
    public int imageType;
    /**
     * The Protocol value is stored exactly as given, with no null check here.
     */
    public Protocol cloudFileAction;
    public double videoDuration;
    public long size;
    public String thumbnail;
    /**
     * Seconds the cloud keeps the file alive for the download; 0 means unset.
     */
    public long keepAliveTime;

    public String getName() {
        return name;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public String getDownloadedFileName() {
        return downloadedFileName;
    }

    public String getFileType() {
        return fileType;
    }

    public int getImageType() {
        return imageType;
    }

    public Protocol getCloudFileAction() {
        return cloudFileAction;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloadedFileName(String downloadedFileName) {
        this.downloadedFileName = downloadedFileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCloudFileAction(Protocol cloudFileAction) {
        this.cloudFileAction = cloudFileAction;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public String toString() {
        // toString leaves out thumbnail and keepAliveTime, so those two fields never appear in its
        // output; a null string prints as null.
        return "CloudFile{" +
                "name=" + name +
                ", downloadedFileName=" + downloadedFileName +
                ", path=" + path +
                ", fileType=" + fileType +
                ", cloudPath=" + cloudPath +
                ", imageType=" + imageType +
                ", cloudFileAction=" + cloudFileAction +
                ", videoDuration=" + videoDuration +
                ", size=" + size +
                ", downloadTime=" + downloadTime +
                "}";
    }
}
