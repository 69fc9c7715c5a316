/*
 * Replays PCM from a file as if it were live capture: a background HandlerThread reads one 10 ms
 * chunk through AudioSimplePcmFile and hands it to the DataCallback. start creates the thread on
 * first use and posts the first read at once. Each readAndSchedule run then posts the next one,
 * shortening the delay so reads keep to a 10 ms grid. stop removes pending reads, closes the
 * reader and quits the thread, clearing handler so the read loop stops rescheduling.
 */
package app.audio;

import android.os.Handler;
import android.os.HandlerThread;

import org.zallenor.Logging;

public class FakeAudioInput {
    public static final String TAG = "FakeAudioInput";

    public static final long FRAME_INTERVAL_MS = 10;

    public interface DataCallback {
        void onAudioData(byte[] data, int off, int len);
    }

    public HandlerThread handlerThread;
    public Handler handler;
    public int bufferSize;
    public AudioSimplePcmFile reader;
    public byte[] buffer;
    public DataCallback callback;

    public boolean debugLogging;

    public long lastReadTimeMs;
    public Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            readAndSchedule();
        }
    };
    public FakeAudioInput(int sampleRateInHz, int audioFormat, int channelCount,
                          String filePath, DataCallback callback, boolean debugLogging) {
        reader = new AudioSimplePcmFile(filePath);
        long bufferSizeInBytes = AudioFormats.getBufferSizeInBytes(sampleRateInHz, audioFormat, channelCount);
        // Bytes for one FRAME_INTERVAL_MS slice: 16-bit mono at 48000 Hz gives 96000 * 10 / 1000 =
        // 960.
        bufferSize = (int) (bufferSizeInBytes * FRAME_INTERVAL_MS / 1000);
        buffer = new byte[bufferSize];
        this.callback = callback;
        this.lastReadTimeMs = 0;

        this.debugLogging = debugLogging;
    }

    public void start() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("audio-input-fake");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Seeds the schedule so the first readAndSchedule measures its lateness from now.
        lastReadTimeMs = System.currentTimeMillis();
        handler.postDelayed(readRunnable, 0);
    }

    public void stop() {
        if (handlerThread != null) {
            handler.removeCallbacks(readRunnable);
            reader.close();

            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
    }

    public final void readAndSchedule() {
        long delayedMs = FRAME_INTERVAL_MS;
        boolean reopened = false;
        while (true) {
            AudioSimplePcmFile.PcmReader pcmReader = reader.getReader();
            if (pcmReader == null) {
                Logging.d(TAG, "FakeAudioInput read error!  reader==null");
                continue;
            }
            int size = pcmReader.read(buffer, 0, bufferSize);
            // A negative size marks end of data and triggers one reopen and a retry per run. A
            // second negative result falls through and is logged.
            if (size < 0 && !reopened) {
                reopened = true;
                pcmReader.reopen();
                continue;
            }
            // Only full chunks reach the callback; short reads are logged and dropped, and a
            // zero-size read is skipped silently. The callback is copied to a local before its
            // null check.
            if (size == bufferSize) {
                DataCallback dataCallback = callback;
                if (dataCallback != null) {
                    dataCallback.onAudioData(buffer, 0, bufferSize);
                }
            } else if (size != 0) {
                Logging.d(TAG, "FakeAudioInput read error!  size=" + size);
            }
            long readTimeMs = System.currentTimeMillis();
            // lastReadTimeMs holds the planned time of this read, so lateness is subtracted from
            // the 10 ms step. Planned 1000 and actual 1003 gives a delay of 7 and a next plan of
            // 1010; lateness over 10 ms clamps the delay to 0.
            if (lastReadTimeMs < readTimeMs) {
                delayedMs = delayedMs - (readTimeMs - lastReadTimeMs);
            }
            if (delayedMs < 0) {
                delayedMs = 0;
            }
            if (debugLogging) {
                Logging.d(TAG, "FakeAudioInput read pcm  delayedMs:" + delayedMs + " jitterMs:" + (readTimeMs - lastReadTimeMs));
            }
            lastReadTimeMs = readTimeMs + delayedMs;
            // The handler is read once into a local; after stop clears it, no further read is
            // posted.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.postDelayed(readRunnable, delayedMs);
            }
            break;
        }
    }
}
