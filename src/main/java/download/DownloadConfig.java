/*
 * Holds the tuning values for a download task: keep-alive time, progress poll interval and freeze
 * limit, the keep-alive retry and wait delay lists, the download retry delays and the accepted
 * MIME types. The field initializers are the defaults. applyConfig first resets each field to its
 * default and then overrides it from a string map, checking ranges and falling back to a default
 * for the whole field or for a single list item. keepAliveDefaultTime is in seconds; every other
 * time value is in milliseconds.
 */
package download;

import android.text.TextUtils;
import android.util.Log;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 下载任务配置信息
 */
public class DownloadConfig {
    public static final String TAG = "a";

    /**
     * 默认保活时长, 单位: 秒
     */
    public int keepAliveDefaultTime = 30 * SECONDS_PER_MINUTE; // default 30 min
    /**
     * The keepAliveDefaultTime default above works out to 30 * 60 = 1800 seconds.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * 60 * 60 = 3600 seconds, the upper bound applyConfig accepts for keep_alive_default_time.
     */
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * SECONDS_PER_MINUTE;

    /**
     * 进度检测间隔, 单位:毫秒
     */
    public long progressCheckInterval = 1000;

    /**
     * 进度检测, 进度冻结的最大次数.
     */
    public int progressFreezeCounts = 10;
    /**
     * Equals the progressFreezeCounts initializer and is the fallback when progress_freeze_counts
     * is missing or not positive.
     */
    public static final int DEFAULT_FREEZE_COUNTS = 10;

    /**
     * 冻结处理策略, 即所谓的重试策略. 所有时间的单位都是毫秒.
     */
    public Long[] keepAliveRetryStrategy = {1000L, 3000L, 5000L};

    /**
     * 冻结处理策略, 在保活重试时每完成一次保活, 所需等待的时间
     */
    public Long[] keepAliveWaitStrategy = {15000L, 15000L, 15000L};

    /**
     * 此次下载支持的文件类型, ContentType 类型(MIME).
     * 未配置时使用 DEFAULT_CONTENT_TYPES.
     */
    public List<String> contentTypeList = new ArrayList<>(Arrays.asList(DEFAULT_CONTENT_TYPES));
    public static final String OCTET_STREAM_TYPE = "application/octet-stream";
    public static final String JPEG_TYPE = "image/jpeg";
    /**
     * Static, so it is set before any instance initializer copies it into contentTypeList. It is
     * also the fallback when applyConfig collects no content types.
     */
    public static final String[] DEFAULT_CONTENT_TYPES = new String[] {OCTET_STREAM_TYPE, JPEG_TYPE};


    /**
     * 下载失败时的处理策略
     */
    public Long[] downloadRetryStrategy = {2000L, 2000L, 2000L};


    /**
     * Keeps the field initializer defaults, which are the same values applyConfig resets to.
     */
    public DownloadConfig() {
    }

    /**
     * meta must not be null, since applyConfig calls meta.containsKey on it straight away.
     */
    public DownloadConfig(HashMap<String, String> meta) {
        applyConfig(meta);
    }

    /**
     * final, so the constructor's call cannot reach an override. Every field is reset before its
     * key is read, so a second call keeps nothing from the first, and a missing or empty key
     * leaves the default. Each raw value is logged through SdkLog.debug before it is parsed.
     */
    public final void applyConfig(HashMap<String, String> meta) {
        keepAliveDefaultTime = 30 * SECONDS_PER_MINUTE;
        if (meta.containsKey("keep_alive_default_time")) {
            String value = meta.get("keep_alive_default_time");
            SdkLog.debug(TAG, "download-file:  config -> keep_alive_default_time = " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    int tmp = Integer.parseInt(value);
                    // Accepts 600 to 3600 seconds inclusive. For example "900" is kept, while
                    // "300" or "7200" gives 1800. Text that does not parse is caught and ignored,
                    // leaving the 1800 set at the top.
                    if (tmp >= 10 * SECONDS_PER_MINUTE && tmp <= SECONDS_PER_HOUR) {
                        keepAliveDefaultTime = tmp;
                    } else {
                        keepAliveDefaultTime = 30 * SECONDS_PER_MINUTE;
                    }
                } catch (NumberFormatException ignored) { }
            }
        }

        progressCheckInterval = 1000;
        if (meta.containsKey("progress_check_interval")) {
            String value = meta.get("progress_check_interval");
            SdkLog.debug(TAG, "download-file:  config -> progress_check_interval = " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    long mills = Long.parseLong(value);
                    // Must be strictly above 1000 ms. "1500" is kept, while "1000" or "200" gives
                    // 1000; unparsable text also stays at 1000.
                    if (mills > 1000) {
                        progressCheckInterval = mills;
                    } else {
                        progressCheckInterval = 1000;
                    }
                } catch (NumberFormatException ignored) { }
            }
        }

        progressFreezeCounts = DEFAULT_FREEZE_COUNTS;
        if (meta.containsKey("progress_freeze_counts")) {
            String value = meta.get("progress_freeze_counts");
            SdkLog.debug(TAG, "download-file:  config -> progress_freeze_counts = " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    int tmp = Integer.parseInt(value);
                    // Zero or negative counts fall back to 10.
                    if (tmp > 0) {
                        progressFreezeCounts = tmp;
                    } else {
                        progressFreezeCounts = DEFAULT_FREEZE_COUNTS;
                    }
                } catch (NumberFormatException ignored) { }
            }
        }

        keepAliveRetryStrategy = new Long[]{1000L, 3000L, 5000L};
        if (meta.containsKey("keep_alive_retry_strategy")) {
            String value = meta.get("keep_alive_retry_strategy");
            SdkLog.debug(TAG, "download-file:  config -> keep_alive_retry_strategy = " + value);
            if (!TextUtils.isEmpty(value)) {
                // String.split drops trailing empty pieces, so "," yields an empty array and the
                // defaults stay. Empty pieces between commas are skipped below.
                String[] split = value.split(",");
                if (split != null && split.length > 0) {
                    List<Long> list = new ArrayList<>();

                    int index = 0;
                    for (String item: split) {
                        if (!TextUtils.isEmpty(item)) {
                            // index counts only non-empty items, so the n-th real item's fallback
                            // is (2n - 1) * 1000 ms. Items 1 to 3 fall back to 1000, 3000 and
                            // 5000, the same as the defaults, and a 4th falls back to 7000.
                            index ++;
                            try {
                                // Long.parseLong does not trim, so " 2000" fails and takes the
                                // positional fallback. For example "2000,abc,500" gives [2000,
                                // 3000, 5000].
                                long ms = Long.parseLong(item);
                                if(ms >= 1000) {
                                    list.add(ms);
                                } else {
                                    list.add((index * 2L - 1L) * 1000);
                                }
                            } catch (NumberFormatException e) {
                                String msg = "config -> keep_alive_retry_strategy parse error: " + Log.getStackTraceString(e);
                                SdkLog.debug(TAG, "download-file:  " + msg);
                                list.add((index * 2L - 1L) * 1000);
                            }
                        }
                    }

                    // Only a non-empty result replaces the default array, so input made up only of
                    // empty pieces keeps {1000, 3000, 5000}. The list length is not limited to
                    // three.
                    if (!list.isEmpty()) {
                        keepAliveRetryStrategy = list.toArray(new Long[list.size()]);
                    }
                }
            }
        }

        keepAliveWaitStrategy = new Long[]{15000L, 15000L, 15000L};
        if (meta.containsKey("keep_alive_wait_strategy")) {
            String value = meta.get("keep_alive_wait_strategy");
            SdkLog.debug(TAG, "download-file:  config -> keep_alive_wait_strategy = " + value);
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(",");
                if (split != null && split.length > 0) {
                    List<Long> list = new ArrayList<>();

                    for (String item: split) {
                        if (!TextUtils.isEmpty(item)) {
                            try {
                                long ms = Long.parseLong(item);
                                // Each item below 1000 or unparsable becomes 15000, whatever its
                                // position. For example "20000,x,10" gives [20000, 15000, 15000].
                                if(ms >= 1000) {
                                    list.add(ms);
                                } else {
                                    list.add(15000L);
                                }
                            } catch (NumberFormatException e) {
                                String msg = "config -> keep_alive_wait_strategy parse error: " + Log.getStackTraceString(e);
                                SdkLog.debug(TAG, "download-file:  " + msg);
                                list.add(15000L);
                            }
                        }
                    }

                    if (!list.isEmpty()) {
                        keepAliveWaitStrategy = list.toArray(new Long[list.size()]);
                    }
                }
            }
        }


        // The existing list is emptied in place, so a key that is missing or yields no entries
        // falls through to the default refill below.
        contentTypeList.clear();
        if (meta.containsKey("content_type_list")) {
            String string = meta.get("content_type_list");
            SdkLog.debug(TAG, "download-file:  config -> content_type_list = " + string);
            if(!TextUtils.isEmpty(string)) {
                // The test is whether the lowercased value is contained in "all". "ALL", "All",
                // "al" and "l" all store the single entry "all" and skip the comma parsing.
                if ("all".contains(string.toLowerCase())) {
                    contentTypeList.add("all");
                } else {
                    // Entries are stored exactly as given, neither trimmed nor lowercased, so
                    // "image/png, video/mp4" stores " video/mp4" with its leading space.
                    String[] types = string.split(",");
                    if (types.length > 0) {
                        for (String s : types) {
                            if (!TextUtils.isEmpty(s)) {
                                contentTypeList.add(s);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the list with a new one holding the two default MIME types, rather than adding
        // them to the emptied list.
        if (contentTypeList.isEmpty()) {
            contentTypeList = new ArrayList<>(Arrays.asList(DEFAULT_CONTENT_TYPES));
        }


        downloadRetryStrategy = new Long[]{2000L, 2000L, 2000L};
        if (meta.containsKey("download_retry_strategy")) {
            String value = meta.get("download_retry_strategy");
            SdkLog.debug(TAG, "download-file:  config -> download_retry_strategy = " + value);
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(",");
                if (split != null && split.length > 0) {
                    List<Long> list = new ArrayList<>();

                    for (String item: split) {
                        if (!TextUtils.isEmpty(item)) {
                            try {
                                long ms = Long.parseLong(item);
                                // Delays below 1000 ms or unparsable items become 2000. For
                                // example "500,3000" gives [2000, 3000].
                                if(ms >= 1000) {
                                    list.add(ms);
                                } else {
                                    list.add(2000L);
                                }
                            } catch (NumberFormatException e) {
                                String msg = "config -> download_retry_strategy parse error: " + Log.getStackTraceString(e);
                                SdkLog.debug(TAG, "download-file:  " + msg);
                                list.add(2000L);
                            }
                        }
                    }

                    if (!list.isEmpty()) {
                        downloadRetryStrategy = list.toArray(new Long[list.size()]);
                    }
                }
            }
        }
    }

    /**
     * Arrays.toString is used so the Long arrays print their elements rather than an array
     * identity.
     */
    @Override
    public String toString() {
        return "DownloadConfig{" +
                "keepAliveDefaultTime=" + keepAliveDefaultTime +
                ", progressCheckInterval=" + progressCheckInterval +
                ", progressFreezeCounts=" + progressFreezeCounts +
                ", keepAliveRetryStrategy=" + Arrays.toString(keepAliveRetryStrategy) +
                ", keepAliveWaitStrategy=" + Arrays.toString(keepAliveWaitStrategy) +
                ", contentTypeList=" + contentTypeList +
                '}';
    }
}
