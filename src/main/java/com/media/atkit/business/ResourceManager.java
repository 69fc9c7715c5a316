/*
 * Loads an Android Resources object, either the context's own or one built over an external asset
 * path, and answers string and plural lookups from it. A lazily created singleton holds the
 * application context, the asset path and the resources. The static getString and
 * getQuantityString forward to that instance and return "" while it does not exist. init must
 * succeed before the lookups can find a context, and the resolve methods rebuild the resources
 * from the stored context and path when the field is null.
 */
package com.media.atkit.business;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.lang.reflect.Method;

/**
 * 资源访问管理类
 */
public class ResourceManager {
    public static final String TAG = "ResourceManager";
    /**
     * Shared instance, set on the first getInstance call; while it is null the static lookups
     * return "".
     */
    public static ResourceManager instance;
    public Context context;
    public Resources resources;
    public String assetPath;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static String getString(int id) {
        if (instance != null) {
            return instance.resolveString(id);
        }
        return "";
    }

    public static String getQuantityString(int id, int quantity, Object... formatArgs) {
        if (instance != null) {
            return instance.resolveQuantityString(id, quantity, formatArgs);
        }
        return "";
    }

    /**
     * Returns null for a null context and leaves the fields unchanged. An empty or null path uses
     * the passed context's own resources. Otherwise a new AssetManager is given the path through
     * the hidden addAssetPath method, and the resulting Resources copies the application context's
     * display metrics and configuration.
     */
    public final Resources createResources(Context context, String assetPath) {
        if (context == null) {
            LogUtils.d("context can not be null!" + ",return");
            return null;
        }
        this.context = context.getApplicationContext();
        this.assetPath = assetPath;
        if (TextUtils.isEmpty(assetPath)) {
            resources = context.getResources();
        } else {
            AssetManager assetManager = null;
            try {
                assetManager = AssetManager.class.newInstance();
                try {
                    Method addAssetPath = AssetManager.class
                            .getDeclaredMethod("addAssetPath", String.class);
                    addAssetPath.invoke(assetManager, assetPath);
                } catch (Exception e) {
                    // A failed addAssetPath discards the manager, so the choice below falls back
                    // to the context's own resources.
                    assetManager = null;
                    LogUtils.e("createAssetManager Exception", e);
                }
            } catch (Exception e) {
                LogUtils.e("createAssetManager Exception", e);
            }
            resources = assetManager == null ? context.getResources()
                    : new Resources(assetManager, this.context.getResources().getDisplayMetrics(), this.context.getResources().getConfiguration());
        }
        return resources;
    }


    public void init(Context context, String assetPath) {
        if (context == null) {
            LogUtils.e("init context can't be null" + ",return");
            return;
        }
        // Checks the shared instance rather than this one, so the call is skipped once the
        // singleton has resources.
        if (instance != null && instance.resources != null) { //已经初始化过
            return;
        }
        // createResources already assigns the field, so this assignment keeps the same value.
        resources = createResources(context, assetPath);
    }

    public final String resolveString(int id) {
        if (resources != null) {
            return resources.getString(id);
        }
        // Rebuilds the resources from the stored context and path, then retries the lookup.
        if (context != null) {
            createResources(context, assetPath);
            return resolveString(id);
        }
        // Without a stored context, meaning init never got a context, the lookup gives "".
        return "";
    }

    public final String resolveQuantityString(int id, int quantity, Object... formatArgs) {
        if (resources != null) {
            return resources.getQuantityString(id, quantity, formatArgs);
        }
        // Same lazy rebuild and retry as in resolveString.
        if (context != null) {
            createResources(context, assetPath);
            return resolveQuantityString(id, quantity, formatArgs);
        }
        return "";
    }
}
