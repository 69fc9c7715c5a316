package download;

import java.util.ArrayList;

import app.cloud.CloudFile;

/**
 * Pairs cloud files with a path; both fields stay null until set.
 */
public class CloudFileList {
    public ArrayList<CloudFile> cloudFiles;
    public String path;
}
