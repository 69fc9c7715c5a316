/*
 * Turns a config such as "20,10;10,20;0,60" into rules of a use-time threshold and an interval,
 * and picks the interval for an elapsed use time. Rules are sorted by threshold in descending
 * order, so the first rule whose threshold does not exceed the use time wins. The result is
 * multiplied by 1000, and negative use times get the minimum.
 */
package org.webrtc.privilin.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import androidx.annotation.NonNull;

public class IntervalUtils {
    private static final int DEFAULT_INTERVAL = 60;
    private static final int MIN_INTERVAL = 5;
    /**
     * Sorted largest threshold first once construction finishes.
     */
    ArrayList<IntervalInfo> intervalInfos = new ArrayList<>();

    private boolean isInitSuccess;

    public IntervalUtils(String config) {
        // True only when at least one valid rule was parsed.
        isInitSuccess = initIntervalInfos(config);
    }

    private boolean initIntervalInfos(String config) {
        if (!TextUtils.isEmpty(config)) {
            // Entries are split on ';' and fields on ','; invalid entries are dropped without
            // notice.
            String[] strings = config.split(";");
            for (String info : strings) {
                IntervalInfo intervalInfo = new IntervalInfo(info);
                if (intervalInfo.isVaild()) {
                    intervalInfos.add(intervalInfo);
                }
            }
            Collections.sort(intervalInfos);
        }
        return intervalInfos.size() > 0;
    }

    public static class IntervalInfo implements Comparable {
        private int useTime = -1;
        private int intervalTime = -1;

        public IntervalInfo(String info) {
            if (!TextUtils.isEmpty(info)) {
                String[] s = info.split(",");
                // Fields after the second are ignored; a parse failure leaves a field at -1, which
                // makes the rule invalid.
                if (s != null && s.length > 1) {
                    try {
                        useTime = Integer.parseInt(s[0]);
                        intervalTime = Integer.parseInt(s[1]);
                    } catch (Exception e) {
                        Log.e("IntervalUtils", e.toString());
                    }
                }
            }
        }

        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof IntervalInfo) {
                // Reversed comparison, so the larger useTime sorts first.
                return ((IntervalInfo) o).useTime - useTime;
            }
            return 0;
        }

        public boolean isVaild() {
            // Intervals below MIN_INTERVAL are rejected, for example "3,4".
            return useTime >= 0 && intervalTime >= MIN_INTERVAL;
        }
    }

    public static void test() {
        // Sorted rules are 20→10, 10→20, 0→60: 26 gives 10000, 16 gives 20000, 6 gives 60000, and
        // -1000 gives 5000.
        IntervalUtils utils = new IntervalUtils("20,10;10,20;0,60");
        Log.d("test", " useTime " + 6 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(-1000));
        Log.d("test", " useTime " + 6 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(6));
        Log.d("test", " useTime " + 16 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(16));
        Log.d("test", " useTime " + 26 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(26));
        Log.d("test", " useTime " + 36 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(36));
        Log.d("test", " useTime " + 6 + "  interval \uff1a" + utils.getIntervalTimeByUseTime(1000));
    }

    /**
     * 根据useTime 获取 interval
     */
    public int getIntervalTimeByUseTime(long useTime) {
        int interval = DEFAULT_INTERVAL;
        if (useTime < 0) {
            // Negative use time yields 5000.
            return 1000 * MIN_INTERVAL;
        }
        for (int i = 0; i < intervalInfos.size(); i++) {
            if (useTime < intervalInfos.get(i).useTime) {
                continue;
            }
            // If no threshold is at or below useTime, for example rules starting at 10 and useTime
            // 5, the default of 60 gives 60000.
            interval = intervalInfos.get(i).intervalTime;
            break;
        }
        return 1000 * interval;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }
}
