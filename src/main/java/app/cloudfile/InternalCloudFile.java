/*
 * Carries a file through upload and download along with the data the transfer needs. That covers
 * MD5, size and MIME type for uploads, a flag for a replaced local path, and a link to the
 * caller's CloudFile. Instances built for transfers hold name and cloud path swapped relative to
 * that caller object. Neither copy nor toCloudFile undoes the swap.
 */
package app.cloudfile;

import android.text.TextUtils;

import app.cloud.CloudFile;
import model.enums.TransferDirection;

public class InternalCloudFile extends CloudFile {

    public String md5;
    public long fileSize;
    public String mimeType;
    /**
     * Set by CloudFileManager.downloadFiles when the caller gave no local path and
     * FileUtil.storagePath was put in its place.
     */
    public boolean pathMissing = false;
    public boolean saveToGallery;
    /**
     * The caller's own object. getFileExtension reads its cloud path, and copy shares this same
     * reference.
     */
    public CloudFile sourceFile;

    public InternalCloudFile() {
    }

    @Override
    public String toString() {
        return "InternalCloudFile{" +
                "md5='" + md5 + '\'' +
                ", fileSize=" + fileSize +
                ", type='" + mimeType + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imageType=" + imageType +
                '}';
    }

    /**
     * pathMissing is not copied.
     */
    public InternalCloudFile copy() {
        InternalCloudFile file = new InternalCloudFile();
        file.name = name;
        file.path = path;
        file.cloudPath = cloudPath;
        file.imageType = imageType;
        file.md5 = md5;
        file.mimeType = mimeType;
        file.fileSize = fileSize;
        file.sourceFile = sourceFile;
        file.saveToGallery = saveToGallery;
        return file;
    }

    /**
     * The extension is the text after the last dot of the source's cloud path. For example,
     * pic.png gives png, pic gives null, and pic. gives an empty string.
     */
    public String getFileExtension() {
        if (sourceFile == null || TextUtils.isEmpty(sourceFile.getCloudPath())) {
            return null;
        }
        String target = sourceFile.getCloudPath();

        int index = target.lastIndexOf(".");
        if (index == -1) {
            return null;
        }
        index += 1;
        if (index > target.length()) {
            return null;
        }
        String extension = target.substring(index);
        return extension;
    }

    /**
     * Upload needs cloud path, local path, MD5 and MIME type all non-empty; every other direction
     * needs only the cloud path.
     */
    public boolean isReadyFor(TransferDirection direction) {
        if (direction == TransferDirection.UPLOAD) {
            if (TextUtils.isEmpty(getCloudPath())) {
                return false;
            }
            if (TextUtils.isEmpty(getPath())) {
                return false;
            }
            if (TextUtils.isEmpty(md5)) {
                return false;
            }
            if (TextUtils.isEmpty(mimeType)) {
                return false;
            }
            return true;
        }
        if (TextUtils.isEmpty(getCloudPath())) {
            return false;
        }
        return true;
    }

    /**
     * Only name, path and image type are copied. The name keeps its swapped value, and the cloud
     * path and transfer fields are left unset.
     */
    public CloudFile toCloudFile() {
        CloudFile item = new CloudFile();
        item.setName(name);
        item.setPath(path);
        item.setImageType(imageType);
        return item;
    }

    /**
     * Name and cloud path are swapped, as CloudFileManager.downloadFiles does, so building one
     * from an InternalCloudFile gives back the caller's name and cloud path.
     */
    public InternalCloudFile(CloudFile base) {
        this.name = base.getCloudPath();
        this.cloudPath = base.getName();
        this.path = base.getPath();
        this.imageType = base.getImageType();
    }
}
