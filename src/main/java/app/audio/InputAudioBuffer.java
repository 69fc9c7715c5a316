/*
 * Holds PCM in a fixed-size ring between a producer calling write and a consumer calling read,
 * with every field guarded by lock. read blocks until enough bytes are buffered. After each start
 * it also waits for an extra readDelayBytes cushion before the first read returns. Writes that
 * overflow discard the oldest data. Both sides return -1 while stopped: start must come before
 * data flows, stop empties the ring and wakes blocked readers, and resize works only while
 * stopped.
 */
package app.audio;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.zallenor.Logging;

public class InputAudioBuffer implements AudioDataWriter {
    public static final String TAG = "InputAudioBuffe";
    /**
     * Floor for capacity: the constructor raises smaller values to it, and resize rejects them.
     */
    public static final int MIN_CHUNK_SIZE = 160;
    // lock all variable below
    public Object lock = new Object();
    public byte[] buffer;
    public int capacity;
    public int readPos = 0;
    public int writePos = 0;
    public int availableBytes;
    public int readDelayBytes;
    public boolean started = false;
    /**
     * True until the first successful read after construction, start, stop or resize. While set,
     * read requires readDelayBytes extra buffered bytes.
     */
    public boolean refillPending;

    public InputAudioBuffer(int capacity, int readDelayBytes) {
        if (readDelayBytes <= 0) {
            readDelayBytes = 0;
        }
        this.readDelayBytes = readDelayBytes;
        this.availableBytes = 0;
        if (capacity < MIN_CHUNK_SIZE){
            capacity = MIN_CHUNK_SIZE;
        }
        this.capacity = capacity;
        this.buffer = new byte[this.capacity];
        this.refillPending = true;
    }

    public static void checkCondition(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    @Override
    public int write(byte[] data, int off, int len) {
        // we only put small chunk, so ok wraparound
        checkCondition(len < capacity && len > 0);

        synchronized (lock) {
            if (!started) {
                return -1;
            }
            // A write crossing the end is split in two. With capacity 1000, writePos 900 and len
            // 200, 100 bytes go to 900..999 and 100 to 0..99, leaving writePos at 100. Since len
            // is below capacity, at most one wrap occurs.
            if (writePos != 0 && writePos + len > capacity) {
                int size = this.capacity - writePos;
                System.arraycopy(data, off, this.buffer, writePos, size);
                System.arraycopy(data, off + size, this.buffer, 0, len - size);
            } else {
                System.arraycopy(data, off, this.buffer, writePos, len);
            }
            writePos = (writePos + len) % capacity;
            availableBytes += len;
            // When writes outpace reads, available is capped at capacity and readPos is moved to
            // writePos, dropping the oldest bytes.
            if (availableBytes >= capacity) {
                availableBytes = capacity;
                readPos = writePos;
                reportOverrun();
            }
            // Wakes one reader blocked in read; that reader rechecks the byte count itself.
            lock.notify();
        }
        return len;
    }

    public final void reportError(String reason) {
        Logging.d(TAG, "error report: " + reason);
    }

    public final void reportUnderrun() {
        Logging.d(TAG, "read underrun!");
    }

    public final void reportOverrun() {
        Logging.d(TAG, "write overrun!");
    }

    public int read(ByteBuffer outBuff, int len) {
        checkCondition(len < capacity);

        synchronized (lock) {
            if (!started) {
                return -1;
            }
            int ret = len;
            do {
                // after a (re)start, wait until the read delay has been buffered as well
                int delay = refillPending ? readDelayBytes : 0;
                try {
                    // Waits once per pass, and the loop re-tests after every wake, whether it
                    // comes from write, from stop or is spurious. The loop ends once stop clears
                    // started.
                    if (availableBytes < len + delay) {
                        lock.wait();
                    }

                    // With readDelayBytes 480 and len 960, the first read after start needs 1440
                    // buffered bytes but removes only 960, leaving 480 as a cushion. Later reads
                    // need just 960.
                    if (availableBytes >= len + delay) {
                        ((Buffer) outBuff).clear();
                        // Wraps like write: bytes from readPos to the end, then the rest from
                        // index 0. outBuff is cleared first, so the data lands at its start.
                        if (readPos + len <= capacity) {
                            outBuff.put(buffer, readPos, len);
                        } else {
                            int size = capacity - readPos;
                            outBuff.put(buffer, readPos, size);
                            outBuff.put(buffer, 0, len - size);
                        }
                        readPos = (readPos + len) % capacity;
                        availableBytes -= len;
                        break;
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted wait, is logged, and the loop
                    // continues while started.
                    reportError("read " + e.toString());
                }
            } while (started);
            // Leaving the loop while started means a chunk was copied, so the refill cushion is
            // dropped. A stop during the wait yields -1 instead.
            if (started) {
                refillPending = false;
            } else {
                ret = -1;
            }
            return ret;
        }
    }

    /**
     * Replaces the ring with an empty one of newCapacity. It returns false and changes nothing
     * when newCapacity is below MIN_CHUNK_SIZE or the buffer is started.
     */
    public boolean resize(int newCapacity) {
        if (newCapacity < MIN_CHUNK_SIZE) {
            return false;
        }
        synchronized (lock) {
            if (started) {
                return false;
            }
            capacity = newCapacity;
            buffer = new byte[newCapacity];
            readPos = 0;
            writePos = 0;
            availableBytes = 0;
            refillPending = true;
            return true;
        }
    }

    public int available() {
        synchronized (lock) {
            return availableBytes;
        }
    }

    public void start() {
        Logging.w(TAG, "start");
        synchronized (lock) {
            started = true;
            // Buffered bytes are not cleared here; refillPending makes the next read wait for the
            // cushion again.
            refillPending = true;
        }
    }

    public void stop() {
        Logging.w(TAG, "stop");
        synchronized (lock) {
            started = false;
            readPos = 0;
            writePos = 0;
            availableBytes = 0;
            refillPending = true;
            // notifyAll releases every blocked reader, and each one then sees started false and
            // returns -1.
            lock.notifyAll();
        }
    }
}
