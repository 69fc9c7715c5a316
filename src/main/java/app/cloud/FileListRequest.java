/*
 * Request payload naming a folder path, a paging cursor, a sort order and file names.
 */
package app.cloud;

import java.util.List;

public class FileListRequest implements Payload {
    public String path;
    public String cursor;
    public String sortOrder;
    public List<String> fileNames;
}
