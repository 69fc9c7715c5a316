/*
 * Holds one slice of a file being uploaded: file identity, the slice's position (chunkIndex of
 * chunkCount, at offset), its bytes and a retry counter. CHUNK_SIZE is 204800 bytes.
 */
package app.cloud;

import app.config2.GameConfig;
import app.util.SdkLog;

public class UploadChunk {
    public static final String TAG = "r0";
    public static final int CHUNK_SIZE = 200 * 1024;
    public static final int MAX_RETRY = 3;

    public String name;
    public String suffix;
    public String md5;
    public int type;
    public String path;
    public String cloudPath;
    public long totalSize;
    public long chunkIndex;
    public long chunkCount;
    public int offset;
    public byte[] data;
    public int retries = 0;

    public long getIntervalTime() {
        // Always 200 ms (1000 / 5), and the value is logged on every call.
        long intervalTime = 1000L / 5;
        SdkLog.debug(TAG, " getIntervalTime = " + intervalTime);
        return intervalTime;
    }

    public String getFullPath() {
        // Example: path "a/b" with suffix ".png" gives "a/b.png" unless GameConfig.enabledL0 is
        // set.
        if (GameConfig.enabledL0) {
            // path already contains the file name here
            SdkLog.debug(TAG, "internalUploadX86:path contains name path=" + path);
            return path;
        }
        return path + suffix;
    }

    public boolean isLastChunk() {
        // Indices are zero-based, so with chunkCount 3 only chunkIndex 2 is the last chunk.
        return chunkIndex == chunkCount - 1;
    }

    public void reset() {
        // Only the retry count is cleared; data and position stay as they are.
        retries = 0;
    }
}
