/*
 * Routes the engine's Loggable callbacks to the global Logger, and sets that Logger up from a
 * LogConfig. It either attaches a console listener plus a rotating FileLogSink, or attaches a
 * MemoryLogSink that compresses and uploads flushed batches. Every constructor first settles the
 * config's log path, then calls initFileSink or initMemSink. Those methods initialise Logger again
 * if needed, set its level and attach the sink. LogConfig is built from comma-separated key:value
 * text through ConfigParser, from explicit values, or from the debug config file. Logger's calls
 * are static, so all helpers share one logger.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.media.ContextUtils2;

import java.io.File;

import org.zallenor.Logging;
import org.zallenor.Loggable;

import ixretra.ConfigParser;
import ixretra.PathUtils;

public class WebrtcLogHelper implements Loggable  {

    public static final String TAG = "WebrtcLoggableHelp";

    /**
     * This text sets enable:false, so LogConfig.load sets every other field to its disabled value
     * and the path has to be set afterwards.
     */
    public static final String DEFAULT_CONFIG = "enable:false,level:2,singleThread:false,logcat:true," +
            "logPath:\\sdcard\\hm_rtc_debug\\hm_rtc.log";
    public static final String LOG_NAME = "HMRtc-Log-V1";
    public static final String CONFIG_FILE_NAME = LOG_NAME + ".cfg";
    /**
     * Config for the upload variant: a maxBytes of 32768 becomes the MemoryLogSink buffer size,
     * which is inside its 4096 to 1 MiB range.
     */
    public static final String DEFAULT_UPLOAD_CONFIG = "enable:true,level:1,singleThread:false,logcat:false," +
            "maxBytes:32768,uploadInterval:5000";

    public Logger.Listener sink;
    public String          logDir;
    public LogConfig       config;
    public MemoryLogSink memorySink;

    public static class LogConfig {

        public boolean enabled;
        public String  logPath;
        public boolean logcat;
        /**
         * Scale used by toLogLevel: 0 verbose, 2 info, 3 warning, 4 error.
         */
        public int     level;
        public boolean singleThread;
        /**
         * The file sink uses this as its rotation limit; the memory sink uses it as its buffer
         * size.
         */
        public long    maxBytes;
        public long    uploadInterval;

        public static String getLogPath(LogConfig config) {
            return config.logPath;
        }

        /**
         * These static setters return the value they just stored.
         */
        public static String setLogPath(LogConfig config,String logPath) {
            config.logPath = logPath;
            return config.logPath;
        }

        public static long getMaxBytes(LogConfig config) {
            return config.maxBytes;
        }

        public static long setMaxBytes(LogConfig config,long maxBytes) {
            config.maxBytes = maxBytes;
            return config.maxBytes;
        }
        public static boolean isSingleThread(LogConfig config) {
            return config.singleThread;
        }

        public static int getLevel(LogConfig config) {
            return config.level;
        }

        public static boolean isLogcat(LogConfig config) {
            return config.logcat;
        }

        public static long getUploadInterval(LogConfig config) {
            return config.uploadInterval;
        }

        public final void load(ConfigParser parser) {
            enabled = parser.getBoolean("enable", true);
            // A disabled config gets level 0, an empty path, 0 bytes, a 0 interval and no logcat,
            // whatever other keys the text has.
            if (!enabled) {
                level = 0;
                logPath = "";
                singleThread = false;
                maxBytes = 0;
                uploadInterval = 0;
                logcat = false;
                return;
            }

            // Defaults when enabled: level 3 (warning), a path under the app's external files
            // directory, maxBytes 10,000,000 and uploadInterval 10000.
            level = parser.getInt("level", 3);
            String path = ContextUtils2.getApplicationContext().getExternalFilesDir(null).getPath() + File.separator;
            logPath = parser.getString("logPath", path + "hm_rtc_debug/log/hm_rtc.log");
            singleThread = parser.getBoolean("singleThread", false);
            logcat = parser.getBoolean("logcat", false);
            maxBytes = parser.getLong("maxBytes", 10 * 1000_000);
            uploadInterval = parser.getLong("uploadInterval", 10000);

        }

        public LogConfig(String config) {
            load(new ConfigParser(config));
        }

        public LogConfig(boolean enable, boolean logcat, int level, String logDir, boolean singleThread,
                          long maxBytes, long uploadInterval) {

            this.enabled = enable;
            this.logcat = logcat;
            this.level = level;
            this.singleThread = singleThread;
            this.maxBytes = maxBytes;
            this.uploadInterval = uploadInterval;

            // An empty logDir selects the default path; otherwise the argument is stored as the
            // full log path, not as a directory.
            if (TextUtils.isEmpty(logDir)) {
                String path = ContextUtils2.getApplicationContext().getExternalFilesDir(null).getPath() + File.separator;
                this.logPath = path + "hm_rtc_debug/log/hm_rtc.log";
                return;
            }

            this.logPath = logDir;
        }

        public LogConfig() {
            Log.d(TAG, "load config file:" + CONFIG_FILE_NAME);
            // Reads the debug config file, passing DEFAULT_CONFIG to the parser along with it.
            load(new ConfigParser(PathUtils.DebugFiles.getFile(CONFIG_FILE_NAME), DEFAULT_CONFIG));
        }

        public String toConfigString() {
            // Writes the keys that load reads, with logPath last, e.g.
            // "enable:true,logcat:false,level:3,singleThread:false,maxBytes:10000000,uploadInterval:10000,logPath:/x/hm_rtc.log".
            String string = "";

            string += "enable:" + (enabled ? "true" : "false");
            string += ",logcat:" + (logcat ? "true" : "false");
            string += ",level:" + level;
            string += ",singleThread:" + (singleThread ? "true" : "false");
            string += ",maxBytes:" + maxBytes;
            string += ",uploadInterval:" + uploadInterval;
            string += ",logPath:" + logPath;
            return string;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public WebrtcLogHelper(LogConfig config,String logDir) {
        this.logDir = logDir;
        this.config = config;
        // An empty path falls back to the debug files location. A bare file name gets logDir in
        // front, with a separator added if needed: logDir "/data/logs" and "a.log" give
        // "/data/logs/a.log".
        if (TextUtils.isEmpty(LogConfig.getLogPath(this.config))) {
            LogConfig.setLogPath(this.config, PathUtils.DebugFiles.getFilePath("hm_rtc.log"));
        } else {
            if (LogConfig.getLogPath(this.config).indexOf(File.separator) == -1) {
                if (logDir != null) {
                    if (logDir.endsWith(File.separator)) {
                        LogConfig.setLogPath(this.config, logDir + LogConfig.getLogPath(this.config));
                    } else {
                        LogConfig.setLogPath(this.config, logDir + File.separator +
                                LogConfig.getLogPath(this.config));
                    }
                }
            }
        }


        initFileSink();

    }



    public WebrtcLogHelper(LogConfig config,String logDir, String[] configs) {
        this.logDir = logDir;
        this.config = config;
        if (TextUtils.isEmpty(LogConfig.getLogPath(this.config))) {
            LogConfig.setLogPath(this.config, PathUtils.DebugFiles.getFilePath("hm_rtc.log"));
        } else {
            if (LogConfig.getLogPath(this.config).indexOf(File.separator) == -1) {
                if (logDir != null) {
                    if (logDir.endsWith(File.separator)) {
                        LogConfig.setLogPath(this.config, logDir + LogConfig.getLogPath(this.config));
                    } else {
                        LogConfig.setLogPath(this.config, logDir + File.separator +
                                LogConfig.getLogPath(this.config));
                    }
                }
            }
        }


        // configs is passed unchanged to Logger.initWithConfig.
        initMemSink(configs);

    }


    // 空实现
    public static void debugPrint(String message) {}

    public static boolean hasConfigFile() {
        return PathUtils.DebugFiles.exists(CONFIG_FILE_NAME);
    }

    public WebrtcLogHelper(String logPath) {
        // DEFAULT_CONFIG is disabled, so maxBytes starts at 0, and FileLogSink then raises it to
        // 10 MiB.
        this.config = new LogConfig(DEFAULT_CONFIG);

        LogConfig.setLogPath(this.config, logPath);

        this.initFileSink();
    }

    public WebrtcLogHelper(String logPath, int fileSize) {
        this.config = new LogConfig(DEFAULT_CONFIG);

        LogConfig.setLogPath(this.config, logPath);
        // A fileSize below 10 MiB is raised to 10,485,760 inside FileLogSink.
        LogConfig.setMaxBytes(this.config, fileSize);

        this.initFileSink();
    }


    public void setLogcat(boolean enable) {
        // Removing first and adding back only when enabling lets one call turn the console
        // listener on or off.
        Logger.removeListener(sink);

        if (enable && sink != null) {
            Logger.addListener(sink);
            // This is logged after the listener is re-added, so the console receives it.
            Logger.e2("", "enable logcat...");
        }
    }

    /**
     * Logger is global, so releasing here stops output for every helper. The banner is logged
     * before release so it still reaches the sinks. The memory sink's thread ends once the
     * archives already queued on it are uploaded.
     */
    public void stop() {
        Logger.e2("^_^", "************************************* WebrtcLoggableHelp stop************************************************");
        Logger.release();
        if (memorySink != null) {
            memorySink.handler.post(() -> memorySink.handler.getLooper().quitSafely());
        }
    }

    public Logging.Severity getLogLevel() {
        // Level 3 gives LS_WARNING; level 1 has no mapping and gives LS_VERBOSE.
        return toLogLevel(LogConfig.getLevel(this.config));
    }

    public final void initFileSink() {
        if (this.config == null) {
            Log.e(TAG, " initializte fail!  config is null");
            return;
        }


        // sink is the console listener, not the file sink, so setLogcat toggles only console
        // output while the file sink stays attached.
        this.sink = new ConsoleListener();

        // A false result from init is handled by releasing and calling init again; the second
        // result is not checked.
        if (!Logger.init(LogConfig.isSingleThread(this.config))) {
            Log.e(TAG, " reinitializte...");
            Logger.release();
            Logger.init(LogConfig.isSingleThread(this.config));
        }

        Logger.setLevel(LogConfig.getLevel(this.config));

        // The file sink is attached only when Logger reports a buffered count of 0. Exceptions
        // during its creation are logged and do not stop the rest of this setup.
        if (Logger.getBufferedCount() == 0) {
            try {
                FileLogSink fileSink = new FileLogSink(LogConfig.getLogPath(this.config), LogConfig.getMaxBytes(this.config), null);
                Logger.addListener(fileSink);
            } catch (Exception e) {
                Log.w(TAG, "log file exception. " + e.toString());
            }
        }

        this.setLogcat(LogConfig.isLogcat(this.config));


        Logger.e2("^_^", "   ");
        Logger.e2("^_^", "************************************* WebrtcLoggableHelp start ************************************************");
        Logger.e2("^_^", "   ");
    }

    public final void initMemSink(String[] configs) {
        if (this.config == null) {
            Log.e(TAG, " initializte fail!  config is null");
            return;
        }
        if(!Logger.initWithConfig(LogConfig.isSingleThread(this.config),LogConfig.getMaxBytes(this.config),
                LogConfig.getUploadInterval(this.config),configs)) {
            Log.e(TAG, " reinitializte...");
            Logger.release();
            Logger.initWithConfig(LogConfig.isSingleThread(this.config),LogConfig.getMaxBytes(this.config),
                    LogConfig.getUploadInterval(this.config),configs);
        }
        Logger.setLevel(LogConfig.getLevel(this.config));

        if (Logger.getBufferedCount() == 0) {
            try {
                // The buffer size comes from maxBytes: 32,768 stays as it is, while the default
                // 10,000,000 is replaced by 1 MiB.
                memorySink = new MemoryLogSink(LogConfig.getMaxBytes(this.config));
                Logger.addListener(memorySink);
            } catch (Exception e) {
                Log.w(TAG, "log file exception. " + e.toString());
            }
        }


        Logger.e2(TAG, "   ");
        Logger.e2(TAG, "************************************* WebrtcLoggableHelp start ************************************************");
        Logger.e2(TAG, "   ");
    }

    public void setUploader(LogUploader uploader){
        // Helpers built with a file sink have no memorySink, so this call does nothing for them.
        if(memorySink == null)
            return;
        memorySink.setUploader(uploader);
    }

    @Override
    public void onLogMessage(String message, Logging.Severity severity, String tag) {
        if (Logging.Severity.LS_VERBOSE == severity) {
            Logger.v(tag, message);
        } else if (Logging.Severity.LS_INFO == severity) {
            Logger.i2(tag, message);
        } else if (Logging.Severity.LS_WARNING == severity) {
            Logger.w(tag, message);
        } else if (Logging.Severity.LS_ERROR == severity) {
            Logger.e2(tag, message);
        } else if (Logging.Severity.LS_NONE != severity) {
            Logger.v(tag, message);
        }
    }



    /**
     * This is the inverse of toLogLevel for the four mapped severities; any other severity gives
     * 0. Level 1 has no severity of its own, so toSinkLevel(toLogLevel(1)) returns 0.
     */
    public final int toSinkLevel(Logging.Severity l) {
        if (Logging.Severity.LS_VERBOSE == l) {
            return 0;
        }
        if (Logging.Severity.LS_INFO == l) {
            return 2;
        }
        if (Logging.Severity.LS_WARNING == l) {
            return 3;
        }
        if (Logging.Severity.LS_ERROR == l) {
            return 4;
        }

        return 0;
    }

    public final Logging.Severity toLogLevel(int l) {
        if (l == 0) {
            return Logging.Severity.LS_VERBOSE;
        }
        if (2 == l) {
            return Logging.Severity.LS_INFO;
        }
        if (3 == l) {
            return Logging.Severity.LS_WARNING;
        }
        if (4 == l) {
            return Logging.Severity.LS_ERROR;
        }

        return Logging.Severity.LS_VERBOSE;
    }
}
