/*
 * Gathers the time zone, the current language config and index, the Chinese config, the default
 * locale and the supported config set into one shared instance, and records it as JSON under a
 * fixed event ID. refresh rereads the changing values before each record and does nothing while
 * disabled.
 */
package app.cloud;

import app.minerix.Minerix;

import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import app.util.JsonUtil;
import app.util.SdkLog;

public class LanguageReport {
    public static final  String TAG = "LanguageReport";
    public static final  String REPORT_ID = "15488";

    /**
     * Created at class load; its field initializers call into Language, which loads that class and
     * runs its static block.
     */
    public static LanguageReport INSTANCE = new  LanguageReport();
    public static LanguageReport getInstance() {
        return INSTANCE;
    }

    /**
     * 上报
     */
    public void refresh() {
        if (!this.enabled) {
            return;
        }
        this.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT,Locale.US);
        this.language = Language.getCurrent().getConfig();
        this.languageIndex = Language.getCurrentIndex();
        this.locale = Locale.getDefault().toString();
        SdkLog.debug(TAG, "report " + this);
        Minerix.recordEvent(REPORT_ID, this.toString());
    }
    /**
     * 设置是否启用上报
     */
    public LanguageReport setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    /**
     * These initializers run before the constructor body, whatever their position in the file, so
     * the first snapshot is taken when INSTANCE is built.
     */
    public String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US); // CST
    public String language = Language.getCurrent().getConfig(); // 语言配置
    public int languageIndex = Language.getCurrentIndex();
    public final String chineseConfig = Language.findChinese().getConfig(); // 中文语言配置
    public String locale = Locale.getDefault().toString(); // en_US，zh_CN
    public final HashSet<String> languages;
    public boolean enabled; // 是否启用上报
    public final String version;

    public LanguageReport() {
        this.version = "master-6.15-169d23b8";
        // Holds the same set object as Language.CONFIG_SET, so the report shows its current
        // contents rather than a copy.
        this.languages = Language.getConfigSet();
        this.enabled = true;
    }

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }

}
