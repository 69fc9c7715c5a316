package download;

import android.text.TextUtils;

import app.retry.DownloadRetryStrategy;
import app.cloud.CloudFile;
import app.util.FileUtil;

import java.io.File;

/**
 * CloudFile 的封装, 附带当前下载任务的内部属性.
 */
public class InnerCloudFile {
    public static final String TAG = "d";

    /**
     * 下载的文件源
     */
    public CloudFile cloudFile;

    /**
     * 下载的临时存储路径.
     */
    public String tempPath;
    public static final String FILE_MAP_DIR = "file-map";
    /**
     * Read once when the class is initialised; later changes to FileUtil.storagePath are not
     * picked up.
     */
    public static final String ROOT_DIR = FileUtil.storagePath;
    /**
     * No separator is added after ROOT_DIR, so this path is only correct if storagePath ends with
     * one.
     */
    public static final String TEMP_DIR = ROOT_DIR + "hm" + File.separator + "tmp" + File.separator;

    /**
     * 默认存储路径. 默认都存在 ROOT_DIR
     */
    public String defaultPath = ROOT_DIR;

    /**
     * 该文件在临时路径下的名称.
     */
    public String tempFileName;

    /**
     * 已下载的大小. 0 为从头下载
     */
    public long downloadedSize = 0L;

    /**
     * 是否完成整个下载过程.
     */
    public boolean completed = false;

    /**
     * 未设置存储路径, 使用默认路径 ROOT_DIR.
     */
    public boolean useDefaultPath = false;

    /**
     * 当前任务的重试处理策略
     */
    public DownloadRetryStrategy retryStrategy;

    /**
     * 在给定路径后拼接 FILE_MAP_DIR 目录.
     * @param fileUri 基础路径
     * @return 映射目录路径, fileUri 为空时返回 null
     */
    public static String fileMapPath(String fileUri) {
        if (TextUtils.isEmpty(fileUri)) {
            return null;
        }
        // For example, "/data/x" gives "/data/x/file-map".
        return fileUri + File.separator + FILE_MAP_DIR;
    }

    /**
     * Returns the text after the last dot of the file name: "b.tar.gz" gives "gz". With no dot
     * it returns null. A trailing dot gives "".
     */
    public String getFileExtension() {
        if (cloudFile == null || TextUtils.isEmpty(cloudFile.getName())) {
            return null;
        }

        String tmp = cloudFile.getName();
        int index = tmp.lastIndexOf(".");
        if (index == -1) {
            return null;
        }
        index = index + 1;
        if (index > tmp.length()) {
            return null;
        } else {
            return tmp.substring(index);
        }
    }

    public String getTempFilePath() {
        // A null tempPath or tempFileName becomes the text "null" in the result.
        return tempPath + File.separator + tempFileName;
    }

    @Override
    public String toString() {
        return "InnerCloudFile{" +
                "cloudFile=" + cloudFile +
                ", tempPath='" + tempPath + '\'' +
                ", defaultPath='" + defaultPath + '\'' +
                ", tempFileName='" + tempFileName + '\'' +
                ", downloadedSize=" + downloadedSize +
                '}';
    }
}
