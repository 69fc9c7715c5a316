/*
 * Parses pipe-separated video quality messages into a stats collector. The constructor builds
 * sixteen long-typed fields, each with default "-1", and creates an HmStatsCollector from them.
 * Each incoming message is split on '|', and only messages with at least one more token than there
 * are fields are passed to setValues, with 1 as its first argument. getStatCollector exposes the
 * same collector instance that incoming messages update.
 */
package org.webrtc.privilin;

import java.util.ArrayList;
import java.util.List;

import org.zallenor.Logging;

public class HmDCObserverVQA implements HmDCSimple.Observer {
    private static final String TAG = "vqa_chn";

    private final HmStatsCollector mStats;
    /**
     * Kept after construction because handleMessage compares token counts against its size.
     */
    private final List<HmStatsCollector.FieldInfo> mFieldInfoList = new ArrayList<HmStatsCollector.FieldInfo>();
    public HmDCObserverVQA() {
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_utcTimeMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_captureSJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_captureJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_captureBJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_encodeSJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_encodeJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_encodeBJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_sentSJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_sentJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_sentBJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_rtpSJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_rtpJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_rtpBJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_realSJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_realJankDurationMs", "-1"));
        mFieldInfoList.add(new HmStatsCollector.FieldInfo(HmStatsCollector.FieldType.kLong, "Streamer_realBJankDurationMs", "-1"));

        // The array is pre-sized to the list, so toArray fills it rather than allocating another.
        HmStatsCollector.FieldInfo[] array = new HmStatsCollector.FieldInfo[mFieldInfoList.size()];
        array = mFieldInfoList.toArray(array);
        mStats = new HmStatsCollector(array);

        return;
    }

    private void handleMessage(final String msg) {
        if (null == msg) {
            return;
        }
        Logging.v(TAG, msg);

        // The pipe is escaped because split takes a regex. Trailing empty tokens are dropped, so
        // "|||" yields zero tokens and returns at the next check, while "" yields one.
        String[] values = msg.split("\\|");
        if (values.length < 1) {
            return;
        }

        // With sixteen fields at least seventeen tokens are needed; shorter messages are ignored
        // silently. Because split drops trailing empties, a message whose last value is empty
        // counts one token short.
        if (values.length >= mFieldInfoList.size() + 1) {
            mStats.setValues(1, values);
        }

        return;
    }

    @Override
    public void onReceiveMessage(Object userdata, String msg) {
        Logging.v(TAG, msg);
        // The userdata argument is not used.
        handleMessage(msg);
        return;
    }

    public HmStatsCollector getStatCollector() {
        return mStats;
    }
}
