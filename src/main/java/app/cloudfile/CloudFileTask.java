/*
 * Checks a list of local image files on a background AsyncTask and reports each rejected file,
 * then the accepted ones, to a TransferCallback. start cancels any earlier check, stores the
 * callback and runs a fresh FileCheckTask on the thread pool executor. Each file goes through name
 * and path, extension, existence, size, decoded MIME type and MD5 checks in that order; the first
 * failure publishes its index with a STEP code, which onProgressUpdate turns into onFileFailed on
 * the main thread. Copies of the files that pass are delivered through onAllCompleted, and
 * subclasses supply the allowed suffix and MIME maps.
 */
package app.cloudfile;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.cloud.CloudFile;
import app.cloud2.ResourceManager2;
import app.config2.ResourceIds;
import app.util.FileUtil;
import app.util.SdkLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public abstract class CloudFileTask implements Worker {
    public FileCheckTask task;
    /**
     * The callbacks read this field when they run, so they reach whichever listener the latest
     * start stored.
     */
    public TransferCallback listener;
    public static final String TAG = "c";

    public static String getTag() {
        return TAG;
    }

    public static TransferCallback getListener(CloudFileTask cloudFileTask) {
        return cloudFileTask.listener;
    }

    public class FileCheckTask extends AsyncTask<List<InternalCloudFile>, Integer, Boolean> {
        /**
         * pendingFiles keeps every input in order so a published index maps back to its file;
         * validFiles gets copies of the files that passed every check.
         */
        public ArrayList<InternalCloudFile> pendingFiles = new ArrayList<>();
        public ArrayList<InternalCloudFile> validFiles = new ArrayList<>();

        @Override
        public Boolean doInBackground(List<InternalCloudFile>... params) {
            pendingFiles.addAll(params[0]);
            int size = pendingFiles.size();
            for (int i = 0; i < size; i++) {
                // Checked before each file so stop or a restart ends the loop early; a cancelled
                // AsyncTask gets onCancelled instead of onPostExecute, so onAllCompleted is not
                // called.
                if (isCancelled()) {
                    SdkLog.debug(getTag(), "cloud-file: check task is stop running because is canceled.");
                    return true;
                }
                InternalCloudFile pendingFile = pendingFiles.get(i);
                if (pendingFile == null) {
                    SdkLog.debug(getTag(), "cloud-file: : file is null");
                    publishProgress(i, CloudFileHandler.STEP_ONE);
                    continue;
                }
                if (isNameOrPathEmpty(pendingFile)) {
                    SdkLog.debug(getTag(), "cloud-file: : file name or path is null");
                    publishProgress(i, CloudFileHandler.STEP_ONE);
                    continue;
                }
                if (!isSuffixAllowed(pendingFile)) {
                    SdkLog.debug(getTag(), "cloud-file: : file suffix type is not support");
                    publishProgress(i, CloudFileHandler.STEP_FOUR);
                    continue;
                }
                // The path is a plain concatenation with no separator added, so "/sd/img" and
                // "a.png" give "/sd/imga.png".
                final File source = new File(pendingFile.getPath() + pendingFile.getCloudPath());
                if (!fileExists(source)) {
                    SdkLog.debug(getTag(), "cloud-file: : file is not exists");
                    publishProgress(i, CloudFileHandler.STEP_THREE);
                    continue;
                }
                if (!isSizeValid(source)) {
                    SdkLog.debug(getTag(), "cloud-file: : size check fail");
                    publishProgress(i, CloudFileHandler.STEP_FIVE);
                    continue;
                }
                pendingFile.fileSize = source.length();
                // inJustDecodeBounds reads only the image header and fills outMimeType without
                // decoding pixels; a file that cannot be decoded leaves it null and is rejected
                // with STEP_FOUR.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pendingFile.getPath()
                        + pendingFile.getCloudPath(), options);
                String mimeType = options.outMimeType;
                if (TextUtils.isEmpty(mimeType) || !isMimeAllowed(mimeType.toLowerCase())) {
                    SdkLog.debug(getTag(), "cloud-file: : file header type is not support");
                    publishProgress(i, CloudFileHandler.STEP_FOUR);
                    continue;
                }
                pendingFile.mimeType = mimeType;
                String md5 = FileUtil.md5OfFile(source);
                // An empty MD5 rejects the file with STEP_SIX; otherwise the input object, already
                // updated with size and MIME type, gets its MD5 and a copy of it is kept.
                if (TextUtils.isEmpty(md5)) {
                    publishProgress(i, CloudFileHandler.STEP_SIX);
                } else {
                    pendingFile.md5 = md5;
                    InternalCloudFile file = pendingFile.copy();
                    validFiles.add(file);
                }
            }
            return true;
        }

        public final boolean fileExists(File file) {
            return file != null && file.exists();
        }

        /**
         * Bounds are inclusive, so a file of exactly 1,024 bytes passes.
         */
        public final boolean isSizeValid(File file) {
            if (file == null) {
                return false;
            }
            long size = file.length();
            return size >= CloudFileHandler.MIN_FILE_SIZE && size <= CloudFileHandler.MAX_FILE_SIZE;
        }

        /**
         * Turns each byte into two lowercase hex digits, padding a single digit with 0: bytes
         * {0x0A, -1} give "0aff"; a null or empty array gives null.
         */
        public final String toHex(byte[] ba) {
            StringBuilder buf = new StringBuilder();
            if (ba != null && ba.length > 0) {
                for (int i = 0; i < ba.length; i++) {
                    String s = Integer.toHexString(0xFF & ba[i]);
                    if (s.length() < 2) {
                        buf.append(0);
                    }
                    buf.append(s);
                }
                return buf.toString();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (listener != null) {
                final int keyIndex = values[0];
                // values[0] is the index into pendingFiles and values[1] the STEP code; the
                // callback gets a new InternalCloudFile built from that entry.
                final InternalCloudFile pendingFile = pendingFiles.get(keyIndex);
                InternalCloudFile file = new InternalCloudFile(pendingFile);
                listener.onFileFailed(file, errorMessageFor(values[1]));
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (listener != null) {
                listener.onAllCompleted(validFiles);
            }
        }

        /**
         * STEP_SIX and ERROR_CODE_GENERIC share one message; STEP_TWO and any unlisted code fall
         * through to the last one.
         */
        public final String errorMessageFor(int failIndex) {
            switch (failIndex) {
                case CloudFileHandler.STEP_ONE:
                    return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624140);
                case CloudFileHandler.STEP_SIX:
                case CloudFileHandler.ERROR_CODE_GENERIC:
                    return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624141);
                case CloudFileHandler.STEP_THREE:
                    return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624137);
                case CloudFileHandler.STEP_FOUR:
                    return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624139);
                case CloudFileHandler.STEP_FIVE:
                    return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624138);
            }
            return ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624142);
        }

        public final boolean isNameOrPathEmpty(CloudFile file) {
            return TextUtils.isEmpty(file.getCloudPath()) || TextUtils.isEmpty(file.getPath());
        }

        /**
         * A missing or empty suffix map rejects every file; otherwise the text after the last dot,
         * lowercased, is looked up among the map's values, not its keys, so "photo.PNG" matches a
         * value "png".
         */
        public final boolean isSuffixAllowed(CloudFile file) {
            SimpleArrayMap<String, String> allowedSuffix = getAllowedSuffixes();
            if (allowedSuffix == null || allowedSuffix.size() == 0) {
                return false;
            }
            int index = file.getCloudPath().lastIndexOf(".");
            if (index == -1) {
                return true; // no extension: not restricted
            }
            return allowedSuffix.containsValue(file.getCloudPath().substring(index + 1).toLowerCase());
        }

        /**
         * Matching is against the map's values, and the caller passes the MIME type already
         * lowercased.
         */
        public final boolean isMimeAllowed(String mime) {
            if (TextUtils.isEmpty(mime)) {
                return false;
            }
            SimpleArrayMap<String, String> allowedMime = getAllowedMimeTypes();
            if (allowedMime == null || allowedMime.size() == 0) {
                return true; // no mime list configured: any type is accepted
            }
            return allowedMime.containsValue(mime);
        }
    }

    @Override
    public int getProgress() {
        // Returns 0 in every case; the branches differ only in what they log.
        if (task == null) {
            SdkLog.debug(TAG, "cloud-file: check task status: idle");
            return 0;
        }
        SdkLog.debug(TAG, "cloud-file: check task status: " + task.getStatus());
        return 0;
    }

    @Override
    public void start(List<InternalCloudFile> cloudFiles, TransferCallback listener) {
        // Any previous check is cancelled with interruption first, so only one FileCheckTask is
        // held at a time.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        CloudFileTask.this.listener = listener;
        task = new FileCheckTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cloudFiles);
    }

    @Override
    public boolean isRunning() {
        // False before the task starts and after it finishes; only the RUNNING status counts.
        return task != null
                && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public void stop() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public abstract ArrayMap<String, String> getAllowedMimeTypes();

    public abstract ArrayMap<String, String> getAllowedSuffixes();
}
