package app.dns;

import app.minerix.Minerix;

import android.text.TextUtils;

import app.util.ActivityTracker;
import app.util.SdkLog;

import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;

/**
 * Shared cache lookup and exception reporting for the parsers.
 */
public abstract class DnsParser {

    private static final String TAG = "DnsParser";

    /**
     * Tries IPv6 first unless IPv4 priority is set or IPv6 is switched off after a failure, and
     * falls back to IPv4 when IPv6 is null or empty. Returns the cache's own list or null.
     */
    public List<String> getCachedAddresses(@NonNull DnsCache cache, @NonNull String url) {
        if (cache == null) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<String> cacheList = null;
        if (!DnsManager.getInstance().isIpv4Priority() && DnsManager.getInstance().isIpv6Used()) {
            cacheList = cache.getAddresses(DnsManager.IpVersion.IPV6, url);
        }
        if (cacheList == null || cacheList.size() == 0) {
            cacheList = cache.getAddresses(DnsManager.IpVersion.IPV4, url);
        }
        return cacheList;
    }

    /**
     * Never throws. If building the report fails, the exception is only logged.
     */
    public void uploadException(String errTip, Exception e) {
        try {
            String report = String.format(Locale.US, "%s got Exception: %s", errTip, ActivityTracker.encodeStackTrace(e));
            SdkLog.error(TAG, report);
            Minerix.recordEvent("12513", report);
        } catch (Exception e2) {
            SdkLog.error(TAG, "uploadException got Exception: " + e.toString());
        }
    }

}
