/*
 * Base for language managers: its getters and updateLanguage forward to the shared LanguageManager
 * instance from getManager, so every caller reads one current language and level. updateLanguage
 * logs each request and returns false without forwarding when the receiver's toString lacks the
 * package name of HmcpManager.
 */
package app.language;

import app.util.SdkLog;

import app.config2.HmcpManager;

import app.cloud.Language;

@SuppressWarnings("unused")
public abstract class AbstractLanguageManager {
    public static final String ABS_TAG = "AbsLanguageManager";
    /**
     * The default Object.toString starts with the fully qualified class name, so the check matches
     * only classes inside that package.
     */
    public static final String PACKAGE_NAME = HmcpManager.class.getPackage().getName();
    public static boolean enabled = true;

    public Language getConfig() {
        return getManager().getConfig();
    }


    public int getLevel() {
        return getManager().getLevel();
    }

    public final AbstractLanguageManager getManager() {
        return LanguageManager.getInstance();
    }

    public boolean updateLanguage(String languageConfig, String from, @LanguageConfig.LanguageLevel int languageConfigLevel) {
        SdkLog.debug(ABS_TAG, from + " updateLanguage: languageConfig = " + languageConfig + " ,languageManager = " + this + " ,languageConfigLevel = " + languageConfigLevel);

        // Only instances whose toString contains the SDK package name forward the update
        if (this.toString().contains(PACKAGE_NAME)) {
            return getManager().updateLanguage(languageConfig, from, languageConfigLevel);
        }

        return false;
    }
}
