package app.config;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.blankj.utilcode";
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
