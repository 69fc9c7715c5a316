package download;

import java.util.ArrayList;

import app.cloud.CloudFile;

/**
 * Pairs cloud files with the cid they belong to; both fields stay null until set.
 */
public class CloudFileList {
    public ArrayList<CloudFile> files;
    public String cid;
}
