/*
 * Builds the identity record once and keeps it in a static field. The record holds the device id
 * in both id fields, the build time, the model, the info string and a checksum over those fields.
 * A failed build is not cached, so a later call tries again.
 */
package app.identity;

import crypto.aes.DeviceInfo;
import crypto.aes.StringUtils;

import java.util.zip.Adler32;

/**
 * Builds and caches the identity record. The record carries an Adler32 checksum over its fields.
 */
public class InfoCache {
    public static final Object lock = new Object();
    public static ConfigFlags cachedInfo;

    /**
     * A null result from buildInfo leaves cachedInfo null, so the next call rebuilds.
     */
    public static synchronized ConfigFlags getOrBuildInfo(android.content.Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        if (context != null) {
            cachedInfo = buildInfo(context);
            return cachedInfo;
        }
        return null;
    }

    public static ConfigFlags buildInfo(android.content.Context context) {
        if (context == null) return null;
        // buildInfo is public and can be called without getOrBuildInfo's class lock, so it takes
        // its own lock.
        synchronized (lock) {
            BaseResult instance = BaseResult.getInstance(context);
            String infoStr = instance.getInfo();
            if (StringUtils.isEmpty(infoStr)) return null;

            // Drop a single trailing newline
            String infoClean = infoStr.endsWith("\n")
                    ? infoStr.substring(0, infoStr.length() - 1)
                    : infoStr;

            ConfigFlags ci = new ConfigFlags();
            long ts = System.currentTimeMillis();
            String deviceId = DeviceInfo.getDeviceId(context);
            String model = DeviceInfo.getDeviceModel(context);

            ci.setId(deviceId);
            ci.setLegacyId(deviceId);
            ci.setTimestamp(ts);
            ci.setModel(model);
            ci.setInfo(infoClean);
            // Set last because the checksum covers the fields set above, including the timestamp;
            // changing any field afterwards would leave the checksum stale.
            ci.setChecksum(computeChecksum(ci));
            return ci;
        }
    }

    public static long computeChecksum(ConfigFlags ci) {
        if (ci == null) return 0L;
        // %s renders a null field as the text null, so null fields still change the checksum.
        String blob = String.format("%s%s%s%s%s",
                ci.getId(),
                ci.getLegacyId(),
                ci.getTimestamp(),
                ci.getInfo(),
                ci.getModel());
        if (StringUtils.isEmpty(blob)) return 0L;
        Adler32 a32 = new Adler32();
        a32.reset();
        // getBytes uses the platform default charset, so fields with non-ASCII characters can give
        // different checksums on platforms with different defaults.
        a32.update(blob.getBytes());
        return a32.getValue();
    }
}
