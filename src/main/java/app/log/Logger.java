/*
 * Static front end over one shared LogAdapter: every call creates the adapter on first use and
 * forwards to it, with v, d2, i2, w and e2 logging at fixed levels 0 to 4. It also defines the
 * listener base class, the entry record and a level-to-text mapping.
 */
package app.log;

import java.util.Iterator;
import java.util.List;

public class Logger {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * Static copy returned by getLevel; setLevel writes it with the adapter's threshold, while
     * release resets only this copy to LEVEL_INFO.
     */
    public static int level = LEVEL_WARN;

    public static LogAdapter instance;

    /**
     * Created on the first call; every later call reuses the same adapter.
     */
    public static LogAdapter getInstance() {
        if (instance == null) {
            instance = new LogAdapter();
        }
        return instance;
    }

    public static void addListener(Logger.Listener listener) {
        getInstance().addListener(listener);
    }

    public static void clearListeners() {
        getInstance().clearListeners();
    }

    public static boolean init(boolean singleThread) {
        return getInstance().init(singleThread);
    }

    public static boolean initWithConfig(boolean singleThread, long bufferSize, long flushInterval, String[] filterTags) {
        return getInstance().initWithConfig(singleThread, bufferSize, flushInterval, filterTags);

    }

    public static void removeListener(Logger.Listener listener) {
        getInstance().removeListener(listener);
    }

    public static void setLevel(int cur_level) {
        // Values outside 0 to 4, e.g. 5 or -1, are ignored and neither threshold changes.
        if (cur_level < LEVEL_VERBOSE || cur_level > LEVEL_ERROR) {
            return;
        }
        getInstance().setLevel(cur_level);
        level = cur_level;
    }

    public static int getLevel() {
        return level;
    }

    public static void release() {
        getInstance().release();
        level = LEVEL_INFO;
    }

    public static int getBufferedCount() {
        return getInstance().getBufferedCount();
    }

    public static void v(String tag, String msg) {
        getInstance().log(LEVEL_VERBOSE, tag, msg);
    }

    public static void d2(String tag, String msg) {
        getInstance().log(LEVEL_DEBUG, tag, msg);
    }

    public static void i2(String tag, String msg) {
        getInstance().log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        getInstance().log(LEVEL_WARN, tag, msg);
    }

    public static void e2(String tag, String msg) {
        getInstance().log(LEVEL_ERROR, tag, msg);
    }

    public abstract static class Listener {
        /**
         * Replays each entry through onLog with the entry's own level, so a subclass need only
         * implement onLog.
         */
        public void onFlush(List<LogEntry> list) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                LogEntry entry = (LogEntry) iter.next();
                onLog(entry.level, entry);
            }
        }

        public abstract void onLog(int level, LogEntry entry);
    }

    public static class LogEntry {
        public int level;
        public long pid;
        public long threadId;
        public String tag;
        public long timestamp;
        public String message;
    }

    /**
     * Unknown levels, such as 7, map to "NUL".
     */
    public static String levelToString(int level) {
        if (level == 0) {
            return "VER";
        }
        if (level == LEVEL_INFO) {
            return "INF";
        }
        if (level == LEVEL_DEBUG) {
            return "DBG";
        } else if (level == LEVEL_WARN) {
            return "WAR";
        } else if (level == LEVEL_ERROR) {
            return "ERR";
        }
        return "NUL";
    }
}
