package ixretra;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

/**
 * Keeps one record per tag for JankReporter. While started, each record's entries are appended, one
 * per line, to "<name>_<tag>.log" in the debug directory.
 */
public class JankRecorder {
    public static final String TAG = "JankRecorder";

    public final String name;
    public final HashMap<String, JankRecord> records = new HashMap<String, JankRecord>();

    public static class JankRecord {
        public int count;
        public float lastFloat;
        public long lastLong;
        /** When true, start replaces the file's earlier contents instead of appending. */
        public boolean remove;
        public BufferedWriter writer;
    }

    public JankRecorder(String name) {
        this.name = name;
    }

    public synchronized void addRecord(String tag, boolean remove, JankRecord record) {
        record.remove = remove;
        records.put(tag, record);
    }

    public synchronized JankRecord getRecord(String tag) {
        return records.get(tag);
    }

    public synchronized boolean hasRecord(String tag) {
        return records.containsKey(tag);
    }

    public final String getFileName(String tag) {
        return name + "_" + tag + ".log";
    }

    /**
     * Opens a file for every record. A record whose file cannot be opened keeps a null writer and
     * write returns false for it.
     */
    public synchronized void start() {
        PathUtils.makeDir(PathUtils.DebugFiles.getDebugDir());
        for (String tag : records.keySet()) {
            JankRecord record = records.get(tag);
            try {
                File file = new File(PathUtils.DebugFiles.getFilePath(getFileName(tag)));
                record.writer = new BufferedWriter(new FileWriter(file, !record.remove));
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                record.writer = null;
            }
        }
    }

    public synchronized boolean write(String tag, String msg) {
        JankRecord record = records.get(tag);
        if (record == null || record.writer == null) {
            return false;
        }
        try {
            record.writer.write(msg);
            record.writer.newLine();
            return true;
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            return false;
        }
    }

    public synchronized void stop() {
        for (JankRecord record : records.values()) {
            if (record.writer == null) {
                continue;
            }
            try {
                record.writer.close();
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
            }
            record.writer = null;
        }
    }
}
