/*
 * Builds, once at class load, the list of supported languages and the set of their config strings,
 * mapping each config such as zh_CN to a Locale and to a display name written in that language.
 * find and isSupported match a config in three passes: exact, then language plus country, then any
 * supported config that contains the language code. The static block itself calls find, so entries
 * added earlier in its loop decide which later ones count as already present. Questions about the
 * current language are handed to PROVIDER.
 */
package app.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import app.config2.BuildConfig;
import app.language.AbstractLanguageManager;
import app.util.JsonUtil;
import app.util.SdkLog;

public class Language {
    public static final String TAG = "Language";
    /**
     * 语言配置，例如 zh_CN
     */
    public final String config;
    /**
     * Android 用到的Locale
     */
    public final Locale locale;
    /**
     * 语言的显示名字，用该语言本身显示
     */
    public final String displayName;
    public static final String CONFIG_NAME = "language_config";

    /**
     * 已经支持的语言列表，包含 Locale.US、中文以及 BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY 中的语言
     */
    public static final ArrayList<Language> SUPPORTED = new ArrayList<>();
    /**
     * 提供当前语言
     */
    public static final AbstractLanguageManager PROVIDER = new AbstractLanguageManager() {
    };


    public static String getDefaultLanguage() {
        return Locale.US.toString();
    }

    /**
     * Like SUPPORTED, this is initialized before the static block below, which fills it; static
     * initializers run in textual order.
     */
    public static final HashSet<String> CONFIG_SET = new HashSet<>();
    /**
     * SupportedLanguages 静态初始化
     */
    static {

        // This fallback, zh_CN, is always put into CONFIG_SET below, so SUPPORTED ends up with a
        // zh_CN entry.
        String config = getFallbackConfig();
        // 加上默认的语言
        boolean isExist = false;
        //no LANGUAGES set in the BuildConfig file
        if ((BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY != null)
                && (BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY.length < 1)) {
            if (!TextUtils.equals(getDefaultLanguage(), config)) {
                isExist = true;
                SdkLog.debug(TAG,
                        "BuildConfig.SDK_DEFAULT_LANGUAGE " + config
                                + " , BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY "
                                + JsonUtil.toJsonString(BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY));
            }
        }

        if (!isExist) {
            SUPPORTED.add(new Language(Locale.US.getDisplayName(
                    Locale.US), getDefaultLanguage(), Locale.US));
        }

        SdkLog.debug(TAG, "BuildConfig.SDK_DEFAULT_LANGUAGE "
                + config + " , BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY " + JsonUtil
                .toJsonString(BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY));

        // The HashSet drops duplicates, so a config listed twice, or equal to the fallback, is
        // processed once; its iteration order is unspecified and decides the order of the later
        // SUPPORTED entries.
        CONFIG_SET.add(config);
        Collections.addAll(CONFIG_SET, BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY);

        for (String str : CONFIG_SET) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // find() also matches on the language code alone, so only an entry whose config equals
            // str counts as already present. "zh_TW" is still added when "zh_CN" is in the list.
            Language found = find(str);
            if (found != null && TextUtils.equals(found.config, str)) {
                continue;
            }
            // An entry with no underscore, such as fr, gives a one-element array, so the country
            // stays empty and the Locale has a language only.
            String[] languageAndCountry = str.split("_");
            if (languageAndCountry == null) {
                SdkLog.debug(TAG, "languageAndCountry == null,continue");
                continue;
            }
            String language = languageAndCountry[0];
            String country = "";

            if (languageAndCountry.length == 2) {
                country = languageAndCountry[1];
            }
            SdkLog.debug(TAG, " languageAndCountry " + JsonUtil.toJsonString(languageAndCountry));
            // The display name is rendered in the language's own Locale; for example, a German
            // locale yields Deutsch.
            Locale locale = new Locale(language, country);
            Language language1 = new Language(locale.getDisplayName(locale), str, locale);
            SdkLog.debug(TAG,
                    "static init SupportedLanguages by BuildConfig.SUPPORT_LANGUAGE_CONFIG_ARRAY "
                            + language1);

            SUPPORTED.add(language1);

        }
        SdkLog.debug(TAG, "static init SupportedLanguages " + JsonUtil.toJsonString(SUPPORTED));


    }


    public Language(String name, String config, Locale locale) {
        this.displayName = name;
        this.config = config;
        this.locale = locale;
    }

    /**
     * 当前的使用语言配置
     */
    public static Language getCurrent() {
        return PROVIDER.getConfig();
    }

    public static int getCurrentIndex() {
        return PROVIDER.getLevel();
    }

    /**
     * 获取中文对应的配置
     */
    public static Language findChinese() {
        // Matches exactly, since class loading always leaves an entry whose config is zh_CN.
        return find("zh_CN");
    }

    /**
     * 获取语言对应的配置
     */
    public static Language find(String config) {
        // Returns null for a null, empty or unmatched config, because isSupported runs the same
        // three passes first.
        if (!isSupported(config)) {
            return null;
        }
        // A config with more parts, such as zh_CN_x, is cut to its first two parts for the second
        // pass; a single part such as fr becomes fr_ with an empty country.
        String[] split = config.split("_");

        String language = split[0];
        String country = "";

        if (split.length > 1) {
            country = split[1];
        }

        for (Language language1 : getSupported()) {
            if (TextUtils.equals(language1.config, config)) {
                SdkLog.debug(TAG, config + " is matched");
                return language1;
            }
        }

        for (Language language1 : getSupported()) {
            if (TextUtils.equals(language1.config, language + "_" + country)) {
                SdkLog.debug(TAG, config + " is matched by " + language + "_" + country);
                return language1;
            }
        }

        // A substring match on the whole config: fr matches fr_FR, and the first such entry in
        // SUPPORTED order wins, so zh_HK returns zh_CN or zh_TW, whichever comes first.
        for (Language language1 : getSupported()) {
            if (language1.config.contains(language)) {
                SdkLog.debug(TAG, config + " is fuzzy matched by " + language);
                return language1;
            }
        }

        return null;
    }

    /**
     * 中文的语言配置
     */
    public static String getFallbackConfig() {
        // Used both as the Chinese config and as the config seeded into CONFIG_SET at class load.
        return "zh_CN";
    }

    /**
     * 获取所有支持的语言配置集合
     */
    public static HashSet<String> getConfigSet() {
        return CONFIG_SET;
    }

    /**
     * 获取所有支持的语言
     */
    public static ArrayList<Language> getSupported() {
        return SUPPORTED;
    }

    /**
     * 判断语言配置是否支持
     */
    public static boolean isSupported(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        boolean isHave_ZH_CN = false;

        // The passes do not stop after a success; a later pass can only set the flag, never clear
        // it, so the result is true when any pass matches.
        for (Language language : getSupported()) {
            if (TextUtils.equals(language.config, text)) {
                isHave_ZH_CN = true;
                SdkLog.debug(TAG, text + " is exact match");
                break;
            }
        }

        // Text made only of underscores, such as _, splits to an empty array, so only the
        // exact-match result is returned.
        String[] split = text.split("_");

        if (split == null || split.length < 1) {
            SdkLog.debug(TAG, text + " split end is empty or null,return " + isHave_ZH_CN);
            return isHave_ZH_CN;
        }
        String language = split[0];
        String country = "";

        if (split.length > 1) {
            country = split[1];
        }

        for (Language language1 : getSupported()) {
            if (TextUtils.equals(language1.config, language + "_" + country)) {
                isHave_ZH_CN = true;
                SdkLog.debug(TAG, text + " is exact match");
                break;
            }
        }

        for (Language language1 : getSupported()) {
            if (language1.config.contains(language)) {
                isHave_ZH_CN = true;
                SdkLog.debug(TAG, text + " is fuzzy match");
                break;
            }
        }

        return isHave_ZH_CN;
    }

    /**
     * 获取语言配置
     */
    public String getConfig() {
        return config;
    }

    /**
     * 获取语言对应的Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * 获取语言的显示名字
     */
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "Language{" +
                "name='" + displayName + '\'' +
                ", config='" + config + '\'' +
                ", Locale=" + locale +
                '}';
    }
}
