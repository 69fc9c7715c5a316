/*
 * Takes batches of entries passed in by Logger's flush, joins them into one text archive,
 * compresses it natively and uploads the result. onFlush builds the text on the calling thread and
 * posts it to this sink's own HandlerThread. There, CompressHandler compresses into the shared
 * buffer, copies out the used bytes and posts an upload message to the same thread, so compression
 * and upload run one at a time in the order they were posted. onLog ignores single entries. The
 * uploader field is static, so setting it through any instance changes it for all instances.
 */
package app.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.zallenor.log.JNILogCompress;

public class MemoryLogSink extends Logger.Listener {

    public static final String TAG             = "LogMemSink";
    public static final int    MSG_COMPRESS    = 1000;
    public static final int    MSG_UPLOAD      = 1001;
    public static final int    MIN_BUFFER_SIZE = 4096;
    public static final int    MAX_BUFFER_SIZE = 1024 * 1024;

    public final String uploadTag   = "log_upload_dc";
    public static int instanceCount;
    public        int               bufferSize;
    /**
     * Output area for compression, reused for every archive and only touched on the handler
     * thread.
     */
    public        byte[]            buffer;
    public        CompressHandler   handler;
    /**
     * Despite its name, this holds the whole text of the latest flush: the header line followed by
     * every formatted entry.
     */
    public        String            archiveHeader;
    public        String            lastTimeText;
    public        long              lastMinuteMillis;
    /**
     * Counts flushes; the first archive has index 1.
     */
    public        long              archiveIndex;
    public static LogUploader uploader;


    public final class CompressHandler extends Handler {

        public CompressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COMPRESS) {
                byte[] input  = (byte[]) msg.obj;
                int    length = msg.arg1;
                // Zeroing clears bytes left by a larger earlier archive. Only the first count
                // bytes are then copied out, so the posted array holds just the compressed output.
                Arrays.fill(buffer, (byte) 0);
                int count = compress(input, length, buffer);
                // A non-positive result drops this archive; it is not retried.
                if (count <= 0) {
                    Log.e(TAG, "compress log failed.");
                    return;
                }
                byte[] bytes = new byte[count];
                Arrays.fill(bytes, (byte) 0);
                System.arraycopy(buffer, 0, bytes, 0, count);
                postUpload(bytes);
                return;
            }

            if (msg.what == MSG_UPLOAD) {
                byte[] bytes = (byte[]) msg.obj;
                uploadArchive(bytes);
            }
        }
    }

    public MemoryLogSink(long size) {
        bufferSize = (int) size;
        // Sizes outside 4096 to 1 MiB fall back to 1 MiB, not to the nearest bound: 32,768 stays,
        // while 2,000 and 10,000,000 both become 1,048,576. The range test uses the long value,
        // not the int cast.
        if (size < (long) MIN_BUFFER_SIZE || size > (long) MAX_BUFFER_SIZE) {
            bufferSize = MAX_BUFFER_SIZE;
        }

        buffer = new byte[bufferSize];
        // One thread per instance. Its looper runs compress and upload messages in order, and
        // WebrtcLogHelper.stop ends it.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new CompressHandler(thread.getLooper());
        lastTimeText = "";
        lastMinuteMillis = 0;
        archiveIndex = 0;
    }

    @Override
    public void onLog(int level, Logger.LogEntry entry) {}

    @Override
    public void onFlush(List<Logger.LogEntry> entries) {
        archiveIndex++;
        // The third flush gives the header "Archive Index: 3\n".
        archiveHeader = "Archive Index: " + archiveIndex + "\n";

        for (Logger.LogEntry entry : entries) {
            String tm = Logger.levelToString(entry.level) + " " + formatTime(entry.timestamp) + "  ";
            tm += " [" + entry.pid + ":" + entry.threadId + "]";

            String line = tm + "  " + entry.tag + "  " + entry.message;
            archiveHeader += line;
        }

        // Compression is not done here; the encoded text goes to the handler thread.
        postCompress(archiveHeader.getBytes(), archiveHeader.getBytes().length);
    }

    /**
     * Returns the output byte count. Zero or less means failure, including anything thrown by
     * JNILogCompress, such as an UnsatisfiedLinkError when its native library is not loaded.
     */
    public final int compress(byte[] input, int length, byte[] output) {
        long t = System.currentTimeMillis();
        try {
            int count = JNILogCompress.compress(input, length, output);
            if (count <= 0) {
                Log.e(TAG, "zip compress error.");
                return count;
            }

            Log.i(TAG, "compress log successfully, src size:" + length +
                        ", zip size:" + count + ", cost time:" + (System.currentTimeMillis() - t) + "ms");
            return count;
        } catch (Throwable e) {
            Log.e(TAG, "compress exception, msg:" + e.getMessage());
        }

        return 0;
    }

    /** 同一分钟内复用已格式化的前缀，只拼接秒和毫秒 */
    private String formatTime(long ms) {
        // Uses the same minute cache as FileLogSink.formatTime: a cache of "03-04 10:15" with a
        // diff of 7,005 gives "03-04 10:15:07:005".
        long diff = ms - lastMinuteMillis;

        if (lastMinuteMillis == 0 || diff >= 60000L || lastTimeText.length() < 5) {
            Date   date = new Date(ms);
            String text = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(date);
            lastTimeText = text.substring(0, text.length() - 7);
            lastMinuteMillis = ms / 60000L * 60000L;
            return text;
        }

        String text = lastTimeText + ":";
        long   sec  = diff / 1000L;
        text += (sec >= 10L) ? sec : ("0" + sec);
        long   ms2 = diff % 1000L;
        text += ":";
        text += (ms2 >= 100L) ? ms2 : ((ms2 >= 10L) ? ("0" + ms2) : ("00" + ms2));
        return text;
    }

    public final void postCompress(byte[] input, int length) {
        if (handler == null) {
            return;
        }

        // arg1 carries the byte length and obj the bytes that CompressHandler reads back.
        Message msg = handler.obtainMessage();
        msg.what = MSG_COMPRESS;
        msg.arg1 = length;
        msg.obj = input;
        handler.sendMessage(msg);
    }

    public final void postUpload(byte[] archive) {
        if (handler == null) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = MSG_UPLOAD;
        msg.obj = archive;
        handler.sendMessage(msg);
    }

    public void setUploader(LogUploader uploader) {
        MemoryLogSink.uploader = uploader;
    }

    /**
     * Null or empty archives and a missing uploader return without doing anything. Exceptions from
     * upload are logged and not rethrown, and a failed upload is not retried.
     */
    public static void uploadArchive(byte[] archive) {

        boolean uploaded;

        if (archive == null || archive.length == 0) {
            return;
        }

        if (uploader == null) {
            return;
        }

        try {
            uploaded = uploader.upload(archive);
            Log.i(TAG, "upload log archvice result:" + (uploaded ? "success" : "false"));
        } catch (Exception e) {
            Log.e(TAG, "upload log exception, msg:" + e.getMessage());
        }
    }
}
