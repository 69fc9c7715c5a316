/*
 * Collects streamer statistics sent as text lines on a data channel. Each line has the form
 * "inputFps|sendFps|sendKbps[|bps[|availableBw]]" and is parsed into four fixed slots. onMessage
 * decodes the text and parseStats updates the slots under the array lock. getStats returns a copy
 * of the slots taken under the same lock.
 */
package org.webrtc.privilin;

import app.media.DataChannelObserverHooks;
import org.zallenor.StatsReport;

import java.nio.charset.Charset;

import org.zallenor.DataChannel;
import org.zallenor.Logging;

class StreamerStatsCollector implements DataChannel.Observer {
    private StatsReport.Value[] mReportArray;
    private DataChannel mStatsDataChannel;
    private final static String kAvailableBandWidth_kbps = "available_bw_kbps";
    /**
     * Fixed slot order: 0 inputFps, 1 sendFps, 2 sendKbps, 3 available bandwidth.
     */
    private final static int MAX_STAT_COUNT = 4;//count maximum of stats.

    public StreamerStatsCollector(DataChannel dc) {
        mReportArray = new StatsReport.Value[MAX_STAT_COUNT];
        mReportArray[0] = new StatsReport.Value("inputFps", "0");
        mReportArray[1] = new StatsReport.Value("sendFps", "0");
        mReportArray[2] = new StatsReport.Value("sendKbps", "0");
        mReportArray[3] = new StatsReport.Value(kAvailableBandWidth_kbps, "-1");// Default value is -1,should be ingored.
        mStatsDataChannel = dc;
        if (dc != null) {
            dc.registerObserver(this);
        }
    }

    /**
     * Uses the bps value (in whole kbps) when it is larger than the reported kbps.
     */
    private String getSendKbps(String kbps, String bps) {
        String ret = kbps;
        if(bps != null) {
            try {
                long bpsVal = Long.parseLong(bps);
                long kbpsVal = Long.parseLong(kbps);
                if(bpsVal / 1000 > kbpsVal) {
                    ret = "" + bpsVal / 1000;
                }
            }catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * The pipe is escaped because split takes a regular expression. "30|29|800|950000|1200" sets
     * 30, 29, 950 and 1200. A line with only three parts leaves the bandwidth slot at its previous
     * value. "30|29|" splits into two parts because trailing empty parts are dropped, so the line
     * is ignored. Values are stored as received, without number checks.
     */
    private void parseStats(String statsStr) {
        if (statsStr == null) {
            return;
        }
        Logging.d("stats_chn", statsStr);
        String[] val = statsStr.split("\\|");
        if (val == null || val.length < 3) {
            return;
        }
        synchronized (mReportArray) {
            mReportArray[0] = new StatsReport.Value("inputFps", val[0]);
            mReportArray[1] = new StatsReport.Value("sendFps", val[1]);

            if(val.length > 3)
                mReportArray[2] = new StatsReport.Value("sendKbps", getSendKbps(val[2], val[3]));
            else
                mReportArray[2] = new StatsReport.Value("sendKbps", val[2]);

            /**
             * Available bandwidth.
             */
            if(val.length > 4)
                mReportArray[3] = new StatsReport.Value(kAvailableBandWidth_kbps, val[4]);
        }
    }

    /**
     * Copies the array of references only. parseStats always stores new Value objects, so a
     * returned copy does not change afterwards.
     */
    public StatsReport.Value[] getStats() {
        synchronized (mReportArray) {
            return mReportArray.clone();
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onStateChange() {
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Binary messages are dropped; only non-empty text lines are parsed.
        if (buffer.binary || buffer.data == null || buffer.data.capacity() == 0) {
            Logging.d("stats_chn:", "DataChannel data is null!");
            return;
        }
        byte[] data = new byte[buffer.data.capacity()];
        buffer.data.get(data);
        String str = new String(data, Charset.forName("UTF-8"));
        parseStats(str);
    }

    @Override
    public void onWritableState(boolean writable) {
        DataChannelObserverHooks.notifyObserver(this, writable);
    }

    /**
     * Only stops callbacks to this collector; the channel itself is left open and is not disposed
     * here.
     */
    public void release() {
        if (mStatsDataChannel != null) {
            mStatsDataChannel.unregisterObserver();
        }
    }

}
