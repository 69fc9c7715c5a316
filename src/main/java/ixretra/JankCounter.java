/*
 * Detects janky frames from a stream of frame intervals and accumulates jank counters. onFrame
 * (wall clock) and onFrameTime (caller timestamps) turn successive timestamps into intervals and
 * pass them to recordFrame. Under lock, recordFrame compares each interval with the rounded-up
 * average of the previous three, which are held in a circular buffer. It then classifies the frame
 * as normal, jank or big jank, records the jank's time span and starts a cooldown. snapshot copies
 * the counters under the same lock and drains the recorded spans. When stats are enabled, a
 * JankStats inner object also gathers per-window detail and logs it.
 */
package ixretra;

import java.util.ArrayList;

import org.zallenor.Logging;

public class JankCounter {
    public static final String TAG = "PerfdogJankCounter";
    public static final int WINDOW_SIZE = 3;

    /**
     * Inner (non-static) accumulator that needs its enclosing counter for the log tag; it collects
     * frames until more than 1000 ms of intervals have summed, then logs and restarts.
     */
    public class JankStats {
        public long durationMs = 0;
        public long jankTimeMs = 0;
        public String frameIndexes = "";
        public String bigJankFrames = "";
        public String jankFrames = "";
        public int jankCount = 0;
        public int bigJankCount = 0;
        public float fps = 0;
        public float stutter = 0;
        public int firstIndex;
        public int lastIndex;

        /**
         * fps is frames spanned over elapsed time, e.g. firstIndex 10, lastIndex 70, durationMs
         * 1010 gives 60*1000/1010 ≈ 59.4. Resetting firstIndex to 0 is harmless because the next
         * onFrame sees an empty frameIndexes and sets it again.
         */
        public final void maybeReport()
        {
            if ( durationMs > 1000) {
                fps = ((lastIndex - firstIndex) * 1000.0f) / durationMs;
                stutter = (float)jankTimeMs / durationMs;
                logStats();

                firstIndex = 0;
                durationMs = 0;
                jankTimeMs = 0;
                frameIndexes = "";
                bigJankFrames = "";
                jankFrames = "";
                jankCount = 0;
                bigJankCount = 0;
            }
        }

        public final void logStats()
        {
            // The tag includes the enclosing counter's name so several counters' logs can be told
            // apart.
            String tag  = TAG + "-" + JankCounter.getName(JankCounter.this);
            Logging.d(tag, "Jank:" + jankCount + " bigJank:" + bigJankCount
                    + " JankDurationMs:" + jankTimeMs + " DrationMs:" + durationMs
                    + " fps:" + fps + " stutter:" + (float)jankTimeMs/durationMs
                    + " indexRange : " + firstIndex + " - " + lastIndex + " count:" + (lastIndex - firstIndex));
            Logging.d(tag, "        frames: " + frameIndexes);
            Logging.d(tag, "Jank    frames: " + jankFrames);
            Logging.d(tag, "Bigjank frames: " + bigJankFrames);
        }

        public void onBigJank(final int frameNum, final long intervalMs) {
            bigJankFrames +=  Integer.toString(frameNum) + ",";
            ++bigJankCount;
            jankTimeMs += intervalMs;
        }

        public void onJank(final int frameNum, final long intervalMs) {
            jankFrames +=  Integer.toString(frameNum) + ",";
            ++jankCount;
            jankTimeMs += intervalMs;
        }

        /**
         * The first frame of a window, detected by an empty frameIndexes, fixes firstIndex;
         * intervals are appended comma-separated and summed to drive maybeReport.
         */
        public void onFrame(final int frameNum, final long intervalMs) {
            if (frameIndexes.length() != 0) {
                frameIndexes += ",";
            } else {
                firstIndex = frameNum;
            }
            lastIndex = frameNum;
            frameIndexes += Long.toString(intervalMs);
            durationMs += intervalMs;

            maybeReport();
        }
    };

    public static class JankSnapshot {
        public long timestamp;
        public long durationMs;
        public long jankTimeMs;
        public long bigJankTimeMs;
        public long jankCount;
        public long bigJankCount;
        public long sampleCount;
        public float stutter;
        public String jankSamples;
    }

    public static class FrameSample {
        public FrameSample(long startTimeMs, long endTimeMs ) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }

        public long startTimeMs;
        public long endTimeMs;
    }

    /**
     * Guards the counters and the samples list, which recordFrame writes and snapshot reads and
     * clears, possibly from different threads.
     */
    public Object lock = new Object();
    /**
     * Zero means no frame seen yet, so the first frame yields an interval of 0.
     */
    public long lastFrameTime;
    /**
     * Circular buffer of the last WINDOW_SIZE intervals, written by pushSample and averaged by
     * getAverage.
     */
    public long[] frameDurations;
    public int   cooldownFrames;
    /**
     * Wall-clock spans of detected jank frames, drained by each snapshot.
     */
    public ArrayList<FrameSample> samples = new ArrayList<FrameSample>();
    public long  durationMs;
    public int   jankCount;
    public int  bigJankCount;
    public long jankTimeMs;
    public long bigJankTimeMs;
    public int   writeIndex;
    public int   validCount;
    public long baselineMs;
    public int sampleCount;
    public JankStats stats;
    public boolean enableStats;
    public String name;
    /**
     * Warm-up length: jank is ignored while durationMs is below it, and it is subtracted from
     * snapshot durations.
     */
    public long skipStartTimeMs;

    public static String getName(JankCounter jk) {
        return jk.name;
    }
    public JankCounter() {
        this(0, 8, false, "");
    }

    public JankCounter(long skipStartTimeMs, long baselineMs, boolean enableStats, String name)
    {
        this.enableStats = enableStats;
        this.skipStartTimeMs = skipStartTimeMs;
        this.baselineMs = baselineMs;
        validCount = 0;
        writeIndex = 0;
        lastFrameTime = 0;
        frameDurations = new long[WINDOW_SIZE];
        this.name = name;
        // An empty name is replaced by one built from the hash code, so the log tag is not bare.
        if (this.name == null || this.name.length() == 0)
            this.name = this.name + this.hashCode();
        this.baselineMs = baselineMs;
        reset();
    }

    /**
     * Returns -1 until the buffer holds WINDOW_SIZE intervals; otherwise the mean rounded up, e.g.
     * 16,16,17 totals 49, 49/3 = 16 remainder 1, giving 17.
     */
    public final long  getAverage() {
        if ( validCount != WINDOW_SIZE) {
            return -1;
        }

        long averge = 0;
        long total = 0;
        for (long it : frameDurations) {
            total += it;
        }
        averge = total / WINDOW_SIZE ;
        if ( total % WINDOW_SIZE != 0) {
            averge = averge + 1;
        }

        return averge;
    }

    /**
     * A caller may pass an instance to reuse; a null argument allocates one. Stutter is total jank
     * time (normal plus big) over the post-warm-up duration, and is 0 when that duration is not
     * positive. jankSamples is "start:end;start:end…", or "-1:-1" when nothing was recorded since
     * the last call.
     */
    public JankSnapshot snapshot(JankSnapshot ret) {
        if (ret == null) {
            ret = new JankSnapshot();
        }

        ret.timestamp = System.currentTimeMillis();
        synchronized (lock) {
            ret.durationMs = durationMs - skipStartTimeMs;
            ret.jankTimeMs = jankTimeMs;
            ret.bigJankTimeMs = bigJankTimeMs;
            ret.jankCount = jankCount;
            ret.bigJankCount = bigJankCount;
            ret.sampleCount = sampleCount;
            if (ret.durationMs <= 0) {
                ret.stutter = 0;
            }else {
                ret.stutter = (float)(jankTimeMs + bigJankTimeMs) / ret.durationMs;
            }
            if (samples.size() > 0) {
                StringBuffer buf = new StringBuffer();
                String sep = "";
                for (FrameSample s : samples) {
                    buf.append(sep);
                    buf.append(s.startTimeMs);
                    buf.append(":");
                    buf.append(s.endTimeMs);
                    // Reassigned on every pass, so after the loop it holds the full joined string.
                    ret.jankSamples = buf.toString();
                    sep = ";";
                }

                // Clearing makes each jank span appear in exactly one snapshot.
                samples.clear();
            } else {
                ret.jankSamples = "-1:-1";
            }
        }
        return ret;
    }

    /**
     * With the default 8 ms baseline a frame must exceed 133 ms and twice the average.
     */
    public final boolean isBigJank(long interval, long average) {
        return interval > (baselineMs + 125) && interval > (average * 2);
    }

    /**
     * With the default baseline the threshold is 92 ms and more than twice the average;
     * recordFrame checks this first, so big jank is always also jank but is counted only as big.
     */
    public final boolean isJank(long interval, long average) {
        return interval >= (baselineMs + 84) && interval > ( average * 2);
    }

    public void report() {
        if (stats == null)
            return;
        // Logs only when stats are enabled, since stats is null otherwise.
        stats.logStats();
        Logging.d(TAG + "-" + name,"durationMs:"+durationMs + ",skipStartTimeMs:"+skipStartTimeMs+",jankTimeMs:"+(jankTimeMs + bigJankTimeMs) + ",jankCount:"+jankCount+",bigJankCount:"+bigJankCount+",sampleCount:"+sampleCount);
    }

    /**
     * The first call sets lastFrameTime to now, so it records a zero interval that still fills one
     * buffer slot.
     */
    public void onFrame() {
        final long now = System.currentTimeMillis();
        if (lastFrameTime == 0) {
            lastFrameTime = now;
        }
        recordFrame(now - lastFrameTime);
        lastFrameTime = now;
    }

    public void recordFrame(long interval) {
        synchronized (lock) {
            durationMs += interval;
            ++sampleCount;
            final long average = getAverage();
            // Short-circuiting means shouldSkip, which decrements the cooldown, runs only once the
            // buffer is full. For example, with average 17 and interval 100: 100 ≥ 92 and 100 > 34
            // make it jank, and 100 ≤ 133 keeps it normal jank.
            if (average > 0 && !shouldSkip() && isJank(interval, average)) {
                if (isBigJank(interval, average)) {
                    ++bigJankCount;
                    bigJankTimeMs += interval;
                    if (stats != null)
                        stats.onBigJank(sampleCount, interval);
                } else {
                    ++jankCount;
                    jankTimeMs += interval;
                    if (stats != null)
                        stats.onJank(sampleCount, interval);
                }

                final long now = System.currentTimeMillis();
                // The span end is now and its start is back-computed from the interval.
                samples.add(new FrameSample(now - interval, now));
                // Cool down so we don't count any other frames that may jank as a consequence of
                // this one.
                cooldownFrames = WINDOW_SIZE + 1;
            }
            // The interval is pushed after classification, so a frame is judged against earlier
            // frames only; a long frame then raises the average for the next three.
            pushSample(interval);
            if (stats != null)
                stats.onFrame(sampleCount, interval);
        }
    }

    /**
     * Same as onFrame but with timestamps supplied by the caller, in milliseconds; a first
     * timestamp of 0 is indistinguishable from "no frame yet".
     */
    public void onFrameTime(final long frameTimeMs) {
        if (lastFrameTime == 0 ) {
            lastFrameTime = frameTimeMs;
        }

        recordFrame(frameTimeMs - lastFrameTime);
        lastFrameTime = frameTimeMs;
    }

    /**
     * Clears counters and cooldown but keeps the interval buffer and lastFrameTime, so averaging
     * continues across a reset; a fresh JankStats replaces the old one when enabled.
     */
    public void reset()
    {
        durationMs = 0;
        jankCount = 0;
        bigJankCount = 0;
        jankTimeMs = 0;
        bigJankTimeMs = 0;
        cooldownFrames = 0;
        sampleCount = 0;
        if ( enableStats)
            stats = new JankStats();
    }

    /**
     * Cooldown trace: after a jank sets it to 4, successive calls decrement it to 3, 2 and 1 and
     * return true, then reach 0 and return false. Three frames are skipped, and the fourth is
     * judged normally.
     */
    public final boolean shouldSkip() {
        if ((skipStartTimeMs > 0) && (durationMs < skipStartTimeMs))
            return true;

        if (cooldownFrames == 0) {
            return false;
        }
        cooldownFrames--;
        return cooldownFrames > 0;
    }

    // Inserts a new frame interval into the circular buffer, overwriting the
    // oldest interval.
    public final void pushSample(long interval) {
        frameDurations[writeIndex] = interval;
        // validCount saturates at WINDOW_SIZE, which is what lets getAverage start returning a
        // value.
        if (validCount < WINDOW_SIZE) {
            ++validCount;
        }
        // Circularly increment writeIndex.
        ++writeIndex;
        if (writeIndex >= WINDOW_SIZE) {
            writeIndex = 0;
        }
    }
}
