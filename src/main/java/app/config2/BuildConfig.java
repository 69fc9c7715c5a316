package app.config2;

/**
 * Build settings of the SDK.
 */
public final class BuildConfig {

    /**
     * Language configs the SDK supports besides en_US, e.g. "zh_CN".
     */
    public static final String[] SUPPORT_LANGUAGE_CONFIG_ARRAY = {"zh_CN", "en_US"};
}
