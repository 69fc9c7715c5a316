/*
 * Gates value recording on a started flag and formats each value as "[timeMs,value]" before
 * handing it to a JankRecorder under a tag. Records must be created while stopped; after start,
 * values and deltas can be written. The delta methods keep the previous value and a count in the
 * tag's JankRecord, so a tag's first delta is written as 0.
 */
package ixretra;

public class JankReporter {
    public static final String TAG = "JankReport";

    public JankRecorder recorder;
    public boolean started;

    public JankReporter(String name) {
        recorder = new JankRecorder(name);
    }

    /**
     * Fails when stopped or when the tag has no record. For example, with lastFloat 2.5 and val
     * 4.0 it writes "[t,1.5]", but writes "[t,0.0]" on the tag's first call.
     */
    public boolean recordFloatDelta(String tag, long currentTimeMS, float val) {
        if (!started)
            return false;

        JankRecorder.JankRecord record = recorder.getRecord(tag);
        if (record == null) {
            return false;
        }

        float dif = val - record.lastFloat;
        if (record.count == 0)
            dif = 0;
        record.count++;
        record.lastFloat = val;
        String msg = "[";
        msg += currentTimeMS + "," + dif;
        msg += "]";
        return recorder.write(tag, msg);
    }

    /**
     * Same as recordFloatDelta using the record's long slot.
     */
    public boolean recordLongDelta(String tag, long currentTimeMS, long val) {
        if (!started)
            return false;

        JankRecorder.JankRecord record = recorder.getRecord(tag);
        if (record == null) {
            return false;
        }

        long dif = val - record.lastLong;
        if (record.count == 0)
            dif = 0;
        record.count++;
        record.lastLong = val;
        String msg = "[";
        msg += currentTimeMS + "," + dif;
        msg += "]";
        return recorder.write(tag, msg);
    }

    /**
     * Allowed only while stopped, so records are set up before recording begins; the remove flag
     * is passed through to the recorder unchanged.
     */
    public boolean createRecord(String tag, boolean remove)
    {
        if (started)
            return false;

        recorder.addRecord(tag, remove, new JankRecorder.JankRecord());
        return true;
    }

    public boolean hasRecord(String tag) {
        if (!started)
            return false;

        return recorder.hasRecord(tag);
    }

    /**
     * Writes the raw value with no record lookup, so the result depends only on the recorder's
     * write.
     */
    public boolean recordFloat(String tag, long currentTimeMS, float val) {
        if (!started)
            return false;

        String msg = "[";
        msg += currentTimeMS + "," + val;
        msg += "]";
        return recorder.write(tag, msg);
    }

    public boolean recordInt(String tag, long currentTimeMS, int val) {
        if (!started)
            return false;

        String msg = "[";
        msg += currentTimeMS + "," + val;
        msg += "]";
        return recorder.write(tag, msg);
    }
    /**
     * Returns false if already started; a repeat call does not restart the recorder.
     */
    public boolean start() {
        if ( started)
            return false;
        started = true;
        recorder.start();

        return true;
    }

    public void stop() {
        if (!started)
            return;

        started = false;
        recorder.stop();
    }
}
