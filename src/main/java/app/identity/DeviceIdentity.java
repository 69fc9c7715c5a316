/*
 * Returns the device id, either read from BaseResult on each call or taken from the record that
 * InfoCache caches. When no id is available, both paths return the same placeholder. The
 * deprecated methods simply delegate to these two.
 */
package app.identity;

import crypto.aes.StringUtils;

/**
 * Device identity accessors. When no id is available a placeholder of 24 'f' characters is returned.
 */
public class DeviceIdentity {

    public static String getId(android.content.Context context) {
        BaseResult result = BaseResult.getInstance(context);
        String id = result.getId();
        if (id == null || StringUtils.isEmpty(id)) {
            return "ffffffffffffffffffffffff";
        }
        return id;
    }

    public static String getCachedId(android.content.Context context) {
        ConfigFlags info = InfoCache.getOrBuildInfo(context);
        // info is null when no context was given before anything was cached, or when the info
        // string is empty, so both cases return the placeholder.
        if (info == null || StringUtils.isEmpty(info.getId())) {
            return "ffffffffffffffffffffffff";
        }
        return info.getId();
    }

    @Deprecated
    public static String getLegacyId(android.content.Context context) {
        return getId(context);
    }

    @Deprecated
    public static String getLegacyCachedId(android.content.Context context) {
        return getCachedId(context);
    }
}
