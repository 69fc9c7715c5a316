/*
 * Downloads from a prepared URLConnection on its own thread, counting bytes and elapsed time until
 * end of stream or cancel(). It then calls incrementAndGet on the callback once. Connection and
 * read failures are recorded through Minerix and end the thread without that call. The stream is
 * closed in every case.
 */
package app.util;

import app.minerix.Minerix;

import android.util.Log;


import java.io.InputStream;
import java.net.URLConnection;

public class SpeedTestThread extends Thread {

    public static final String TAG = "ClientThread";

    public static final int BUFFER_SIZE = 1024;

    public URLConnection connection;

    public ByteCounter callback;

    public long bytesRead;

    public long elapsedTime;

    public volatile boolean cancelled = false;

    public byte[] buffer;

    public SpeedTestThread(URLConnection connection, ByteCounter callble) {
        this.connection = connection;
        this.callback = callble;
        this.bytesRead = this.elapsedTime = 0;
        this.buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        InputStream in = null;
        try {
            try {
                in = connection.getInputStream();
            } catch (Exception e) {
                Minerix.recordUrlEncodedError(TAG + "::getInputStream::" + Log.getStackTraceString(e));
                return;
            }

            try {
                long startTime = System.currentTimeMillis();

                // A successful read adds its bytes and loops unless cancelled. Cancellation is
                // only seen after a read returns, so a blocking read delays it, and the bytes of
                // that last read are counted. Example: three full reads followed by end of stream
                // give a bytesRead of 3072.
                while(true) {
                    int read = in.read(this.buffer);
                    if (read != -1) {
                        this.bytesRead += (long)read;
                        if (!this.cancelled) {
                            continue;
                        }
                        SdkLog.debug("ClientThread", "speed test->" + threadName + " downloading stop");
                    }

                    long endTime = System.currentTimeMillis();
                    // Time runs from just after the stream opened, so opening the connection is
                    // excluded.
                    this.elapsedTime += endTime - startTime;
                    SdkLog.info("ClientThread", "speed test->" + threadName + " speed: use " + this.elapsedTime + "ms to download: " + this.bytesRead);
                    this.callback.incrementAndGet();
                    return;
                }
            } catch (Exception e) {
                Minerix.recordUrlEncodedError(TAG + "::read::" + Log.getStackTraceString(e));
                e.printStackTrace();
                return;
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }

        }
    }

    public long getBytesRead() {
        return this.bytesRead;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    /**
     * Only sets the flag; the loop stops after its next read completes.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
