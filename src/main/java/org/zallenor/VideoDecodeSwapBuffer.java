/*
 * Holds decoded hardware video frames (buffer index, size, stride, timestamps, flags) in a small
 * ring of reusable FrameInfo slots and asks a FrameHandler whether to drop, render or keep each
 * frame. createInput picks an input strategy: SingleThreadInput decides frames on the caller's
 * thread inside onFrame and getTimeoutUs, while MultiThreadInput queues frames and lets a worker
 * thread poll and decide them. Frames the buffer gives up, through eviction, a full queue or a
 * zero capacity, go back to the handler through release. Settings come from a config string or a
 * debug file, and optional trackers log input, render and drop rates at most every ten seconds.
 * createInput must run before startInput or stopInput.
 */
package org.zallenor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import ixretra.ConfigParser;
import ixretra.PathUtils;
import ixretra.Preconditions;
import ixretra.SimpleWorkThread;
import ixretra.TimeDiffTracker;

// SwapBuffer是用于将硬解视频帧检测后输出的类
//
// capacity 是SwapBuffer的缓存大小（帧的个数）
// decide 是用于决定解码后帧状态的函数

public class VideoDecodeSwapBuffer {
    public final static String TAG = "VideoDecodeSwapBuffer";
    /**
     * Both FrameInfoQueue and SwapBufferConfig.parse clamp the slot count to this bound.
     */
    public final static int MAX_BUFFER_SIZE = 3;

    /**
     * createInput uses these to pick an input, and parse rejects any mode or fallbackMode outside
     * 0 to MODE_COUNT-1.
     */
    public final static int MODE_STANDARD = 0;
    public final static int MODE_SINGLE_THREAD = 1;
    public final static int MODE_MULTI_THREAD = 2;
    public final static int MODE_COUNT = 3;

    private SwapBufferConfig config;
    private FrameInfoQueue frameQueue;
    private TimeDiffTracker inputStat;
    private TimeDiffTracker dropStat;
    private TimeDiffTracker renderStat;
    private FrameHandler callback;

    private long lastLogTimeMs;

    private AbstractInput baseInput;

    /**
     * Both onFrame and getTimeoutUs return a wait in microseconds for the caller: 100000 when
     * nothing is pending, fastTimeoutUs when queued work remains and the caller should return
     * soon.
     */
    public interface SwapBufferInput {
        long onFrame(int bufferIndex, int width, int height, int stride, long presentationTimeUs, Integer flags);

        void onFlush();

        long getTimeoutUs();
    }

    /**
     * decide chooses each frame's fate. release receives every buffer index that the swap buffer
     * evicts or cannot store.
     */
    public interface FrameHandler {
        FrameAction decide(int bufferIndex, int width, int height, int stride, long presentationTimeUs, Integer flags);
        void release(int bufferIndex);
    }

    public static class FrameInfo {
        public int bufferIndex;
        public int width;
        public int height;
        public int stride;
        public long decodeTimeUs;
        public long presentationTimeUs;
        public Integer flags;
    }

    /**
     * A ring of preallocated FrameInfo slots that it reuses. It has no locking of its own: the
     * outer helper methods synchronize on the queue object, and SingleThreadInput calls it
     * directly from a single thread.
     */
    public static class FrameInfoQueue {
        private ArrayList<FrameInfo> frames = new ArrayList<>();
        private int capacity;
        private int count; // 当前队列中元素个数
        private int writeIndex;
        private int readIndex;

        /**
         * Clamps the capacity into 0..3, so 5 becomes 3 and -2 becomes 0, then fills the list with
         * that many empty slots.
         */
        public FrameInfoQueue(int capacity) {
            if (capacity > MAX_BUFFER_SIZE ) {
                capacity = MAX_BUFFER_SIZE;
            }
            this.capacity = capacity;
            this.capacity = (capacity < 0) ? 0 : capacity;

            count = 0;
            writeIndex = 0;
            readIndex = 0;

            Logging.debug(TAG, "DecodeFrameInfo capacity:" + this.capacity);
            while (frames.size() < this.capacity) {
                frames.add(new FrameInfo());
            }
        }

        public int getCapacity() {
            return capacity;
        }

        /**
         * Copies the oldest slot into hitFrame, or into a new FrameInfo when hitFrame is null. The
         * caller therefore keeps a value that later reserveSlot writes cannot change. An empty
         * queue with a null argument returns null.
         */
        public FrameInfo poll(FrameInfo hitFrame) {
            if (count == 0 && hitFrame == null) return null;
            FrameInfo frame = frames.get(readIndex);
            readIndex = (readIndex+1)%capacity;
            count--;

            if (hitFrame == null){
                hitFrame = new FrameInfo();
            }
            hitFrame.bufferIndex = frame.bufferIndex;
            hitFrame.width = frame.width;
            hitFrame.height = frame.height;
            hitFrame.stride = frame.stride;
            hitFrame.decodeTimeUs = frame.decodeTimeUs;
            hitFrame.presentationTimeUs = frame.presentationTimeUs;
            hitFrame.flags = frame.flags;
            return hitFrame;
        }

        /**
         * Returns the slot at writeIndex for the caller to fill in place, or null when the queue
         * is full. With capacity 3, successive slots come from indices 0, 1, 2 and then 0 again
         * after a poll.
         */
        public FrameInfo reserveSlot() {
            if (count >= capacity) {
                return null;
            }

            FrameInfo frame = frames.get(writeIndex);
            writeIndex++;
            writeIndex = writeIndex%capacity;
            count++;
            if (count > capacity) {
                count = capacity;
            }
            return frame;
        }

        public boolean isFull() {
            return count >= capacity;
        }

        public int size() {
            return count;
        }
    }

    /**
     * The code treats FRAME_STORE specially by keeping the frame queued, and renderStat counts
     * FRAME_RENDER. Any other result simply leaves the frame out of the queue.
     */
    public enum FrameAction {
        FRAME_DROP,
        FRAME_RENDER,
        FRAME_STORE
    }

    public VideoDecodeSwapBuffer(SwapBufferConfig config, FrameHandler callback) {
        Preconditions.check(config != null, "AndroidVideoDecodeSwapBuffer config is null!");
        this.callback = callback;
        this.initConfig(config);
    }

    /**
     * Starts from a config parsed from an empty string and overrides only bufferSize, statEnabled
     * and enabled. mode and fallbackMode stay whatever that parse produced.
     */
    public VideoDecodeSwapBuffer(int capacity, FrameHandler callback, boolean statEnabled) {
        Preconditions.check(capacity >= 0, "AndroidVideoDecodeSwapBuffer buffersize must >=0");
        SwapBufferConfig config = new SwapBufferConfig("");
        config.bufferSize = capacity;
        config.statEnabled = statEnabled;
        config.enabled = true;

        this.callback = callback;
        this.initConfig(config);
    }

    /**
     * The three trackers exist only when statEnabled is set and are created together. logStats
     * runs only after inputStat has been null-checked, so it can use all three without checks.
     */
    private void initConfig(SwapBufferConfig config) {
        this.config = config;

        this.frameQueue = new FrameInfoQueue(config.bufferSize);
        if (config.statEnabled) {
            this.inputStat = new TimeDiffTracker("HMRtc.swapbuffer.input");
            this.dropStat = new TimeDiffTracker("HMRtc.swapbuffer.drop");
            this.renderStat = new TimeDiffTracker("HMRtc.swapbuffer.render");
        }
        this.lastLogTimeMs = 0;
    }

    /**
     * These helpers lock on frameQueue because MultiThreadInput touches the queue from both the
     * decoder thread and its render thread.
     */
    private boolean isQueueFull() {
        synchronized (frameQueue) {
            return frameQueue.isFull();
        }
    }

    private int queueSize() {
        synchronized (frameQueue) {
            return frameQueue.size();
        }
    }

    /**
     * Returns false when no slot is free, which lets the caller release the buffer. decodeTimeUs
     * is not written here.
     */
    private boolean offerFrame(int bufferIndex, int width, int height, int stride,
                               long presentationTimeUs, Integer flags) {
        synchronized (frameQueue) {
            FrameInfo slot = frameQueue.reserveSlot();
            if (slot != null) {
                slot.bufferIndex = bufferIndex;
                slot.width = width;
                slot.height = height;
                slot.stride = stride;
                slot.presentationTimeUs = presentationTimeUs;
                slot.flags = flags;
                return true;
            }
        }
        return false;
    }

    private FrameInfo pollFrame() {
        synchronized (frameQueue) {
            return frameQueue.poll(null);
        }
    }

    private void releaseFrame(FrameInfo frame) {
        release(frame.bufferIndex);
    }

    /**
     * Returns the buffer to the handler, and dropStat counts every such release.
     */
    private void release(int bufferIndex) {
        this.callback.release(bufferIndex);
        if (dropStat != null) {
            dropStat.addDeltaAndMark();
        }
    }

    /**
     * The first call only records the current time. After that it logs at most once per ten
     * seconds: with calls at 0 s, 4 s and 10 s, only the 10 s call logs.
     */
    private void logStats() {
        long nowMs = System.currentTimeMillis();
        if (lastLogTimeMs == 0) {
            lastLogTimeMs = nowMs;
        }
        if (nowMs < lastLogTimeMs + 10 * 1000) {
            return;
        }
        Logging.info(TAG, inputStat.buildSummary());
        Logging.info(TAG, renderStat.buildSummary());
        Logging.info(TAG, dropStat.buildSummary());
        lastLogTimeMs = nowMs;
    }

    /**
     * Each decision comes fresh from the handler, and renderStat counts only FRAME_RENDER results.
     */
    private FrameAction decideFrame(int bufferIndex, int width, int height, int stride,
                                    long presentationTimeUs, Integer flags) {
        FrameAction action = this.callback.decide(bufferIndex, width, height, stride,
                presentationTimeUs, flags);


        if (renderStat != null
                && action == FrameAction.FRAME_RENDER) {
            renderStat.addDeltaAndMark();
        }
        return action;
    }

    private FrameAction decideFrameInfo(FrameInfo frame) {
        return decideFrame(frame.bufferIndex, frame.width, frame.height, frame.stride,
                frame.presentationTimeUs, frame.flags);
    }

    /**
     * The base onFrame only updates statistics and returns the default 100000 µs wait. start and
     * stop do nothing here.
     */
    public abstract class AbstractInput implements SwapBufferInput {
        @Override
        public long onFrame(int bufferIndex, int width, int height, int stride,
                                                        long presentationTimeUs, Integer flags){
            if (inputStat != null) {
                inputStat.addDeltaAndMark();
                logStats();
            }
            return 100*1000;
        }

        public boolean start() {
            return true;
        }

        public void stop() {

        }
    }

    /**
     * Decides and queues on whichever thread calls onFrame and getTimeoutUs, with no locking.
     * timeoutUs is the idle wait, and fastTimeoutUs from the config brings the caller back quickly
     * while frames are queued.
     */
    public class SingleThreadInput extends AbstractInput {
        private final long timeoutUs;
        private final long fastTimeoutUs;

        public SingleThreadInput() {
            Logging.debug(TAG, "new SingleThreadInput:"+hashCode());
            timeoutUs = 100*1000;
            fastTimeoutUs = config.fastTimeoutUs;
        }

        @Override
        public long onFrame(int bufferIndex, int width, int height, int stride,
                            long presentationTimeUs, Integer flags) {
            super.onFrame(bufferIndex, width, height, stride, presentationTimeUs, flags);

            FrameInfo frame;
            // With zero capacity no frame can be kept, so a FRAME_STORE decision returns the
            // buffer at once.
            if (frameQueue.getCapacity() == 0) {
                if (FrameAction.FRAME_STORE == decideFrame(bufferIndex, width, height, stride,
                        presentationTimeUs, flags)) {
                    release(bufferIndex);
                }
                return timeoutUs;
            }

            // An empty queue admits the new frame only when the handler answers FRAME_STORE. A
            // full, non-empty queue instead evicts and releases its oldest frame to make room.
            boolean wasEmpty = frameQueue.size() == 0;
            if (wasEmpty) {
                if (FrameAction.FRAME_STORE != decideFrame(bufferIndex, width, height, stride,
                        presentationTimeUs, flags)) {
                    // 第一帧不是需要store的话直接退出
                    return timeoutUs;
                } else if (frameQueue.isFull()) {
                    // 第一帧也需要store，但是capacity=0，需要马上release
                    release(bufferIndex);
                }
            } else if (frameQueue.isFull()) {
                frame = frameQueue.poll(null);
                if (frame != null) {
                    releaseFrame(frame);
                }
            }

            // With capacity 1, evicting the only frame empties the queue, so the new frame is
            // decided here before it is stored, just like a frame arriving at an empty queue.
            if (!wasEmpty && frameQueue.size() == 0 &&
                    FrameAction.FRAME_STORE != decideFrame(bufferIndex, width, height, stride,
                            presentationTimeUs, flags)) {
                return timeoutUs;
            }

            // 要开始工作了，等着SwapBuffer快点醒过来
            frame = frameQueue.reserveSlot();
            // reserveSlot cannot return null here: capacity is positive and the queue either had
            // room or was just polled.
            frame.bufferIndex = bufferIndex;
            frame.width = width;
            frame.height = height;
            frame.stride = stride;
            frame.presentationTimeUs = presentationTimeUs;
            frame.flags = flags;

            return fastTimeoutUs;
        }

        @Override
        public void onFlush() {
        }

        /**
         * Re-decides the oldest queued frame on each idle wakeup. A FRAME_STORE answer moves it to
         * the tail, and any other answer leaves it out of the queue.
         */
        @Override
        public long getTimeoutUs() {
            if (frameQueue.size() == 0) {
                // 没有可以做的事情，老老实实的等待下一次input
                return timeoutUs;
            }

            FrameInfo frame = frameQueue.poll(null);
            if (frame == null) {
                return timeoutUs;
            }

            if (FrameAction.FRAME_STORE != decideFrameInfo(frame)) {
                return timeoutUs;
            }

            // skip drop、resrve new slot， just copy the data.
            FrameInfo slot = frameQueue.reserveSlot();
            slot.bufferIndex = frame.bufferIndex;
            slot.width = frame.width;
            slot.height = frame.height;
            slot.stride = frame.stride;
            slot.presentationTimeUs = frame.presentationTimeUs;
            slot.flags = frame.flags;

            // 还有事情要做，要快点醒来
            return fastTimeoutUs;
        }
    }

    /**
     * onFrame enqueues frames on the decoder thread, and a SimpleWorkThread, woken with
     * wakeWaiters, runs renderPendingFrame to decide them. The constructor requires a capacity
     * greater than zero.
     */
    public class MultiThreadInput extends AbstractInput {
        private SimpleWorkThread renderThread;
        private AtomicBoolean renderScheduled;

        public MultiThreadInput() {
            Preconditions.check(frameQueue.getCapacity() > 0, "MultiThreadInput buffer must greater than 0!");

            Logging.debug(TAG, "new MultiThreadInput:"+hashCode());
            renderScheduled = new AtomicBoolean();
            renderScheduled.set(false);
            renderThread = new SimpleWorkThread("renderThread", 0);
        }

        /**
         * Takes the oldest frame and asks the handler about it. On FRAME_STORE it offers the frame
         * back at the tail, and if onFrame has filled the queue in the meantime the offer fails
         * and the buffer is released.
         */
        private void renderPendingFrame() {
            FrameInfo frame = pollFrame();
            if (frame == null) return;
            FrameAction action = decideFrameInfo(frame);
            if (FrameAction.FRAME_STORE == action) {
                // 卡帧下不丢帧，尽量完整的播放
                if (!offerFrame(frame.bufferIndex, frame.width, frame.height, frame.stride,
                        frame.presentationTimeUs, frame.flags)) {
                    release(frame.bufferIndex);
                }
            }
        }

        @Override
        public long onFrame(int bufferIndex, int width, int height, int stride, long presentationTimeUs, Integer flags) {
            super.onFrame(bufferIndex, width, height, stride, presentationTimeUs, flags);

            // Uses the same admission rule as SingleThreadInput, but through the locked helpers,
            // because the render thread polls concurrently.
            if (queueSize() == 0) {
                FrameAction action = decideFrame(bufferIndex, width, height, stride,
                        presentationTimeUs, flags);
                if (FrameAction.FRAME_STORE != action) {
                    return 100*1000;
                }
            } else if (isQueueFull()) {
                FrameInfo frame = pollFrame();
                if (frame != null) {
                    releaseFrame(frame);
                }
            }

            // offer frame when capacity!=0
            if (offerFrame(bufferIndex, width, height, stride, presentationTimeUs, flags)) {
                // Lets the render thread process the newly offered frame. The offer can still fail
                // if the render thread refilled the queue between the eviction and this call.
                renderThread.wakeWaiters();
            } else {
                // ilegal path，capacity always > 0
                release(bufferIndex);
            }

            return 100*1000;
        }

        @Override
        public void onFlush() {
            // Wakes the worker only when frames are pending, so that they get decided.
            if (queueSize() != 0) {
                renderThread.wakeWaiters();
            }
        }

        @Override
        public long getTimeoutUs() {
            return 100*1000;
        }

        /**
         * compareAndSet lets only the first start launch the worker. execute checks the flag so
         * that a running worker does nothing once stop has cleared it.
         */
        @Override
        public boolean start() {
            // 避免重复启动线程
            if (renderScheduled.compareAndSet(false, true)) {
                renderThread.start(new SimpleWorkThread.WorkCallback() {
                    @Override
                    public void execute() {
                        if (!renderScheduled.get()) {
                            return;
                        }
                        renderPendingFrame();
                    }
                });
            }

            return true;
        }

        @Override
        public void stop() {
            // Clearing the flag first makes any execute that is already scheduled return before it
            // touches the queue.
            renderScheduled.set(false);
            renderThread.stop();
        }
    }

    public static final boolean FLAG_ENABLED = false;
    public final static long DEFAULT_TIMEOUT_US = 100*1000;
    public final static long FAST_TIMEOUT_US = 100;

    /**
     * The no-argument SwapBufferConfig constructor passes this text to ConfigParser alongside the
     * debug file.
     */
    public final static String DEFAULT_CONFIG = "enable:false,mode:1,bufferSize:1,stat:false";
    public final static String CONFIG_FILE_NAME = "HMRTC-Hw-Swapbuffer-V1.cfg";

    /**
     * Parsed settings. All values are clamped or reset in parse, so a bad config ends up with
     * bufferSize 0 rather than an out-of-range value.
     */
    public static class SwapBufferConfig {
        private int mode;
        private int fallbackMode;
        private boolean enabled;
        private int bufferSize;
        private boolean statEnabled;
        private long fastTimeoutUs;

        public int getMode() {
            return mode;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public static boolean configFileExists() {
            return PathUtils.DebugFiles.exists(CONFIG_FILE_NAME);
        }

        public SwapBufferConfig() {
            Logging.debug(TAG, "load config file:" + CONFIG_FILE_NAME);
            parse(new ConfigParser(PathUtils.DebugFiles.getFile(CONFIG_FILE_NAME), DEFAULT_CONFIG));
        }

        /**
         * Builds the config text from the mode, so mode 2 becomes
         * "enable:true,bufferSize:1,stat:false,mode:2".
         */
        public SwapBufferConfig(int mode) {
            this("enable:true,bufferSize:1,stat:false,mode:"+mode);
        }

        /**
         * The argument is parsed as the config text itself.
         */
        public SwapBufferConfig(String streamName) {
            parse(new ConfigParser(streamName));
        }

        /**
         * bufferSize is clamped into 0..3. An out-of-range mode or fallbackMode resets that value
         * to 0 and also forces bufferSize to 0, so "mode:5,bufferSize:2" yields mode 0 and
         * bufferSize 0. stat defaults to true when absent.
         */
        private void parse(ConfigParser parser) {
            this.enabled = parser.getBoolean("enable", false);
            this.bufferSize = parser.getInt("bufferSize", 0);
            if (this.bufferSize > MAX_BUFFER_SIZE) {
                this.bufferSize = MAX_BUFFER_SIZE;
            }
            if (this.bufferSize < 0) {
                this.bufferSize = 0;
            }
            this.mode = parser.getInt("mode", 0);
            if (this.mode >= MODE_COUNT || this.mode < 0) {
                this.mode = 0;
                this.bufferSize = 0;
            }
            this.fallbackMode = parser.getInt("fallbackMode", 0);
            if (this.fallbackMode >= MODE_COUNT || this.fallbackMode < 0) {
                this.fallbackMode = 0;
                this.bufferSize = 0;
            }
            this.statEnabled = parser.getBoolean("stat", true);
            this.fastTimeoutUs = parser.getLong("fastTimeoutUs", FAST_TIMEOUT_US);
        }
    }

    public SwapBufferConfig getConfig() {
        return config;
    }

    public SwapBufferInput getInput() {
        return baseInput;
    }

    /**
     * Standard and single-thread modes both use SingleThreadInput, and standard additionally
     * requires an empty queue. Multi-thread mode fails in its constructor unless capacity is
     * positive. Any other mode fails the precondition check.
     */
    public SwapBufferInput createInput(int mode) {
        Logging.debug(TAG, "createInput mode："+mode + " capacity:" + frameQueue.getCapacity());

        if (mode == MODE_STANDARD) {
            Preconditions.check(frameQueue.size() == 0, "standard mode buffer size must = 0 !");
            baseInput = new SingleThreadInput();
        } else if (MODE_SINGLE_THREAD == mode) {
            baseInput = new SingleThreadInput();
        } else if (MODE_MULTI_THREAD == mode) {
            Logging.debug(TAG, "createInput MultiThreadInput");
            baseInput = new MultiThreadInput();
        }
        else {
            Preconditions.check(false, " createInput mode invalid!");
        }

        return baseInput;
    }

    /**
     * Requires createInput to have set baseInput first. Only MultiThreadInput does real work in
     * start and stop.
     */
    public void startInput(){
        Preconditions.check(baseInput!=null, " input must not null!");
        baseInput.start();
    }

    public void stopInput(){
        Preconditions.check(baseInput!=null, " input must not null!");
        baseInput.stop();
    }
}
