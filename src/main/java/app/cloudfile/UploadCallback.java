/*
 * Results of the upload type check: each rejected file and the accepted list.
 */
package app.cloudfile;

import java.util.List;

import app.cloud.CloudFile;

public interface UploadCallback {

    void onFileError(CloudFile file, String msg);

    void onFilesReady(List<InternalCloudFile> files);

}
