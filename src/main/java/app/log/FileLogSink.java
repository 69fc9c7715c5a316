/*
 * Writes log entries from Logger to a file opened for appending, and moves to a new file with a
 * timestamp suffix once the byte count reaches the limit. onLog formats one line and passes it to
 * writeBytes. writeBytes adds to bytesWritten and calls rotateIfNeeded, which deletes the oldest
 * matching files, closes the stream and opens path plus a fresh suffix. openFile sets bytesWritten
 * to the length of the file it opens, so the count always belongs to the current file. A file
 * counts as one of this sink's files when it sits in the path's directory and its name starts with
 * the path's last segment; the set is ordered by modification time.
 */
package app.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class FileLogSink extends Logger.Listener {

    /**
     * In the rotating constructor this is the lowest allowed limit; in the single-file constructor
     * it is the fixed limit. Its value is 10,485,760 bytes.
     */
    public static final long MAX_FILE_BYTES = 10 * 1024 * 1024;

    public String            path;
    public FileOutputStream  stream;
    public long              maxBytes;
    /**
     * When this is set, rotateIfNeeded only reports the path and count to it and does not switch
     * files itself.
     */
    public RotationListener  listener;
    public long              bytesWritten;
    /**
     * Holds the last value from makeSuffix, e.g. "_0304101542". It stays empty when the
     * constructor reopens an existing file found by listLogFiles.
     */
    public String            suffix;
    /**
     * Cache used by formatTime: the "MM-dd HH:mm" text of the cached minute.
     */
    public String            lastTimeText;
    /**
     * Start of the cached minute in epoch milliseconds; 0 forces formatTime to do a full format.
     */
    public long              lastMinute;

    public interface RotationListener {
        void onRotate(String newPath, long bytes);
    }

    /** 多文件轮转，最多保留10个文件 */
    public FileLogSink(String path, long maxBytes, RotationListener listener) {
        this.path = path;
        suffix = "";
        // Reopens the newest existing file, or creates path plus a new suffix when there is none.
        // openFile sets bytesWritten to that file's length, so appending continues the existing
        // count.
        stream = openFile(latestLogPath());
        // The limit is never below 10 MiB: a requested 1 MiB or 0 both become 10,485,760.
        this.maxBytes = Math.max(maxBytes, MAX_FILE_BYTES);
        this.listener = listener;
        lastMinute = 0;
        lastTimeText = "";
    }

    /** 单文件模式 */
    public FileLogSink(String path, RotationListener listener) {
        this.path = path;
        stream = openFile(path);
        maxBytes = MAX_FILE_BYTES;
        this.listener = listener;
        bytesWritten = 0;
        suffix = "";
        lastMinute = 0;
        lastTimeText = "";
    }

    @Override
    public void onLog(int level, Logger.LogEntry entry) {
        String tm = Logger.levelToString(level) + " " + formatTime(entry.timestamp) + "  ";

        tm += " [" + entry.pid + ":" + entry.threadId + "]";

        String line = tm + "  " + entry.tag + "  " + entry.message;
        // getBytes encodes with the platform default charset, so the count grows by encoded bytes,
        // not by characters.
        byte[] bytes = line.getBytes();
        writeBytes(bytes, 0, bytes.length);
    }

    /**
     * Synchronized so that concurrent onLog calls cannot interleave bytes or race on bytesWritten
     * and on the stream swap done by rotation. A null stream, left by a failed open, makes every
     * write a no-op, and exceptions are discarded.
     */
    public final synchronized void writeBytes(byte[] buf, int offset, int len) {
        if (stream == null) {
            return;
        }

        try {
            stream.write(buf, offset, len);
            bytesWritten += len;
            rotateIfNeeded();
        } catch (Exception e) {}
    }

    public final void rotateIfNeeded() {
        // Example: with a limit of 10,485,760, a write that moves the count from 10,485,700 to
        // 10,485,800 triggers rotation.
        if (maxBytes > 0 && bytesWritten >= maxBytes) {
            if (listener != null) {
                listener.onRotate(path + suffix, bytesWritten);
            } else if (stream != null) {
                // Deletion runs while the current file is still in the list. The new file is
                // opened afterwards and resets bytesWritten to its own length, which is 0 when the
                // file is fresh.
                deleteOldFiles();
                closeStream();
                stream = openFile(path + makeSuffix());
            }
        }
    }

    public final void closeStream() {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stream = null;
    }

    public final FileOutputStream openFile(String path) {
        File file = new File(path);

        try {
            // A directory at the path, or any exception, gives null, and writeBytes then drops all
            // output.
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.isDirectory()) {
                return null;
            }
            bytesWritten = file.length();
            return new FileOutputStream(file, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 删除旧日志文件，保留最新的10个 */
    public final void deleteOldFiles() {
        LinkedList<LogFile> files = listLogFiles();

        if (files == null) {
            return;
        }

        try {
            // The list is sorted oldest first, so removing from the front deletes the oldest files
            // until ten remain; 13 matches means 3 deletions.
            while (files.size() > 10) {
                files.remove(0).file.delete();
            }
        } catch (Exception e) {
            Log.w("LogSinkFile", e.toString());
        }
    }

    public class FileAgeComparator implements Comparator<LogFile> {
        @Override
        public int compare(LogFile left, LogFile right) {
            // Sorts by ascending lastModified, so index 0 is the oldest file and the last index is
            // the newest.
            return (left.lastModified < right.lastModified) ? -1 : 1;
        }
    }

    public final LinkedList<LogFile> listLogFiles() {
        try {
            // Splits the path at the last "/": "/a/logs/app.log" gives dir "/a/logs" and name
            // "app.log". Without a "/", substring(0, -1) throws and null is returned; the same
            // happens when listFiles returns null.
            int    index = path.lastIndexOf("/");
            String name  = path.substring(index + 1);
            String dir   = path.substring(0, index);

            File[] files = new File(dir).listFiles();
            LinkedList<LogFile> logs = new LinkedList<>();

            for (File file : files) {
                // The prefix match takes the base file and each suffixed file such as
                // "app.log_0304101542", and also any other file whose name starts with the same
                // text.
                if (!file.isDirectory() && file.getName().startsWith(name)) {
                    LogFile info = new LogFile();
                    info.lastModified = file.lastModified();
                    info.file = file;
                    logs.add(info);
                }
            }

            Collections.sort(logs, new FileAgeComparator());
            return logs;
        } catch (Exception e) {
            Log.d("LogSinkFile", e.toString());
            return null;
        }
    }

    public final String makeSuffix() {
        try {
            Date date = new Date(System.currentTimeMillis());
            // On 4 March at 10:15:42 this gives "_0304101542". If formatting throws, the raw
            // millisecond count is used instead.
            suffix = "_" + new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(date);
        } catch (Exception e) {
            suffix = "_" + System.currentTimeMillis();
        }
        return suffix;
    }

    /** 同一分钟内复用已格式化的前缀，只拼接秒和毫秒 */
    public final String formatTime(long ms) {
        long diff = ms - lastMinute;

        // A full format is needed on the first call, after a minute or more has passed since the
        // cached minute, or when the cache looks too short to reuse.
        if (lastMinute == 0 || diff >= 60000 || lastTimeText.length() < 5) {
            Date   date = new Date(ms);
            String text = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(date);
            // The pattern yields 18 characters; cutting the last 7 drops ":ss:SSS" and leaves
            // "MM-dd HH:mm".
            lastTimeText = text.substring(0, text.length() - 7);
            // Rounds down to the minute: 1,000,125,000 becomes 1,000,080,000.
            lastMinute = ms / 60000 * 60000;
            return text;
        }

        // Fast path: with a cache of "03-04 10:15" and a diff of 43,050, sec is 43 and ms2 is 50,
        // giving "03-04 10:15:43:050".
        String text = lastTimeText + ":";
        long   sec  = diff / 1000;
        text += (sec >= 10) ? sec : ("0" + sec);
        long   ms2 = diff % 1000;
        text += ":";
        text += (ms2 >= 100) ? ms2 : ((ms2 >= 10) ? ("0" + ms2) : ("00" + ms2));
        return text;
    }

    public final String latestLogPath() {
        LinkedList<LogFile> files = listLogFiles();

        if (files == null || files.size() == 0) {
            return path + makeSuffix();
        }

        // Returns the newest file's absolute path, since the list is ordered by modification time.
        return files.get(files.size() - 1).file.getAbsolutePath();
    }

    public static class LogFile {
        public long lastModified;
        public File file;
    }

    public boolean isOpen() {
        return stream != null;
    }
}
