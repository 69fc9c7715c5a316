/*
 * Serves localized SDK strings from one lazily created instance whose Resources are built for the
 * locale of the static currentLanguage. They come from the app's own package, or from an external
 * asset path when resPath is set. init stores the application context and builds the resources,
 * and updateLanguage swaps the language and rebuilds them. The static getString and
 * getQuantityString delegate to the instance, return "" when no instance exists, and rebuild the
 * resources when only the context is known. The LowerApi17 variants instead switch the app-wide
 * Resources locale temporarily for one lookup.
 */
package app.cloud2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

import androidx.annotation.AnyRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import app.cloud.Language;
import app.util.JsonUtil;
import app.util.SdkLog;

public class ResourceManager2 {
    public static final String TAG = "ResourceManager";

    /**
     * Holds only an application context, since initResources stores getApplicationContext().
     */
    @SuppressLint("StaticFieldLeak")
    public static ResourceManager2 instance;

    /**
     * Shared by every caller, and read each time resources are built or a LowerApi17 lookup runs.
     */
    public static Language currentLanguage = Language.findChinese();

    public Resources resources;

    public Context appContext;


    /**
     * Empty or null selects the app's own resources; anything else is loaded as an extra asset
     * path.
     */
    public String resPath;

    /**
     * Creates the instance on first use without locking.
     */
    public static ResourceManager2 getInstance() {
        if (instance == null) {
            instance = new ResourceManager2();
        }

        return instance;
    }

    /**
     * Hex text used only in log lines, for example 255 becomes "ff".
     */
    public static String resIdToHex(@StringRes int resId) {
        return Integer.toHexString(resId);
    }

    public static String resIdToHexString(@AnyRes int resId) {
        return Integer.toHexString(resId);
    }

    /**
     * 获取多语言 资源
     */
    public static String getQuantityString(@AnyRes int resId, int quantity, Object... formatArgs) {

        String result = "";
        if (null != instance) {
            result = instance.getQuantityStringInternal(resId, quantity, formatArgs);
        }

        SdkLog.debug(TAG, "ResourceManager::getQuantityString language = " + currentLanguage
                + ", resId = " + resIdToHexString(resId)
                + " quantity = " + quantity
                + " formatArgs = " + JsonUtil.toJsonString(formatArgs)
                + " , result = " + result);

        return result;
    }

    /**
     * Does not create the instance; before getInstance has run it returns "".
     */
    public static String getString(@StringRes int resId) {
        String result = "";
        if (null != instance) {
            result = instance.getStringInternal(resId);
        }

        SdkLog.debug(TAG, "ResourceManager::getString language = " + currentLanguage
                + ", resId = " + resIdToHex(resId)
                + " , result = " + result);

        return result;
    }


    /**
     * Relies on the hidden addAssetPath method through reflection. Failures are only logged, and
     * the result is then null.
     */
    @SuppressLint("DiscouragedPrivateApi")
    public final AssetManager createAssetManager(String resPath) {
        AssetManager assetManager = null;
        try {
            // The inner catch discards an asset manager whose path could not be added, so only a
            // fully set-up manager or null is returned.
            assetManager = AssetManager.class.newInstance();
            try {
                Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, resPath);
            } catch (Exception e) {
                assetManager = null;
                SdkLog.errorWithThrowable(TAG, "createAssetManager Exception", e);
            }
        } catch (Exception e) {
            SdkLog.errorWithThrowable(TAG, "createAssetManager Exception", e);
        }

        return assetManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final Context createLocalizedContext() {
        Configuration configuration = appContext.getResources().getConfiguration();
        configuration.locale = currentLanguage.getLocale();
        return appContext.createConfigurationContext(configuration);
    }

    /**
     * 直接从 资源和Configuration 中构建
     */
    public final String getQuantityStringLowerApi17(@AnyRes int id, int quantity, Object[] args){
        Locale currentLocale = currentLanguage.getLocale();

        if (appContext == null) {
            SdkLog.debug(TAG, "getQuantityStringLowerApi17: resId = " + resIdToHexString(id)
                    + ", mContext == null return empty");
            return "";
        }
        Resources resources = appContext.getResources();
        Locale location = resources.getConfiguration().locale;
        if (!currentLocale.equals(location)) {
            // 重新记录语言
            resources.getConfiguration().locale = currentLocale;
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

            String pluralString = resources.getQuantityString(id,quantity,args);

            // 更新为原来的语言
            resources.getConfiguration().locale = location;
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

            SdkLog.debug(TAG, "getQuantityStringLowerApi17: resId = " + resIdToHexString(id)
                    +  " quantity = " + quantity
                    +  " formatArgs = " + JsonUtil.toJsonString(args)
                    + "oriLocale = " + location
                    + " locale = " + currentLocale + " result = " + pluralString);

            return pluralString;
        } else {
            String pluralString = resources.getQuantityString(id,quantity,args);
            SdkLog.debug(TAG, "getQuantityStringLowerApi17: resId = " + resIdToHexString(id)
                    +  " quantity = " + quantity
                    +  " formatArgs = " + JsonUtil.toJsonString(args)
                    + "oriLocale and current is same " + location + " result = " + pluralString);
            return pluralString;
        }

    }

    /**
     * The name is looked up in the package of the given context, whose resources init builds (the
     * app's own: HmcpManager passes no external path). The lookup runs on the resources built by
     * init, which are null until then.
     */
    public int getResourceId(Context context, String type, String name) {
        return getResources2().getIdentifier(
                name,
                type,
                context.getPackageName());
    }

    /**
     * When only the context is known, it rebuilds the resources and retries; the retry ends
     * because initResources with a non-null context always assigns resources. With neither set, it
     * returns "".
     */
    public final String getQuantityStringInternal(@AnyRes int resId, int quantity, Object... formatArgs) {
        if (resources != null) {
            return resources.getQuantityString(resId, quantity, formatArgs);
        } else if (appContext != null) {
            initResources(appContext, resPath);
            return getQuantityStringInternal(resId, quantity, formatArgs);
        }

        return "";
    }

    public final String getStringInternal(@StringRes int resId) {
        if (resources != null) {
            return resources.getString(resId);
        } else if (appContext != null) {
            initResources(appContext, resPath);
            return getStringInternal(resId);
        }

        return "";
    }

    /**
     * 直接从 资源和Configuration 中构建
     */
    public final String getResourceStringLowerApi17(@StringRes int id){
        Locale currentLocale = currentLanguage.getLocale();
        if (appContext == null) {
            SdkLog.debug(TAG, "getResourceStringLowerApi17: resId = " + resIdToHex(id)
                    + ", mContext == null return empty");
            return "";
        }
        Resources resources = appContext.getResources();
        Locale location = resources.getConfiguration().locale;
        if (!currentLocale.equals(location)) {
            // 重新记录语言
            resources.getConfiguration().locale = currentLocale;
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

            String str = resources.getString(id);

            // 更新为原来的语言
            resources.getConfiguration().locale = location;
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

            SdkLog.debug(TAG, "getResourceStringLowerApi17: resId = " + resIdToHex(id)
                    + "oriLocale = " + location
                    + " locale = " + currentLocale + " result = " + str);

            return str;
        } else {
            String str = resources.getString(id);
            SdkLog.debug(TAG, "getResourceStringLowerApi17: resId = " + resIdToHex(id)
                    + "oriLocale and current is same " + location + " result = " + str);
            return str;
        }

    }

    public Resources getResources2() {
        return resources;
    }

    /**
     * A null context returns null and leaves every field unchanged.
     */
    public final Resources initResources(Context currentContext, String resPath) {
        if (currentContext == null) {
            SdkLog.debug(TAG, "context can not be null!,return");
            return null;
        }

        appContext = currentContext.getApplicationContext();
        this.resPath = resPath;

        // 如果使用外部 资源，则会构建 外部的资源
        if (TextUtils.isEmpty(this.resPath)) {
            Context tempContext = createLocalizedContext();
            resources = tempContext.getResources();
        } else {
            // When the asset manager cannot be built, the localized app resources are used instead
            // of failing.
            AssetManager asset = createAssetManager(this.resPath);
            Context tempContext = createLocalizedContext();
            Resources superRes = tempContext.getResources();
            // External resources reuse the localized context's display metrics and configuration,
            // so they follow the same locale.
            resources = asset == null ? superRes : new Resources(asset, superRes.getDisplayMetrics(),
                    tempContext.getResources().getConfiguration());
        }

        return resources;
    }

    /**
     * Checks the static instance, not this object.
     */
    public final boolean isInitialized() {
        return instance != null && instance.resources != null;
    }

    /**
     * 初始化资源
     * @param resPath 外部资源路径
     */
    public void init(Context context, String resPath) {
        if (context == null) {
            SdkLog.error(TAG, "init context can't be null,return");
            return;
        }

        if (!isInitialized()) {
            this.resources = initResources(context, resPath);
            SdkLog.info(TAG, "ResourceManager init success! resPath= " + resPath);
        } else {
            SdkLog.info(TAG, "ResourceManager already init! resPath= " + resPath);
        }
    }

    /**
     * 更新 多语言  资源
     */
    public void updateLanguage(Language language) {
        if (language == null) {
            SdkLog.debug(TAG, "updateLanguage language == null,return");
            return;
        }

        if (TextUtils.equals(currentLanguage.getConfig(), language.getConfig())) {
            SdkLog.debug(TAG, "updateLanguage " + language + "and current is same ,return");
            return;
        }

        currentLanguage = language;
        initResources(this.appContext, this.resPath);
    }


}
