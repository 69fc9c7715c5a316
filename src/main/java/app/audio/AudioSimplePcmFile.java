/*
 * Gives one file path a lazily built raw-byte reader and writer, with I/O errors logged rather
 * than thrown. getReader and getWriter each create their side on first call and return that same
 * object until close() shuts both and drops them. The reader opens only an existing, readable,
 * non-empty regular file; otherwise it has no stream and reads return -1. The writer creates the
 * file if it is missing and starts it empty.
 */
package app.audio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AudioSimplePcmFile {
    public static final String TAG = "AudioSimplePcmFile";
    public String path;
    public FileInputStream inputStream;
    public PcmFileReader reader;
    public PcmFileWriter writer;

    public AudioSimplePcmFile(String path) {
        this.path = path;
    }

    /**
     * Closes whichever side exists and clears its reference, so the next getReader or getWriter
     * builds a new one.
     */
    public void close() {
        if (reader != null) {
            reader.closeStream();
            reader = null;
        }
        if (writer != null) {
            writer.closeStream();
            writer = null;
        }

    }

    public interface PcmReader {
        void reopen();

        int read(byte[] data, int off, int len);
    }

    public interface PcmWriter {
        void write(byte[] data, int off, int len);
    }

    /**
     * Built on first call and cached, so repeated calls share one read position until close().
     */
    public PcmReader getReader() {
        if (reader == null) {
            reader = new PcmFileReader(path);
        }
        return reader;
    }

    public PcmWriter getWriter() {
        if (writer == null) {
            writer = new PcmFileWriter(path);
        }
        return writer;
    }

    public class PcmFileReader implements PcmReader {
        public File file;
        public FileInputStream stream;

        public PcmFileReader(String path) {
            file = new File(path);
            // Opening happens at construction; if the file fails the checks in open(), stream
            // stays null.
            open();
        }

        @Override
        public void reopen() {
            // A fresh stream starts reading again from the first byte of the file.
            closeStream();
            open();
        }

        public void closeStream() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "close filed! " + e.toString());
            }
        }

        public boolean isOpen() {
            return stream != null;
        }

        public final void open() {
            try {
                // A missing or zero-length file leaves stream null, so read() reports -1 just like
                // end of file.
                if (file.exists() && file.isFile() &&
                        file.canRead() && file.length() > 0) {
                    stream = new FileInputStream(file);
                }
            } catch (Exception e) {
                Log.d(TAG, "open SimpleReader failed! " + e.toString());
            }
        }

        @Override
        public int read(byte[] data, int off, int len) {
            try {
                if (stream != null) {
                    return stream.read(data, off, len);
                }
                return -1;
            } catch (Exception e) {
                Log.d(TAG, "read data filed! " + e.toString());
                return 0;
            }
        }
    }

    public class PcmFileWriter implements PcmWriter {
        public File file;
        public FileOutputStream stream;

        public PcmFileWriter(String path) {
            file = new File(path);
            try {
                // createNewFile only creates a missing file; FileOutputStream then truncates any
                // existing content, so each writer starts from an empty file.
                file.createNewFile();
                if (file.canWrite()) {
                    stream = new FileOutputStream(file);
                }
            } catch (Exception e) {
                Log.d(TAG, "create SimpleWriter failed! " + e.toString());
            }
        }

        @Override
        public void write(byte[] data, int off, int len) {
            try {
                if (stream != null) {
                    stream.write(data, off, len);
                }
            } catch (Exception e) {
                Log.d(TAG, "write error! " + e.toString());
            }
        }

        public void closeStream() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "close error! " + e.toString());
            }

        }
    }

}
