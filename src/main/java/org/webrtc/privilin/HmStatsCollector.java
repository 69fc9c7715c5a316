/*
 * Holds a fixed, ordered list of named stat values whose names come from the FieldInfo array given
 * at construction. Each slot starts with its field's default value. setValues replaces the slots
 * in order from a string array. getStats returns a copy of the slot array, and both run under the
 * same lock on that array.
 */
package org.webrtc.privilin;

import org.zallenor.StatsReport;

import org.zallenor.Logging;

public class HmStatsCollector {
    private static final String TAG = "stats_collector";
    private  StatsReport.Value[] mReportArray;
    final FieldInfo[] mFileldInfo;

    public enum FieldType {
        kINT,
        kLong,
        KString
    }
    public static class FieldInfo {
        FieldType type;
        String name;
        String defValue;
        public FieldInfo(FieldType type, String name, String defVal) {
            this.type = type;
            this.name = name;
            this.defValue = defVal;
        }
    }
    /**
     * Rejects a null or empty field list. Slot i always carries the name of fields[i], in the
     * given order.
     */
    public HmStatsCollector(FieldInfo[] fields) {
        if(fields == null || fields.length == 0) {
            throw new IllegalArgumentException("Invalid fields size!");
        }
        mFileldInfo = new FieldInfo[fields.length];
        mReportArray = new StatsReport.Value[fields.length];
        int i = 0;
        for(FieldInfo f: fields) {
            mFileldInfo[i] = f;
            mReportArray[i++] = new StatsReport.Value(f.name,f.defValue);
        }
    }
    public StatsReport.Value[] getStats() {
        synchronized (mReportArray) {
            // Copies the array of references only. This is enough because setValues stores new
            // Value objects rather than changing existing ones, so a returned copy keeps the
            // values it was taken with.
            return mReportArray.clone();//Shallow copy
        }
    }
    /**
     * Needs at least one value per slot starting at beginIndex. With 3 fields and 5 values,
     * beginIndex 2 fills the slots from vals[2..4], while beginIndex 3 leaves only 2 values and
     * returns false without changing anything. Any values past the slot count are ignored.
     */
    public boolean setValues(int beginIndex ,String[] vals) {
        if(vals.length - beginIndex < mReportArray.length) {
            Logging.d(TAG, "setValues: failed " + beginIndex);
            return false;
        }
        synchronized (mReportArray) {
            int reportIndex = 0;
            while(beginIndex < vals.length) {
                mReportArray[reportIndex] = new StatsReport.Value(mFileldInfo[reportIndex].name,vals[beginIndex]);
                beginIndex++;
                reportIndex++;
                if(reportIndex >= mReportArray.length)break;
            }
        }
        return true;
    }
}
