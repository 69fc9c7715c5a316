/*
 * Singleton holding the current language and the level that set it in static volatile fields,
 * starting at Chinese with LEVEL_40. updateLanguage accepts a request only for a known language
 * whose level band is not above the current band, then stores the level and language and passes
 * the language to ResourceManager2.
 */
package app.language;

import app.util.SdkLog;

import app.cloud.Language;

import app.cloud2.ResourceManager2;

public class LanguageManager extends AbstractLanguageManager {
    public static final String TAG = "LanguageManager";

    public static final LanguageManager INSTANCE = new LanguageManager();

    public static volatile Language currentConfig = Language.findChinese();

    public static volatile int currentLevel = LanguageConfig.LanguageLevel.LEVEL_40;


    public static AbstractLanguageManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Language getConfig() {
        return currentConfig;
    }

    @Override
    public int getLevel() {
        SdkLog.debug(TAG, "sCurrentLanguageConfigLevel = " + currentLevel);
        return currentLevel;
    }

    @Override
    public boolean updateLanguage(String languageConfig, String from, int languageConfigLevel) {
        Language language = Language.find(languageConfig);
        // Bands use integer division: from current 40, a request at 20 passes (2 <= 4) and lowers
        // current to 20, so a later request at 40 fails (4 > 2); 11 after 10 passes as both are
        // band 1. A null from find fails.
        if ((null != language) && (languageConfigLevel / LanguageConfig.LEVEL_STEP) <= currentLevel / LanguageConfig.LEVEL_STEP) {
            SdkLog.debug(TAG, from + " updateLanguage success," +
                    "origin " + currentConfig + " update to " + language +
                    "sCurrentLanguageConfigLevel " + currentLevel + " ,languageConfigLevel = " + languageConfigLevel);
            currentLevel = languageConfigLevel;
            currentConfig = language;
            ResourceManager2.getInstance().updateLanguage(language);
            return true;
        }
        SdkLog.debug(TAG, from + " updateLanguage fail," +
                "languageConfig is : " + languageConfig + " not Support or languageConfigLevel " + languageConfigLevel + " > sCurrentLanguageConfigLevel " + currentLevel);
        return false;

    }


}
